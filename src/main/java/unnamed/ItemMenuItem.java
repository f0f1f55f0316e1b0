package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * A cell of the item search grid: the item picture, its name below it and its price at the
 * bottom of the cell.
 */
final class ItemMenuItem extends MenuItem
{
	private final ItemInfo item;
	private final int cellSize;
	private final String cost;
	private final String name;

	ItemMenuItem(String text,Action action,ItemInfo item,int cellSize,String cost,String name)
	{
		super(text,action);
		this.item = item;
		this.cellSize = cellSize;
		this.cost = cost;
		this.name = name;
	}

	public final void paint(Graphics g,int x,int y)
	{
		int centerX = x + this.cellSize / 2;
		ItemDb.drawImage(g,this.item.imageIndex,centerX,y + 2 * BaseScreen.scale,Graphics.TOP | Graphics.HCENTER);
		Game.font.drawString(g,this.name,centerX,y + this.cellSize - Game.smallFont.height() - Game.font.height(),Graphics.TOP | Graphics.HCENTER);
		Game.smallFont.drawString(g,this.cost,centerX,y + this.cellSize - Game.smallFont.height(),Graphics.TOP | Graphics.HCENTER);
	}
}
