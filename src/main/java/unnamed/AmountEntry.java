package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * A trade amount row: the amount, and the label at the right.
 */
final class AmountEntry extends MenuItem
{
	private final int index;
	private final String[] amounts;
	
	AmountEntry( String label, Action action, int index, String[] amounts )
	{
		super( label, action );
		this.index = index;
		this.amounts = amounts;
	}
	
	public final void paint( Graphics g, int x, int y )
	{
		Game.font.drawString( g, amounts[ index ], x, y, Graphics.TOP | Graphics.LEFT );
		Game.smallFont.drawString( g, label, Game.screenWidth - x, y, Graphics.TOP | Graphics.RIGHT );
	}
}
