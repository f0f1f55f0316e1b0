package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * The base of every screen and modal dialog: the three soft keys, the layout sizes and the hooks
 * the game loop calls (handleInput, update, paint, onCommand, onMenuAction, onKeyAction).
 */
public abstract class BaseScreen
{
	/** UI scale factor, 1 or 2. */
	public static int scale = 1;
	public static int fontHeight = 12;
	/** Gap around titles and panel contents. */
	public static int padding = 3;
	/** Height of a small icon. */
	public static int iconSize = 16;
	/** Dialogs waiting in the chat list; a badge shows while it is above 0. */
	public static int dialogCount;
	/** The screen a screen is going back to (until the next tick); it keeps its own way back. */
	public static BaseScreen returningTo;

	public MenuItem leftCommand;
	public MenuItem rightCommand;
	public MenuItem centerCommand;
	public boolean paused;

	/** Makes this the current screen. */
	public void show()
	{
		Game.resetKeys();
		Game.currentScreen = this;
	}

	/** Called by the game loop once another screen has become current. */
	public void onHide()
	{
		if(Game.scroller.owner == this)
		{Game.scroller.active = false;}
	}

	public abstract void update();

	/**
	 * Soft keys: left soft key fires leftCommand, right soft key rightCommand, fire the
	 * centerCommand; a tap on the soft-key bar fires the command under it.
	 */
	public void handleInput()
	{
		MenuItem fired = null;
		if(Game.isKeyPressed(Game.KEY_SOFT_LEFT))
		{fired = this.leftCommand;}
		else if(Game.isKeyPressed(Game.KEY_SOFT_RIGHT))
		{fired = this.rightCommand;}
		else if(Game.isKeyPressed(Game.KEY_FIRE) && (this.centerCommand != null))
		{fired = this.centerCommand;}
		else if(Game.pointerPressed && Game.pointerIn(0,Game.screenHeight,Game.screenWidth,Game.bottomBarHeight))
		{
			if(Game.pointerX < Game.screenWidth / 3)
			{fired = this.leftCommand;}
			else if(Game.pointerX >= Game.screenWidth * 2 / 3)
			{fired = this.rightCommand;}
			else
			{fired = this.centerCommand;}
			Game.pointerPressed = false;
		}
		if(fired != null)
		{
			Game.pressedKeys[Game.KEY_SOFT_LEFT] = false;
			Game.pressedKeys[Game.KEY_SOFT_RIGHT] = false;
			Game.pressedKeys[Game.KEY_FIRE] = false;
			fired.fire();
		}
	}

	/** Paints the soft-key bar with the labels of the three commands. */
	public void paint(Graphics g)
	{
		Game.resetClip(g);
		if((this.leftCommand == null) && (this.rightCommand == null) && (this.centerCommand == null))
		{return;}
		int y = Game.screenHeight;
		Draw.fillRect(0,y,Game.screenWidth,Game.bottomBarHeight,0x202838,g);
		g.setColor(0x6070a0);
		g.drawLine(0,y,Game.screenWidth,y);
		int ty = y + Game.bottomBarHeight / 2;
		if((this.leftCommand != null) && (this.leftCommand.label != null))
		{Game.smallFont.drawString(g,this.leftCommand.label,3,ty,Graphics.LEFT | Graphics.VCENTER);}
		if((this.centerCommand != null) && (this.centerCommand.label != null))
		{Game.smallFont.drawString(g,this.centerCommand.label,Game.centerX,ty,Graphics.HCENTER | Graphics.VCENTER);}
		if((this.rightCommand != null) && (this.rightCommand.label != null))
		{Game.smallFont.drawString(g,this.rightCommand.label,Game.screenWidth - 3,ty,Graphics.RIGHT | Graphics.VCENTER);}
	}

	/** The screen's content under the soft keys; by default a plain dark background. */
	public void paintOverlay(Graphics g)
	{
		g.setColor(0x101820);
		g.fillRect(0,0,Game.screenWidth,Game.screenHeight);
	}

	/** A raw key code pressed while this screen has the keys: global shortcuts. */
	public void onKeyAction(int keyCode)
	{
		KeyDispatcher.getInstance().dispatch(keyCode,this);
	}

	/**
	 * The scroller's selection moved to index; flag is true when the selected entry was chosen
	 * again, which fires the left command.
	 */
	public void setState(int index,boolean flag)
	{
		if(flag && (this.leftCommand != null))
		{this.leftCommand.fire();}
	}

	public void setPaused(boolean paused)
	{
		this.paused = paused;
	}

	/** A soft key, message box button or text input with this id was chosen. */
	public abstract void onCommand(int id);

	/** An entry with this id was picked from the popup menu; by default handled as a command. */
	public void onMenuAction(int id)
	{
		onCommand(id);
	}
}
