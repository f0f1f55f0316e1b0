package unnamed;

/**
 * Tutorial progress: phase 0 = none, 1 = to be shown on the next map entry, 2 = showing.
 */
public final class Tutorial
{
	public static int phase;
	public static boolean enabled;
}
