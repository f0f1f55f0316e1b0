package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A cell of the tile menu: shows the tile frame of its slot. The label (name and price) is the
 * text of the entry.
 */
final class SlotMenuItem extends MenuItem
{
	private final int slot;

	SlotMenuItem(String text,Action action,int slot)
	{
		super(text,action);
		this.slot = slot;
	}

	public final void paint(Graphics g,int x,int y)
	{
		// The 24 unit tile sits inset by 1 unit in its 27 unit cell.
		World.tileSheet.drawFrame(this.slot,x + BaseScreen.scale,y + BaseScreen.scale,0,Graphics.TOP | Graphics.LEFT,g);
	}
}
