package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * An item slot row of an inventory, store or storage list: icon, name, the condition when it is
 * below 100, and the title (if any) at the right.
 */
final class SlotEntry extends MenuItem
{
	private final ItemSlot slot;
	
	SlotEntry( String title, Action action, ItemSlot slot, int index, int page )
	{
		super( title, action );
		this.slot = slot;
	}
	
	public final void paint( Graphics g, int x, int y )
	{
		Item item = ItemDb.get( slot.itemId );
		if( item == null )
		{
			return;
		}
		item.paintAt( g, x, y, 0, Graphics.TOP | Graphics.LEFT );
		String name = item.name;
		if( slot.condition > 0 && slot.condition < 100 )
		{
			name = new StringBuffer().append( name ).append( " (" ).append( slot.condition ).append( "%)" ).toString();
		}
		Game.font.drawString( g, name, x + BaseScreen.iconSize + BaseScreen.padding, y, Graphics.TOP | Graphics.LEFT );
		if( label != null )
		{
			Game.smallFont.drawString( g, label, Game.screenWidth - x, y, Graphics.TOP | Graphics.RIGHT );
		}
	}
}
