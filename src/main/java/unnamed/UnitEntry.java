package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * A unit button of the unit menu: the unit type's icon and its number.
 */
final class UnitEntry extends MenuItem
{
	private final byte[] unitTypes;
	private final int index;
	
	UnitEntry( String label, Action action, byte[] unitTypes, int index )
	{
		super( label, action );
		this.unitTypes = unitTypes;
		this.index = index;
	}
	
	public final void paint( Graphics g, int x, int y )
	{
		IconRegistry.drawIcon( g, unitTypes[ index ], x, y, Graphics.TOP | Graphics.LEFT );
		Game.smallFont.drawString( g, String.valueOf( index + 1 ), x, y + BaseScreen.iconSize, Graphics.TOP | Graphics.LEFT );
	}
}
