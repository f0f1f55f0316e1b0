package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * A row of the trade list: the item's icon and name, and the label at the right.
 */
final class ItemEntry extends MenuItem
{
	private final Item item;
	
	ItemEntry( String label, Action action, Item item, int index )
	{
		super( label, action );
		this.item = item;
	}
	
	public final void paint( Graphics g, int x, int y )
	{
		item.paintAt( g, x, y, 0, Graphics.TOP | Graphics.LEFT );
		Game.font.drawString( g, item.name, x + BaseScreen.iconSize + BaseScreen.padding, y, Graphics.TOP | Graphics.LEFT );
		Game.smallFont.drawString( g, label, Game.screenWidth - x, y, Graphics.TOP | Graphics.RIGHT );
	}
}
