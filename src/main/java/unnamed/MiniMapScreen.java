package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * The mini city map: the cells of the citiMap grid ('0' water, '1' city, '2' land; the cell value
 * minus '0' is the frame of the tile sheet), a cursor moved by the arrows or a tap, and the name
 * of the city under the cursor. The number keys 0 and # switch the map mode.
 */
public final class MiniMapScreen extends GameScreen
{
	public static final int MODE_COUNT = 7;
	private static final int[] CELL_COLOURS = { 0x3060a0, 0xe0c040, 0x50a050 };
	
	public static MiniMapScreen instance;
	public static boolean active;
	
	public int mode;
	public MiniMapListener listener;
	private SpriteSheet tiles;
	private byte[] cells;
	private Vector citySlots = new Vector();
	private int columns = 1;
	private int cellSize = 16;
	private int cursorColumn;
	private int cursorRow;
	private int blink;
	
	public static MiniMapScreen getInstance()
	{
		if( instance == null )
		{
			instance = new MiniMapScreen();
		}
		return instance;
	}
	
	public final void setup( SpriteSheet tiles, byte[] cells, Vector citySlots, byte columns, int cellSize, MenuItem leftKey )
	{
		this.tiles = tiles;
		this.cells = cells;
		this.citySlots = citySlots;
		this.columns = columns;
		this.cellSize = cellSize;
		leftCommand = leftKey;
		centerCommand = leftKey;
		// The cursor starts on the first city.
		if( citySlots.size() > 0 )
		{
			CitySlot first = ( CitySlot )citySlots.elementAt( 0 );
			cursorColumn = first.column;
			cursorRow = first.row;
		}
	}
	
	private int rows()
	{
		return cells == null ? 0 : cells.length / columns;
	}
	
	/** Index in the city list of the city under the cursor, -1 for none. */
	public final int cityAtCursor()
	{
		for( int i = 0; i < citySlots.size(); i++ )
		{
			CitySlot slot = ( CitySlot )citySlots.elementAt( i );
			if( slot.column == cursorColumn && slot.row == cursorRow )
			{
				return i;
			}
		}
		return -1;
	}
	
	/** Moves the cursor to the next city in scan order. */
	public final void nextCity()
	{
		if( citySlots.size() == 0 )
		{
			return;
		}
		int here = cursorRow * columns + cursorColumn;
		CitySlot next = ( CitySlot )citySlots.elementAt( 0 );
		for( int i = 0; i < citySlots.size(); i++ )
		{
			CitySlot slot = ( CitySlot )citySlots.elementAt( i );
			if( slot.row * columns + slot.column > here )
			{
				next = slot;
				break;
			}
		}
		cursorColumn = next.column;
		cursorRow = next.row;
	}
	
	private void setMode( int newMode )
	{
		mode = ( newMode + MODE_COUNT ) % MODE_COUNT;
		if( listener != null )
		{
			listener.modeChanged( mode );
		}
	}
	
	public final void onCommand( int id )
	{
		// Event ids posted while the map shows (the no-entry message's 52) are the city map's.
		CityMapScreen.getInstance().onCommand( id );
	}
	
	public final void onHide()
	{
		active = false;
		super.onHide();
	}
	
	public final void update()
	{
		// The cursor blinks: eight ticks white, eight ticks black.
		blink = ( blink + 1 ) % 16;
	}
	
	public final void handleInput()
	{
		super.handleInput();
		if( Game.currentScreen != this )
		{
			return;
		}
		if( Game.isKeyPressed( Game.KEY_LEFT ) && cursorColumn > 0 )
		{
			cursorColumn--;
		}
		else if( Game.isKeyPressed( Game.KEY_RIGHT ) && cursorColumn < columns - 1 )
		{
			cursorColumn++;
		}
		else if( Game.isKeyPressed( Game.KEY_UP ) && cursorRow > 0 )
		{
			cursorRow--;
		}
		else if( Game.isKeyPressed( Game.KEY_DOWN ) && cursorRow < rows() - 1 )
		{
			cursorRow++;
		}
		else if( Game.isKeyPressed( 0 ) )
		{
			setMode( mode + 1 );
		}
		else if( Game.isKeyPressed( Game.KEY_POUND ) )
		{
			setMode( mode - 1 );
		}
		else if( Game.pointerPressed && Game.pointerY < Game.screenHeight )
		{
			Game.pointerPressed = false;
			int column = ( Game.pointerX - originX() ) / cellSize;
			int row = ( Game.pointerY - originY() ) / cellSize;
			if( column >= 0 && column < columns && row >= 0 && row < rows() )
			{
				// A tap on the cursor's cell presses select; elsewhere it moves the cursor.
				if( column == cursorColumn && row == cursorRow && leftCommand != null )
				{
					leftCommand.fire();
				}
				cursorColumn = column;
				cursorRow = row;
			}
		}
	}
	
	/** Left edge of the grid on screen: centred when it fits, else following the cursor. */
	private int originX()
	{
		int width = columns * cellSize;
		if( width <= Game.screenWidth )
		{
			return ( Game.screenWidth - width ) / 2;
		}
		int x = Game.screenWidth / 2 - cursorColumn * cellSize - cellSize / 2;
		return Math.min( 0, Math.max( Game.screenWidth - width, x ) );
	}
	
	private int originY()
	{
		int height = rows() * cellSize;
		if( height <= Game.screenHeight )
		{
			return ( Game.screenHeight - height ) / 2;
		}
		int y = Game.screenHeight / 2 - cursorRow * cellSize - cellSize / 2;
		return Math.min( 0, Math.max( Game.screenHeight - height, y ) );
	}
	
	public final void paint( Graphics g )
	{
		paintOverlay( g );
		super.paint( g );
	}
	
	public final void paintOverlay( Graphics g )
	{
		Game.resetClip( g );
		g.setColor( 0x102040 );
		g.fillRect( 0, 0, Game.screenWidth, Game.screenHeight );
		if( cells == null )
		{
			return;
		}
		int x0 = originX();
		int y0 = originY();
		for( int i = 0; i < cells.length; i++ )
		{
			int x = x0 + ( i % columns ) * cellSize;
			int y = y0 + ( i / columns ) * cellSize;
			if( x + cellSize < 0 || y + cellSize < 0 || x > Game.screenWidth || y > Game.screenHeight )
			{
				continue;
			}
			int frame = cells[ i ] - '0';
			if( frame >= 0 && frame < CELL_COLOURS.length )
			{
				g.setColor( CELL_COLOURS[ frame ] );
				g.fillRect( x, y, cellSize, cellSize );
			}
			if( tiles != null )
			{
				tiles.drawFrame( frame, x, y, 0, Graphics.TOP | Graphics.LEFT, g );
			}
		}
		
		// Cursor and the name of the city under it.
		g.setColor( blink < 8 ? 0xffffff : 0x000000 );
		g.drawRect( x0 + cursorColumn * cellSize, y0 + cursorRow * cellSize, cellSize - 1, cellSize - 1 );
		int city = cityAtCursor();
		if( city != -1 )
		{
			Game.boldFont.drawString( g, ( ( CitySlot )citySlots.elementAt( city ) ).name, Game.screenWidth / 2, BaseScreen.padding, Graphics.TOP | Graphics.HCENTER );
		}
		Game.smallFont.drawString( g, Strings.miniMapModes[ mode ], Game.screenWidth / 2, Game.screenHeight - BaseScreen.padding, Graphics.BOTTOM | Graphics.HCENTER );
		Game.resetClip( g );
	}
}
