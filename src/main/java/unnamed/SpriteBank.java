package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The sprite catalogue read from the item catalogue resource: the sheet images, the regions cut
 * from them, and the catalogue sprites (SpriteFrame) made of regions.
 */
public final class SpriteBank
{
	public static Image[] sheets = new Image[0];
	public static Region[] regions = new Region[0];
	public static SpriteFrame[] frames = new SpriteFrame[0];

	static
	{
		// The bank is filled by the catalogue; reading it here makes direct use of the arrays safe.
		ItemDb.ready();
	}

	private SpriteBank()
	{
	}

	/** The region with this index, or null when there is none. */
	public static Region region(int index)
	{
		return index >= 0 && index < regions.length ? regions[index] : null;
	}

	/**
	 * Draws region index at x,y scaled by BaseScreen.scale (the sheets are stored at that
	 * scale), with a MIDP Sprite transform. Returns false when the region or its sheet is missing.
	 */
	public static boolean drawRegion(Graphics g,int index,int x,int y,int transform,int anchor)
	{
		Region region = region(index);
		if(region == null || region.sheet < 0 || region.sheet >= sheets.length || sheets[region.sheet] == null)
		{return false;}
		int scale = BaseScreen.scale;
		g.drawRegion(sheets[region.sheet],region.x * scale,region.y * scale,region.width * scale,region.height * scale,transform,x,y,anchor);
		return true;
	}
}
