package unnamed;

/**
 * A screen that takes chat text typed by the player.
 */
public interface ScreenCallback
{
	void onChatText(String text);
}
