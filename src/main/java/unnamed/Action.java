package unnamed;

/**
 * A command run when a menu item, soft key or dialog button is chosen.
 */
public interface Action
{
	void execute();
}
