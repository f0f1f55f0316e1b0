package unnamed;

/**
 * The 8-way direction the player has picked (0-7, see Strings.directionNames); changed is set
 * once a direction key has been handled.
 */
final class PlayerControl
{
	private static PlayerControl instance;

	int direction;

	boolean changed;

	static PlayerControl getInstance()
	{
		if(instance == null)
		{instance = new PlayerControl();}
		return instance;
	}
}
