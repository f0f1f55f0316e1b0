package unnamed;

import javax.microedition.lcdui.Graphics;

/** An entry of the item catalogue (ItemDb.entries). */
public class Item
{
	public short id;
	public String name;
	public String description;
	/** Slot class: 10 and 20 clothes, 30 body, 40 face, 50 look, 52 always shown, -1 pet, 0 goods. */
	public byte category;
	/** Body type the item fits, matched against Npc.hitBonus; 0 fits every body. */
	public byte bodyType;
	/** -2 a template that is never listed or worn, -1 none, else the index of its ItemType. */
	public byte kindId;
	/** Shop tab (list mode) the item is offered in. */
	public byte tab;
	/** Wear points; -1 while the item is not ready to be worn. */
	public short durability;
	/** Price in the two currencies; 0 means not for sale in that currency. */
	public int[] price = new int[2];
	/** Shop (city id) that sells the item. */
	public int shopId;
	/** The item a shop entry hands out (its own id for plain items). */
	public short resultId;
	/** Icon id in IconRegistry. */
	public short icon;
	/** Bonus per stat, in Attributes order: power, attack, defense, speed, health, mana. */
	public byte[] stats = new byte[6];

	/**
	 * Draws the item as a layer of a character standing at x,y (scaled pixels, feet). An item
	 * without body layers shows its icon there, mirrored when facing left.
	 */
	public void draw(Graphics g,int frame,int x,int y,int facing)
	{
		this.paintAt(g,x,y,facing,Graphics.BOTTOM | Graphics.HCENTER);
	}

	/** Draws the item's icon at x,y with a MIDP Sprite transform and anchor. */
	public void paintAt(Graphics g,int x,int y,int transform,int anchor)
	{
		SpriteBank.drawRegion(g,IconRegistry.regionOf(this.icon),x,y,transform,anchor);
	}
}
