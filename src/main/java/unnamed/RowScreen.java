package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * A titled list of text rows with a selection, shown over the screen that was current before it
 * (the base of the table's list screens). Back (id 1) returns there; any other command id, such as
 * a message box answered while the list is up, goes on to that screen.
 */
public class RowScreen extends BaseScreen
{
	public String title;
	/** The rows, as String. */
	public Vector rows = new Vector();
	public int selected;
	public BaseScreen parent;
	private int firstRow;

	public void show()
	{
		// A list closed back to this one keeps this one's own parent.
		if(Game.currentScreen != this && !(Game.currentScreen instanceof RowScreen && ((RowScreen)Game.currentScreen).parent == this))
		{this.parent = Game.currentScreen;}
		this.rightCommand = new MenuItem(Strings.backLabel,1);
		if(this.selected >= this.rows.size())
		{this.selected = 0;}
		super.show();
	}

	/** Returns to the screen this list was opened over. */
	public void close()
	{
		if(this.parent != null)
		{this.parent.show();}
	}

	public void onCommand(int id)
	{
		if(id == 1)
		{close();}
		else if(this.parent != null)
		{this.parent.onCommand(id);}
	}

	public void update()
	{
		if(Game.pressedKeys[Game.KEY_UP] && (this.selected > 0))
		{this.selected--;}
		if(Game.pressedKeys[Game.KEY_DOWN] && (this.selected < this.rows.size() - 1))
		{this.selected++;}
		int top = listTop();
		int h = rowHeight();
		if(Game.pointerPressed && Game.pointerIn(0,top,Game.screenWidth,Game.screenHeight - top))
		{
			int row = this.firstRow + (Game.pointerY - top) / h;
			if(row < this.rows.size())
			{
				// A tap on the selected row chooses it, like the fire key.
				boolean again = row == this.selected;
				this.selected = row;
				if(again && (this.centerCommand != null))
				{this.centerCommand.fire();}
			}
		}
	}

	private int rowHeight()
	{
		return Game.font.height() + 2 * BaseScreen.scale;
	}

	private int listTop()
	{
		return Game.boldFont.height() + 3 * BaseScreen.padding;
	}

	public void paint(Graphics g)
	{
		paintOverlay(g);
		Game.boldFont.drawString(g,this.title,Game.centerX,BaseScreen.padding,Graphics.TOP | Graphics.HCENTER);
		int top = listTop();
		int h = rowHeight();
		if(this.rows.size() == 0)
		{Game.font.drawString(g,Strings.emptyListText,Game.centerX,top,Graphics.TOP | Graphics.HCENTER);}
		int visible = (Game.screenHeight - top) / h;
		if(this.selected < this.firstRow)
		{this.firstRow = this.selected;}
		else if(this.selected >= this.firstRow + visible)
		{this.firstRow = this.selected - visible + 1;}
		for(int i = this.firstRow;(i < this.rows.size()) && (i < this.firstRow + visible);i++)
		{
			int y = top + (i - this.firstRow) * h;
			if(i == this.selected)
			{Draw.fillRect(0,y,Game.screenWidth,h,0x304070,g);}
			Game.font.drawString(g,(String)this.rows.elementAt(i),BaseScreen.padding * 2,y + BaseScreen.scale,Graphics.TOP | Graphics.LEFT);
		}
		super.paint(g);
	}
}
