package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * The items of one owner (ownerId), one row per stack with its quantity. Select opens the
 * selected slot's menu (use, discard), Back returns to the screen the list was opened from.
 */
final class InventoryScreen extends GameScreen
{
	/** Whose items are listed; discard and use requests name this owner. */
	static int ownerId;

	private static InventoryScreen instance;

	/** Vector of InventoryItem. */
	Vector items = new Vector();
	private int selected;
	private int firstVisible;
	private BaseScreen previous;

	static InventoryScreen getInstance()
	{
		if(instance == null)
		{instance = new InventoryScreen();}
		return instance;
	}

	/**
	 * Shows the items (a Vector of InventoryItem) of the given owner.
	 */
	void open(int owner,Vector items)
	{
		ownerId = owner;
		this.items = items;
		this.selected = 0;
		this.firstVisible = 0;
		if(Game.currentScreen != this)
		{this.previous = Game.currentScreen;}
		this.leftCommand = new MenuItem(Strings.backLabel,1);
		select(0);
		show();
	}

	private void select(int slot)
	{
		this.selected = slot;
		this.rightCommand = this.items.size() > 0 ? new MenuItem(Strings.selectLabel,new ShowAction(this,slot)) : null;
	}

	/**
	 * Selects the slot and, in mode 0, opens its menu: use the item, or discard it.
	 */
	private void openSlot(int slot,int mode)
	{
		if((slot < 0) || (slot >= this.items.size()))
		{return;}
		select(slot);
		if(mode == 0)
		{
			InventoryItem item = (InventoryItem)this.items.elementAt(slot);
			Vector options = new Vector();
			options.addElement(new MenuItem(Strings.useLabel,new ItemUseAction(this,item)));
			options.addElement(new MenuItem(Strings.removeLabel,new RemoveAction(item.id)));
			Game.showOptions(item.name,options);
		}
	}

	static void openSlot(InventoryScreen owner,int slot,int mode)
	{
		owner.openSlot(slot,mode);
	}

	/**
	 * Asks the server to use one of the item for the owner, counts it off and closes the menu.
	 */
	void useItem(InventoryItem item)
	{
		ItemService.getInstance().useItem(ownerId,item.id);
		item.quantity--;
		Game.closeAll();
	}

	public void onCommand(int id)
	{
		if((id == 1) && (this.previous != null))
		{this.previous.show();}
	}

	public void handleInput()
	{
		super.handleInput();
		if(Game.isKeyPressed(2) && (this.selected > 0))
		{select(this.selected - 1);}
		else if(Game.isKeyPressed(8) && (this.selected < this.items.size() - 1))
		{select(this.selected + 1);}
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
		int rows = (Game.screenHeight - 2 * BaseScreen.padding) / rowHeight() - 1;
		return rows < 1 ? 1 : rows;
	}

	public void paint(Graphics g)
	{
		GameScreen.paintBackground(g);
		Game.titleFont.drawString(g,Strings.inventoryTitle,Game.centerX,BaseScreen.padding,Graphics.TOP | Graphics.HCENTER);
		int y = BaseScreen.padding + rowHeight();
		if(this.items.size() == 0)
		{Game.font.drawString(g,Strings.emptyMessage,Game.centerX,Game.centerY,Graphics.TOP | Graphics.HCENTER);}
		int end = Math.min(this.items.size(),this.firstVisible + visibleRows());
		for(int i = this.firstVisible;i < end;i++)
		{
			InventoryItem item = (InventoryItem)this.items.elementAt(i);
			if(i == this.selected)
			{
				g.setColor(0x3A6EA5);
				g.fillRect(0,y,Game.screenWidth,rowHeight());
			}
			Game.font.drawString(g,item.name,BaseScreen.padding,y + BaseScreen.padding,Graphics.TOP | Graphics.LEFT);
			Game.font.drawString(g,"x" + item.quantity,Game.screenWidth - BaseScreen.padding,y + BaseScreen.padding,Graphics.TOP | Graphics.RIGHT);
			y += rowHeight();
		}
		super.paint(g);
	}
}
