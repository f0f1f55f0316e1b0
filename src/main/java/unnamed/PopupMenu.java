package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * The popup menu (Game.menu): a list of MenuItems, or a grid of cells, over the current screen.
 * A picked entry runs its action, or else goes to the current screen's onMenuAction(id).
 */
public final class PopupMenu
{
	public static final int STYLE_LIST = 0;
	public static final int STYLE_GRID = 1;

	/** Told when the player closes the menu without a pick; cleared whenever the menu closes. */
	public static MenuListener listener;

	public boolean visible;
	public int x;
	public int y;
	public int width;
	public int height;
	public int selected;

	private Vector items = new Vector();
	private int style;
	private int cellWidth;
	private int cellHeight;
	private int columns = 1;
	private int rows;
	/** First visible row. */
	private int top;

	/** Opens a list of the items with the given entry highlighted, centred over the screen. */
	public void open(Vector items,int selected)
	{
		this.items = items;
		this.style = STYLE_LIST;
		int w = 0;
		for(int i = 0;i < items.size();i++)
		{
			String label = ((MenuItem)items.elementAt(i)).label;
			int lw = Game.font.stringWidth(label);
			if(lw > w)
			{w = lw;}
		}
		this.cellWidth = w + 4 * BaseScreen.padding;
		if(this.cellWidth > Game.screenWidth - 8)
		{this.cellWidth = Game.screenWidth - 8;}
		this.cellHeight = Game.font.height() + 4;
		this.columns = 1;
		place(selected);
	}

	/**
	 * Opens the items as cells of cellWidth by cellHeight, each painted by the item itself. A
	 * grid style fits as many columns as the screen allows; the list style uses one column.
	 */
	public void openSized(Vector items,int style,int cellWidth,int cellHeight)
	{
		this.items = items;
		this.style = style;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		if(style == STYLE_GRID)
		{
			this.columns = (Game.screenWidth - 8) / cellWidth;
			if(this.columns < 1)
			{this.columns = 1;}
			if(this.columns > items.size())
			{this.columns = items.size() > 0 ? items.size() : 1;}
		}
		else
		{this.columns = 1;}
		place(0);
	}

	private void place(int selected)
	{
		int count = this.items.size();
		int totalRows = (count + this.columns - 1) / this.columns;
		int maxRows = (Game.screenHeight - 8) / this.cellHeight;
		if(maxRows < 1)
		{maxRows = 1;}
		this.rows = totalRows < maxRows ? totalRows : maxRows;
		this.width = this.columns * this.cellWidth + 4;
		this.height = this.rows * this.cellHeight + 4;
		this.x = (Game.screenWidth - this.width) / 2;
		this.y = (Game.screenHeight - this.height) / 2;
		this.top = 0;
		this.visible = count > 0;
		this.selected = -1;
		Game.resetKeys();
		highlight((selected >= 0) && (selected < count) ? selected : 0);
	}

	private void highlight(int index)
	{
		if(index == this.selected)
		{return;}
		this.selected = index;
		int row = index / this.columns;
		if(row < this.top)
		{this.top = row;}
		else if(row >= this.top + this.rows)
		{this.top = row - this.rows + 1;}
	}

	/** Closes the menu without a pick and tells the listener. */
	public void cancel()
	{
		MenuListener l = listener;
		close();
		Game.resetKeys();
		if(l != null)
		{l.onMenuCancel();}
	}

	public void close()
	{
		this.visible = false;
		listener = null;
	}

	/** Closes the menu, then runs the entry's action or passes its id to the screen. */
	public void pick(int index)
	{
		if((index < 0) || (index >= this.items.size()))
		{return;}
		MenuItem item = (MenuItem)this.items.elementAt(index);
		close();
		Game.resetKeys();
		if(item.action != null)
		{item.action.execute();}
		else if(Game.currentScreen != null)
		{Game.currentScreen.onMenuAction(item.id);}
	}

	public void handleInput()
	{
		int count = this.items.size();
		int index = this.selected;
		if(Game.isKeyPressed(Game.KEY_SOFT_RIGHT) || Game.isKeyPressed(Game.KEY_CLEAR))
		{
			cancel();
			return;
		}
		if(Game.isKeyPressed(Game.KEY_FIRE) || Game.isKeyPressed(Game.KEY_SOFT_LEFT))
		{
			pick(index);
			return;
		}
		if(Game.isKeyPressed(Game.KEY_UP))
		{index = this.columns > 1 ? index - this.columns : index - 1;}
		else if(Game.isKeyPressed(Game.KEY_DOWN))
		{index = this.columns > 1 ? index + this.columns : index + 1;}
		else if(Game.isKeyPressed(Game.KEY_LEFT))
		{index = this.columns > 1 ? index - 1 : index;}
		else if(Game.isKeyPressed(Game.KEY_RIGHT))
		{index = this.columns > 1 ? index + 1 : index;}
		if(this.columns == 1)
		{
			// A list wraps around at both ends.
			if(index < 0)
			{index = count - 1;}
			else if(index >= count)
			{index = 0;}
		}
		if((index >= 0) && (index < count))
		{highlight(index);}
		if(Game.pointerPressed)
		{
			Game.pointerPressed = false;
			if(!Game.pointerIn(this.x,this.y,this.width,this.height))
			{
				cancel();
				return;
			}
			int column = (Game.pointerX - this.x - 2) / this.cellWidth;
			int row = (Game.pointerY - this.y - 2) / this.cellHeight + this.top;
			int hit = row * this.columns + column;
			if((column >= 0) && (column < this.columns) && (hit >= 0) && (hit < count))
			{
				if(hit == this.selected)
				{pick(hit);}
				else
				{highlight(hit);}
			}
		}
	}

	public void paint(Graphics g)
	{
		Game.panelRenderer.paint(g,this.x,this.y,this.width,this.height);
		int first = this.top * this.columns;
		int last = (this.top + this.rows) * this.columns;
		if(last > this.items.size())
		{last = this.items.size();}
		for(int i = first;i < last;i++)
		{
			int cx = this.x + 2 + (i % this.columns) * this.cellWidth;
			int cy = this.y + 2 + (i / this.columns - this.top) * this.cellHeight;
			MenuItem item = (MenuItem)this.items.elementAt(i);
			if(i == this.selected)
			{Draw.box(cx,cy,this.cellWidth,this.cellHeight,0x4858a0,0xffe080,g);}
			g.setClip(cx,cy,this.cellWidth,this.cellHeight);
			if(this.style == STYLE_LIST && this.columns == 1 && this.cellHeight <= Game.font.height() + 4)
			{item.paint(g,cx + 2 * BaseScreen.padding,cy + 2);}
			else
			{item.paint(g,cx,cy);}
			g.setClip(0,0,Game.screenWidth,Game.screenHeight + Game.bottomBarHeight);
		}
		// Arrows show that more rows lie above or below.
		g.setColor(0xffe080);
		if(this.top > 0)
		{g.fillTriangle(this.x + this.width / 2 - 4,this.y + 4,this.x + this.width / 2 + 4,this.y + 4,this.x + this.width / 2,this.y);}
		if(this.top + this.rows < (this.items.size() + this.columns - 1) / this.columns)
		{g.fillTriangle(this.x + this.width / 2 - 4,this.y + this.height - 4,this.x + this.width / 2 + 4,this.y + this.height - 4,this.x + this.width / 2,this.y + this.height);}
	}
}
