package unnamed;

/**
 * The local player's display options. flags[0] is the name-label option: 0 shows every
 * character's name, 1 only the selected one's.
 */
public final class PlayerState
{
	private static PlayerState current;

	public final byte[] flags = new byte[1];

	public static PlayerState current()
	{
		if(current == null)
		{current = new PlayerState();}
		return current;
	}
}
