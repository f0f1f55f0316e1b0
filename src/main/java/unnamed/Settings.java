package unnamed;

/** Display settings of the table screens. */
public final class Settings
{
	/**
	 * Where table chat shows while a round runs: 0 at the players' name lines (top and bottom of
	 * the board), 1 at the seats.
	 */
	public static int mode;
}
