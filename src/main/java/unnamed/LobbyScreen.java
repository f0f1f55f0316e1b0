package unnamed;

/**
 * The battle lobby menu: the room picker, the friend list, or back to the city map. Back returns to
 * the home menu. A friend list opened from here closes to the city map.
 */
public final class LobbyScreen extends MenuListScreen {

	private static LobbyScreen instance;

	public static LobbyScreen getInstance() {
		if (instance == null) {
			instance = new LobbyScreen();
		}
		return instance;
	}

	private LobbyScreen() {
		super(Strings.lobbyLabel);
		entries.addElement(new MenuItem(Strings.roomsTitle, new RouteAction(Router.ROOMS)));
		entries.addElement(new MenuItem(Strings.friendsLabel, new RouteAction(Router.FRIENDS)));
		entries.addElement(new MenuItem(Strings.cityLabel, new RouteAction(Router.CITY)));
	}

	protected final void back() {
		Router.getInstance().goTo(Router.HOME);
	}
}
