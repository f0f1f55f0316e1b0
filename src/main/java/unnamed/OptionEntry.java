/*
 * Paints one shop option row: the option item's icon and name, when the catalogue has that item,
 * then the option's tag right-aligned. The items and tags arrays are indexed by this row's index.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * An option row of a shop: the item the option is about and the option's tag text.
 */
final class OptionEntry extends MenuItem
{
	private final short[] items;
	private final int index;
	private final String[] tags;
	
	OptionEntry( String label, Action action, short[] items, int index, String[] tags )
	{
		super( label, action );
		this.items = items;
		this.index = index;
		this.tags = tags;
	}
	
	public final void paint( Graphics g, int x, int y )
	{
		Item item = ItemDb.get( items[ index ] );
		int textX = x;
		if( item != null )
		{
			item.paintAt( g, x, y, 0, Graphics.TOP | Graphics.LEFT );
			textX += BaseScreen.iconSize + BaseScreen.padding;
			Game.font.drawString( g, item.name, textX, y, Graphics.TOP | Graphics.LEFT );
		}
		// A null or too short tags array, or a null entry, draws no tag.
		if( tags != null && index < tags.length && tags[ index ] != null )
		{
			Game.smallFont.drawString( g, tags[ index ], Game.screenWidth - x, y, Graphics.TOP | Graphics.RIGHT );
		}
	}
}
