package unnamed;

import javax.microedition.lcdui.Graphics;

/** Small icons by id; each icon is a region of the sprite bank, listed in the item catalogue. */
public final class IconRegistry
{
	/** Region index of each icon id, -1 where the id has no icon. */
	static short[] icons = new short[0];

	private IconRegistry()
	{
	}

	static int regionOf(int id)
	{
		return id >= 0 && id < icons.length ? icons[id] : -1;
	}

	/** The picture rectangle of icon id, or null for an id without icon. */
	public static Region getIcon(int id)
	{
		ItemDb.ready();
		return SpriteBank.region(regionOf(id));
	}

	/** Draws icon id at x,y with a MIDP anchor; ids without icon draw nothing. */
	public static void drawIcon(Graphics g,int id,int x,int y,int anchor)
	{
		ItemDb.ready();
		SpriteBank.drawRegion(g,regionOf(id),x,y,0,anchor);
	}
}
