package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A piece of furniture placed in a house room. x,y are world units (24 per tile) of the tile's
 * top left corner; flip 0 draws the picture as it is, 2 mirrored.
 */
public final class PlacedObject extends Positioned
{
	public int itemId;
	public int flip;
	private ItemInfo item;

	public PlacedObject(int itemId,int x,int y,int flip)
	{
		this.itemId = itemId;
		this.x = x;
		this.y = y;
		this.flip = flip;
		this.kind = 2;
	}

	/** Looks the catalogue entry up again when the object now shows another item. */
	public final void update()
	{
		if((this.item == null) || (this.item.id != this.itemId))
		{this.item = (ItemInfo)ItemDb.get(this.itemId);}
	}

	public final void draw(Graphics g)
	{
		this.update();
		if(this.item == null)
		{return;}
		ItemDb.drawImage(g,this.item.imageIndex,(this.x + this.item.offsetX) * BaseScreen.scale,(this.y + this.item.offsetY) * BaseScreen.scale,Graphics.TOP | Graphics.LEFT,this.flip);
	}
}
