package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A picture of the current map's tile layer, drawn once and reused while the map and its tiles
 * stay the same.
 */
public final class MapCache
{
	private static Image image;
	private static int mapId = -1;
	
	/** Called before map mapId is loaded: a picture of another map is dropped. */
	public static void prepare( int id )
	{
		if( id != mapId )
		{
			image = null;
			mapId = id;
		}
	}
	
	/** The tiles changed: the picture is drawn again on next use. */
	public static void invalidate()
	{
		image = null;
	}
	
	/** The tile layer at the current scale, or null while there are no tiles to draw. */
	public static Image getImage()
	{
		if( image == null && World.tiles != null && World.tileSheet != null && World.width > 0 )
		{
			int size = World.tileSize * BaseScreen.scale;
			int rows = World.tiles.length / World.width;
			image = Image.createImage( World.width * size, rows * size );
			Graphics g = image.getGraphics();
			g.setColor( World.backgroundColor );
			g.fillRect( 0, 0, World.width * size, rows * size );
			for( int i = 0; i < World.tiles.length; i++ )
			{
				World.tileSheet.drawFrame( World.tiles[ i ], ( i % World.width ) * size, ( i / World.width ) * size, 0, Graphics.TOP | Graphics.LEFT, g );
			}
		}
		return image;
	}
}
