package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A trade caravan crossing the map for its owner from fromX to toX along its row, taking a given
 * number of ticks.
 */
public final class Caravan extends Positioned
{
	private static SpriteSheet sheet;

	public byte type;
	public int ownerId;
	public int startX;
	public int startY;
	private int goalX;
	private int duration;
	private int elapsed;

	public Caravan(byte type,int amount,int ownerId)
	{
		this.kind = 5;
		this.type = type;
		this.ownerId = ownerId;
	}

	/** Sets the trip: ticks long, from x fromX to x toX on its owner's row when he is on the map. */
	public void setRoute(int ticks,short fromX,short toX)
	{
		Npc owner = World.findNpc(this.ownerId);
		this.duration = ticks;
		this.startX = fromX;
		this.y = this.startY = owner == null ? this.y : owner.y;
		this.goalX = toX;
		this.elapsed = 0;
		this.x = fromX;
	}

	/** Sets how many ticks of the trip have passed, as the server reports it. */
	public void update(int elapsed)
	{
		this.elapsed = elapsed;
		this.place();
	}

	public void update()
	{
		if(this.elapsed < this.duration)
		{
			++this.elapsed;
			this.place();
		}
	}

	private void place()
	{
		if(this.duration <= 0)
		{return;}
		int done = Math.min(this.elapsed,this.duration);
		this.x = this.startX + (this.goalX - this.startX) * done / this.duration;
		this.y = this.startY;
	}

	public void draw(Graphics g)
	{
		if(sheet == null)
		{sheet = SpriteSheet.load("caravan",24 * BaseScreen.scale,16 * BaseScreen.scale);}
		int transform = this.goalX < this.startX ? Sprite.FACING_LEFT : 0;
		sheet.drawFrame(this.type,this.x * BaseScreen.scale,this.y * BaseScreen.scale,transform,Graphics.BOTTOM | Graphics.HCENTER,g);
	}
}
