/*
 * Shows the login screen and turns its commands into actions. Play hands the stored name to the
 * loading screen's login and Exit quits. The centre key opens a name prompt, and its answer comes
 * back through onCommand as NAME_ENTERED. The name is taken from GameMidlet once, on the first
 * show, and is kept across later shows.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;
import main.GameMidlet;

/**
 * The start screen: the player's name and the server, Play to log in, Exit to leave. The centre
 * key (or fire) changes the name.
 */
public final class StartScreen
	extends GameScreen
{
	/**
	 * Command ids that onCommand receives; NAME_ENTERED is the id the text input reports back
	 * with, and no soft key carries it.
	 */
	public static final int PLAY = 1;
	public static final int EXIT = 2;
	public static final int RENAME = 3;
	public static final int NAME_ENTERED = 4;
	public static final StartScreen INSTANCE = new StartScreen();

	/** The name the player logs in with. */
	public String playerName;

	private StartScreen()
	{
	}

	public void show()
	{
		super.show();
		// Only the first show asks GameMidlet for a name, so a name entered here survives leaving
		// and coming back to this screen.
		if(this.playerName == null)
		{this.playerName = GameMidlet.playerName();}
		this.leftCommand = new MenuItem(Strings.playLabel,PLAY);
		this.centerCommand = new MenuItem(Strings.namePrompt,RENAME);
		this.rightCommand = new MenuItem(Strings.exitLabel,EXIT);
		GameScreen.buildBackground();
	}

	/** Blinks the key hint. */
	public void update()
	{
		GameScreen.frameCount++;
	}

	public void onCommand(int id)
	{
		switch(id)
		{
		case PLAY:
			LoadingScreen.INSTANCE.login(this.playerName);
			break;
		case EXIT:
			GameMidlet.quit();
			break;
		case RENAME:
			// The prompt reports its result with id NAME_ENTERED, so the new name arrives in a
			// later onCommand call, not here.
			Game.textInput.open(Strings.namePrompt,NAME_ENTERED,3);
			break;
		case NAME_ENTERED:
			// A blank answer keeps the old name: "  " trims to "", fails the length test and
			// changes nothing.
			String name = Game.textInput.getText().trim();
			if(name.length() > 0)
			{this.playerName = name;}
			break;
		default:
			break;
		}
	}

	public void paint(Graphics g)
	{
		GameScreen.paintBackground(g);
		int y = Game.screenHeight / 3;
		Game.titleFont.drawString(g,Strings.startTitle,Game.centerX,y,Graphics.HCENTER | Graphics.VCENTER);
		y += Game.titleFont.height() + 10;
		int w = Game.screenWidth - 24;
		int h = 2 * Game.font.height() + Game.smallFont.height() + 12;
		Game.panelRenderer.paint(g,12,y,w,h);
		Game.font.drawString(g,Strings.nameLabel + this.playerName,Game.centerX,y + 4,Graphics.TOP | Graphics.HCENTER);
		Game.smallFont.drawString(g,Strings.serverLabel + GameMidlet.serverAddress(),Game.centerX,y + 6 + Game.font.height(),Graphics.TOP | Graphics.HCENTER);
		// The hint blinks in steps of 10 ticks: frameCount 0 to 9 draws it, 10 to 19 hides it, 20
		// draws it again.
		if((GameScreen.frameCount / 10) % 2 == 0)
		{Game.font.drawString(g,Strings.pressPlayText,Game.centerX,y + h - 4,Graphics.BOTTOM | Graphics.HCENTER,0xffe080);}
		super.paint(g);
	}
}
