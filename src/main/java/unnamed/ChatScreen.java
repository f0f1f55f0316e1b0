package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * The chat screen: the chat log, the request dialogs waiting for an answer, and the text entry.
 * Text typed here goes to the open private conversation if there is one, otherwise to the
 * screen the chat was opened from (ScreenCallback.onChatText).
 */
public final class ChatScreen extends GameScreen implements ScreenCallback
{
	private static final int WRITE = 1;
	private static final int BACK = 2;
	private static final int END_CONVERSATION = 3;
	private static final int TRANSLATE = 4;
	
	private static ChatScreen instance;
	
	public final ChatLog chatLog = new ChatLog();
	/** MessageDialogs waiting for an answer, oldest first; the first one is shown. */
	private final Vector dialogs = new Vector();
	private BaseScreen returnTo;
	/** Player of the private conversation, -1 for none. */
	private int conversationId = -1;
	private String conversationName;
	/** Lines scrolled back from the newest. */
	private int scroll;
	
	public static ChatScreen getInstance()
	{
		if( instance == null )
		{
			instance = new ChatScreen();
		}
		return instance;
	}
	
	private ChatScreen()
	{
		leftCommand = new MenuItem( Strings.sendLabel, WRITE );
		rightCommand = new MenuItem( Strings.backLabel, BACK );
		centerCommand = new MenuItem( Strings.translateLabel, TRANSLATE );
	}
	
	/** Opens the chat; back returns to returnTo. */
	public final void open( BaseScreen returnTo )
	{
		if( returnTo != this )
		{
			this.returnTo = returnTo;
		}
		scroll = 0;
		// The waiting requests are seen now; the inbox's unread messages stay counted.
		BaseScreen.dialogCount = InboxScreen.getInstance().unread;
		show();
	}
	
	/** Makes the next text go privately to playerId. */
	public final void openConversation( int playerId, String name )
	{
		conversationId = playerId;
		conversationName = name;
		centerCommand = new MenuItem( Strings.closeLabel, END_CONVERSATION );
	}
	
	public final void addDialog( MessageDialog dialog )
	{
		dialogs.addElement( dialog );
	}
	
	/** Drops the dialog being answered (the first one). */
	public final void closeDialog()
	{
		if( dialogs.size() > 0 )
		{
			dialogs.removeElementAt( 0 );
		}
	}
	
	public final void onChatText( String text )
	{
		if( text == null || text.trim().length() == 0 )
		{
			return;
		}
		if( conversationId != -1 )
		{
			Network.getInstance().sendChat( conversationId, text );
			chatLog.addLine( new StringBuffer().append( main.GameMidlet.player.name ).append( " > " ).append( conversationName ).append( ": " ).append( text ).toString() );
		}
		else if( returnTo instanceof ScreenCallback )
		{
			( ( ScreenCallback )returnTo ).onChatText( text );
		}
		scroll = 0;
	}
	
	public final void onCommand( int id )
	{
		switch( id )
		{
			case WRITE:
				Game.textInput.openChat( conversationId != -1 ? conversationName : Strings.chatTitle, this );
			break;
			case BACK:
				BaseScreen target = returnTo;
				returnTo = null;
				( target == null ? CityMapScreen.getInstance() : target ).show();
			break;
			case END_CONVERSATION:
				conversationId = -1;
				conversationName = null;
				centerCommand = new MenuItem( Strings.translateLabel, TRANSLATE );
			break;
			case TRANSLATE:
				// The newest line is posted on a thread of its own; the reply becomes a line.
				final String line = chatLog.lines.size() > 0 ? ( String )chatLog.lines.lastElement() : "";
				new Thread()
				{
					public void run()
					{
						new HttpPoster( main.GameMidlet.player.name, line ).send();
						chatLog.addLine( HttpPoster.getResult() );
					}
				}.start();
			break;
		}
	}
	
	public final void update()
	{
		if( returnTo != null && returnTo != this )
		{
			returnTo.update();
		}
	}
	
	public final void handleInput()
	{
		if( dialogs.size() > 0 )
		{
			// The first waiting dialog has the keys; its buttons answer it.
			( ( MessageDialog )dialogs.elementAt( 0 ) ).handleInput();
			return;
		}
		super.handleInput();
		if( Game.currentScreen != this )
		{
			return;
		}
		if( Game.isKeyPressed( Game.KEY_UP ) && scroll < chatLog.lines.size() - 1 )
		{
			scroll++;
		}
		else if( Game.isKeyPressed( Game.KEY_DOWN ) && scroll > 0 )
		{
			scroll--;
		}
		else if( Game.pointerPressed && Game.pointerIn( 0, 0, Game.screenWidth, Game.screenHeight ) )
		{
			Game.pointerPressed = false;
			onCommand( WRITE );
		}
	}
	
	public final void paint( Graphics g )
	{
		paintOverlay( g );
		MenuItem[] keys = { leftCommand, centerCommand, rightCommand };
		if( dialogs.size() > 0 )
		{
			// The waiting request has the keys, so its own buttons label them.
			MessageDialog dialog = ( MessageDialog )dialogs.elementAt( 0 );
			leftCommand = ( MenuItem )dialog.items.firstElement();
			centerCommand = ( MenuItem )dialog.items.elementAt( dialog.selected );
			rightCommand = ( MenuItem )dialog.items.lastElement();
		}
		super.paint( g );
		leftCommand = keys[ 0 ];
		centerCommand = keys[ 1 ];
		rightCommand = keys[ 2 ];
	}
	
	public final void paintOverlay( Graphics g )
	{
		Game.resetClip( g );
		GameScreen.paintBackground( g );
		int titleHeight = Game.boldFont.height() + 2 * BaseScreen.padding;
		Draw.fillRect( 0, 0, Game.screenWidth, titleHeight, 0x303850, g );
		String title = conversationId != -1 ? new StringBuffer().append( Strings.chatTitle ).append( ": " ).append( conversationName ).toString() : Strings.chatTitle;
		Game.boldFont.drawString( g, title, Game.screenWidth / 2, BaseScreen.padding, Graphics.TOP | Graphics.HCENTER );
		
		int top = titleHeight + BaseScreen.padding;
		if( dialogs.size() > 0 )
		{
			top += ( ( MessageDialog )dialogs.elementAt( 0 ) ).paintAt( g, BaseScreen.padding, top, Game.screenWidth - 2 * BaseScreen.padding ) + BaseScreen.padding;
		}
		chatLog.paint( g, BaseScreen.padding, top, Game.screenWidth - 2 * BaseScreen.padding, Game.screenHeight - top - BaseScreen.padding, scroll );
		Game.resetClip( g );
	}
}
