package unnamed;

import javax.microedition.lcdui.Graphics;

/** A character's pet: its pet item (category -1) walking a step behind the owner. */
public final class Pet extends Sprite
{
	/** How far behind the owner the pet keeps, in world units. */
	private static final int DISTANCE = 20;

	public int ownerId;
	public short itemId;

	public Pet(Npc owner)
	{
		this.kind = 1;
		this.ownerId = owner.id;
		this.setPosition(owner.x - DISTANCE,owner.y);
	}

	/** Walks toward the spot behind its owner; a pet whose owner left the map goes too. */
	public void update()
	{
		super.update();
		Npc owner = World.findNpc(this.ownerId);
		if(owner == null)
		{
			World.objects.removeElement(this);
			return;
		}
		this.targetX = owner.facing == FACING_LEFT ? owner.x + DISTANCE : owner.x - DISTANCE;
		this.targetY = owner.y;
		int distance = MathUtil.distance(this.x,this.y,this.targetX,this.targetY);
		if(distance <= this.speed)
		{
			this.x = this.targetX;
			this.y = this.targetY;
			this.facing = owner.facing;
			this.state = 0;
			this.frame = 0;
			return;
		}
		int angle = MathUtil.angle(this.targetX - this.x,-(this.targetY - this.y));
		this.x += this.speed * MathUtil.cos(angle) >> 10;
		this.y += -(this.speed * MathUtil.sin(angle)) >> 10;
		this.facing = this.targetX < this.x ? FACING_LEFT : 0;
		this.state = 1;
		// Two walking frames, switching every five ticks.
		this.frame = (main.Game.tick / 5) % 2 == 0 ? 0 : 2;
	}

	public void draw(Graphics g)
	{
		Item item = ItemDb.get(this.itemId);
		if(item != null)
		{item.draw(g,this.frame,this.x * BaseScreen.scale,this.y * BaseScreen.scale,this.facing);}
		super.draw(g);
	}
}
