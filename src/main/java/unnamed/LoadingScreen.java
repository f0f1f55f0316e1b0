package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;
import main.GameMidlet;

/**
 * Shown from Play until the server puts the player on the city map: connects NetClient to the
 * server address on its own thread, then sends the login and waits. The session's status text
 * tells how far it got; a failure offers Retry and Back.
 */
public final class LoadingScreen
	extends GameScreen
	implements Runnable
{
	public static final int CONNECTED = 1;
	public static final int FAILED = 2;
	public static final int RETRY = 3;
	public static final int BACK = 4;
	/** Ticks to wait for the server's answer to the login (30 s). */
	public static final int TIMEOUT = 600;
	public static final LoadingScreen INSTANCE = new LoadingScreen();

	private String playerName;
	private boolean failed;
	/** True while the connect thread runs. */
	private boolean connecting;
	private boolean fetchStarted;
	private int ticks;

	private LoadingScreen()
	{
	}

	/** Shows the screen and starts connecting; the login follows once connected. */
	public void login(String name)
	{
		this.playerName = name;
		show();
		connect();
	}

	private void connect()
	{
		this.failed = false;
		this.connecting = true;
		this.ticks = 0;
		this.leftCommand = null;
		this.rightCommand = null;
		Session.getInstance().statusText = Strings.connectingText;
		new Thread(this).start();
	}

	/** The connect thread: the blocking connect, then back to the game thread. */
	public void run()
	{
		if(NetClient.getInstance().isConnected() || NetClient.getInstance().connect(GameMidlet.serverAddress()))
		{Game.postCommand(CONNECTED);}
		else
		{Game.postCommand(FAILED);}
	}

	private void fail(String reason)
	{
		this.failed = true;
		if((reason != null) && (reason.length() > 0))
		{Session.getInstance().statusText = reason;}
		this.leftCommand = new MenuItem(Strings.retryLabel,RETRY);
		this.rightCommand = new MenuItem(Strings.backLabel,BACK);
	}

	/** The inbox's welcome text is read once per run, after the first login. */
	private void startFetch()
	{
		if(Session.getInstance().isLoggedIn() && !this.fetchStarted)
		{
			this.fetchStarted = true;
			new Thread(new ServerFetchTask()).start();
		}
	}

	/** The server's map message has replaced this screen. */
	public void onHide()
	{
		super.onHide();
		startFetch();
		this.playerName = null;
	}

	public void update()
	{
		startFetch();
		if(this.failed || this.connecting || (this.playerName == null))
		{return;}
		this.ticks++;
		if(!NetClient.getInstance().isConnected())
		{fail(Strings.connectFailedText);}
		else if(this.ticks > TIMEOUT)
		{
			NetClient.getInstance().disconnect();
			fail(Strings.connectFailedText);
		}
	}

	public void onCommand(int id)
	{
		switch(id)
		{
		case CONNECTED:
			this.connecting = false;
			Session.getInstance().statusText = Strings.loggingInText;
			this.ticks = 0;
			GameMidlet.storeItems = null; // a new login asks for the store again
			Network.getInstance().login(this.playerName);
			break;
		case FAILED:
			this.connecting = false;
			String reason = Session.getInstance().statusText;
			fail(Strings.connectingText.equals(reason) ? Strings.connectFailedText : reason);
			break;
		case RETRY:
			connect();
			break;
		case BACK:
			this.failed = false;
			this.playerName = null;
			StartScreen.INSTANCE.show();
			break;
		default:
			break;
		}
	}

	public void paint(Graphics g)
	{
		GameScreen.paintBackground(g);
		Game.titleFont.drawString(g,Strings.startTitle,Game.centerX,Game.screenHeight / 3,Graphics.HCENTER | Graphics.VCENTER);
		String status = Session.getInstance().statusText;
		int y = Game.centerY + 10;
		if(!this.failed)
		{
			// A ring of dots turns while the game waits.
			for(int i = 0;i < 8;i++)
			{
				g.setColor(i == (Game.tick & 7) ? 0xffe080 : 0x506080);
				int a = i * 45;
				int dx = a == 0 || a == 180 ? 0 : (a < 180 ? 10 : -10);
				int dy = a == 90 || a == 270 ? 0 : (a < 90 || a > 270 ? -10 : 10);
				if(a % 90 != 0)
				{
					dx = dx * 7 / 10;
					dy = dy * 7 / 10;
				}
				g.fillArc(Game.centerX + dx - 2,y + dy - 2,5,5,0,360);
			}
			y += 16;
		}
		java.util.Vector lines = Game.font.wrap(status,Game.screenWidth - 16);
		for(int i = 0;i < lines.size();i++)
		{Game.font.drawString(g,(String)lines.elementAt(i),Game.centerX,y + i * Game.font.height(),Graphics.TOP | Graphics.HCENTER,this.failed ? 0xff8080 : 0xffffff);}
		super.paint(g);
	}
}
