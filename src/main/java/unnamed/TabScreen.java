package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * A screen of tabbed lists (inventory, store, profile, shops, products). Left and right switch
 * tabs, up and down move the selection, fire runs the selected row. A tab's header entry (the one
 * at its index, if any) is painted above its list; each tab may have its own left soft key.
 */
public final class TabScreen extends GameScreen
{
	private static final int BACK = 1;
	
	private static TabScreen instance;
	public static int currentTab;
	
	public Vector[] tabItems;
	public boolean keepSelection;
	public int selectedIndex;
	private String[] titles;
	private Vector headerEntries;
	private MenuItem[] tabActions;
	private BaseScreen returnTo;
	/** First row painted. */
	private int top;
	
	public static TabScreen getInstance()
	{
		if( instance == null )
		{
			instance = new TabScreen();
		}
		return instance;
	}
	
	private TabScreen()
	{
		rightCommand = new MenuItem( Strings.backLabel, BACK );
	}
	
	public final void show()
	{
		if( Game.currentScreen != this && returningTo != this )
		{
			returnTo = Game.currentScreen;
		}
		super.show();
	}
	
	/**
	 * Sets the tabs. A null list is an empty tab. With keepSelection the tab and row stay where
	 * they were (as far as the new lists allow); keepSelection applies to this call only.
	 */
	public final void setTabs( String[] titles, Vector[] lists, Vector headerEntries )
	{
		this.titles = titles;
		this.headerEntries = headerEntries;
		tabItems = new Vector[ titles.length ];
		for( int i = 0; i < titles.length; i++ )
		{
			tabItems[ i ] = i < lists.length && lists[ i ] != null ? lists[ i ] : new Vector();
		}
		tabActions = new MenuItem[ titles.length ];
		if( !keepSelection || currentTab >= titles.length )
		{
			currentTab = 0;
			selectedIndex = 0;
			top = 0;
		}
		keepSelection = false;
		refresh();
	}
	
	/** The left soft key shown while tab is current. */
	public final void setTabAction( MenuItem item, int tab )
	{
		if( tabActions != null && tab < tabActions.length )
		{
			tabActions[ tab ] = item;
		}
		refresh();
	}
	
	/** Brings the selection and soft keys in line with the current tab's list. */
	public final void refresh()
	{
		if( tabItems == null )
		{
			return;
		}
		int count = tabItems[ currentTab ].size();
		if( selectedIndex >= count )
		{
			selectedIndex = count - 1;
		}
		if( selectedIndex < 0 )
		{
			selectedIndex = 0;
		}
		leftCommand = tabActions != null ? tabActions[ currentTab ] : null;
	}
	
	/** Leaves the tab screen for the screen it was opened from. */
	public final void goBack()
	{
		BaseScreen target = returnTo;
		returnTo = null;
		if( target == null || target == this )
		{
			target = CityMapScreen.getInstance();
		}
		target.show();
	}
	
	public final void onCommand( int id )
	{
		if( id == BACK )
		{
			goBack();
		}
	}
	
	public final void update()
	{
		// The map behind keeps running while the city map is underneath.
		if( returnTo != null && returnTo != this )
		{
			returnTo.update();
		}
	}
	
	private int rowHeight()
	{
		return Math.max( BaseScreen.fontHeight, BaseScreen.iconSize ) + 2 * BaseScreen.padding;
	}
	
	/** The current tab's header entry, or null. */
	private MenuItem header()
	{
		return headerEntries != null && currentTab < headerEntries.size() ? ( MenuItem )headerEntries.elementAt( currentTab ) : null;
	}
	
	private int headerHeight( MenuItem entry )
	{
		if( entry == null )
		{
			return 0;
		}
		if( entry instanceof ProfileEntry )
		{
			return ( ( ProfileEntry )entry ).height();
		}
		if( entry instanceof AttributesEntry )
		{
			return ( ( AttributesEntry )entry ).height();
		}
		return rowHeight();
	}
	
	private int listTop()
	{
		return Game.font.height() + 2 * BaseScreen.padding + headerHeight( header() );
	}
	
	private int visibleRows()
	{
		return Math.max( 1, ( Game.screenHeight - listTop() ) / rowHeight() );
	}
	
	public final void handleInput()
	{
		super.handleInput();
		if( tabItems == null || Game.currentScreen != this )
		{
			return;
		}
		Vector items = tabItems[ currentTab ];
		if( Game.isKeyPressed( Game.KEY_LEFT ) && titles.length > 1 )
		{
			currentTab = ( currentTab + titles.length - 1 ) % titles.length;
			selectedIndex = 0;
			top = 0;
			refresh();
		}
		else if( Game.isKeyPressed( Game.KEY_RIGHT ) && titles.length > 1 )
		{
			currentTab = ( currentTab + 1 ) % titles.length;
			selectedIndex = 0;
			top = 0;
			refresh();
		}
		else if( Game.isKeyPressed( Game.KEY_UP ) && selectedIndex > 0 )
		{
			selectedIndex--;
		}
		else if( Game.isKeyPressed( Game.KEY_DOWN ) && selectedIndex < items.size() - 1 )
		{
			selectedIndex++;
		}
		else if( Game.isKeyPressed( Game.KEY_FIRE ) && selectedIndex < items.size() )
		{
			Game.resetKeys();
			( ( MenuItem )items.elementAt( selectedIndex ) ).fire();
			return;
		}
		else if( Game.pointerPressed )
		{
			int rowTop = listTop();
			if( Game.pointerY < Game.font.height() + 2 * BaseScreen.padding && titles.length > 1 )
			{
				// A tap on the title bar picks the tab under it.
				currentTab = Game.pointerX * titles.length / Game.screenWidth;
				selectedIndex = 0;
				top = 0;
				refresh();
				Game.pointerPressed = false;
			}
			else if( Game.pointerY >= rowTop && Game.pointerY < Game.screenHeight )
			{
				int row = top + ( Game.pointerY - rowTop ) / rowHeight();
				Game.pointerPressed = false;
				if( row < items.size() )
				{
					selectedIndex = row;
					( ( MenuItem )items.elementAt( row ) ).fire();
					return;
				}
			}
		}
		
		// The painted window follows the selection.
		int rows = visibleRows();
		if( selectedIndex < top )
		{
			top = selectedIndex;
		}
		else if( selectedIndex >= top + rows )
		{
			top = selectedIndex - rows + 1;
		}
	}
	
	public final void paint( Graphics g )
	{
		paintOverlay( g );
		super.paint( g );
	}
	
	public final void paintOverlay( Graphics g )
	{
		Game.resetClip( g );
		GameScreen.paintBackground( g );
		if( titles == null )
		{
			return;
		}
		
		// Title bar: every tab's title, the current one highlighted.
		int barHeight = Game.font.height() + 2 * BaseScreen.padding;
		int tabWidth = Game.screenWidth / titles.length;
		for( int i = 0; i < titles.length; i++ )
		{
			Draw.fillRect( i * tabWidth, 0, tabWidth - 1, barHeight, i == currentTab ? 0x4858a0 : 0x303850, g );
			Game.font.drawString( g, titles[ i ], i * tabWidth + tabWidth / 2, BaseScreen.padding, Graphics.TOP | Graphics.HCENTER );
		}
		
		int y = barHeight;
		if( header() != null )
		{
			header().paint( g, BaseScreen.padding, y );
			y += headerHeight( header() );
		}
		
		Vector items = tabItems[ currentTab ];
		int rowHeight = rowHeight();
		int rows = visibleRows();
		for( int i = top; i < items.size() && i < top + rows; i++ )
		{
			if( i == selectedIndex )
			{
				Draw.fillRect( 0, y, Game.screenWidth, rowHeight, 0x4858a0, g );
			}
			( ( MenuItem )items.elementAt( i ) ).paint( g, BaseScreen.padding, y + BaseScreen.padding );
			y += rowHeight;
		}
		Game.resetClip( g );
	}
}
