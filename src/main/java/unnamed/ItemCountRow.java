/*
 * Menu row whose paint draws its stored frame from the world icon set, offset one pixel into the
 * row.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ItemCountRow
	extends MenuItem
{private final int frameIndex;

	ItemCountRow(String text,Action callback,int frameIndex)
	{
		super(text,callback);
		this.frameIndex = frameIndex;
	}

	public final void paint(Graphics g,int rx,int ry)
	{
		World.icons.drawFrame(this.frameIndex,rx + 1,ry + 1,0,3,g);
	}
}
