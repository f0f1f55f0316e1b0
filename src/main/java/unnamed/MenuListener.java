package unnamed;

/**
 * Told by the popup menu when the player closes it without picking an entry.
 */
public interface MenuListener
{
	void onMenuCancel();
}
