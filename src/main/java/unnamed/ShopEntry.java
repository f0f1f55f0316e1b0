/*
 * Paints a shop item as a menu row: its icon, then its name and price beside it, and the label
 * right-aligned with an asterisk in front once ShopCache marks the item bought.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * An item row of a shop: icon, name and price; items bought this session are marked.
 */
final class ShopEntry extends MenuItem
{
	private final Item item;
	
	ShopEntry( String label, Action action, Item item, short[] items, int index, int tab )
	{
		super( label, action );
		this.item = item;
	}
	
	public final void paint( Graphics g, int x, int y )
	{
		item.paintAt( g, x, y, 0, Graphics.TOP | Graphics.LEFT );
		// Text starts one icon width plus padding right of x, so it clears the icon drawn at x.
		int textX = x + BaseScreen.iconSize + BaseScreen.padding;
		Game.font.drawString( g, item.name, textX, y, Graphics.TOP | Graphics.LEFT );
		// A price of zero or less is passed as -1; for example prices {0, 50} go to formatPrice as
		// (-1, 50).
		Game.smallFont.drawString( g, Game.formatPrice( item.price[ 0 ] > 0 ? item.price[ 0 ] : -1, item.price[ 1 ] > 0 ? item.price[ 1 ] : -1, false ), textX, y + Game.font.height(), Graphics.TOP | Graphics.LEFT );
		String right = ShopCache.getInstance().isBought( item.id ) ? "* " + label : label;
		Game.smallFont.drawString( g, right, Game.screenWidth - x, y, Graphics.TOP | Graphics.RIGHT );
	}
}
