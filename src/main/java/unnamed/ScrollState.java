package unnamed;

/**
 * Scroll position of Game.scroller in content pixels: offset is where the view is now, target
 * where it is moving to. The scroller writes both as it moves; lists read them to place their rows.
 */
public final class ScrollState {

	public static int offset;

	public static int target;

	private ScrollState() {
	}
}
