/*
 * Paints a product as a menu row: its name on the first line, its two prices formatted below in
 * the small font, and the row's label right-aligned.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * A product row: name and price, and the label at the right.
 */
final class ProductEntry extends MenuItem
{
	private final Product product;
	
	ProductEntry( String label, Action action, Product product, int index )
	{
		super( label, action );
		this.product = product;
	}
	
	public final void paint( Graphics g, int x, int y )
	{
		Game.font.drawString( g, product.name, x, y, Graphics.TOP | Graphics.LEFT );
		Game.smallFont.drawString( g, Game.formatPrice( product.price, product.premiumPrice, false ), x, y + Game.font.height(), Graphics.TOP | Graphics.LEFT );
		// Game.screenWidth - x mirrors the left inset, so the label ends as far from the right
		// edge as the name starts from the left.
		Game.smallFont.drawString( g, label, Game.screenWidth - x, y, Graphics.TOP | Graphics.RIGHT );
	}
}
