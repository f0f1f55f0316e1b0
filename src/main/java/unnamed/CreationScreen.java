package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;
import main.GameMidlet;

/**
 * Character creation: the player picks a look (the catalogue's category 50 items) with left and
 * right and confirms it. The server then sends the city map again; the tutorial follows on the
 * next map entry.
 */
public final class CreationScreen extends GameScreen
{
	private static final int CONFIRM = 1;
	private static final int LOOK_CATEGORY = 50;
	
	private static CreationScreen instance;
	private final Vector looks = new Vector();
	private int selected;
	private boolean mirrored;
	
	public static CreationScreen getInstance()
	{
		if( instance == null )
		{
			instance = new CreationScreen();
		}
		return instance;
	}
	
	private CreationScreen()
	{
		leftCommand = new MenuItem( Strings.selectLabel, CONFIRM );
		centerCommand = leftCommand;
	}
	
	public final void show()
	{
		looks.removeAllElements();
		for( int i = 0; i < ItemDb.entries.length; i++ )
		{
			if( ItemDb.entries[ i ] instanceof GameItem && ItemDb.entries[ i ].category == LOOK_CATEGORY )
			{
				looks.addElement( ItemDb.entries[ i ] );
			}
		}
		selected = 0;
		CreationState.inProgress = true;
		super.show();
	}
	
	public final void onCommand( int id )
	{
		if( id != CONFIRM || looks.size() == 0 )
		{
			return;
		}
		GameItem look = ( GameItem )looks.elementAt( selected );
		GameMidlet.player.lookId = look.lookId;
		CreationState.inProgress = false;
		Tutorial.phase = 1;
		Tutorial.enabled = true;
		Game.showLoading();
		Network.getInstance().createCharacter( look.id );
	}
	
	public final void update()
	{
		// The preview turns: it faces left and right in turn every second.
		if( Game.tick % 20 == 0 )
		{
			mirrored = !mirrored;
		}
	}
	
	public final void handleInput()
	{
		super.handleInput();
		if( Game.currentScreen != this || looks.size() == 0 )
		{
			return;
		}
		if( Game.isKeyPressed( Game.KEY_LEFT ) )
		{
			selected = ( selected + looks.size() - 1 ) % looks.size();
		}
		else if( Game.isKeyPressed( Game.KEY_RIGHT ) )
		{
			selected = ( selected + 1 ) % looks.size();
		}
		else if( Game.pointerPressed && Game.pointerY < Game.screenHeight )
		{
			// A tap on the left or right half turns the choice that way.
			Game.pointerPressed = false;
			selected = ( selected + ( Game.pointerX < Game.centerX ? looks.size() - 1 : 1 ) ) % looks.size();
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
		Game.boldFont.drawString( g, Strings.createTitle, Game.centerX, BaseScreen.padding, Graphics.TOP | Graphics.HCENTER );
		if( looks.size() == 0 )
		{
			return;
		}
		GameItem look = ( GameItem )looks.elementAt( selected );
		look.draw( g, Game.centerX, Game.centerY, mirrored ? Sprite.FACING_LEFT : 0 );
		Game.font.drawString( g, "< " + look.name + " >", Game.centerX, Game.centerY + 30 * BaseScreen.scale, Graphics.TOP | Graphics.HCENTER );
		Game.smallFont.drawString( g, ( selected + 1 ) + " / " + looks.size(), Game.centerX, Game.screenHeight - BaseScreen.padding, Graphics.BOTTOM | Graphics.HCENTER );
		Game.resetClip( g );
	}
}
