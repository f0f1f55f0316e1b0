/*
 * Runs the main map screen: a single shared screen that links world state, the local player,
 * network requests and menus. Most static methods handle server events that move, pose, equip, add
 * or remove characters. Instance methods build menus, shops, profiles and tabbed item lists from
 * MenuItem entries and action objects. enterMap sets state 9, then loads or rebuilds the scene and
 * adds the incoming characters and caravans. openCityMap sets state 8 and reads a 26 by 34 grid
 * into the mini map, while update and paint advance and draw the scene, the markers and a timed
 * message queue.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Game;
import main.GameMidlet;

/**
 * Most state is static, so it stays the same across instances; the buttons and the message queue
 * belong to each instance.
 */
public final class CityMapScreen extends GameScreen implements ScreenCallback
{
	/**
	 * Created on first use by getInstance; later calls return the same object.
	 */
	private static CityMapScreen instance;
	
	/**
	 * Set by enterMap from its target and entry index; loadMap also overwrites regionId.
	 */
	public static byte regionId;
	public static byte slotIndex;
	
	public static Image banner;
	public static SpriteSheet mapSheet;
	
	/**
	 * -1 means no action is waiting; startAction ignores calls while it holds any other value, and
	 * goBack resets it.
	 */
	public static byte pendingAction = -1;
	/**
	 * The character that the duel, trade, invite, chat and price actions work on; most of those
	 * actions return early when it is null, and enterMap clears it.
	 */
	public static Npc selectedCity;
	/**
	 * The building index from 0 to 3 stored by chooseBuilding and turned into a code by
	 * sendBuildingChoice; -1 means no choice.
	 */
	public static byte buildChoice = -1;
	/**
	 * drawBar draws this frame and takes its width to size the fill, so it must be loaded before
	 * any bar is drawn.
	 */
	public static Image barFrame;
	/**
	 * MapMarker objects that update and paintOverlay step and draw; enterMap and refreshObjects
	 * empty the list, and removeNpc drops the marker of a character that leaves.
	 */
	public static Vector mapItems = new Vector();
	
	public static int lastCityId = -1;
	public static Vector cityList;
	public static Vector routeList;
	/**
	 * Stored by onCityAction for action 1 just before it sends request 11.
	 */
	public static int targetCityId = -1;
	
	static byte[] weights = new byte[] { 10, 4, 3, 5 };
	
	public MenuItem buildButton;
	public MenuItem upgradeButton;
	public MenuItem mapButton;
	private MenuItem backButton;
	private MenuItem sideButton;
	/**
	 * Messages shown one at a time at the top of the screen; messageTimer counts down from
	 * messageDelay (60 ticks) for the front message, and 0 means no countdown is running.
	 */
	private Vector messageQueue = new Vector();
	private int messageTimer;
	private int messageDelay = 60;
	
	/**
	 * openCityMap builds the mini map locally only while this is true; otherwise it asks the
	 * server for the city list.
	 */
	public boolean pendingRefresh = true;
	
	public static int pendingRoom = -1;
	/**
	 * Filled by openCityMap with one slot for each city cell of the grid, in row-major order.
	 */
	public static CitySlot[] cities;
	
	public static byte teamIndex;
	public static byte modeIndex;
	/**
	 * The building data passed to loadMap, kept for code that reads it later.
	 */
	public static short[] stepTable;
	
	/**
	 * The buttons are built again before each show, so their labels follow the current Strings and
	 * Game.showMenuLabel.
	 */
	public final void show()
	{
		createButtons();
		super.show();
	}
	
	public static CityMapScreen getInstance()
	{
		if( instance == null )
		{
			instance = new CityMapScreen();
		}
		return instance;
	}
	
	public final void createButtons()
	{
		buildButton = new MenuItem( Strings.buildLabel, new BuildAction( this ) );
		upgradeButton = ButtonMenu.getInstance().createItem( Strings.upgradeLabel, new UpgradeAction( this ), 15 );
		// The map button has an empty label when Game.showMenuLabel is false; it becomes the left
		// command here and again in update whenever no other left command is set.
		mapButton = new MenuItem( Game.showMenuLabel ? Strings.selectLabel : "", new MapAction() );
		super.leftCommand = mapButton;
		backButton = new MenuItem( Strings.backLabel, new BackAction( this ) );
		sideButton = new MenuItem( Strings.sideLabel, 2 );
	}
	
	public CityMapScreen()
	{
		createButtons();
	}
	
	/**
	 * Clearing pendingAction and buildChoice lets a later startAction or chooseBuilding go ahead.
	 * In state 8 the city map reopens without a server round trip; otherwise request 8 is sent and
	 * the loading indicator stays until the reply.
	 */
	public final void goBack()
	{
		Game.showLoading();
		pendingAction = ( byte )-1;
		buildChoice = ( byte )-1;
		
		if( GameMidlet.state == 8 )
		{
			openCityMap();
		}
		else
		{
			Network.getInstance().request( 8 );
		}
	}
	
	protected static void openChat()
	{
		ChatScreen.getInstance().open( Game.currentScreen );
	}
	
	/**
	 * Marks the local player, then starts a mode 1 interaction with the local player as the first
	 * party and the selection as the second; nothing happens without a selection.
	 */
	protected final void requestDuel()
	{
		if( selectedCity == null )
		{
			return;
		}
		
		GameMidlet.player.isMarked = true;
		startInteraction( 1, GameMidlet.player.id, selectedCity.id, 100, -1 );
	}
	
	protected static void inviteSelected()
	{
		if( selectedCity != null )
		{
			Stats.getInstance().sendInvite( 0, selectedCity.id );
		}
	}
	
	/**
	 * Action 0 asks for confirmation with the city's name between the two confirmation strings.
	 * Action 1 stores the target and sends request 11, showing loading again. An unknown id or any
	 * other action only hides loading.
	 */
	public final void onCityAction( byte action, int cityId )
	{
		Game.hideLoading();
		
		Sprite city = World.findNpc( cityId );
		if( city == null )
		{
			return;
		}
		
		if( action == 0 )
		{
			Game.confirm( new StringBuffer().append( Strings.confirmPrefix ).append( city.name ).append( ". " ).append( Strings.confirmSuffix ).toString(), new ConfirmCityAction( cityId ) );
		}
		else if( action == 1 )
		{
			CityMapScreen.targetCityId = cityId;
			Network.getInstance().request( 11 );
			Game.showLoading();
		}
	}
	
	/**
	 * The conversation is set up before the chat screen opens, with this screen as the one to
	 * return to.
	 */
	protected final void openPrivateChat()
	{
		ChatScreen.getInstance().openConversation( selectedCity.id, selectedCity.name );
		ChatScreen.getInstance().open( this );
	}
	
	/**
	 * The item list screen collects the selected character's items. Each item becomes an entry
	 * carrying its index, and the entries form one tab. Two amount entries follow; entry i pairs
	 * the label amounts[i] with the code resources[i], so "10.000" goes with 0 and "2.000" with
	 * 102.
	 */
	protected final void openTradeMenu()
	{
		if( selectedCity == null )
		{
			return;
		}
		
		ItemListScreen.getInstance().open( 8, selectedCity );
		ItemListScreen.getInstance().collectItems( 3, selectedCity );
		
		Vector data = new Vector();
		for( int i = 0; i < ItemListScreen.getInstance().items.size(); i++ )
		{
			Item item = ( Item )ItemListScreen.getInstance().items.elementAt( i );
			data.addElement( new ItemEntry( Strings.tradeLabel, new ItemEntryAction( item ), item, i ) );
		}
		
		// setTabs must run before the loop below, because the amount entries go into the tab list
		// it creates.
		TabScreen.getInstance().show();
		TabScreen.getInstance().setTabs( new String[] { Strings.itemsTitle }, new Vector[] { data }, null );
		
		String[] amounts = new String[] { "10.000", "2.000" };
		byte[] resources = new byte[] { 0, 102 };
		
		for( int i = 0; i < 2; i++ )
		{
			AmountEntry button = new AmountEntry( Strings.selectLabel, new AmountAction( this, i, resources ), i, amounts );
			TabScreen.getInstance().tabItems[ TabScreen.currentTab ].addElement( button );
		}
		
		// Needed so that the entries added after setTabs show up.
		TabScreen.getInstance().refresh();
	}
	
	/**
	 * On any map but 25, each TextEntry of cityList gives a menu entry whose action holds its list
	 * index. The back button is always added last, so an empty or null list, or map 25, gives a
	 * menu with only that button.
	 */
	protected final void showCityMenu()
	{
		Vector buttons = new Vector();
		short[] cityIds = null;
		
		if( World.mapId != 25 )
		{
			if( cityList != null && cityList.size() > 0 )
			{
				cityIds = new short[ cityList.size() ];
				for( int i = 0; i < cityList.size(); i++ )
				{
					TextEntry entry = ( TextEntry )cityList.elementAt( i );
					cityIds[ i ] = ( short )entry.value;
					buttons.addElement( new MenuItem( entry.text, new CityEntryAction( i ) ) );
				}
			}
		}
		
		buttons.addElement( backButton );
		PopupMenu menu = Game.menu;
		MenuLayout.arrange( buttons );
		menu.open( buttons, 0 );
	}
	
	/**
	 * The same number equips the pose and picks the effect to play.
	 */
	public static void setPlayerPose( byte pose )
	{
		GameMidlet.player.setEquipped( pose );
		EffectManager.getInstance().play( pose );
	}
	
	/**
	 * Plays effect 100 plus the tier, so tier 3 plays 103. Copying state into shownState and
	 * setting frame to 0 restarts the animation at its first frame.
	 */
	public static void setPlayerState( int marketTier )
	{
		GameMidlet.player.setState( marketTier );
		GameMidlet.player.shownState = GameMidlet.player.state;
		GameMidlet.player.frame = 0;
		
		EffectManager.getInstance().play( 100 + marketTier );
	}
	
	/**
	 * Example: value 102 sets state 2 and restarts its animation, while value 5 equips pose 5; an
	 * unknown id is ignored.
	 */
	public static void setNpcPose( int cityId, byte value )
	{
		Npc city = World.findNpc( cityId );
		if( city == null )
		{
			return;
		}
		
		// values from 100 upwards select a state, lower values a pose
		if( value >= 100 )
		{
			city.setState( value - 100 );
			city.shownState = city.state;
			city.frame = 0;
		}
		else
		{
			city.setEquipped( value );
		}
	}
	
	/**
	 * Four entries, where entry i carries index i and the number 7 + i, so the numbers run from 7
	 * to 10.
	 */
	protected final void showBuildingMenu()
	{
		Vector buttons = new Vector();
		for( int i = 0; i < 4; i++ )
		{
			buttons.addElement( ButtonMenu.getInstance().createItem( Strings.buildingNames[ i ], new BuildingAction( this, i ), 7 + i ) );
		}
		ButtonMenu.getInstance().show( buttons );
	}
	
	/**
	 * Each of the nine rows receives the whole type table and its own index, so the types run from
	 * 4 to 12 in row order.
	 */
	protected final void showUnitMenu()
	{
		byte[] unitTypes = new byte[] { 4, 5, 6, 7, 8, 9, 10, 11, 12 };
		Vector buttons = new Vector();
		
		for( int i = 0; i < unitTypes.length; i++ )
		{
			buttons.addElement( new ItemIconRow( "", new UnitAction( this, i, unitTypes ), unitTypes, i ) );
		}
		
		ButtonMenu.getInstance().show( buttons );
	}
	
	public final void update()
	{
		Game.scene.update();
		
		if( World.selected != null )
		{
			// The side button is offered only for a selected character with an id above 2000000000
			// whose selection is not kind 5; this is the same id threshold showSpeech uses to pick
			// its bubble style.
			if( selectedCity != null && ( ( Positioned )World.selected ).kind != 5 && selectedCity.id > 2000000000 )
			{
				this.leftCommand = sideButton;
			}
			else
			{
				this.leftCommand = null;
			}
			
			this.rightCommand = World.selectionItem;
			
			// A character selection shows its name on the right command, cut to 8 characters plus
			// two dots: "Wanderer12" becomes "Wanderer..".
			if( ( ( Positioned )World.selected ).kind == 0 )
			{
				this.rightCommand.label = ( ( Sprite )( ( Npc )World.selected ) ).name;
				if( this.rightCommand.label.length() > 8 )
				{
					this.rightCommand.label = new StringBuffer().append( this.rightCommand.label.substring( 0, 8 ) ).append( ".." ).toString();
				}
			}
		}
		
		// When the selection is gone but its item is still shown, both commands are dropped; the
		// next check then puts the map button back on the left.
		if( World.selected == null && this.rightCommand == World.selectionItem )
		{
			this.rightCommand = null;
			this.leftCommand = null;
		}
		
		if( super.leftCommand == null )
		{
			super.leftCommand = mapButton;
		}
		
		if( mapItems.size() > 0 )
		{
			for( int i = 0; i < mapItems.size(); i++ )
			{
				( ( MapMarker )mapItems.elementAt( i ) ).update();
			}
		}
		
		// When the countdown reaches 0 the front message is removed, and the countdown restarts
		// only if more messages wait, so each message stays up for messageDelay ticks.
		if( messageTimer > 0 )
		{
			--messageTimer;
			if( messageTimer == 0 )
			{
				if( messageQueue.size() > 0 )
				{
					messageQueue.removeElementAt( 0 );
				}
				if( messageQueue.size() > 0 )
				{
					messageTimer = messageDelay;
				}
			}
		}
	}
	
	public final void handleInput()
	{
		// The area checked is the full screen, so any press asks for the local player's info. The
		// press is consumed first, so the base screen and the scene never see it.
		if( Game.pointerPressed && Game.pointerIn( 0, 0, Game.screenWidth, Game.screenHeight ) )
		{
			Game.pointerPressed = false;
			Network.getInstance().requestPlayerInfo( GameMidlet.player.id );
		}
		
		super.handleInput();
		
		Game.scene.handleInput();
		GameMidlet.player.handleInput();
	}
	
	public final void paint( Graphics g )
	{
		paintOverlay( g );
		super.paint( g );
	}
	
	/**
	 * Draws in layers: scene, markers, header labels, scene foreground and then the front queued
	 * message. The clip is reset between layers.
	 */
	public final void paintOverlay( Graphics g )
	{
		Game.resetClip( g );
		Game.scene.paint( g );
		
		if( mapItems.size() > 0 )
		{
			for( int i = 0; i < mapItems.size(); i++ )
			{
				( ( MapMarker )mapItems.elementAt( i ) ).paint( g );
			}
		}
		
		// Labels are shown on maps 10 and 19, or when a tileset is loaded and its header is
		// enabled. Label i sits at (227 + 48 * i) times the scale, so before scaling the first two
		// are at 227 and 275.
		if( World.mapId == 10 || World.mapId == 19 || ( World.tilesetId != -1 && World.showHeader ) )
		{
			for( int i = 0; i < Strings.headerLabels.length; i++ )
			{
				Game.font.drawString( g, Strings.headerLabels[ i ], ( 179 + i * 48 + 48 ) * BaseScreen.scale, 57 * BaseScreen.scale, 2 );
			}
		}
		
		Game.scene.paintForeground( g );
		Game.resetClip( g );
		
		if( messageQueue.size() != 0 )
		{
			String message = ( String )messageQueue.elementAt( 0 );
			// Elapsed ticks are capped at 10. On a 240-pixel screen x goes 240, 120, 60 and so on,
			// reaching 0 after 8 ticks, and the text is drawn 3 pixels to its right.
			int elapsed = messageDelay - messageTimer;
			if( elapsed > 10 )
			{
				elapsed = 10;
			}
			
			// the message slides in by halving its offset once per elapsed tick
			int x = Game.screenWidth;
			for( int i = 0; i < elapsed; i++ )
			{
				x >>= 1;
			}
			
			Game.titleFont.drawString( g, message, x + 3, 2, 0 );
		}
		
		Game.resetClip( g );
	}
	
	/**
	 * Event 0 opens the city menu, 2 asks for the selected character's details, and the selection
	 * command runs the player menu.
	 */
	public final void onCommand( int eventType )
	{
		switch( eventType )
		{
			case 0:
				showCityMenu();
			break;
			case 2:
				Network.getInstance().requestDetails( selectedCity.id );
			break;
			case World.SELECTION_COMMAND:
				new PlayerMenuAction().execute();
			break;
			// Event 52 is the code enterMap attaches to its no-entry message; it asks the server
			// for the city overview again only while the mini map is showing with no map loaded
			// (mapId -1).
			case 52:
				if( Game.currentScreen == MiniMapScreen.instance && World.mapId == -1 )
				{
					Game.showLoading();
					Network.getInstance().request( 8 );
				}
			break;
		}
	}
	
	/**
	 * An entry index of -1 means the map can't be entered: loading is hidden, the message is shown
	 * and nothing else changes.
	 */
	public final void enterMap( byte targetId, byte entryIndex, short posX, short posY, Vector events )
	{
		if( entryIndex == -1 )
		{
			Game.hideLoading();
			Game.showMessage( Strings.noEntryMessage, 52 );
			return;
		}
		
		// On a map the player's moves are sent (moveTo works in states 9 and 11).
		GameMidlet.state = 9;
		MapCache.prepare( targetId );
		Game.showLoading();
		
		regionId = targetId;
		slotIndex = entryIndex;
		
		// Markers, the selection and the player's action state from the previous map are dropped
		// before anything new is added.
		mapItems.removeAllElements();
		
		selectedCity = null;
		World.selected = null;
		GameMidlet.player.actionState = 0;
		
		// Scene numbers are one above map ids in both branches. A new map places the player at the
		// given position and loads the scene. Entering the same map empties the world down to the
		// player and only reloads the camera's scene.
		if( targetId != World.mapId )
		{
			GameMidlet.player.hidden = false;
			( ( Positioned )GameMidlet.player ).x = posX;
			( ( Positioned )GameMidlet.player ).y = posY;
			
			Game.scene.load( targetId + 1 );
		}
		else
		{
			World.objects.removeAllElements();
			World.markers.removeAllElements();
			
			World.addObject( GameMidlet.player );
			Camera.instance().loadScene( targetId + 1 );
			
			// Only a HUD state of 0 is raised to 1; any other state is kept.
			if( Game.hudState == 0 )
			{
				Game.hudState = 1;
			}
		}
		
		Game.resetKeys();
		
		// When another screen is active, this screen is shown; while the tutorial is running, the
		// tutorial screen is shown instead and its phase is set to 2.
		if( Game.currentScreen != this )
		{
			if( Tutorial.phase == 0 )
			{
				getInstance().show();
			}
			else
			{
				Tutorial.phase = 2;
				TutorialScreen.getInstance().show();
			}
		}
		
		for( int i = 0; i < events.size(); i++ )
		{
			Positioned event = ( Positioned )events.elementAt( i );
			// Each character keeps its current position as its target and its facing as its home
			// facing, so it starts out standing still. The local player is skipped because the
			// world already holds that object.
			if( ( ( Positioned )event ).kind == 0 )
			{
				Npc city = ( Npc )event;
				city.targetX = ( ( Positioned )city ).x;
				( ( Sprite )city ).targetY = ( ( Positioned )city ).y;
				city.homeFacing = city.facing;
				city.sortItems();
				
				if( city.id != GameMidlet.player.id )
				{
					applyLook( city );
					
					World.addObject( city );
					city.release();
				}
			}
			else if( ( ( Positioned )event ).kind == 5 )
			{
				// Caravans record where they start and are added straight to the object list.
				Caravan trip = ( Caravan )event;
				trip.startX = trip.x;
				trip.startY = trip.y;
				World.objects.addElement( trip );
			}
		}
		
		// With a pending spawn point, the player is sent there with the current facing. Otherwise
		// the player moves one unit down and that position is sent to the server.
		if( SpawnPoint.pending )
		{
			moveTo( SpawnPoint.point.x, SpawnPoint.point.y, GameMidlet.player.facing );
		}
		else
		{
			( ( Positioned )GameMidlet.player ).y++;
			syncPosition();
		}
		
		setPlayerState( GameMidlet.player.state );
		
		if( World.mapId == 10 )
		{
			Camera.instance().centerOnPlayer();
		}
		
		// The build button becomes the centre command on every map entry.
		centerCommand = buildButton;
		
		selectedCity = null;
		
		// On map 25 the loading indicator is left showing.
		if( World.mapId != 25 )
		{
			Game.hideLoading();
		}
		
		// Passing zero sizes asks the canvas to redo its layout after the map change.
		Game.canvas.sizeChanged( 0, 0 );
	}
	
	/**
	 * The position is sent first, then request 3; the index is kept for sendBuildingChoice, which
	 * turns it into the code sent later.
	 */
	public final void chooseBuilding( int buildingType )
	{
		Game.showLoading();
		syncPosition();
		Network.getInstance().request( 3 );
		buildChoice = ( byte )buildingType;
	}
	
	public static void requestRanking()
	{
		Stats.getInstance().sendCommand( 10, -1 );
	}
	
	/**
	 * Index 0 sends 3, 1 sends 7, 2 sends 1 and 3 sends 5; -1 or any other value sends 0.
	 */
	public static void sendBuildingChoice()
	{
		int c = 0;
		switch( buildChoice )
		{
			case 0:
				c = 3;
			break;
			case 1:
				c = 7;
			break;
			case 2:
				c = 1;
			break;
			case 3:
				c = 5;
			break;
		}
		
		Network.getInstance().sendBuild( c );
	}
	
	/**
	 * Only one action can wait for the server at a time: a second call before goBack resets
	 * pendingAction does nothing.
	 */
	public final void startAction( byte upgradeType )
	{
		if( pendingAction != -1 )
		{
			return;
		}
		
		syncPosition();
		Game.showLoading();
		pendingAction = upgradeType;
		
		Network.getInstance().request( 8 );
	}
	
	public static void moveTo( int tx, int ty, int mode )
	{
		// Outside states 9 and 11 neither the target nor the server changes. The mode argument is
		// sent along as the facing.
		if( GameMidlet.state != 9 && GameMidlet.state != 11 )
		{
			return;
		}
		
		GameMidlet.player.targetX = tx;
		( ( Sprite )GameMidlet.player ).targetY = ty;
		Stats.getInstance().sendMove( tx, ty, mode );
	}
	
	/**
	 * Sends the player's current position and facing as the move target.
	 */
	public static void syncPosition()
	{
		moveTo( ( ( Positioned )GameMidlet.player ).x, ( ( Positioned )GameMidlet.player ).y, GameMidlet.player.facing );
	}
	
	/**
	 * Server moves for the local player are ignored, and unknown ids do nothing.
	 */
	public static void addPathStep( int cityId, int mode, int stepIndex, int routeIndex )
	{
		Npc city = World.findNpc( cityId );
		if( cityId == GameMidlet.player.id )
		{
			return;
		}
		
		if( city != null )
		{
			// A hidden character with action state 0 is first shown at the position given by the
			// step.
			if( city.hidden && city.actionState == 0 )
			{
				city.hidden = false;
				city.setPosition( mode, stepIndex );
			}
			
			// Path state -3 is reset to 0; the target step is cleared so the queued move is taken
			// up next.
			if( city.pathState == -3 )
			{
				city.pathState = 0;
			}
			
			city.targetStep = -1;
			city.moveQueue.addElement( new Move( mode, stepIndex, routeIndex ) );
		}
	}
	
	/**
	 * The character starts hidden at the local player's position. Any object already holding the
	 * same id is removed first, so the world never holds two objects for one id.
	 */
	public static void addNpc( Npc hero )
	{
		( ( Positioned )hero ).x = ( ( Positioned )GameMidlet.player ).x;
		( ( Positioned )hero ).y = ( ( Positioned )GameMidlet.player ).y;
		
		applyLook( hero );
		hero.sortItems();
		hero.hidden = true;
		
		Npc existingNpc = World.findNpc( hero.id );
		if( existingNpc != null )
		{
			World.objects.removeElement( existingNpc );
		}
		World.addObject( hero );
		hero.release();
	}
	
	/**
	 * The look comes from the character's first category 50 item that ItemDb finds; without one,
	 * lookId stays as it was.
	 */
	private static void applyLook( Npc hero )
	{
		GameItem item = ItemDb.findByCategory( hero.items, 50 );
		if( item != null )
		{
			hero.lookId = item.lookId;
		}
	}
	
	/**
	 * The character is told to leave and flagged as removable instead of being taken out of the
	 * list here. Its marker, if any, is removed at once.
	 */
	public static void removeNpc( int cityId )
	{
		Npc city = World.findNpc( cityId );
		
		if( city != null )
		{
			city.leave();
			city.removable = true;
			
			MapMarker group = MapMarkers.findByOwner( cityId );
			if( group != null )
			{
				mapItems.removeElement( group );
			}
		}
	}
	
	/**
	 * The dispatcher gets each key before the base screen does.
	 */
	public final void onKeyAction( int keyCode )
	{
		KeyDispatcher.getInstance().dispatch( keyCode, this );
		super.onKeyAction( keyCode );
	}
	
	/**
	 * Blank text is never sent.
	 */
	public final void onChatText( String text )
	{
		if( text.trim().equals( "" ) )
		{
			return;
		}
		
		// Text containing this sequence anywhere goes only to the selected character, and it is
		// dropped when there is no selection.
		if( text.indexOf( "dmw" ) != -1 )
		{
			if( selectedCity != null )
			{
				Network.getInstance().sendChat( selectedCity.id, text );
			}
			return;
		}
		
		// With either prefix at the start and a selection that has speech lines, the lines are
		// added in brackets. Text T with lines a and b is sent privately as "T ( a b).". Without
		// lines the text falls through to public chat.
		if( ( text.indexOf( "ptw" ) == 0 || text.indexOf( "gjm" ) == 0 ) && selectedCity != null )
		{
			String data = text;
			if( selectedCity.speech != null && selectedCity.speech.lines != null )
			{
				data = new StringBuffer().append( data ).append( " (" ).toString();
				for( int i = 0; i < selectedCity.speech.lines.length; i++ )
				{
					data = new StringBuffer().append( data ).append( " " ).append( selectedCity.speech.lines[ i ] ).toString();
				}
				data = new StringBuffer().append( data ).append( ")." ).toString();
				
				Network.getInstance().sendChat( selectedCity.id, data );
				return;
			}
		}
		
		// Everything not handled above goes to public chat.
		Stats.getInstance().sendChat( text );
	}
	
	public static void showSpeech( int sourceCityId, String message )
	{
		// No bubbles are shown on maps 24 and 53.
		if( World.mapId == 24 || World.mapId == 53 )
		{
			return;
		}
		
		Sprite sender = World.findNpc( sourceCityId );
		if( sender == null )
		{
			return;
		}
		
		// A bubble is reused when one exists. Ids of 2000000000 and above get style 1 and are kept
		// out of the chat log.
		if( sender.speech == null )
		{
			sender.speech = new SpeechBubble( 100, message, ( byte )( sourceCityId >= 2000000000 ? 1 : 0 ) );
		}
		else
		{
			sender.speech.update( 100, message );
		}
		
		if( sourceCityId < 2000000000 )
		{
			ChatScreen.getInstance().chatLog.addLine( new StringBuffer().append( sender.name ).append( ": " ).append( message ).toString() );
		}
	}
	
	/**
	 * The challenge is sent only while the selection is idle (action state 0).
	 */
	protected static void challengeSelected()
	{
		if( selectedCity != null && selectedCity.actionState == 0 )
		{
			Stats.getInstance().sendDuel( selectedCity.id, 101 );
		}
	}
	
	/**
	 * Both price values are passed on with two request actions, one for each way of paying.
	 */
	public final void showItemPrice( int itemId )
	{
		if( selectedCity == null )
		{
			return;
		}
		
		GameItem item = ( GameItem )ItemDb.get( ( short )itemId );
		
		Game.showPurchase( item.price[ 0 ], item.price[ 1 ], ( new RequestAction( item ) ), ( new AltRequestAction( item ) ), null );
	}
	
	protected static void sendDuelOption( int index )
	{
		Stats.getInstance().sendDuel( selectedCity.id, index );
	}
	
	/**
	 * A count of -1 carries an error text instead of a duel. Otherwise the reply's count is passed
	 * as the interaction kind and resource as the wait ticks.
	 */
	public final void onDuelReply( int eventId, int actorId, int count, String message, int resource )
	{
		if( count == -1 )
		{
			Game.showMessage( message );
			return;
		}
		
		startInteraction( 1, eventId, actorId, count, resource );
	}
	
	/**
	 * A count of -1 carries an error text. When the local player is the giver, type 1 sets the
	 * player's value and type 2 sets values[2] to the resource. The count then goes to
	 * startInteraction as the gifted item id.
	 */
	public final void onGiftReply( int eventId, int actorId, int count, String message, int resource, int type )
	{
		if( count == -1 )
		{
			Game.showMessage( message );
			return;
		}
		
		if( eventId == GameMidlet.player.id )
		{
			if( type == 1 )
			{
				GameMidlet.player.setValue( resource );
			}
			else if( type == 2 )
			{
				GameMidlet.player.values[ 2 ] = resource;
			}
		}
		
		startInteraction( 0, eventId, actorId, count, 0 );
	}
	
	/**
	 * The first id (field) names the first party and actorId the second; both must be present and
	 * idle or nothing happens. Both partner ids point at the first party, and the first party
	 * targets the second.
	 */
	private void startInteraction( int mode, int field, int actorId, int resource, int count )
	{
		Npc npc = World.findNpc( field );
		Npc player = World.findNpc( actorId );
		if( npc == null || player == null || npc.actionState != 0 || player.actionState != 0 )
		{
			return;
		}
		
		npc.targetId = player.id;
		npc.partnerId = npc.id;
		player.partnerId = npc.id;
		player.targetId = player.id;
		
		// When the local player is the first party, it walks to a spot 15 units beside the other
		// on its own side: from x 100 toward a partner at 150 it goes to 135, and from x 200 it
		// goes to 165.
		if( field == GameMidlet.player.id )
		{
			( ( Sprite )GameMidlet.player ).targetY = ( ( Positioned )player ).y;
			int x;
			if( ( ( Positioned )GameMidlet.player ).x < ( ( Positioned )player ).x )
			{
				x = ( ( Positioned )player ).x - 15;
			}
			else
			{
				x = ( ( Positioned )player ).x + 15;
			}
			
			GameMidlet.player.targetX = x;
			moveTo( x, ( ( Positioned )player ).y, GameMidlet.player.facing );
		}
		
		// When the local player is the second party, it stays put and sends FACING_LEFT if the
		// first party faces 0, and 0 otherwise.
		if( actorId == GameMidlet.player.id )
		{
			moveTo( ( ( Positioned )GameMidlet.player ).x, ( ( Positioned )GameMidlet.player ).y, ( npc.facing == 0 ? ( int )Sprite.FACING_LEFT : 0 ) );
		}
		
		if( mode == 1 )
		{
			player.targetStep = -1;
			// The fourth parameter picks the interaction kind (0, 100, 101 or 102), and the fifth
			// is stored as waitTicks after a cast to short. requestDuel passes 100 and -1, so that
			// path never sets hidden.
			switch( resource )
			{
				// Kind 0 sets both parties to state -3 and announces the duel.
				case 0:
					npc.actionState = -3;
					player.actionState = -3;
					
					queueMessage( new StringBuffer().append( ( ( Sprite )npc ).name ).append( " " ).append( Strings.duelMessage ).append( ( ( Sprite )player ).name ).toString() );
				break;
				// Kind 100 sets both parties to state -2, hides them only when the wait count is
				// not -1, and stores the count as wait ticks.
				case 100:
					if( player.actionState != -2 )
					{
						player.actionState = -2;
					}
					if( npc.actionState != -2 )
					{
						npc.actionState = -2;
					}
					if( count != -1 )
					{
						npc.hidden = true;
						player.hidden = true;
					}
					player.waitTicks = npc.waitTicks = ( short )count;
				break;
				// Kinds 102 and 101 both set state 12 with the wait ticks; only 102 announces a
				// trade.
				case 102:
					npc.actionState = 12;
					player.actionState = 12;
					
					player.waitTicks = npc.waitTicks = ( short )count;
					
					queueMessage( new StringBuffer().append( ( ( Sprite )npc ).name ).append( " " ).append( Strings.tradeLabel ).append( " " ).append( ( ( Sprite )player ).name ).toString() );
				break;
				case 101:
					npc.actionState = 12;
					player.actionState = 12;
					
					player.waitTicks = npc.waitTicks = ( short )count;
				break;
			}
		}
		else
		{
			// A gift puts the giver in state 9 and the receiver in state 8, and stores the item id
			// for equipGift.
			npc.actionState = 9;
			player.actionState = 8;
			
			player.targetStep = -1;
			player.giftItemId = resource;
			
			Item item = ItemDb.get( ( short )resource );
			queueMessage( new StringBuffer().append( ( ( Sprite )npc ).name ).append( " " ).append( Strings.giveMessage ).append( " " ).append( item.name ).append( " " ).append( Strings.toWord ).append( " " ).append( ( ( Sprite )player ).name ).toString() );
		}
		
		// Animations of both parties restart at their first frame with the new state.
		player.shownState = player.state;
		player.frame = 0;
		
		npc.shownState = npc.state;
		npc.frame = 0;
	}
	
	/**
	 * The gifted item replaces the id in the character's slot of the same category, or goes into a
	 * new slot, after which the item list is sorted.
	 */
	public static void equipGift( Npc npc )
	{
		GameItem item = ( GameItem )ItemDb.get( ( short )npc.giftItemId );
		ItemSlot slot = ItemDb.find( item.category, npc.items );
		
		if( slot == null )
		{
			ItemSlot newSlot = new ItemSlot( ( short )npc.giftItemId );
			npc.addItem( newSlot );
			npc.sortItems();
		}
		else
		{
			slot.itemId = ( short )npc.giftItemId;
		}
	}
	
	/**
	 * A null character does nothing. Otherwise a friend request is sent to it and a message naming
	 * it is shown.
	 */
	public static void requestTrade( Npc npc )
	{
		if( npc == null )
		{
			return;
		}
		
		Stats.getInstance().sendFriendRequest( npc.id );
		
		Game.showMessage( new StringBuffer().append( Strings.requestLabel ).append( " " ).append( ( ( Sprite )npc ).name ).append( "  " ).append( Strings.acceptLabel ).toString() );
	}
	
	/**
	 * The dialog goes into the chat screen's list and is marked important; while chat isn't on
	 * screen, the shared dialog counter goes up.
	 */
	public final void showRequestDialog( Npc owner, String itemName )
	{
		MessageDialog popup = new MessageDialog( Strings.dialogTitle, -2, new MenuItem( Strings.acceptLabel, new AcceptRequestAction( owner ) ), new MenuItem( Strings.declineLabel, new DeclineRequestAction( owner ) ), false );
		popup.setText( itemName );
		popup.important = true;
		ChatScreen.getInstance().addDialog( popup );
		
		if( Game.currentScreen != ChatScreen.getInstance() )
		{
			BaseScreen.dialogCount++;
		}
	}
	
	/**
	 * With forceSync the session is closed before the message shows.
	 */
	public static void showError( boolean forceSync, String message )
	{
		if( forceSync )
		{
			Session.getInstance();
			Session.close();
		}
		Game.showMessage( message );
	}
	
	/**
	 * The message is shown before the request is sent; nothing happens without a selection.
	 */
	protected static void tradeSelected()
	{
		if( selectedCity != null )
		{
			Game.showMessage( Strings.requestLabel );
			Stats.getInstance().sendRequest( selectedCity.id );
		}
	}
	
	/**
	 * The local player's items are ignored here, and so are unknown players and unknown slots.
	 */
	public static void removeNpcItem( int playerId, int itemIndex )
	{
		if( playerId == GameMidlet.player.id )
		{
			return;
		}
		
		Npc player = World.findNpc( playerId );
		if( player == null )
		{
			return;
		}
		
		ItemSlot slot = ItemDb.findSlot( player.items, itemIndex );
		if( slot != null )
		{
			player.items.removeElement( slot );
		}
	}
	
	public final void showGrid( int[] slotArray )
	{
		GridScreen.getInstance().setSlots( slotArray );
		GridScreen.getInstance().open( this );
	}
	
	/**
	 * The vector is kept in GameMidlet.storeItems, which showInventory reads for its second tab.
	 */
	public final void showStore( Vector cityItems )
	{
		GameMidlet.storeItems = cityItems;
		showInventory();
	}
	
	/**
	 * Unknown character ids do nothing.
	 */
	public static void toggleItem( int cityId, short itemId )
	{
		Npc city = World.findNpc( cityId );
		if( city == null )
		{
			return;
		}
		
		// Category -1 items are pets. Sending the current pet's id removes the pet object and
		// clears dropId, but only if the object is found; any other pet id replaces the pet.
		if( ItemDb.get( itemId ).category == -1 )
		{
			// When the id matches the current pet, the pet is removed; any other pet id sets it as
			// the new pet and refreshes the character's effects.
			if( city.dropId == itemId )
			{
				Pet pet = World.findPet( city.id );
				if( pet != null )
				{
					World.objects.removeElement( pet );
					city.dropId = -1;
				}
			}
			else
			{
				city.setDropId( itemId );
				EffectManager.getInstance().refreshNpc( city.id );
			}
		}
		else
		{
			// Other items toggle: an item already held is removed, and otherwise it replaces a
			// slot and the list is sorted.
			ItemSlot slot = ItemDb.findSlot( city.items, itemId );
			if( slot != null )
			{
				city.items.removeElement( slot );
			}
			else
			{
				city.replaceItem( new ItemSlot( itemId ) );
				city.sortItems();
			}
		}
		
		// For the local player the tab screen is closed, the store list is dropped and loading is
		// hidden.
		if( cityId == GameMidlet.player.id )
		{
			if( Game.currentScreen == TabScreen.getInstance() )
			{
				TabScreen.getInstance().goBack();
			}
			GameMidlet.storeItems = null;
			Game.hideLoading();
		}
	}
	
	/**
	 * Wraps the list, menu type and inventory state in one action button for a tab.
	 */
	public final MenuItem makeCityButton( Vector items, int menuType, int inventoryState )
	{
		return new MenuItem( Strings.actionLabel, new ListAction( this, items, menuType, inventoryState ) );
	}
	
	/**
	 * Nothing is built while the button menu is on screen. keepSelection keeps the cursor where it
	 * is when the tabs are set again.
	 */
	protected final void showInventory()
	{
		Npc character = GameMidlet.player;
		if( Game.currentScreen == ButtonMenu.instance )
		{
			return;
		}
		
		TabScreen.getInstance().keepSelection = true;
		TabScreen.getInstance().setTabs( new String[] { Strings.inventoryTitle, Strings.storeTitle }, new Vector[] { buildInventoryEntries( character ), buildSlotEntries( GameMidlet.storeItems, character.id, 1 ) }, null );
		TabScreen.getInstance().setTabAction( makeCityButton( character.items, 0, 0 ), 0 );
		TabScreen.getInstance().setTabAction( makeCityButton( GameMidlet.storeItems, 1, 0 ), 1 );
		
		if( Game.currentScreen != TabScreen.getInstance() )
		{
			TabScreen.getInstance().show();
		}
	}
	
	private Vector buildInventoryEntries( Npc sourceNpc )
	{
		// The entries are built from a separate Npc so filtering and the added pet slot leave the
		// source character's list unchanged.
		Npc copy = new Npc();
		copy.name = ( ( Sprite )sourceNpc ).name;
		copy.setValue( sourceNpc.getValue() );
		copy.id = sourceNpc.id;
		copy.dropId = sourceNpc.dropId;
		copy.petCondition = sourceNpc.petCondition;
		
		for( int i = 0; sourceNpc.items != null && i < sourceNpc.items.size(); i++ )
		{
			ItemSlot itemSlot = ( ItemSlot )sourceNpc.items.elementAt( i );
			Item item = ItemDb.get( itemSlot.itemId );
			
			// Items of categories 30, 40 and 50, and ids unknown to ItemDb, are left out.
			if( item != null && item.category != 30 && item.category != 40 && item.category != 50 )
			{
				copy.addItem( itemSlot );
			}
		}
		
		// A pet appears as one more slot whose condition is 100 minus petCondition, so a
		// petCondition of 30 shows 70.
		if( copy.dropId != -1 )
		{
			ItemSlot petSlot = new ItemSlot( copy.dropId );
			petSlot.condition = ( byte )( 100 - copy.petCondition );
			copy.addItem( petSlot );
		}
		
		return buildSlotEntries( copy.items, copy.id, 0 );
	}
	
	/**
	 * Each entry keeps its slot, index and page.
	 */
	public final Vector buildSlotEntries( Vector source, int cityId, int currentPage )
	{
		Vector buttons = new Vector();
		
		for( int i = 0; source != null && i < source.size(); i++ )
		{
			ItemSlot slot = ( ItemSlot )source.elementAt( i );
			Item item = ItemDb.get( slot.itemId );
			String title = null;
			
			// A title is set only for the local player's lists: the use label goes on entries
			// whose item category is not usable, or on any page other than 0; other entries have a
			// null title.
			if( cityId == GameMidlet.player.id )
			{
				if( !ItemDb.isUsable( item.category ) || currentPage != 0 )
				{
					title = Strings.useLabel;
				}
			}
			
			buttons.addElement( new SlotEntry( title, new ItemSlotAction( slot, cityId, currentPage, i ), slot, i, currentPage ) );
		}
		
		return buttons;
	}
	
	/**
	 * Another character's profile gets a third tab with its filtered inventory; the local player's
	 * profile has only two tabs with empty lists.
	 */
	public final void showProfile( Npc npc, Attributes stats )
	{
		Vector buttons = new Vector();
		Npc character = npc;
		
		if( character.id != GameMidlet.player.id )
		{
			buttons = buildInventoryEntries( character );
		}
		
		Vector tabs = new Vector();
		
		String title = "";
		
		// A character in a group gets the member title; otherwise the local player gets the self
		// title; anyone else gets an empty title.
		if( npc.groupId != -1 )
		{
			title = Strings.memberLabel;
		}
		else if( npc.id == GameMidlet.player.id )
		{
			title = Strings.selfLabel;
		}
		
		// The second value is added only when values[2] is not -1.
		String avatarName = Strings.valuePrefix + Game.formatNumber( npc.getValue() );
		if( npc.values[ 2 ] != -1 )
		{
			avatarName += " - " + Game.formatNumber( npc.values[ 2 ] ) + Strings.valueSuffix;
		}
		
		TextEntry messageStyle = new TextEntry( avatarName, Game.font.stringWidth( avatarName ) );
		
		Npc avatarNpc = npc;
		Pet pet = World.findPet( avatarNpc.id );
		tabs.addElement( new ProfileEntry( title, new ProfileAction( avatarNpc ), avatarNpc, pet, messageStyle ) );
		tabs.addElement( new AttributesEntry( new AttributesAction(), stats ) );
		
		// Nothing is shown while the button menu is active, even though the entries were already
		// built.
		if( Game.currentScreen == ButtonMenu.instance )
		{
			return;
		}
		
		TabScreen.getInstance().keepSelection = true;
		if( GameMidlet.player.id == character.id )
		{
			TabScreen.getInstance().setTabs( new String[] { Strings.inventoryTitle, Strings.statsTitle }, new Vector[ 2 ], tabs );
		}
		else
		{
			TabScreen.getInstance().setTabs( new String[] { Strings.inventoryTitle, Strings.statsTitle, Strings.inventoryTitle }, new Vector[] { null, null, buttons }, tabs );
		}
		
		if( Game.currentScreen != TabScreen.getInstance() )
		{
			TabScreen.getInstance().show();
		}
	}
	
	/**
	 * The frame is drawn 2 pixels below yPos; the label sits to the left and the rate as a number
	 * to the right, both centred on the bar's height.
	 */
	public static void drawBar( Graphics g, String label, int xPos, int yPos, int rate )
	{
		g.drawImage( barFrame, xPos, yPos + 2, 17 );
		
		int barWidth = barFrame.getWidth() - 4 * BaseScreen.scale;
		// The fill is rate percent of the inner width, clamped to the range 0 to barWidth. With an
		// inner width of 60, rate 50 fills 30 and rate 130 is clamped from 78 to 60.
		int fillWidth = ( rate * barWidth ) / 100;
		
		if( fillWidth > barWidth )
		{
			fillWidth = barWidth;
		}
		if( fillWidth < 0 )
		{
			fillWidth = 0;
		}
		
		Game.font.drawString( g, label, xPos - 32 * BaseScreen.scale, yPos + 4 * BaseScreen.scale - BaseScreen.fontHeight / 2, 1 );
		
		// Three rectangles: the fill, a one-scale-unit stripe across it, and a one-pixel edge
		// where the fill ends.
		Draw.fillRect( xPos - 27 * BaseScreen.scale, yPos + 4 * BaseScreen.scale - 1, fillWidth, 4 * BaseScreen.scale, 47084, g );
		Draw.fillRect( xPos - 27 * BaseScreen.scale, yPos + 5 * BaseScreen.scale - 1, fillWidth, 1 * BaseScreen.scale, 8575990, g );
		Draw.fillRect( xPos - 27 * BaseScreen.scale + fillWidth, yPos + 4 * BaseScreen.scale - 1, 1, 4 * BaseScreen.scale, 13379, g );
		
		Game.font.drawString( g, new StringBuffer().append( "" ).append( rate ).toString(), xPos + 29 * BaseScreen.scale + Game.font.stringWidth( "100" ), yPos + 4 * BaseScreen.scale - BaseScreen.fontHeight / 2, 1 );
	}
	
	/**
	 * Formats values[1] between the balance prefix and suffix.
	 */
	public static String getBalanceText()
	{
		return new StringBuffer().append( Strings.balancePrefix ).append( Game.formatNumber( GameMidlet.player.values[ 1 ] ) ).append( Strings.balanceSuffix ).toString();
	}
	
	/**
	 * Only a change is shown, 40 units above the player: 12 to 15 shows "+3", and 15 to 12 shows
	 * "-3" because the number carries its own sign.
	 */
	private static void showChange( int oldValue, int newValue )
	{
		if( oldValue != newValue )
		{
			Game.addFloatingText( new StringBuffer().append( newValue - oldValue > 0 ? "+" : "" ).append( newValue - oldValue ).toString(), ( ( Positioned )GameMidlet.player ).x, ( ( Positioned )GameMidlet.player ).y - 40, 0, -1 );
		}
	}
	
	/**
	 * For the local player, each changed stat floats as a difference before the stored attributes
	 * are replaced.
	 */
	public final void onAttributes( int cityId, Attributes stats )
	{
		if( cityId == GameMidlet.player.id )
		{
			showChange( GameMidlet.playerAttributes.power, stats.power );
			showChange( GameMidlet.playerAttributes.attack, stats.attack );
			showChange( GameMidlet.playerAttributes.defense, stats.defense );
			showChange( GameMidlet.playerAttributes.speed, stats.speed );
			showChange( GameMidlet.playerAttributes.health, stats.health );
			showChange( GameMidlet.playerAttributes.mana, stats.mana );
			
			GameMidlet.playerAttributes = stats;
		}
		else
		{
			// For anyone else the answer opens a profile.
			Game.hideLoading();
			
			Npc city = World.findNpc( cityId );
			// A player seated at the table is not among the world's characters.
			if( city == null )
			{
				city = BattleScene.findSlot( cityId );
			}
			if( city != null )
			{
				showProfile( city, stats );
			}
		}
	}
	
	/**
	 * Products of the given category are collected first, so each entry's index counts only within
	 * that category.
	 */
	public final void showProducts( String text, int typeId )
	{
		Vector items = new Vector();
		for( int i = 0; i < ItemDb.products.size(); i++ )
		{
			Product def = ( Product )ItemDb.products.elementAt( i );
			if( def.category == typeId )
			{
				items.addElement( def );
			}
		}
		
		Vector buttons = new Vector();
		for( int i = 0; i < items.size(); i++ )
		{
			Product def = ( Product )items.elementAt( i );
			buttons.addElement( new ProductEntry( Strings.buyLabel, new ProductAction( this, def ), def, i ) );
		}
		
		TabScreen.getInstance().show();
		TabScreen.getInstance().setTabs( new String[] { text }, new Vector[] { buttons }, null );
	}
	
	protected final void confirmProduct( Product itemDef )
	{
		Game.confirm( Strings.buyConfirm, new BuyProductAction( itemDef ) );
	}
	
	/**
	 * Loading is always hidden. For a known product the quantity becomes the player's value, and
	 * category 5 products also refresh the player's effects.
	 */
	public static void onProductBought( short defId, int quantity )
	{
		Game.hideLoading();
		
		Product def = Product.find( ItemDb.products, defId );
		if( def != null )
		{
			if( def.category == 5 )
			{
				EffectManager.getInstance().refreshNpc( GameMidlet.player.id );
			}
			
			GameMidlet.player.setValue( quantity );
		}
	}
	
	/**
	 * Nothing happens while the tab screen is already showing, and loading is not hidden in that
	 * case.
	 */
	public final void showShop( byte event, int cityId, String dialogTitle, short[] items, int currentTab, String[] legendaryIds, String[] seasonColors )
	{
		if( Game.currentScreen == TabScreen.getInstance() )
		{
			return;
		}
		
		Vector derivedItems = new Vector();
		Vector itemButtons = new Vector();
		
		if( event == 0 )
		{
			// With no item ids, every known item that has any positive price and a shopId equal to
			// cityId is listed.
			if( items == null || items.length == 0 )
			{
				for( int i = 0; i < ItemDb.entries.length; i++ )
				{
					Item item = ItemDb.entries[ i ];
					if( item != null && ( item.price[ 0 ] > 0 || item.price[ 1 ] > 0 ) )
					{
						if( cityId == item.shopId )
						{
							derivedItems.addElement( item );
						}
					}
				}
			}
			else
			{
				for( int i = 0; i < items.length; i++ )
				{
					derivedItems.addElement( ItemDb.get( items[ i ] ) );
				}
			}
			
			for( int i = 0; i < derivedItems.size(); i++ )
			{
				Item item = ( Item )derivedItems.elementAt( i );
				// Shop 99 uses the alternative buy label.
				itemButtons.addElement( new ShopEntry( ( ( cityId == 99 ) ? Strings.altBuyLabel : Strings.buyLabel ), new ShopAction( item, items, i, cityId, currentTab, legendaryIds ), item, items, i, currentTab ) );
			}
		}
		else
		{
			// Other events list one option entry per id in the given order.
			for( int i = 0; i < items.length; i++ )
			{
				itemButtons.addElement( new OptionEntry( "", new OptionAction( seasonColors, i, currentTab, cityId ), items, i, legendaryIds ) );
			}
		}
		
		// The tab opens only when there is at least one entry.
		if( itemButtons.size() > 0 )
		{
			TabScreen.getInstance().show();
			TabScreen.getInstance().setTabs( new String[] { dialogTitle }, new Vector[] { itemButtons }, null );
		}
		
		Game.hideLoading();
	}
	
	/**
	 * The local player is updated directly; other characters are looked up, and unknown ids are
	 * ignored.
	 */
	public static void setPetCondition( int unitId, byte quantity )
	{
		if( unitId == GameMidlet.player.id )
		{
			GameMidlet.player.petCondition = quantity;
			return;
		}
		
		Npc unit = World.findNpc( unitId );
		if( unit != null )
		{
			unit.petCondition = quantity;
		}
	}
	
	/**
	 * One entry per stat string, each action holding the event, the team index and its own
	 * position.
	 */
	public final void showChoices( int eventId, int actorTeamIndex, String legendaryItems, String[] itemStats )
	{
		Vector buttons = new Vector();
		
		for( int i = 0; i < itemStats.length; i++ )
		{
			buttons.addElement( new MenuItem( itemStats[ i ], new ChoiceAction( eventId, actorTeamIndex, i ) ) );
		}
		
		Game.showOptions( legendaryItems, buttons );
	}
	
	/**
	 * Unknown ids are ignored.
	 */
	public static void setWaitTicks( int npcId, short waitCount )
	{
		Npc npc = World.findNpc( npcId );
		if( npc != null )
		{
			npc.waitTicks = waitCount;
		}
	}
	
	/**
	 * The countdown starts only when none is running, so a message added while another shows waits
	 * its turn.
	 */
	private void queueMessage( String text )
	{
		messageQueue.addElement( text );
		if( messageTimer == 0 )
		{
			messageTimer = messageDelay;
		}
	}
	
	/**
	 * An empty list opens nothing; otherwise each notice gets one entry.
	 */
	public final void showNotices( Vector vector )
	{
		if( vector.size() == 0 )
		{
			return;
		}
		
		Vector statsButtons = new Vector();
		for( int i = 0; i < vector.size(); i++ )
		{
			TextEntry message = ( TextEntry )vector.elementAt( i );
			statsButtons.addElement( new EntryWidget( message.text, new NoticeAction( message ), message ) );
		}
		
		ButtonMenu.getInstance().show( statsButtons );
	}
	
	/**
	 * The object list is sorted again after each caravan is added.
	 */
	public static void addCaravan( byte type, int decrease, short increase, int targetId, short sourceId, short goal )
	{
		Caravan trip = new Caravan( type, increase, targetId );
		trip.setRoute( decrease, sourceId, goal );
		World.objects.addElement( trip );
		
		World.sortObjects( World.objects );
	}
	
	/**
	 * Only the first caravan whose owner id matches is updated; with none, nothing happens.
	 */
	public static void updateCaravan( int id, int value )
	{
		Caravan trip = null;
		for( int i = 0; i < World.objects.size(); i++ )
		{
			Positioned object = ( Positioned )World.objects.elementAt( i );
			if( object.kind == 5 )
			{
				Caravan t = ( Caravan )object;
				if( t.ownerId == id )
				{
					trip = t;
					break;
				}
			}
		}
		
		if( trip != null )
		{
			trip.update( value );
		}
	}
	
	/**
	 * The buff list is created the first time a buff arrives.
	 */
	public static void addBuff( Buff buff )
	{
		if( World.buffs == null )
		{
			World.buffs = new Vector();
		}
		World.buffs.addElement( buff );
	}
	
	/**
	 * A new path always starts again at its first point.
	 */
	public static void setNpcPath( int npcId, Vector path )
	{
		Npc npc = World.findNpc( npcId );
		if( npc != null )
		{
			npc.path = path;
			npc.pathPos = 0;
		}
	}
	
	/**
	 * The command sent depends on the mini map mode: mode 3, which openCityMap sets, sends 9.
	 */
	public final void requestMiniMapData()
	{
		if( !pendingRefresh )
		{
			return;
		}
		
		pendingRefresh = true;
		
		byte[] msgTypes = new byte[] { 0, 13, 20, 9, 11, 12, 17 };
		Stats.getInstance().sendCommand( msgTypes[ MiniMapScreen.getInstance().mode ], -1 );
	}
	
	public final void openCityMap()
	{
		// The city overview is state 8: goBack opens it again without asking the server.
		GameMidlet.state = 8;
		
		// A lookId of 0 sends the player to character creation first, unless creation is already
		// in progress, in which case nothing happens.
		if( GameMidlet.player.lookId == 0 )
		{
			if( CreationState.inProgress )
			{
				return;
			}
			CreationScreen.getInstance().show();
			Game.hideLoading();
			return;
		}
		
		// The HUD state is reset unless the chat screen or the overlay is on screen.
		if( !( Game.currentScreen instanceof ChatScreen ) && Game.currentScreen != OverlayScreen.instance )
		{
			Game.hudState = 0;
		}
		
		// When pendingRefresh is false, the city overview comes from the server (request 9 and the
		// city list) instead of the local grid.
		if( !pendingRefresh )
		{
			Network.getInstance().request( 9 );
			Network.getInstance().requestCityList( ( byte )0 );
			return;
		}
		
		// Tiles are 16 units scaled by the screen scale, both for the sprite sheet and the mini
		// map.
		int sz = 16 * BaseScreen.scale;
		World.tilesetId = -1;
		
		LoadingIndicator.show( Strings.loadingMessage );

		SpriteSheet miniMapSources = SpriteSheet.load( "ct", sz, sz );
		
		LoadingIndicator.hide();

		Vector utilitySlots = new Vector();
		// One byte per cell of a grid 34 columns wide and 26 rows high.
		byte[] mapData = new byte[ 26 * 34 ];
			
		int cityCount = 0;
		InputStream stream = MathUtil.openResource( new StringBuffer().append( Strings.getResourcePath() ).append( "/citiMap" ).toString() );
		try
		{
			for( int y = 0; y < 26; y++ )
			{
				for( int x = 0; x < 34; x++ )
				{
					mapData[ y * 34 + x ] = ( byte )stream.read();
					// the character '1' marks a city cell
					if( mapData[ y * 34 + x ] == 49 )
					{
						CitySlot slot = new CitySlot();
						slot.column = ( byte )x;
						slot.row = ( byte )y;
						// City ids count up from 819 in reading order, so the first city cell gets
						// 819 and the third 821. Names come from cityNames in the same order.
						slot.cityId = ( short )( 819 + cityCount++ );
						slot.name = Strings.cityNames[ cityCount - 1 ];
						utilitySlots.addElement( slot );
					}
				}
			}
			
			stream.close();
		}
		catch( IOException exception )
		{
			// A read error is only printed, so the grid and the city list keep whatever was read
			// before it.
			exception.printStackTrace();
		}
		
		cities = new CitySlot[ utilitySlots.size() ];
		utilitySlots.copyInto( cities );
		
		// mapId -1 marks that no map is loaded, which onCommand checks for event 52.
		World.mapId = -1;
		MiniMapScreen.active = true;
		
		MiniMapScreen.getInstance().setup( miniMapSources, mapData, utilitySlots, ( byte )34, 16 * BaseScreen.scale, new MenuItem( Strings.selectLabel, new MiniMapBackAction() ) );
		
		MiniMapScreen.getInstance().listener = new MiniMapListener();
		MiniMapScreen.getInstance().mode = 3;
		MiniMapScreen.getInstance().show();
		
		Game.hideLoading();
	}
	
	/**
	 * Three fields in mode 2, with focus on the first, are passed to the form screen together with
	 * a submit action that holds them.
	 */
	protected final void showForm()
	{
		InputField[] teams = new InputField[ 3 ];
		for( int i = 0; i < 3; i++ )
		{
			teams[ i ] = new InputField();
			teams[ i ].setMode( 2 );
		}
		
		teams[ 0 ].setFocused( true );
		MenuItem onComplete = new MenuItem( Strings.submitLabel, new SubmitAction( this, teams ) );
		FormScreen.getInstance().setup( teams, Strings.formTitle, Strings.formHint, onComplete );
		Game.activeDialog = FormScreen.getInstance();
	}
	
	/**
	 * Returns true only when no check fails; on failure it shows the matching formErrors text.
	 */
	public static boolean validateForm( InputField[] teams )
	{
		int error = -1;
		// Later checks overwrite earlier errors: an empty field gives its own index (the last
		// empty one wins), second and third fields that differ give 3, and first and second that
		// match give 4. With all three fields empty, error 4 is shown.
		for( int i = 0; i < 3; i++ )
		{
			if( teams[ i ].getText().equals( "" ) )
			{
				error = i;
			}
		}
		
		if( !teams[ 1 ].getText().equals( teams[ 2 ].getText() ) )
		{
			error = 3;
		}
		
		if( teams[ 0 ].getText().equals( teams[ 1 ].getText() ) )
		{
			error = 4;
		}
		
		if( error != -1 )
		{
			Game.showMessage( Strings.formErrors[ error ] );
			return false;
		}
		
		return true;
	}
	
	/**
	 * Sets the grid, portals, links and background; the tiles are then drawn once a tileset is in
	 * place.
	 */
	public static void loadMap( byte[] levelData, byte mapId, byte flavorId, byte levelHeight, Image mapGraphic, short[] buildingData, Vector iter, Vector link )
	{
		stepTable = buildingData;
		Game.hudState = 0;
		regionId = mapId;
		
		World.portals = iter;
		World.links = link;
		
		InputStream stream = new ByteArrayInputStream( levelData );
		World.tiles = new short[ levelData.length ];
		World.width = levelHeight;
		// The levelHeight argument is used as the row width: 600 bytes with width 30 give 20 rows.
		World.height = ( short )( levelData.length / levelHeight );
		
		World.background = mapGraphic;
		
		// The background colour is taken from the image's top-left pixel.
		if( mapGraphic != null )
		{
			int[] rgbData = new int[ 2 * 2 ];
			mapGraphic.getRGB( rgbData, 0, 2, 0, 0, 2, 2 );
			World.backgroundColor = rgbData[ 0 ];
		}
		
		try
		{
			for( int i = 0; i < World.tiles.length; i++ )
			{
				// ByteArrayInputStream returns each byte as a value from 0 to 255, so tile ids
				// stay positive.
				World.tiles[ i ] = ( short )stream.read();
			}
		}
		catch( Exception exception )
		{
			exception.printStackTrace();
		}
		
		// A different tileset is requested from the server; the same one only refreshes the scene.
		if( flavorId != World.tilesetId )
		{
			Network.getInstance().requestTileset( flavorId );
		}
		else
		{
			Game.scene.refresh();
		}
	}
	
	public final void confirmLogout()
	{
		Game.confirm( Strings.logoutConfirm, new SignOutAction() );
	}
	
	/**
	 * Clears the player's items, the journal, the friends, the tutorial, caches, world objects and
	 * effects, and replaces the player and attribute objects with new ones.
	 */
	public static void reset()
	{
		if( GameMidlet.player.items != null )
		{
			GameMidlet.player.items.removeAllElements();
		}
		
		Journal.getInstance().clear();
		
		FriendList.getInstance().clear();
		FriendList.getInstance().reset();
		
		Tutorial.enabled = false;
		Tutorial.phase = 0;
		Session.cache = null;
		World.objects.removeAllElements();
		
		GameMidlet.player = new Npc();
		GameMidlet.playerAttributes = new Attributes();
		Game.effects.removeAllElements();
		ShopCache.getInstance().data = null;
	}
	
	public static void openCity( CitySlot city )
	{
		// A mini map city is travelled to through the same confirmation as a city menu entry.
		Game.confirm( new StringBuffer().append( Strings.confirmPrefix ).append( city.name ).append( ". " ).append( Strings.confirmSuffix ).toString(), new ConfirmCityAction( city.cityId ) );
	}
	
	public static void showPlayer( Npc npc )
	{
		// The profile opens when the server answers with the player's attributes (onAttributes).
		if( npc == null )
		{
			return;
		}
		Game.showLoading();
		Network.getInstance().requestPlayerInfo( npc.id );
	}
	
	public static void refreshObjects()
	{
		// The world is emptied down to the local player and the room's characters before a house
		// fills it again.
		World.objects.removeAllElements();
		World.markers.removeAllElements();
		mapItems.removeAllElements();
		// The player is added first, and the loop skips it so it is never added twice.
		World.addObject( GameMidlet.player );
		for( int i = 0; i < World.characters.size(); i++ )
		{
			if( World.characters.elementAt( i ) != GameMidlet.player )
			{
				World.addObject( ( Positioned )World.characters.elementAt( i ) );
			}
		}
	}
	
	public static boolean canSwap( CardSlot[] cards )
	{
		// Two cards must be chosen, and they must be different ones.
		return cards != null && cards.length >= 2 && cards[ 0 ] != null && cards[ 1 ] != null && cards[ 0 ].getId() != cards[ 1 ].getId();
	}
}
