package unnamed;

import main.Game;

/**
 * Pointer input of the house editor. clear() drops a tap that is still pending, so a tap made
 * before the cursor or a menu appeared does not move the cursor afterwards.
 */
final class TouchInput
{
	static void clear()
	{
		Game.pointerPressed = false;
		Game.resetKeys();
	}
}
