/*
 * Lays out a list of MenuItem buttons as a centred grid over the screen that was current when it
 * opened, and lets arrow keys, fire or a tap press one. show stores that screen in returnTo, and
 * update and paintOverlay keep running and drawing it underneath. close returns to it, or to the
 * city map when none is kept. A press closes the menu before the button fires, so a screen the
 * button opens stays current.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * A row-wrapped grid of icon buttons over the city map (buildings, units, notices). Arrows move,
 * fire or a tap presses a button: the menu closes first, then the button runs.
 */
public final class ButtonMenu extends GameScreen
{
	private static final int CLOSE = 1;
	
	public static ButtonMenu instance;
	
	private Vector items = new Vector();
	private int selected;
	private BaseScreen returnTo;
	
	public static ButtonMenu getInstance()
	{
		if( instance == null )
		{
			instance = new ButtonMenu();
		}
		return instance;
	}
	
	private ButtonMenu()
	{
		rightCommand = new MenuItem( Strings.backLabel, CLOSE );
	}
	
	/** A button showing icon iconIndex above its label. */
	public final MenuItem createItem( String label, Action action, int iconIndex )
	{
		return new ItemCountRow( label, action, iconIndex );
	}
	
	public final void show( Vector buttons )
	{
		// Reopening while already shown keeps the first returnTo, so the menu never returns to
		// itself.
		if( Game.currentScreen != this )
		{
			returnTo = Game.currentScreen;
		}
		items = buttons;
		selected = 0;
		super.show();
	}
	
	private void close()
	{
		BaseScreen target = returnTo;
		returnTo = null;
		// With no screen kept, or only this menu, the city map is the fallback.
		if( target == null || target == this )
		{
			target = CityMapScreen.getInstance();
		}
		target.show();
	}
	
	private void press( int index )
	{
		close();
		( ( MenuItem )items.elementAt( index ) ).fire();
	}
	
	public final void onCommand( int id )
	{
		if( id == CLOSE )
		{
			close();
		}
	}
	
	public final void update()
	{
		if( returnTo != null && returnTo != this )
		{
			returnTo.update();
		}
	}
	
	private int cellSize()
	{
		// Square cell: two icon widths plus padding, plus room for the label; with iconSize 16,
		// padding 4 and a font height of 12 that is 32 + 8 + 12 = 52.
		return 2 * BaseScreen.iconSize + 2 * BaseScreen.padding + Game.smallFont.height();
	}
	
	private int columns()
	{
		// At least one column, even when a cell is wider than the screen.
		return Math.max( 1, ( Game.screenWidth - 2 * BaseScreen.padding ) / cellSize() );
	}
	
	private int originX()
	{
		// Centres the grid horizontally; with fewer buttons than columns, only those buttons'
		// width counts.
		return ( Game.screenWidth - Math.min( items.size(), columns() ) * cellSize() ) / 2;
	}
	
	private int originY()
	{
		// Ceiling division: 5 buttons in 3 columns give 2 rows.
		int rows = ( items.size() + columns() - 1 ) / columns();
		return Math.max( 0, ( Game.screenHeight - rows * cellSize() ) / 2 );
	}
	
	public final void handleInput()
	{
		super.handleInput();
		// The base input may have closed this menu through the back command, and an empty list has
		// nothing to select.
		if( Game.currentScreen != this || items.size() == 0 )
		{
			return;
		}
		int columns = columns();
		if( Game.isKeyPressed( Game.KEY_LEFT ) )
		{
			// Adding the size before subtracting keeps the index non-negative, so left from button
			// 0 wraps to the last one.
			selected = ( selected + items.size() - 1 ) % items.size();
		}
		else if( Game.isKeyPressed( Game.KEY_RIGHT ) )
		{
			selected = ( selected + 1 ) % items.size();
		}
		else if( Game.isKeyPressed( Game.KEY_UP ) && selected - columns >= 0 )
		{
			selected -= columns;
		}
		else if( Game.isKeyPressed( Game.KEY_DOWN ) && selected + columns < items.size() )
		{
			selected += columns;
		}
		else if( Game.isKeyPressed( Game.KEY_FIRE ) )
		{
			// Keys are cleared before the press so the same key is not handled again after the
			// screen changes.
			Game.resetKeys();
			press( selected );
		}
		else if( Game.pointerPressed )
		{
			int size = cellSize();
			for( int i = 0; i < items.size(); i++ )
			{
				if( Game.pointerIn( originX() + ( i % columns ) * size, originY() + ( i / columns ) * size, size, size ) )
				{
					// The tap is consumed so the screen that becomes current does not see it.
					Game.pointerPressed = false;
					press( i );
					return;
				}
			}
		}
	}
	
	public final void paint( Graphics g )
	{
		paintOverlay( g );
		super.paint( g );
	}
	
	public final void paintOverlay( Graphics g )
	{
		// The screen underneath stays visible, darkened.
		if( returnTo != null && returnTo != this )
		{
			returnTo.paintOverlay( g );
		}
		Game.resetClip( g );
		Game.paintBackdrop( g );
		int size = cellSize();
		int columns = columns();
		for( int i = 0; i < items.size(); i++ )
		{
			int x = originX() + ( i % columns ) * size;
			int y = originY() + ( i / columns ) * size;
			MenuItem item = ( MenuItem )items.elementAt( i );
			Draw.fillRect( x + 1, y + 1, size - 2, size - 2, i == selected ? 0x4858a0 : 0x303850, g );
			// The button draws its picture; its label goes under it.
			item.paint( g, x + BaseScreen.padding, y + BaseScreen.padding );
			Game.smallFont.drawString( g, item.label, x + size / 2, y + size - BaseScreen.padding, Graphics.BOTTOM | Graphics.HCENTER );
		}
		Game.resetClip( g );
	}
}
