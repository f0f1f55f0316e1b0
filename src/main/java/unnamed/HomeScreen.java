package unnamed;

/**
 * The home menu: the city map, the friend list, the battle lobby and the catalogue. Back and City
 * return to the screen the city menu opened it from. A friend list opened from here closes to the
 * city map.
 */
public final class HomeScreen extends MenuListScreen {

	private static HomeScreen instance;

	/** Set by the city menu's entry. */
	BaseScreen previous;

	public static HomeScreen getInstance() {
		if (instance == null) {
			instance = new HomeScreen();
		}
		return instance;
	}

	private HomeScreen() {
		super(Strings.menuLabel);
		entries.addElement(new MenuItem(Strings.cityLabel, BACK));
		entries.addElement(new MenuItem(Strings.friendsLabel, new RouteAction(Router.FRIENDS)));
		entries.addElement(new MenuItem(Strings.lobbyLabel, new RouteAction(Router.LOBBY)));
		entries.addElement(new MenuItem(Strings.catalogLabel, new RouteAction(Router.CATALOG)));
	}

	protected final void back() {
		previous.show();
	}
}
