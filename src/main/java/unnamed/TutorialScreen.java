package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * The tutorial after character creation: one hint at a time over the running city map. Next shows
 * the following hint; after the last one the tutorial ends and the city map takes the keys.
 */
public final class TutorialScreen extends GameScreen
{
	private static final int NEXT = 1;
	private static final int SKIP = 2;
	
	private static TutorialScreen instance;
	private int page;
	
	public static TutorialScreen getInstance()
	{
		if( instance == null )
		{
			instance = new TutorialScreen();
		}
		return instance;
	}
	
	private TutorialScreen()
	{
		leftCommand = new MenuItem( Strings.nextLabel, NEXT );
		rightCommand = new MenuItem( Strings.closeLabel, SKIP );
	}
	
	public final void show()
	{
		page = 0;
		super.show();
	}
	
	private void finish()
	{
		Tutorial.phase = 0;
		Tutorial.enabled = false;
		CityMapScreen.getInstance().show();
	}
	
	public final void onCommand( int id )
	{
		if( id == NEXT )
		{
			page++;
			if( page >= Strings.tutorialPages.length )
			{
				finish();
			}
		}
		else if( id == SKIP )
		{
			finish();
		}
	}
	
	public final void update()
	{
		CityMapScreen.getInstance().update();
	}
	
	public final void handleInput()
	{
		super.handleInput();
		if( Game.currentScreen == this && ( Game.isKeyPressed( Game.KEY_FIRE ) || Game.pointerPressed && Game.pointerY < Game.screenHeight ) )
		{
			Game.pointerPressed = false;
			onCommand( NEXT );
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
		if( page >= Strings.tutorialPages.length )
		{
			return;
		}
		// The hint sits in a panel at the bottom of the map.
		Vector lines = Game.font.wrap( Strings.tutorialPages[ page ], Game.screenWidth - 6 * BaseScreen.padding );
		int h = lines.size() * Game.font.height() + 2 * BaseScreen.padding;
		int y = Game.screenHeight - h - BaseScreen.padding;
		Draw.fillRect( BaseScreen.padding, y, Game.screenWidth - 2 * BaseScreen.padding, h, 0x202838, g );
		for( int i = 0; i < lines.size(); i++ )
		{
			Game.font.drawString( g, ( String )lines.elementAt( i ), 2 * BaseScreen.padding, y + BaseScreen.padding + i * Game.font.height(), Graphics.TOP | Graphics.LEFT );
		}
		Game.resetClip( g );
	}
}
