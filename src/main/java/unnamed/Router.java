package unnamed;

import main.Game;

/**
 * Opens a screen by number, for menus and buttons that name their target by id.
 */
public final class Router {

	public static final int CITY = 0;

	public static final int FRIENDS = 1;

	public static final int LOBBY = 2;

	public static final int CATALOG = 3;

	/** The battle room picker. */
	public static final int ROOMS = 4;

	/** The home menu (the shop list's menu button). */
	public static final int HOME = 9;

	private static Router instance;

	public static Router getInstance() {
		if (instance == null) {
			instance = new Router();
		}
		return instance;
	}

	public final void goTo(int target) {
		Game.scroller.active = false;
		switch (target) {
			case FRIENDS:
				FriendListScreen.getInstance().onBack(false);
				break;
			case LOBBY:
				LobbyScreen.getInstance().show();
				break;
			case CATALOG:
				CatalogScreen.getInstance().openFrames();
				break;
			case ROOMS:
				SelectionScreen.show(0);
				break;
			case HOME:
				HomeScreen.getInstance().show();
				break;
			default:
				CityMapScreen.getInstance().show();
				break;
		}
	}
}
