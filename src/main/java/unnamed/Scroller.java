package unnamed;

import main.Game;

/**
 * The selection and scroll helper of list and grid screens (Game.scroller). A screen configures
 * the view rectangle, cell size, content size and entry count; the scroller then moves the
 * selection with the direction keys and taps, tells the screen through setState, and scrolls
 * ScrollState.offset smoothly so the selected entry stays in view.
 */
public final class Scroller
{
	public boolean active;
	/** The screen that configured the scroller; only it gets the selection. */
	public BaseScreen owner;
	public int selected;
	/** Set by configure until the game loop next checks for a screen change. */
	public boolean fresh;

	private int x;
	private int y;
	private int itemWidth;
	private int itemHeight;
	private int contentWidth;
	private int contentHeight;
	private int viewWidth;
	private int viewHeight;
	private int count;
	private int columns;
	private boolean horizontal;
	private boolean scrolling;

	public void configure(int x,int y,int itemWidth,int itemHeight,int contentWidth,int contentHeight,int viewWidth,int viewHeight,int count)
	{
		this.x = x;
		this.y = y;
		this.itemWidth = itemWidth > 0 ? itemWidth : 1;
		this.itemHeight = itemHeight > 0 ? itemHeight : 1;
		this.contentWidth = contentWidth;
		this.contentHeight = contentHeight;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.count = count;
		this.columns = contentWidth / this.itemWidth;
		if(this.columns < 1)
		{this.columns = 1;}
		// A strip wider than its view scrolls sideways, anything else up and down.
		this.horizontal = (contentWidth > viewWidth) && (contentHeight <= viewHeight);
		// A screen that configures the scroller before it shows takes it over once it is current
		// (see Game.step).
		this.owner = Game.currentScreen;
		this.fresh = true;
		this.active = true;
		// A new list starts at its first entry, as the screens' own selection does.
		select(0);
		ScrollState.target = clamp(ScrollState.target);
		ScrollState.offset = clamp(ScrollState.offset);
	}

	/** Selects the entry without telling the screen, and scrolls it into view. */
	public void select(int index)
	{
		if(index < 0)
		{index = 0;}
		if((this.count > 0) && (index >= this.count))
		{index = this.count - 1;}
		this.selected = index;
		reveal(index);
	}

	private int maxOffset()
	{
		int max = this.horizontal ? this.contentWidth - this.viewWidth : this.contentHeight - this.viewHeight;
		return max > 0 ? max : 0;
	}

	private int clamp(int offset)
	{
		if(offset < 0)
		{return 0;}
		int max = maxOffset();
		return offset > max ? max : offset;
	}

	/** Moves the scroll target so the entry lies in the view. */
	private void reveal(int index)
	{
		int start;
		int size;
		int view;
		if(this.horizontal)
		{
			start = (index % this.columns) * this.itemWidth;
			size = this.itemWidth;
			view = this.viewWidth;
		}
		else
		{
			start = (index / this.columns) * this.itemHeight;
			size = this.itemHeight;
			view = this.viewHeight;
		}
		int target = ScrollState.target;
		if(start < target)
		{target = start;}
		else if(start + size > target + view)
		{target = start + size - view;}
		ScrollState.target = clamp(target);
	}

	private void choose(int index,boolean again)
	{
		select(index);
		if(this.owner != null)
		{this.owner.setState(this.selected,again);}
	}

	/** Direction keys, fire, taps and drags of this tick. */
	public void handleInput()
	{
		if((!this.active) || (this.owner != Game.currentScreen) || (this.count <= 0))
		{return;}
		int index = this.selected;
		if(Game.isKeyPressed(Game.KEY_LEFT))
		{index = this.horizontal || (this.columns > 1) ? index - 1 : index;}
		else if(Game.isKeyPressed(Game.KEY_RIGHT))
		{index = this.horizontal || (this.columns > 1) ? index + 1 : index;}
		else if(Game.isKeyPressed(Game.KEY_UP))
		{index -= this.horizontal ? 0 : this.columns;}
		else if(Game.isKeyPressed(Game.KEY_DOWN))
		{index += this.horizontal ? 0 : this.columns;}
		else if(Game.isKeyPressed(Game.KEY_FIRE) && (this.owner.centerCommand == null))
		{
			Game.pressedKeys[Game.KEY_FIRE] = false;
			choose(index,true);
			return;
		}
		if((index != this.selected) && (index >= 0) && (index < this.count))
		{
			choose(index,false);
			return;
		}
		if((Game.dragX != 0) || (Game.dragY != 0))
		{
			ScrollState.target = clamp(ScrollState.target - (this.horizontal ? Game.dragX : Game.dragY));
			ScrollState.offset = ScrollState.target;
		}
		if(Game.pointerPressed && Game.pointerIn(this.x,this.y,this.viewWidth,this.viewHeight))
		{
			int px = Game.pointerX - this.x + (this.horizontal ? ScrollState.offset : 0);
			int py = Game.pointerY - this.y + (this.horizontal ? 0 : ScrollState.offset);
			int column = px / this.itemWidth;
			if(column < this.columns)
			{
				int hit = (py / this.itemHeight) * this.columns + column;
				if((hit >= 0) && (hit < this.count))
				{
					Game.pointerPressed = false;
					choose(hit,hit == this.selected);
				}
			}
		}
	}

	/** Moves the offset halfway to the target each tick; the owner is paused while it moves. */
	public void update()
	{
		if(!this.active)
		{return;}
		int diff = ScrollState.target - ScrollState.offset;
		if(diff != 0)
		{
			int stepSize = diff / 2;
			if(stepSize == 0)
			{stepSize = diff;}
			ScrollState.offset += stepSize;
		}
		boolean moving = ScrollState.offset != ScrollState.target;
		if((moving != this.scrolling) && (this.owner != null))
		{
			this.scrolling = moving;
			this.owner.setPaused(moving);
		}
	}
}
