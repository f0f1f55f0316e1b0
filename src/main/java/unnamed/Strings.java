/*
 * Holds the game's fixed texts as static constants, grouped by the screens that show them,
 * together with the resource base path. Prefix and suffix texts carry their own spaces so they can
 * be joined straight to a value, as StartScreen does with nameLabel and the player name. Arrays
 * are read by position, so the order of their entries is part of their meaning, and adding or
 * moving an entry shifts every index after it.
 */
package unnamed;

/**
 * The texts the game shows, in plain English, plus the resource names and the resource base path.
 */
public final class Strings
{
	public static final String acceptLabel = "Accept";
	public static final String actionLabel = "Actions";
	public static final String altBuyLabel = "Buy with gems";
	/**
	 * Holds the same text as balanceSuffix and coinSuffix; they are separate fields, so changing
	 * one leaves the other two as they are.
	 */
	public static final String amountSuffix = " coins";
	public static final String areaLabel = "Area: ";
	public static final String areaUnit = " tiles";
	public static final String arrangeLabel = "Arrange";
	public static final String backLabel = "Back";
	/**
	 * Ends in a space so a value joined after it does not run into the colon.
	 */
	public static final String balancePrefix = "Balance: ";
	public static final String balanceSuffix = " coins";
	/** Name of the battle image pack, not shown. */
	public static final String battleImagePack = "battle";
	/**
	 * Four names, read by index 0 to 3.
	 */
	public static final String[] buildingNames = { "Barracks","Market","Workshop","Tower" };
	public static final String buildLabel = "Build";
	public static final String buyConfirm = "Buy this item?";
	public static final String buyLabel = "Buy";
	public static final String cancelLabel = "Cancel";
	public static final String cannotPlaceMessage = "It cannot be placed here.";
	/**
	 * Both category texts end in ". " so text joined after them starts a new sentence.
	 */
	public static final String categoryLabel10 = "Consumable. ";
	public static final String categoryLabel20 = "Special item. ";
	public static final String choiceMessage = "Pick one:";
	public static final String choiceTitle = "Choose";
	/** One name per city cell of the citiMap resource, in scan order. */
	public static final String[] cityNames = {
		"Ashford","Brightwater","Cedar Hill","Dunmore","Eastgate","Fairhaven","Glenrock","Highmoor",
		"Ironbridge","Juniper","Kingsbay","Lakeside","Millbrook","Northwood","Oakridge","Pinecrest",
		"Queensport","Redcliff","Stonehaven","Thornbury","Upton","Valewood","Westmarch","Yarrow" };
	public static final String closeLabel = "Close";
	public static final String confirmLabel = "OK";
	/**
	 * Ends in a space so text joined after it does not run into "to".
	 */
	public static final String confirmPrefix = "Travel to ";
	public static final String confirmSuffix = "Are you sure?";
	public static final String declineLabel = "Decline";
	public static final String decorateLabel = "Decorate";
	public static final String dialogTitle = "Request";
	/**
	 * Eight entries whose order is not a sweep around the compass (top left, top right, far right,
	 * top centre, ...), so an index must be matched against this list exactly as written.
	 */
	public static final String[] directionNames = { "top left","top right","far right","top centre","bottom left","right","bottom centre","bottom right" };
	public static final String directionPrefix = "Direction: ";
	public static final String doneText = "Done.";
	/**
	 * Starts in lower case and ends in a space, so it reads inside a sentence, with text joined
	 * after it.
	 */
	public static final String duelMessage = "challenges ";
	public static final String duplicateMessage = "You already placed one of these.";
	/** Name of the house editor image pack, not shown. */
	public static final String editorImages = "editor";
	public static final String emptyCommand = "Empty";
	/**
	 * [0] is the error for an empty first field, [1] for an empty second one.
	 */
	public static final String[] emptyFieldErrors = { "Please fill in the first field.","Please fill in the second field." };
	public static final String emptyMessage = "Nothing here.";
	public static final String enterIdPrompt = "Enter player ID";
	public static final String enterLabel = "Enter";
	/**
	 * Reads "Done", unlike exitLabel ("Exit"), which is the start screen's right soft key.
	 */
	public static final String exitCommand = "Done";
	public static final String flipLabel = "Flip";
	public static final String floorLabel = "Floor";
	public static final String folderCodeText = "Inbox";
	public static final String folderSuffixText = "Your messages";
	/**
	 * Five messages in check order: [0] current name empty, [1] new name empty, [2] repeat empty,
	 * [3] the two new names differ, [4] the new name equals the current one.
	 */
	public static final String[] formErrors = { "Enter your current name.","Enter a new name.","Repeat the new name.","The new names do not match.","The new name must differ from the current one." };
	public static final String formHint = "Enter your current name and the new one twice.";
	public static final String formTitle = "Change name";
	public static final String gameOverText = "Game over";
	public static final String giveMessage = "gives";
	/**
	 * [0] labels gold, [1] gems; a third index has no entry.
	 */
	public static final String[] headerLabels = { "Gold","Gems" };
	public static final String inventoryTitle = "Inventory";
	public static final String inviteByIdItem = "Invite by ID";
	public static final String inviteByName = "Invite by name";
	public static final String inviteItem = "Invite";
	public static final String itemsTitle = "Items";
	public static final String leaveConfirmMessage = "Leave this game?";
	public static final String leaveLabel = "Leave";
	public static final String leftSuffix = " has left.";
	public static final String loadingMessage = "Loading...";
	public static final String logoutConfirm = "Log out?";
	public static final String memberLabel = "Party member";
	public static final String membersLabel = "Members";
	public static final String menuLabel = "Menu";
	/** Answers of the music prompt: [0] no, [1] play once, [2] always play. */
	public static final String[] menuLabels = { "No","Play","Always play" };
	public static final String moveLabel = "Move";
	/**
	 * The start screen uses this text both as its centre key label and as the title of the name
	 * input.
	 */
	public static final String namePrompt = "Name";
	public static final String noEntryMessage = "You cannot enter here.";
	public static final String noMembersMessage = "No members.";
	public static final String noObjectMessage = "Select an object first.";
	public static final String notAllReadyMessage = "Not all players are ready.";
	public static final String opponentTurnText = "Opponent's turn";
	public static final String optionsLabel = "Options";
	public static final String outOfItemText = "You have run out of ";
	public static final String placedLabel = "Placed";
	public static final String placeLabel = "Place";
	public static final String pointsLabel = "Points";
	public static final String positionLabel = "Position: ";
	public static final String presetItem = "Add preset";
	/**
	 * Three presets, indexes 0 to 2.
	 */
	public static final String[] presetNames = { "Easy","Normal","Hard" };
	public static final String readyCommand = "Ready";
	public static final String refreshCommand = "Refresh";
	public static final String removeConfirmMessage = "Remove this object?";
	public static final String removedText = "You have been removed.";
	public static final String removeLabel = "Remove";
	public static final String renameLabel = "Rename";
	public static final String requestLabel = "Request sent";
	public static final String requestSentMessage = "Request sent.";
	public static final String resetCommand = "Reset";
	public static final String resetConfirmMessage = "Reset the room?";
	public static final String retryLabel = "Retry";
	public static final String revertLabel = "Revert";
	/**
	 * Starts with a space so a number joined before it reads "3 rounds left".
	 */
	public static final String roundSuffix = " rounds left";
	public static final String sceneItem = "Change scene";
	public static final String selectLabel = "Select";
	public static final String selfLabel = "You";
	public static final String sideLabel = "Side";
	public static final String startCommand = "Start";
	/**
	 * [0] is the heading "Stats: " and [1] to [6] repeat attributeLabels in the same order, so
	 * attributeLabels[i] equals statLabels[i + 1]; for example Speed is attributeLabels[3] and
	 * statLabels[4].
	 */
	public static final String[] statLabels = { "Stats: ","Power","Attack","Defense","Speed","Health","Mana" };
	public static final String statsTitle = "Stats";
	public static final String storageLabel = "Storage";
	public static final String storeTitle = "Store";
	public static final String submitLabel = "Submit";
	public static final String toWord = "to";
	public static final String tradeLabel = "Trade";
	/**
	 * UNIT_SUFFIX (" pts") and unitSuffix (" px") are two separate fields whose names differ only
	 * in case.
	 */
	public static final String UNIT_SUFFIX = " pts";
	public static final String unitSuffix = " px";
	public static final String unreadyCommand = "Not ready";
	public static final String upgradeLabel = "Upgrade";
	public static final String useLabel = "Use";
	public static final String valuePrefix = "Value: ";
	public static final String valueSuffix = " max";
	public static final String viewItem = "View";
	public static final String visitorsLabel = "Visitors";
	public static final String wallOnlyMessage = "This can only be placed on a wall.";
	public static final String windowTitle = "Shop";
	public static final String yourTurnText = "Your turn";

	// Texts of the start flow and the dialog boxes.
	public static final String yesLabel = "Yes";
	/**
	 * Same text as menuLabels[0], kept as a field of its own.
	 */
	public static final String noLabel = "No";
	/**
	 * Label of the start screen's right soft key.
	 */
	public static final String exitLabel = "Exit";
	public static final String coinSuffix = " coins";
	public static final String gemSuffix = " gems";
	public static final String buyForLabel = "Buy for ";
	public static final String chatPrompt = "Say";
	/**
	 * Drawn in the title font by both the splash screen and the start screen, centred on the
	 * screen width.
	 */
	public static final String startTitle = "City Life";
	/**
	 * Label of the start screen's left soft key, which starts the login.
	 */
	public static final String playLabel = "Play";
	public static final String pressKeyText = "Press any key";
	public static final String connectingText = "Connecting...";
	public static final String loggingInText = "Logging in...";
	public static final String connectFailedText = "Cannot reach the server.";
	public static final String connectionLostText = "Connection lost.";
	public static final String playerNamePrefix = "Player";
	public static final String noBrowserText = "This phone cannot open the link.";
	/**
	 * nameLabel and serverLabel end in a space because the start screen joins the player name and
	 * the server address straight after them.
	 */
	public static final String nameLabel = "Name: ";
	public static final String serverLabel = "Server: ";
	/**
	 * The blinking hint at the bottom of the start screen's panel, drawn in a pale yellow.
	 */
	public static final String pressPlayText = "Press Play to start";
	public static final String continueLabel = "Continue";
	public static final String pausedText = "Paused";
	public static final String introText = "Walk the streets of the city, meet other players, chat, trade and furnish your own house. Sit down at a table in the lobby for a round against friends.";

	// Texts of the city screens.
	public static final String rankingLabel = "Ranking";
	public static final String chatLabel = "Chat";
	public static final String aboutLabel = "About";
	public static final String translateLabel = "Translate";
	public static final String mapLabel = "City map";
	public static final String logoutLabel = "Log out";
	public static final String chatTitle = "Chat";
	public static final String sendLabel = "Send";
	public static final String createTitle = "Create your character";
	/**
	 * Four pages, shown by index from 0 to 3.
	 */
	public static final String[] tutorialPages = {
		"Use the arrow keys or tap the map to walk around the city.",
		"Walk up to another player and press the right soft key to talk, trade or duel.",
		"Press # to chat with everyone around you.",
		"Open the menu with the left soft key to see your items, the store and the city map." };
	/**
	 * Seven modes, read by index 0 to 6.
	 */
	public static final String[] miniMapModes = { "Cities","Players","Events","Routes","Trade","Ranks","Friends" };
	public static final String nextLabel = "Next";
	/**
	 * Ten entries read by position; inserting one shifts the meaning of every later index.
	 */
	public static final String[] playerMenuLabels = { "Private chat","Their items","Greet","Duel","Challenge","Offer trade","Invite","Trade request","Add friend","Profile" };
	public static final String travelLabel = "Travel";
	public static final String inboxLabel = "Inbox";
	/**
	 * The same six names as statLabels[1] to [6], without the heading.
	 */
	public static final String[] attributeLabels = { "Power","Attack","Defense","Speed","Health","Mana" };

	// Texts of the house editor.
	public static final String resetRoomLabel = "Reset room";
	public static final String layoutLabel = "Room layout";
	/**
	 * Three layouts, read by index 0 to 2.
	 */
	public static final String[] layoutNames = { "Empty room","Cosy room","Big room" };
	public static final String profileLabel = "Profile";

	// Texts of the table rooms and rounds.
	public static final String tablesTitle = "Tables";
	public static final String historyTitle = "Moves";
	public static final String infoTitle = "Player";
	public static final String roomsTitle = "Rooms";
	public static final String emptyListText = "Nothing to show.";
	public static final String opponentLabel = "Opponent";
	public static final String levelLabel = "Level";
	public static final String experienceLabel = "Experience";
	public static final String valueLabel = "Money";
	public static final String runningLabel = "playing";
	public static final String pressPrefix = "Press ";
	public static final String tutorialDoneText = "Well done! Now join a table with other players.";
	public static final String scoresTitle = "Scores";
	public static final String winsLabel = "Won";
	public static final String lossesLabel = "Lost";
	public static final String tableLabel = "Table";
	public static final String seatLabel = "Seat";

	// Texts of the lists.
	public static final String cityLabel = "City map";
	public static final String friendsLabel = "Friends";
	public static final String lobbyLabel = "Lobby";
	public static final String catalogLabel = "Catalogue";
	public static final String detailsLabel = "Details";
	public static final String mailLabel = "Mail";
	/**
	 * Ends in a space so the text joined after it follows "to" with a gap.
	 */
	public static final String mailTitle = "Mail to ";
	public static final String mailPrompt = "Your message";
	public static final String writeLabel = "Write";
	public static final String mailSentMessage = "Message sent.";
	public static final String idLabel = "ID: ";

	/**
	 * Private, so nothing creates an instance; every member is static.
	 */
	private Strings()
	{
	}

	/** The base path of the game's resources in the jar. */
	public static String getResourcePath()
	{
		// Has no trailing slash because callers add "/" + name + ".png", so "tile" becomes
		// "/res/tile.png"; the leading slash makes the name start at the root of the jar.
		return "/res";
	}
}
