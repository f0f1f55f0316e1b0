package unnamed;

/**
 * The collision test of the player's walk. Npc.handleInput steps the player only where this
 * test is false and stops the step where it is true, so isFree answers "is the point blocked
 * (off the map, a wall or furniture)".
 */
public final class CollisionMap
{
	public boolean isFree(int x,int y)
	{
		return !World.isWalkable(x,y);
	}
}
