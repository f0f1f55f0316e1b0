package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * The message inbox: one row per message (sender and the start of the text), newest last. Select
 * shows the whole message, Back returns to the screen the inbox was opened from. Messages that
 * arrive while another screen is shown count as pending dialogs (the badge) until the inbox is
 * opened.
 */
public final class InboxScreen extends GameScreen
{
	private static InboxScreen instance;

	/** Rows of {Integer id, String sender, String text}. */
	final Vector messages = new Vector();
	private int selected;
	private int firstVisible;
	int unread;
	private BaseScreen previous;

	public static InboxScreen getInstance()
	{
		if(instance == null)
		{instance = new InboxScreen();}
		return instance;
	}

	public synchronized void addMessage(int id,String sender,String text)
	{
		this.messages.addElement(new Object[] { new Integer(id),sender,text });
		if(Game.currentScreen != this)
		{
			this.unread++;
			BaseScreen.dialogCount++;
		}
	}

	public synchronized void show()
	{
		if((Game.currentScreen != this) && (returningTo != this))
		{this.previous = Game.currentScreen;}
		BaseScreen.dialogCount -= this.unread;
		this.unread = 0;
		this.leftCommand = new MenuItem(Strings.backLabel,1);
		this.rightCommand = new MenuItem(Strings.selectLabel,0);
		this.centerCommand = new MenuItem(Strings.writeLabel,2);
		super.show();
	}

	public void onCommand(int id)
	{
		if(id == 0)
		{
			if(this.selected < this.messages.size())
			{
				Object[] row = (Object[])this.messages.elementAt(this.selected);
				Game.showMessage(new StringBuffer().append(row[1]).append(": ").append(row[2]).toString());
			}
		}
		else if((id == 1) && (this.previous != null))
		{this.previous.show();}
		else if(id == 2)
		{FriendListScreen.getInstance().onBack(true);}
	}

	public void handleInput()
	{
		super.handleInput();
		if(Game.isKeyPressed(2) && (this.selected > 0))
		{this.selected--;}
		else if(Game.isKeyPressed(8) && (this.selected < this.messages.size() - 1))
		{this.selected++;}
	}

	/**
	 * Keeps the selected row inside the visible rows.
	 */
	public void update()
	{
		int visible = visibleRows();
		if(this.selected < this.firstVisible)
		{this.firstVisible = this.selected;}
		else if(this.selected >= this.firstVisible + visible)
		{this.firstVisible = this.selected - visible + 1;}
	}

	private int rowHeight()
	{
		return Game.font.height() + 2 * BaseScreen.padding;
	}

	private int visibleRows()
	{
		int rows = (Game.screenHeight - 2 * BaseScreen.padding) / rowHeight();
		return rows < 1 ? 1 : rows;
	}

	public void paint(Graphics g)
	{
		GameScreen.paintBackground(g);
		if(this.messages.size() == 0)
		{Game.font.drawString(g,Strings.emptyMessage,Game.centerX,Game.centerY,Graphics.TOP | Graphics.HCENTER);}
		int y = BaseScreen.padding;
		int end = Math.min(this.messages.size(),this.firstVisible + visibleRows());
		for(int i = this.firstVisible;i < end;i++)
		{
			Object[] row = (Object[])this.messages.elementAt(i);
			if(i == this.selected)
			{
				g.setColor(0x3A6EA5);
				g.fillRect(0,y,Game.screenWidth,rowHeight());
			}
			g.setClip(0,y,Game.screenWidth,rowHeight());
			Game.font.drawString(g,new StringBuffer().append(row[1]).append(": ").append(row[2]).toString(),BaseScreen.padding,y + BaseScreen.padding,Graphics.TOP | Graphics.LEFT);
			g.setClip(0,0,Game.screenWidth,Game.screenHeight + Game.bottomBarHeight);
			y += rowHeight();
		}
		super.paint(g);
	}
}
