package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * The full-screen canvas (Game.canvas): passes keys and pointer events to Game and paints
 * Game's frame.
 */
public final class GameCanvas
	extends Canvas
{
	public GameCanvas()
	{
		setFullScreenMode(true);
	}

	private int actionOf(int keyCode)
	{
		try
		{
			return getGameAction(keyCode);
		}
		catch(IllegalArgumentException e)
		{
			return 0;
		}
	}

	protected void keyPressed(int keyCode)
	{
		Game.keyEvent(keyCode,actionOf(keyCode),true);
	}

	protected void keyReleased(int keyCode)
	{
		Game.keyEvent(keyCode,actionOf(keyCode),false);
	}

	protected void pointerPressed(int x,int y)
	{
		Game.pointerEvent(x,y,0);
	}

	protected void pointerDragged(int x,int y)
	{
		Game.pointerEvent(x,y,1);
	}

	protected void pointerReleased(int x,int y)
	{
		Game.pointerEvent(x,y,2);
	}

	/** Lays the game out again for the canvas's present size (the arguments are not used). */
	public void sizeChanged(int w,int h)
	{
		Game.layout(getWidth(),getHeight());
	}

	protected void paint(Graphics g)
	{
		Game.render(g);
	}
}
