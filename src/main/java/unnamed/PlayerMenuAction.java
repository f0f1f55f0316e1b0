package unnamed;

import java.util.Vector;

import main.Game;
import main.GameMidlet;

/**
 * The selected character's soft key (World.selectionItem, command World.SELECTION_COMMAND):
 * opens the menu of what the player can do with that character. Each entry of the menu is a PlayerMenuAction with its option.
 */
final class PlayerMenuAction implements Action
{
	private static final int MENU = -1;
	private static final int PRIVATE_CHAT = 0;
	private static final int ITEMS = 1;
	private static final int GREET = 2;
	private static final int DUEL = 3;
	private static final int CHALLENGE = 4;
	private static final int OFFER_TRADE = 5;
	private static final int INVITE = 6;
	private static final int TRADE_REQUEST = 7;
	private static final int FRIEND_REQUEST = 8;
	private static final int PROFILE = 9;
	/** Not in the menu: the trade list's soft key, the cart (mode 8 from openTradeMenu) on the local player. */
	private static final int SHOP = 10;
	
	private final int option;
	
	PlayerMenuAction()
	{
		this.option = MENU;
	}
	
	private PlayerMenuAction( int option )
	{
		this.option = option;
	}
	
	public final void execute()
	{
		CityMapScreen screen = CityMapScreen.getInstance();
		// Only characters have a menu; the selection may have gone meanwhile.
		if( CityMapScreen.selectedCity == null )
		{
			return;
		}
		switch( option )
		{
			case MENU:
				Vector items = new Vector();
				for( int i = 0; i < Strings.playerMenuLabels.length; i++ )
				{
					items.addElement( new MenuItem( Strings.playerMenuLabels[ i ], new PlayerMenuAction( i ) ) );
				}
				Game.menu.open( items, 0 );
			break;
			case PRIVATE_CHAT:
				screen.openPrivateChat();
			break;
			case ITEMS:
				screen.openTradeMenu();
				TabScreen.getInstance().setTabAction( new MenuItem( Strings.windowTitle, new PlayerMenuAction( SHOP ) ), 0 );
			break;
			case SHOP:
				ItemListScreen.getInstance().enter( GameMidlet.player );
			break;
			case GREET:
				screen.requestDuel();
			break;
			case DUEL:
				CityMapScreen.sendDuelOption( 0 );
			break;
			case CHALLENGE:
				CityMapScreen.challengeSelected();
			break;
			case OFFER_TRADE:
				CityMapScreen.sendDuelOption( 102 );
			break;
			case INVITE:
				CityMapScreen.inviteSelected();
			break;
			case TRADE_REQUEST:
				CityMapScreen.tradeSelected();
			break;
			case FRIEND_REQUEST:
				CityMapScreen.requestTrade( CityMapScreen.selectedCity );
			break;
			case PROFILE:
				CityMapScreen.showPlayer( CityMapScreen.selectedCity );
			break;
		}
	}
}
