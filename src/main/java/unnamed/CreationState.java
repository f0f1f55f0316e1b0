package unnamed;

/**
 * Whether character creation is running, so the city map does not open the creation screen again.
 */
public final class CreationState
{
	public static boolean inProgress;
}
