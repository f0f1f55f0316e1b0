package unnamed;

/**
 * A position the player is to be placed at on the next map entry, when pending.
 */
public final class SpawnPoint
{
	public static boolean pending;
	public static Move point = new Move( 0, 0 );
}
