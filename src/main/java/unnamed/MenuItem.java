package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * A labelled menu entry or soft key. It carries either a command id, which goes to the current
 * screen, or an Action, which runs.
 */
public class MenuItem
{
	public String label;
	public int id;
	public Action action;

	public MenuItem(String label,int id)
	{
		this.label = label;
		this.id = id;
	}

	public MenuItem(String label,Action action)
	{
		this.label = label;
		this.id = -1;
		this.action = action;
	}

	/** Runs the action, or else passes the id to the current screen. */
	public void fire()
	{
		if(this.action != null)
		{this.action.execute();}
		else if(Game.currentScreen != null)
		{Game.currentScreen.onCommand(this.id);}
	}

	/** Paints the label with its top left corner at x,y. */
	public void paint(Graphics g,int x,int y)
	{
		if(this.label != null)
		{Game.font.drawString(g,this.label,x,y,Graphics.TOP | Graphics.LEFT);}
	}
}
