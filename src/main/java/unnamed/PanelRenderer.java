/*
 * Paints a framed box over a shadow offset two pixels down and right, with an inner shadow
 * outline. The caller's colour is restored afterwards.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Paints the framed panels behind lists and grids (Game.panelRenderer).
 */
public final class PanelRenderer
{
	public int fill = 0x283048;
	public int frame = 0x8090c0;
	public int shadow = 0x101420;

	public void paint(Graphics g,int x,int y,int w,int h)
	{
		Draw.fillRect(x + 2,y + 2,w,h,this.shadow,g);
		Draw.box(x,y,w,h,this.fill,this.frame,g);
		int old = g.getColor();
		g.setColor(this.shadow);
		g.drawRect(x + 2,y + 2,w - 5,h - 5);
		g.setColor(old);
	}
}
