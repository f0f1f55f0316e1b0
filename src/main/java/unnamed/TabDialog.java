package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * The house storage dialog: a panel with a row of tabs ("placed", "stored"), each a list of
 * MenuItem rows. Left and right switch the tab, up and down (or a tap) select a row, fire (or a
 * second tap) fires it. The soft keys are the commands set with setCommand; the menu it opens
 * can close the dialog (CLOSE_ID), other menu ids go to the screen below.
 */
final class TabDialog extends BaseScreen
{
	/** Menu id that closes the dialog. */
	static final int CLOSE_ID = 20;

	private static TabDialog instance;

	static int tabIndex;
	static int itemIndex;

	Vector[] tabItems;
	/** While true the screen below keeps running and shows around the panel. */
	boolean modal;

	private String[] titles;
	/** Lines shown above the list, or null. */
	private Vector header;
	private BaseScreen parent;

	static TabDialog getInstance()
	{
		if(instance == null)
		{instance = new TabDialog();}
		return instance;
	}

	void setTabs(String[] titles,Vector[] lists,Vector header)
	{
		this.titles = titles;
		this.tabItems = lists;
		this.header = header;
		tabIndex = 0;
		itemIndex = 0;
		if(Game.currentScreen == this)
		{restoreTab();}
	}

	/** Slot 0 is the left soft key, slot 1 the right one. */
	void setCommand(MenuItem item,int slot)
	{
		if(slot == 0)
		{this.leftCommand = item;}
		else
		{this.rightCommand = item;}
	}

	public void show()
	{
		if(Game.currentScreen != this)
		{this.parent = Game.currentScreen;}
		super.show();
		restoreTab();
	}

	/** Empties the dialog and gives the screen back to the one it was opened from. */
	void reset()
	{
		this.titles = null;
		this.tabItems = null;
		this.header = null;
		this.leftCommand = null;
		this.rightCommand = null;
		this.modal = false;
		if(Game.currentScreen == this)
		{
			Game.scroller.active = false;
			if(this.parent != null)
			{this.parent.show();}
		}
	}

	/** Closed by the player: the storage lists are given up as well. */
	private void close()
	{
		reset();
		MapEditScreen.getInstance().reset();
	}

	private Vector currentItems()
	{
		if((this.tabItems == null) || (tabIndex < 0) || (tabIndex >= this.tabItems.length) || (this.tabItems[tabIndex] == null))
		{return new Vector();}
		return this.tabItems[tabIndex];
	}

	private int rowHeight()
	{
		int h = Game.font.height();
		if(h < BaseScreen.iconSize)
		{h = BaseScreen.iconSize;}
		return h + 2 * BaseScreen.padding;
	}

	private int panelX()
	{
		return 4;
	}

	private int panelWidth()
	{
		return Game.screenWidth - 8;
	}

	private int tabTop()
	{
		return 4;
	}

	private int listTop()
	{
		int y = tabTop() + Game.font.height() + 2 * BaseScreen.padding;
		if(this.header != null)
		{y += this.header.size() * Game.font.height();}
		return y + BaseScreen.padding;
	}

	private int listHeight()
	{
		return Game.screenHeight - 4 - listTop();
	}

	/** Shows tab tabIndex: its rows go to the scroller, the selection starts at the top. */
	void restoreTab()
	{
		if((this.titles != null) && (tabIndex >= this.titles.length))
		{tabIndex = this.titles.length - 1;}
		if(tabIndex < 0)
		{tabIndex = 0;}
		itemIndex = 0;
		ScrollState.offset = 0;
		ScrollState.target = 0;
		int count = currentItems().size();
		Game.scroller.selected = 0;
		Game.scroller.configure(panelX(),listTop(),panelWidth(),rowHeight(),panelWidth(),count * rowHeight(),panelWidth(),listHeight(),count);
	}

	/** Selects row itemIndex of the shown tab and scrolls it into view. */
	void restoreItem()
	{
		int count = currentItems().size();
		if(itemIndex >= count)
		{itemIndex = count > 0 ? count - 1 : 0;}
		if(itemIndex < 0)
		{itemIndex = 0;}
		Game.scroller.select(itemIndex);
	}

	public void update()
	{
		if(this.modal && (this.parent != null))
		{this.parent.update();}
	}

	public void handleInput()
	{
		int count = this.titles == null ? 0 : this.titles.length;
		if(Game.isKeyPressed(Game.KEY_CLEAR))
		{
			Game.resetKeys();
			close();
			return;
		}
		// Left and right switch the tab; the list itself is one column.
		if((count > 1) && (Game.isKeyPressed(Game.KEY_LEFT) || Game.isKeyPressed(Game.KEY_RIGHT)))
		{
			tabIndex = (tabIndex + (Game.isKeyPressed(Game.KEY_LEFT) ? count - 1 : 1)) % count;
			Game.resetKeys();
			restoreTab();
			return;
		}
		if((count > 0) && Game.pointerPressed && Game.pointerIn(panelX(),tabTop(),panelWidth(),listTop() - tabTop()))
		{
			int tab = (Game.pointerX - panelX()) * count / panelWidth();
			Game.pointerPressed = false;
			if((tab >= 0) && (tab < count) && (tab != tabIndex))
			{
				tabIndex = tab;
				restoreTab();
			}
			return;
		}
		super.handleInput();
	}

	/** The scroller moved the selection; choosing the selected row again fires it. */
	public void setState(int index,boolean again)
	{
		itemIndex = index;
		Vector items = currentItems();
		if(again && (index >= 0) && (index < items.size()))
		{((MenuItem)items.elementAt(index)).fire();}
	}

	public void onCommand(int id)
	{
		if(this.parent != null)
		{this.parent.onCommand(id);}
	}

	public void onMenuAction(int id)
	{
		if(id == CLOSE_ID)
		{close();}
		else if(this.parent != null)
		{this.parent.onMenuAction(id);}
	}

	public void paint(Graphics g)
	{
		if(this.modal && (this.parent != null))
		{
			this.parent.paintOverlay(g);
			Game.resetClip(g);
			Game.paintBackdrop(g);
		}
		else
		{
			g.setColor(0x101820);
			g.fillRect(0,0,Game.screenWidth,Game.screenHeight);
		}
		int x = panelX();
		int w = panelWidth();
		Game.panelRenderer.paint(g,x,tabTop(),w,Game.screenHeight - 4 - tabTop());
		int count = this.titles == null ? 0 : this.titles.length;
		int tabH = Game.font.height() + 2 * BaseScreen.padding;
		for(int i = 0; i < count; i++)
		{
			int tx = x + i * w / count;
			int tw = (i + 1) * w / count - i * w / count;
			if(i == tabIndex)
			{Draw.fillRect(tx,tabTop(),tw,tabH,0x4858a0,g);}
			Game.font.drawString(g,this.titles[i],tx + tw / 2,tabTop() + BaseScreen.padding,Graphics.TOP | Graphics.HCENTER);
		}
		int y = tabTop() + tabH;
		if(this.header != null)
		{
			for(int i = 0; i < this.header.size(); i++)
			{
				Game.smallFont.drawString(g,String.valueOf(this.header.elementAt(i)),x + BaseScreen.padding,y,Graphics.TOP | Graphics.LEFT);
				y += Game.font.height();
			}
		}
		Vector items = currentItems();
		int top = listTop();
		int h = listHeight();
		int rh = rowHeight();
		g.setClip(x,top,w,h);
		for(int i = 0; i < items.size(); i++)
		{
			int ry = top + i * rh - ScrollState.offset;
			if((ry + rh < top) || (ry > top + h))
			{continue;}
			if(i == Game.scroller.selected)
			{Draw.fillRect(x + 1,ry,w - 2,rh,0x4858a0,g);}
			((MenuItem)items.elementAt(i)).paint(g,x + BaseScreen.padding,ry + BaseScreen.padding);
		}
		Game.resetClip(g);
		super.paint(g);
	}
}
