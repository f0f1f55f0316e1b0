package unnamed;

import main.Game;

/**
 * Global key shortcuts of the screens: '#' opens the chat line on screens that take chat text,
 * '*' fires the screen's centre (menu) command.
 */
public final class KeyDispatcher
{
	public static final int CHAT_KEY = 35;
	public static final int MENU_KEY = 42;
	private static KeyDispatcher instance;

	private KeyDispatcher()
	{
	}

	public static KeyDispatcher getInstance()
	{
		if(instance == null)
		{instance = new KeyDispatcher();}
		return instance;
	}

	/** Handles keyCode for screen s; returns true when it was a shortcut. */
	public boolean dispatch(int keyCode,BaseScreen s)
	{
		if((keyCode == CHAT_KEY) && (s instanceof ScreenCallback))
		{
			Game.textInput.openChat(Strings.chatPrompt,(ScreenCallback)s);
			return true;
		}
		if((keyCode == MENU_KEY) && (s.centerCommand != null))
		{
			s.centerCommand.fire();
			return true;
		}
		return false;
	}
}
