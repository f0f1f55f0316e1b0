/*
 * One Action class serves both the city map's left soft key and every entry of the main menu it
 * opens. The no-argument constructor builds the MENU action, whose execute fills a menu with new
 * MapActions, each holding its own option number. When an entry is picked, execute switches on
 * that option and hands off to the city map screen, a network request, a dialog or another screen.
 * No option keeps state between calls.
 */
package unnamed;

import java.util.Vector;

import main.Game;
import main.GameMidlet;

/**
 * The left soft key of the city map: opens the main menu. Each entry of that menu is a MapAction
 * with its option number.
 */
final class MapAction implements Action
{
	/**
	 * MENU is -1 so it cannot clash with the entry options, which run from 0 to 13.
	 */
	private static final int MENU = -1;
	private static final int INVENTORY = 0;
	private static final int RANKING = 1;
	private static final int CHAT = 2;
	private static final int CITY_MAP = 3;
	private static final int UPGRADE = 4;
	private static final int FORM = 5;
	private static final int LOGOUT = 6;
	private static final int TRAVEL = 7;
	private static final int INBOX = 8;
	private static final int FRIENDS = 9;
	private static final int HOME = 10;
	private static final int PROFILE = 11;
	private static final int DIRECTION = 12;
	private static final int SELF = 13;
	
	/**
	 * Fixed when the action is built; chooses the branch that execute takes.
	 */
	private final int option;
	
	/**
	 * The only constructor visible to other classes, so code outside can create only the menu
	 * opener; the per-option constructor is private.
	 */
	MapAction()
	{
		this.option = MENU;
	}
	
	/**
	 * Used only by the MENU branch to build one action for each menu entry.
	 */
	private MapAction( int option )
	{
		this.option = option;
	}
	
	public final void execute()
	{
		CityMapScreen screen = CityMapScreen.getInstance();
		switch( option )
		{
			case MENU:
				// Entries are added in this order, which does not follow the option numbers; the
				// About entry uses LinkAction rather than an option.
				Vector items = new Vector();
				items.addElement( new MenuItem( Strings.inventoryTitle, new MapAction( INVENTORY ) ) );
				items.addElement( new MenuItem( Strings.rankingLabel, new MapAction( RANKING ) ) );
				items.addElement( new MenuItem( Strings.friendsLabel, new MapAction( FRIENDS ) ) );
				items.addElement( new MenuItem( Strings.inboxLabel, new MapAction( INBOX ) ) );
				items.addElement( new MenuItem( Strings.chatLabel, new MapAction( CHAT ) ) );
				items.addElement( new MenuItem( Strings.travelLabel, new MapAction( TRAVEL ) ) );
				items.addElement( new MenuItem( Strings.mapLabel, new MapAction( CITY_MAP ) ) );
				items.addElement( new MenuItem( Strings.upgradeLabel, new MapAction( UPGRADE ) ) );
				items.addElement( new MenuItem( Strings.formTitle, new MapAction( FORM ) ) );
				items.addElement( new MenuItem( Strings.menuLabel, new MapAction( HOME ) ) );
				items.addElement( new MenuItem( Strings.logoutLabel, new MapAction( LOGOUT ) ) );
				items.addElement( new MenuItem( Strings.aboutLabel, new LinkAction() ) );
				items.addElement( new MenuItem( Strings.profileLabel, new MapAction( PROFILE ) ) );
				items.addElement( new MenuItem( Strings.actionLabel, new MapAction( DIRECTION ) ) );
				items.addElement( new MenuItem( Strings.statsTitle, new MapAction( SELF ) ) );
				// The JAD's info link, when it has one.
				String url = GameMidlet.instance.getAppProperty( "MIDlet-Info-URL" );
				// The link entry is added only when the application property is defined, and the
				// URL text itself is its label.
				if( url != null )
				{
					items.addElement( new MenuItem( url, new OpenUrlAction( url ) ) );
				}
				Game.menu.open( items, 0 );
			break;
			case INVENTORY:
				// The store list is asked for once; showStore then opens the inventory.
				if( GameMidlet.storeItems == null )
				{
					Game.showLoading();
					Network.getInstance().requestStore();
				}
				else
				{
					screen.showInventory();
				}
			break;
			case RANKING:
				CityMapScreen.requestRanking();
			break;
			case CHAT:
				CityMapScreen.openChat();
			break;
			case CITY_MAP:
				screen.goBack();
			break;
			case UPGRADE:
				screen.upgradeButton.fire();
			break;
			case FORM:
				screen.showForm();
			break;
			case DIRECTION:
				Game.activeDialog = new DirectionDialog();
			break;
			case PROFILE:
				// A two-field form; SaveFormAction checks both fields and sends them.
				InputField[] fields = { new InputField(), new InputField() };
				FormScreen.INSTANCE.setup( fields, Strings.profileLabel, "", new MenuItem( Strings.submitLabel, new SaveFormAction( FormScreen.INSTANCE, Strings.profileLabel, fields ) ) );
				Game.activeDialog = FormScreen.INSTANCE;
			break;
			case SELF:
				// Shows the player's own profile, using the attributes kept in GameMidlet.
				screen.showProfile( GameMidlet.player, GameMidlet.playerAttributes );
			break;
			case LOGOUT:
				screen.confirmLogout();
			break;
			case FRIENDS:
				FriendListScreen.getInstance().onBack( false );
			break;
			case HOME:
				// previous is set before routing, so it still holds the screen that was current
				// when the menu entry was picked.
				HomeScreen.getInstance().previous = Game.currentScreen;
				Router.getInstance().goTo( Router.HOME );
			break;
			case INBOX:
				InboxScreen.getInstance().show();
			break;
			// Unlike INVENTORY, the city list is requested every time this entry is chosen.
			case TRAVEL:
				// The reply fills CityMapScreen.cityList and opens the city menu (command 0).
				Game.showLoading();
				Network.getInstance().requestCityList( ( byte )0 );
			break;
		}
	}
}
