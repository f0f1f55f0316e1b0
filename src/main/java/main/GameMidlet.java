package main;

import java.util.Random;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Attributes;
import unnamed.CollisionMap;
import unnamed.GameCanvas;
import unnamed.MidiPlayer;
import unnamed.NetClient;
import unnamed.Npc;
import unnamed.SplashScreen;
import unnamed.Strings;
import unnamed.WaitScreen;
import unnamed.WorldView;

/**
 * The MIDlet: creates the canvas and the game thread and shows the splash screen, from which the
 * player goes on to the start screen and logs in.
 */
public final class GameMidlet
	extends MIDlet
{
	public static final String DEFAULT_SERVER = "socket://localhost:5555";

	public static GameMidlet instance;
	/** The local player. */
	public static Npc player;
	public static Attributes playerAttributes;
	/** The kind of map the player is on, as the server sets it. */
	public static int state;
	/** Items of the store the player has open. */
	public static Vector storeItems;
	/** Build variant, from the JAD property Variant. */
	public static int variant;

	private boolean started;

	public GameMidlet()
	{
		instance = this;
	}

	protected void startApp()
	{
		if(this.started)
		{
			Display.getDisplay(this).setCurrent(Game.canvas);
			return;
		}
		this.started = true;
		String v = getAppProperty("Variant");
		if(v != null)
		{
			try
			{
				variant = Integer.parseInt(v.trim());
			}
			catch(NumberFormatException e)
			{
				variant = 0;
			}
		}
		player = new Npc();
		playerAttributes = new Attributes();
		Game.collision = new CollisionMap();
		Game.scene = new WorldView();
		MidiPlayer.instance.setVolume(5);
		GameCanvas canvas = new GameCanvas();
		Display.getDisplay(this).setCurrent(canvas);
		Game.start(canvas);
		SplashScreen.getInstance().show();
	}

	/** The game pauses behind the wait screen until a key is pressed. */
	protected void pauseApp()
	{
		WaitScreen.instance.open(Game.currentScreen);
	}

	protected void destroyApp(boolean unconditional)
	{
		Game.stop();
		if(MidiPlayer.instance != null)
		{MidiPlayer.instance.closePlayer();}
		NetClient.getInstance().disconnect();
	}

	/** The server address: the JAD property Server-Address, else socket://localhost:5555. */
	public static String serverAddress()
	{
		String address = instance == null ? null : instance.getAppProperty("Server-Address");
		if((address == null) || (address.trim().length() == 0))
		{return DEFAULT_SERVER;}
		return address.trim();
	}

	/** The player name: the JAD property Player-Name, else "Player" and a random number. */
	public static String playerName()
	{
		String name = instance == null ? null : instance.getAppProperty("Player-Name");
		if((name == null) || (name.trim().length() == 0))
		{
			int n = new Random().nextInt() % 9000;
			return Strings.playerNamePrefix + (1000 + (n < 0 ? -n : n));
		}
		return name.trim();
	}

	/** Ends the game: stops the music and the loop and leaves the MIDlet. */
	public static void quit()
	{
		if(instance == null)
		{return;}
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}

	/** Opens the URL in the phone's browser; quits when the phone needs the game closed first. */
	public static void openUrl(String url)
	{
		if(instance == null)
		{return;}
		try
		{
			if(instance.platformRequest(url))
			{quit();}
		}
		catch(ConnectionNotFoundException e)
		{
			Game.showMessage(Strings.noBrowserText);
		}
	}
}
