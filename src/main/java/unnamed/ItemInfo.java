package unnamed;

import java.util.Vector;

/** A piece of furniture of the item catalogue, as the house editor places it. */
public final class ItemInfo extends Item
{
	/** 0 cannot be placed, 1 stands on the floor, 2 hangs on a wall. */
	public byte type;
	/** Tiles the object covers, as Move offsets from its tile. */
	public Vector footprint = new Vector();
	/** Index of its picture in ItemDb.images. */
	public short imageIndex;
	/** Picture offset from the tile corner, in unscaled pixels. */
	public int offsetX;
	public int offsetY;
	/** How it blocks walking: 1 and 2 give the walk codes 79 and 67, 0 does not block. */
	public byte blockType;
}
