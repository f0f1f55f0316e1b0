package unnamed;

/**
 * A timed effect on a character, sent by the server and kept in World.buffs.
 */
public final class Buff
{
	public int ownerId;
	public int type;
	public int value;
	/** Ticks left; the effect ends at 0. */
	public int ticks;
	
	public Buff( int ownerId, int type, int value, int ticks )
	{
		this.ownerId = ownerId;
		this.type = type;
		this.value = value;
		this.ticks = ticks;
	}
}
