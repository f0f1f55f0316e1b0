package unnamed;

/**
 * A point in world units with a third value: a waypoint's facing, a queued state (at -1,-1), or
 * a footprint offset's extra value.
 */
public final class Move
{
	public int x;
	public int y;
	public int state;

	public Move(int x,int y)
	{
		this.x = x;
		this.y = y;
	}

	public Move(int x,int y,int state)
	{
		this.x = x;
		this.y = y;
		this.state = state;
	}
}
