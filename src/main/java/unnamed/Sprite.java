package unnamed;

import java.util.Vector;

/**
 * A movable, animated character in the world. It walks toward targetX/targetY in steps of
 * dx/dy, faces right (0) or left (FACING_LEFT, the mirror transform), hops by jumpOffset and
 * follows a route from the server (path) one waypoint at a time.
 */
public abstract class Sprite extends Actor
{
	/** Facing left: drawn with the MIDP mirror transform (TRANS_MIRROR). Facing right is 0. */
	public static final byte FACING_LEFT = 2;

	public String name;
	public byte state;
	/** The state the UI last showed for this character. */
	public byte shownState;
	public int frame;
	public byte facing;
	public int targetX;
	public int targetY;
	public int speed = 3;
	public int dx;
	public int dy;
	/** Hop amplitude: a hop starts at velocity -size. */
	public int size = 6;
	public int jumpOffset;
	public int jumpVelocity;
	public int labelOffset;
	/** Group (house room) the character belongs to, -1 for none. */
	public int groupId = -1;
	/** Look chosen at character creation; 0 means no character made yet. */
	public int lookId;
	public int giftItemId = -1;
	public byte petCondition;
	public int homeCity;
	public byte pathState;
	public int targetStep = -1;
	/** Route of Move waypoints sent by the server, followed from pathPos on. */
	public Vector path;
	public int pathPos;

	/** Places the sprite and makes the spot its target, so it does not walk back. */
	public void setPosition(int x,int y)
	{
		super.setPosition(x,y);
		this.targetX = x;
		this.targetY = y;
	}

	/** Stops the sprite where it is: no target ahead, no step, idle state and first frame. */
	public void refresh()
	{
		this.targetX = this.x;
		this.targetY = this.y;
		this.dx = 0;
		this.dy = 0;
		this.state = 0;
		this.frame = 0;
	}

	/** True when the probe point dx,dy away lies inside the map on a walkable tile. */
	public boolean canMoveTo(int dx,int dy)
	{
		return World.isWalkable(this.x + dx,this.y + dy);
	}

	/**
	 * Takes one step toward dx,dy this tick. Each axis is limited to speed, so a longer probe
	 * distance only tells the direction. The step is applied by the next update.
	 */
	public void moveBy(int dx,int dy)
	{
		this.dx = dx > this.speed ? this.speed : (dx < -this.speed ? -this.speed : dx);
		this.dy = dy > this.speed ? this.speed : (dy < -this.speed ? -this.speed : dy);
		if(this.state == 0)
		{this.state = 1;}
	}

	public void setState(byte state)
	{
		this.state = state;
	}

	public void setState(int state)
	{
		this.setState((byte)state);
	}

	/** Walks off to the nearer side of the map. */
	public void leave()
	{
		int mapWidth = World.width * World.tileSize;
		this.targetX = this.x < mapWidth / 2 ? 0 : mapWidth - 1;
		this.targetY = this.y;
		this.facing = this.targetX < this.x ? FACING_LEFT : 0;
	}

	/** Once the sprite stands on its target, the next waypoint of its route becomes the target. */
	public void update()
	{
		super.update();
		if(this.path != null && this.pathPos < this.path.size() && this.x == this.targetX && this.y == this.targetY)
		{
			Move step = (Move)this.path.elementAt(this.pathPos);
			++this.pathPos;
			this.targetX = step.x;
			this.targetY = step.y;
		}
	}
}
