package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Small drawing helpers that leave the Graphics colour as it was.
 */
public final class Draw
{
	private Draw()
	{
	}

	public static void fillRect(int x,int y,int w,int h,int rgb,Graphics g)
	{
		int old = g.getColor();
		g.setColor(rgb);
		g.fillRect(x,y,w,h);
		g.setColor(old);
	}

	/** A filled box with a one pixel frame. */
	public static void box(int x,int y,int w,int h,int fill,int frame,Graphics g)
	{
		int old = g.getColor();
		g.setColor(fill);
		g.fillRect(x,y,w,h);
		g.setColor(frame);
		g.drawRect(x,y,w - 1,h - 1);
		g.setColor(old);
	}
}
