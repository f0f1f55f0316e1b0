package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Game;

/**
 * The first screen: the title over the ring background for two seconds or until a key. It also
 * loads the shared background tile.
 */
public final class SplashScreen
	extends GameScreen
{
	public static final int DURATION = 40;
	private static SplashScreen instance;
	private int ticks;

	private SplashScreen()
	{
	}

	public static SplashScreen getInstance()
	{
		if(instance == null)
		{instance = new SplashScreen();}
		return instance;
	}

	/** Loads an image of the resource folder, or null when it is missing. */
	static Image loadImage(String name)
	{
		try
		{
			return Image.createImage(Strings.getResourcePath() + "/" + name + ".png");
		}
		catch(IOException e)
		{
			return null;
		}
	}

	public void show()
	{
		super.show();
		if(GameScreen.tile == null)
		{GameScreen.tile = loadImage("tile");}
		GameScreen.buildBackground();
		this.ticks = 0;
	}

	public void update()
	{
		this.ticks++;
		if(this.ticks >= DURATION)
		{IntroScreen.getInstance().show();}
	}

	public void handleInput()
	{
		for(int i = 0;i < Game.KEY_COUNT;i++)
		{
			if(Game.pressedKeys[i])
			{
				IntroScreen.getInstance().show();
				return;
			}
		}
		if(Game.pointerPressed)
		{IntroScreen.getInstance().show();}
	}

	public void onCommand(int id)
	{
		IntroScreen.getInstance().show();
	}

	public void paint(Graphics g)
	{
		GameScreen.paintBackground(g);
		Game.titleFont.drawString(g,Strings.startTitle,Game.centerX,Game.centerY,Graphics.HCENTER | Graphics.VCENTER);
		super.paint(g);
	}
}
