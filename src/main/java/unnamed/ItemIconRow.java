/*
 * Menu row that draws item 0 and then, over it, the item whose id is the byte at the stored slot
 * of the file data. Each item is placed by its own first offset, scaled.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ItemIconRow
	extends MenuItem
{private final byte[] fileData;
	private final int slot;

	ItemIconRow(String text,Action callback,byte[] fileData,int slot)
	{
		super(text,callback);
		this.fileData = fileData;
		this.slot = slot;
	}

	public final void paint(Graphics g,int rx,int ry)
	{
		GameItem baseItem = (GameItem)ItemDb.get((short)0);
		// The y base of 21 grows by 20 for each scale step above 1, for example ry + 41 at scale
		// 2.
		baseItem.draw(g,rx + 2 + baseItem.offsetX[0] * BaseScreen.scale,ry + 21 + 20 * (BaseScreen.scale - 1) + baseItem.offsetY[0] * BaseScreen.scale,0);
		GameItem item = (GameItem)ItemDb.get(this.fileData[this.slot]);
		item.draw(g,rx + 2 + item.offsetX[0] * BaseScreen.scale,ry + 21 + 20 * (BaseScreen.scale - 1) + item.offsetY[0] * BaseScreen.scale,0);
	}
}
