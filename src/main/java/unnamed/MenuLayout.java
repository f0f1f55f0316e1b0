package unnamed;

import java.util.Vector;

import main.Game;

/**
 * Fits menu buttons to the popup menu: a label wider than the menu may be is cut and ends in "..".
 */
public final class MenuLayout
{
	public static void arrange( Vector items )
	{
		int maxWidth = Game.screenWidth - 8 - 4 * BaseScreen.padding;
		for( int i = 0; i < items.size(); i++ )
		{
			MenuItem item = ( MenuItem )items.elementAt( i );
			if( item.label == null || Game.font.stringWidth( item.label ) <= maxWidth )
			{
				continue;
			}
			String label = item.label;
			while( label.length() > 1 && Game.font.stringWidth( label + ".." ) > maxWidth )
			{
				label = label.substring( 0, label.length() - 1 );
			}
			item.label = label + "..";
		}
	}
}
