package unnamed;

/**
 * A timed equip for one character: after tick update ticks (counted from the previous one that
 * fired) the character shows itemId as its equipped pose item.
 */
public final class PendingAction
{
	public int npcId;
	public int tick;
	public short itemId;
}
