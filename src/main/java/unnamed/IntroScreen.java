package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * The introduction page between the splash and the start screen: what the game is, and how to
 * go on.
 */
public final class IntroScreen
	extends GameScreen
{
	public static final int CONTINUE = 1;
	private static IntroScreen instance;
	private Vector lines;

	private IntroScreen()
	{
	}

	public static IntroScreen getInstance()
	{
		if(instance == null)
		{instance = new IntroScreen();}
		return instance;
	}

	public void show()
	{
		super.show();
		this.rightCommand = new MenuItem(Strings.nextLabel,CONTINUE);
		this.lines = Game.font.wrap(Strings.introText,Game.screenWidth - 20);
		GameScreen.buildBackground();
	}

	/** Blinks the key hint. */
	public void update()
	{
		GameScreen.frameCount++;
	}

	public void handleInput()
	{
		super.handleInput();
		if((Game.currentScreen == this) && Game.pointerPressed)
		{onCommand(CONTINUE);}
	}

	/** Any key leaves the introduction, as its hint says. */
	public void onKeyAction(int keyCode)
	{
		onCommand(CONTINUE);
	}

	public void onCommand(int id)
	{
		if(id == CONTINUE)
		{StartScreen.INSTANCE.show();}
	}

	public void paint(Graphics g)
	{
		GameScreen.paintBackground(g);
		int w = Game.screenWidth - 12;
		int h = this.lines.size() * Game.font.height() + 12;
		int y = (Game.screenHeight - h) / 2;
		Game.panelRenderer.paint(g,6,y,w,h);
		for(int i = 0;i < this.lines.size();i++)
		{Game.font.drawString(g,(String)this.lines.elementAt(i),Game.centerX,y + 6 + i * Game.font.height(),Graphics.TOP | Graphics.HCENTER);}
		if((GameScreen.frameCount / 10) % 2 == 0)
		{Game.smallFont.drawString(g,Strings.pressKeyText,Game.centerX,y + h + 4,Graphics.TOP | Graphics.HCENTER);}
		super.paint(g);
	}
}
