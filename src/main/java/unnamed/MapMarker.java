package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An icon shown above a character on the city map (CityMapScreen.mapItems) for a number of ticks;
 * it follows its owner and disappears with it.
 */
public final class MapMarker
{
	public int ownerId;
	public int iconId;
	/** Ticks left; a negative value keeps the marker until its owner leaves. */
	public int ticks;
	private int x;
	private int y;
	private boolean visible;
	
	public final void update()
	{
		Npc owner = World.findNpc( ownerId );
		visible = owner != null && !owner.hidden;
		if( owner != null )
		{
			x = owner.x;
			y = owner.y;
		}
		if( ticks > 0 && --ticks == 0 || owner == null )
		{
			CityMapScreen.mapItems.removeElement( this );
		}
	}
	
	public final void paint( Graphics g )
	{
		if( !visible )
		{
			return;
		}
		// g is still translated to the camera by the map view; 40 units above the owner.
		IconRegistry.drawIcon( g, iconId, x * BaseScreen.scale, ( y - 40 ) * BaseScreen.scale, Graphics.BOTTOM | Graphics.HCENTER );
	}
}
