/*
 * Shows wrapped text in a dark panel over the city map, which keeps updating and painting
 * underneath. open reuses one shared instance, resets its scroll and shows it. Up and down move
 * one line. Fire, or a tap with y below screenHeight, returns to the city map.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * A text panel over the city map (an opened notice). Back returns to the city map, which then
 * keeps its HUD state.
 */
public final class OverlayScreen extends GameScreen
{
	private static final int CLOSE = 1;
	
	public static OverlayScreen instance;
	
	private String text;
	/** Wrapped lines scrolled past. */
	private int scroll;
	
	private OverlayScreen()
	{
		rightCommand = new MenuItem( Strings.backLabel, CLOSE );
	}
	
	/** Shows text over the city map. */
	public static void open( String text )
	{
		if( instance == null )
		{
			instance = new OverlayScreen();
		}
		instance.text = text;
		instance.scroll = 0;
		instance.show();
	}
	
	public final void onCommand( int id )
	{
		if( id == CLOSE )
		{
			CityMapScreen.getInstance().show();
		}
	}
	
	public final void update()
	{
		CityMapScreen.getInstance().update();
	}
	
	private Vector lines()
	{
		// The panel is inset two paddings from each screen edge and its text one padding further
		// in. So the width is screen minus six paddings, and lines are wrapped again on every
		// call.
		return Game.font.wrap( text, Game.screenWidth - 6 * BaseScreen.padding );
	}
	
	public final void handleInput()
	{
		super.handleInput();
		// The back command may already have switched screens in super.handleInput; keys are then
		// not read here.
		if( Game.currentScreen != this )
		{
			return;
		}
		if( Game.isKeyPressed( Game.KEY_DOWN ) && scroll < lines().size() - 1 )
		{
			scroll++;
		}
		else if( Game.isKeyPressed( Game.KEY_UP ) && scroll > 0 )
		{
			scroll--;
		}
		else if( Game.isKeyPressed( Game.KEY_FIRE ) || Game.pointerPressed && Game.pointerY < Game.screenHeight )
		{
			// Clearing the tap keeps the city map from acting on it too.
			Game.pointerPressed = false;
			onCommand( CLOSE );
		}
	}
	
	public final void paint( Graphics g )
	{
		paintOverlay( g );
		super.paint( g );
	}
	
	public final void paintOverlay( Graphics g )
	{
		CityMapScreen.getInstance().paintOverlay( g );
		Game.resetClip( g );
		int x = 2 * BaseScreen.padding;
		int w = Game.screenWidth - 4 * BaseScreen.padding;
		int h = Game.screenHeight - 4 * BaseScreen.padding;
		Draw.fillRect( x, x, w, h, 0x202838, g );
		Vector lines = lines();
		int y = x + BaseScreen.padding;
		// The panel top equals x, so its bottom is x + h. A line is drawn only if it ends by that
		// edge.
		for( int i = scroll; i < lines.size() && y + Game.font.height() <= x + h; i++ )
		{
			Game.font.drawString( g, ( String )lines.elementAt( i ), x + BaseScreen.padding, y, Graphics.TOP | Graphics.LEFT );
			y += Game.font.height();
		}
		Game.resetClip( g );
	}
}
