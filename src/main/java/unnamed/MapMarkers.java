package unnamed;

/**
 * Look-ups over the markers of the city map.
 */
public final class MapMarkers
{
	public static MapMarker findByOwner( int ownerId )
	{
		for( int i = 0; i < CityMapScreen.mapItems.size(); i++ )
		{
			MapMarker marker = ( MapMarker )CityMapScreen.mapItems.elementAt( i );
			if( marker.ownerId == ownerId )
			{
				return marker;
			}
		}
		return null;
	}
}
