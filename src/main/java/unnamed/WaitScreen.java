package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * The pause screen shown while the MIDlet is paused: the game behind it stands still until a
 * key or tap brings it back.
 */
public final class WaitScreen
	extends GameScreen
{
	public static final int RESUME = 1;
	public static final WaitScreen instance = new WaitScreen();
	private BaseScreen behind;
	private boolean scrollerActive;

	private WaitScreen()
	{
	}

	/** Shows the pause screen in front of screen (nothing happens before the first screen). */
	public void open(BaseScreen screen)
	{
		if((screen == null) || (screen == this))
		{return;}
		this.behind = screen;
		this.scrollerActive = Game.scroller.active && (Game.scroller.owner == screen);
		this.rightCommand = new MenuItem(Strings.continueLabel,RESUME);
		show();
	}

	/** Blinks the key hint. */
	public void update()
	{
		GameScreen.frameCount++;
	}

	public void handleInput()
	{
		for(int i = 0;i < Game.KEY_COUNT;i++)
		{
			if(Game.pressedKeys[i])
			{
				onCommand(RESUME);
				return;
			}
		}
		if(Game.pointerPressed)
		{onCommand(RESUME);}
	}

	/** Goes back to the screen behind as it was, without showing it anew. */
	public void onCommand(int id)
	{
		if((id == RESUME) && (this.behind != null))
		{
			Game.resetKeys();
			Game.currentScreen = this.behind;
			if(this.scrollerActive)
			{Game.scroller.active = true;}
			this.behind = null;
		}
	}

	public void paint(Graphics g)
	{
		if(this.behind != null)
		{this.behind.paint(g);}
		Game.resetClip(g);
		Game.paintBackdrop(g);
		Game.titleFont.drawString(g,Strings.pausedText,Game.centerX,Game.centerY,Graphics.HCENTER | Graphics.VCENTER);
		if((GameScreen.frameCount / 10) % 2 == 0)
		{Game.smallFont.drawString(g,Strings.pressKeyText,Game.centerX,Game.centerY + Game.titleFont.height(),Graphics.TOP | Graphics.HCENTER);}
		super.paint(g);
	}
}
