package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * Lists either players (modes 0 and 6) or text entries (mode 5), built from byte data kept in
 * dataCache.
 */
public final class FriendListScreen extends GameScreen {

	public static FriendListScreen INSTANCE;

	public BaseScreen parentScreen;

	public static FriendListScreen getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new FriendListScreen();
		}
		return INSTANCE;
	}

	/**
	 * 0 is the friend list, 5 text entries, 6 other player lists. paint draws no rows for any
	 * other value.
	 */
	private int mode = 0;
	public static Vector friends = new Vector();
	public static Vector friendList;

	// Layout dimensions
	private MenuItem listWidget;
	private int rowHeight2 = 40 * BaseScreen.scale; // Constant height
	public static byte followUpAction = 0;
	public static boolean listActive = false;
	public int selectedIndex;

	// Cache key for the friend list
	public static String FRIEND_LIST_KEY = "friendlist";

	// Cache of list data by key
	public static Hashtable dataCache = new Hashtable();

	// Keeps the right command set by onBack
	private boolean pendingLoad = false;

	private String title;

	public final void show() {
		selectedIndex = 0;
		listWidget = new MenuItem(Strings.backLabel, 1);
		leftCommand = listWidget;
		parentScreen = null;
		// A parent is kept only when arriving from a screen other than home, lobby or this one.
		// Without one, closing goes to the city map.
		if (Game.currentScreen != HomeScreen.getInstance() && Game.currentScreen != LobbyScreen.getInstance() && Game.currentScreen != getInstance()) {
			parentScreen = Game.currentScreen;
		}
		refreshTitle();
		super.show();
	}

	public final void layoutList() {
		// Content height is rows times rowHeight2; for example, 10 rows at scale 1 give 400 px.
		// The viewport is the header height less 5, the title and two paddings.
		Game.scroller.configure(
				20,
				HeaderBar.getInstance().top + HeaderBar.titleHeight + BaseScreen.padding,
				Game.screenWidth - 40,
				rowHeight2,
				Game.screenWidth - 40,
				friends.size() * rowHeight2,
				Game.screenWidth - 40,
				HeaderBar.getInstance().height - 5
						- (HeaderBar.titleHeight + 2 * BaseScreen.padding),
				friends.size());

		// An empty list leaves the scroll bar range from the previous list.
		if (friends.size() > 0) {
			ScrollBar.getInstance().setRange(
					friends.size() * rowHeight2,
					HeaderBar.getInstance().height - 5
							- (HeaderBar.titleHeight + 2 * BaseScreen.padding));
		}
	}

	public final void refreshTitle() {
		HeaderBar.getInstance().setText(title, Game.screenWidth - 40, Game.screenHeight - Game.bottomBarHeight - 10, 1);
		HeaderBar.getInstance().top = 10;
		// friends is null after command 1 closes the screen, and layout is skipped then.
		if (friends != null) {
			layoutList();
		}
	}

	public FriendListScreen() {
		rowHeight2 = 40 * BaseScreen.scale;
	}

	/**
	 * Set the selected item index
	 */
	public final void setState(int index, boolean selectedChanged) {
		// Choosing the already selected row again with selectedChanged runs the right command,
		// acting as a confirm.
		if (selectedChanged && index == selectedIndex) {
			if (super.rightCommand != null) {
				super.rightCommand.fire();
			}
		}

		// Reset scroll position
		scrollOffset = -20;
		// An out-of-range index keeps the old selection, but the name scroll is still reset.
		if (index >= 0 && index < friends.size()) {
			this.selectedIndex = index;
		}
	}

	// Scroll offset for long names
	private int scrollOffset = -20; // Pixels to shift left
	private boolean scrollPaused = false; // Track pause state

	public final void setPaused(boolean paused) {
		scrollPaused = paused;
	}

	public final void handleInput() {
		// On the friend list Return still chooses the row; its centre soft key is the refresh entry.
		if (mode == 0 && Game.isKeyPressed(Game.KEY_FIRE)) {
			Game.pressedKeys[Game.KEY_FIRE] = false;
			setState(selectedIndex, true);
		}
		super.handleInput();
	}

	/**
	 * Draw the list
	 */
	public final void paint(Graphics graphics) {
		graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		CityMapScreen.getInstance().paintBackground(graphics);

		HeaderBar.getInstance().paint(graphics);

		graphics.translate(0, HeaderBar.getInstance().top + HeaderBar.titleHeight + BaseScreen.padding);
		graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);

		// First visible row from the scroll offset; for example, offset 120 with 40 px rows starts
		// at row 3 (index 2). The end is clamped to the list size.
		int i = ScrollState.offset / rowHeight2;
		if (i < 0) {
			i = 0;
		}

		// Last visible row
		int end = i + (Game.screenHeight - 40) / rowHeight2 + 1;
		int offset = 0;

		// Adjust bounds
		if (end > friends.size()) {
			end = friends.size();
		}

		// Start position on screen Y
		int screenY = offset;
		screenY += rowHeight2 * i;

		/*************** Begin drawing *******************/

		if (mode == 5) {
			// Draw loop
			for (; i < end; ++i) {
				// Setup a clip for a single row and then translate it. This
				// makes drawing relative to the clip easier.
				graphics.setClip(
						24 + BaseScreen.scale,
						0,
						HeaderBar.getInstance().width - 8 - (BaseScreen.scale << 1),
						HeaderBar.getInstance().height - 5
								- (HeaderBar.titleHeight + 2 * BaseScreen.padding));
				// screenY is in content coordinates. Translating by minus the offset here and back
				// at the end of the row leaves the net translation unchanged.
				graphics.translate(0, -ScrollState.offset);

				TextEntry entry = (TextEntry) friends.elementAt(i);

				int nameOffset = 0;

				if (!scrollPaused && i == selectedIndex) {
					Painter.drawSelection(graphics, 23 + 2 * BaseScreen.scale, screenY + 2, Game.screenWidth - 46 - 4 * BaseScreen.scale, rowHeight2 - 4);

					// The marquee advances 2 px per paint only for text wider than the header less
					// 40. Past the overflow it restarts at -20.
					if (entry.descriptionWidth > HeaderBar.getInstance().width - 40) {
						scrollOffset += 2;
						if (scrollOffset > entry.descriptionWidth - (HeaderBar.getInstance().width - 40)) {
							scrollOffset = -20;
						}
					}
					nameOffset = scrollOffset;
					// Negative offsets draw at 0, giving a pause of 10 paints (-20 up to 0 in
					// steps of 2) before scrolling.
					if (scrollOffset < 0) {
						nameOffset = 0;
					}
				}

				// Icon width plus a 4 px gap sets where the title starts.
				int uox = IconRegistry.getIcon((short) entry.iconId).width + 4;
				IconRegistry.drawIcon(graphics, entry.iconId, 30 + uox / 2, screenY + rowHeight2 / 2 - 6 * 2 * BaseScreen.scale + BaseScreen.iconSize / 2, 3);

				Game.titleFont.drawString(
						graphics,
						entry.title,
						uox + 30,
						screenY + rowHeight2 / 2 - 6 * 2 * BaseScreen.scale,
						0);

				Game.font.drawString(
						graphics,
						entry.description,
						30 - nameOffset,
						screenY + rowHeight2 / 2 + 3 * BaseScreen.scale,
						0);

				// Increment the offset for the next row
				screenY += rowHeight2;

				graphics.translate(0, ScrollState.offset);

			}

		} else if (mode == 6 || mode == 0) {
			Npc e;

			// Draw loop
			for (; i < end; ++i) {
				// Setup a clip for a single row and then translate it. This
				// makes drawing relative to the clip easier.
				graphics.setClip(24, 0, HeaderBar.getInstance().width - 8, HeaderBar.getInstance().height - 5 - (HeaderBar.titleHeight + 2 * BaseScreen.padding));
				graphics.translate(0, -ScrollState.offset);

				e = (Npc) friends.elementAt(i);

				// Handle scrolling for long names if selected
				int nameOffset = 0;

				if (!scrollPaused && i == selectedIndex) {
					Painter.drawSelection(graphics, 23 + 2 * BaseScreen.scale, screenY + 2, Game.screenWidth - 46 - 4 * BaseScreen.scale, rowHeight2 - 4);
					int nw = Game.font.stringWidth(e.title);

					// The room for text shrinks by 30 px per scale step above 1; for example,
					// scale 2 subtracts 87 from the header width.
					if (nw > HeaderBar.getInstance().width - (57 + (BaseScreen.scale - 1) * 30)) {

						scrollOffset += 2;

						if (scrollOffset > (nw - (HeaderBar.getInstance().width - (57 + (BaseScreen.scale - 1) * 30)))) {
							scrollOffset = -20;
						}
					}

					nameOffset = scrollOffset;
					if (scrollOffset < 0) {
						nameOffset = 0;
					}
				}

				// Draw avatar
				e.drawAt(graphics, 45 + (BaseScreen.scale - 1) * 20, screenY + rowHeight2 - 5 * BaseScreen.scale);
				int iconOffset = 0;

				// Draw the icon
				if (e.iconId != -1) {
					iconOffset = 6 * BaseScreen.scale;
					IconRegistry.drawIcon(graphics, e.iconId, 60 + (BaseScreen.scale - 1) * 30 + iconOffset, screenY + rowHeight2 / 2 - 6 * 2 * BaseScreen.scale + BaseScreen.iconSize / 2,
							3);
				}

				// Set clip before drawing
				graphics.setClip(35 + 25 + (BaseScreen.scale - 1) * 30, ScrollState.offset, HeaderBar.getInstance().width - (47 + (BaseScreen.scale - 1) * 30), HeaderBar.getInstance().height - 5 - (HeaderBar.titleHeight + 2 * BaseScreen.padding));

				// Draw character name
				Game.titleFont.drawString(graphics, e.name, 60 + (iconOffset << 1) + (BaseScreen.scale - 1) * 30, screenY + rowHeight2 / 2 - 6 * 2 * BaseScreen.scale,
						0);

				// Draw title, scrolled when selected
				Game.font.drawString(graphics, e.title, 60 - nameOffset + (BaseScreen.scale - 1) * 30, screenY + rowHeight2 / 2
						+ 3 * BaseScreen.scale, 0);
				// Increment the offset for the next row
				screenY += rowHeight2;

				graphics.translate(0, ScrollState.offset);

			}
		}

		ScrollBar.getInstance().paint(graphics, Game.screenWidth - 29 - BaseScreen.scale);
		super.paint(graphics);

	}

	public final void onHide() {
		super.onHide();
	}

	public final void update() {
		// The parent screen keeps updating while this list is shown.
		if (parentScreen != null) {
			parentScreen.update();
		}

		ScrollBar.getInstance().update(ScrollState.offset, ScrollState.target);
	}

	// Show a loaded list
	private void applyList(Vector list, BaseScreen returnTarget) {
		// returnTarget is adopted only when this screen is not current, so a reload while open
		// keeps the original parent.
		if (Game.currentScreen != getInstance()) {
			parentScreen = returnTarget;
		}
		switch (mode) {
			// Only mode 0 has follow-ups: 1 shows selectedCity on the map, 2 asks for the house members,
			// otherwise the screen is entered. The flag is used once.
			case 0: {
				listActive = true;
				friendList = list;
				if (followUpAction == 1) {
					CityMapScreen.getInstance();
					CityMapScreen.showPlayer(CityMapScreen.selectedCity);
				} else if (followUpAction == 2) {
					listActive = false;
					Game.showLoading();
					HouseService.getInstance().requestFriends(1);
				} else if (Game.currentScreen != this) {
					show();
				}
				followUpAction = 0;
				break;
			}
		}

		friends = list;

		// Player lists only
		if (mode != 5) {
			for (int i = 0; i < friends.size(); ++i) {
				Npc e = (Npc) friends.elementAt(i);
				e.removeBroken();

				e.sortItems();
			}
		}
		selectedIndex = 0;
		scrollOffset = -20;

		leftCommand = listWidget;

		layoutList();
	}

	public final void onBack(boolean right) {
		mode = 0;
		// The first open asks the server for the list; later opens parse the cached bytes.
		if (friendList == null) {
			Game.showLoading();
			NetClient.getInstance().requestFriendList();
		} else {
			parentScreen = Game.currentScreen;
			loadFriendData(FRIEND_LIST_KEY);
			if (Game.currentScreen != this) {
				show();
			}
		}
		// Set after any cached parse above; pendingLoad is kept only while a server reply is awaited,
		// so it protects this command from that one parse.
		if (right) {
			pendingLoad = friendList == null;
			super.rightCommand = new MenuItem(Strings.actionLabel, 2);
		}

	}

	/**
	 * Find a friend by id
	 */
	public static Npc findFriend(int uid) {
		// Before friendList is loaded nothing is found.
		int l = friendList == null ? 0 : friendList.size();
		for (int i = 0; i < l; ++i) {
			Npc e = (Npc) friendList.elementAt(i);
			if (e.id == uid) {
				return e;
			}
		}
		return null;
	}

	public final void onCommand(int command) {
		switch (command) {
			case 0: {
				// Guards against an empty or just-replaced list before reading the row.
				if (selectedIndex < 0 || selectedIndex >= friends.size()) {
					return;
				}

				Sprite entry = (Npc) friends.elementAt(selectedIndex);
				int mUid = entry.id;

				// Open selected list entry
				ProfileScreen.getInstance().show(mUid, entry.name);
				ProfileScreen.getInstance().setReturnScreen(parentScreen);
				break;
			}
			case 1: {
				// Close the screen
				super.rightCommand = null;
				leftCommand = null;
				centerCommand = null;
				friends = null;
				Game.scroller.active = false;
				returningTo = parentScreen;

				if (parentScreen == null) {
					CityMapScreen.getInstance().show();
				} else {
					parentScreen.show();
				}
				break;
			}
			case 2: {
				if (selectedIndex < 0 || selectedIndex >= friends.size()) {
					return;
				}
				Game.showLoading();
				MailScreen.getInstance();
				MailScreen.writeTo(((Npc) friends.elementAt(selectedIndex)).id);
				break;
			}
			case 50: {
				NetClient.getInstance().requestFriendList();
				break;
			}
		}
	}

	public final boolean loadFriendData(String dataKey) {
		// The loading indicator is hidden even when no bytes are cached; false means nothing was
		// parsed.
		byte[] dataBytes = (byte[]) dataCache.get(dataKey);
		Game.hideLoading();

		if (dataBytes == null) {
			return false;
		}

		parseFriendData(dataBytes, dataKey);
		return true;
	}

	public final void parseFriendData(byte[] data, String dataKey) {
		String[] title = null;
		byte[] listType = null;

		ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
		DataInputStream in = new DataInputStream(byteStream);
		String headerTitle;
		int firstId = 0;
		short listSize;
		byte selectable;
		byte headerIcon;

		try {
			// Layout: UTF title, int firstId, byte headerIcon, byte selectable, short count, the
			// entries, then a byte action count and that many (byte type, UTF label) pairs.
			headerTitle = in.readUTF();
			firstId = in.readInt();
			headerIcon = in.readByte();
			selectable = in.readByte();
			listSize = in.readShort();

			Vector itemList = new Vector();
			// headerIcon 0 means text entries; any other value means player entries.
			if (headerIcon == 0) {
				mode = 5;

				// Read text entries
				for (int i = 0; i < listSize; ++i) {
					TextEntry entry = new TextEntry();
					entry.iconId = in.readShort();
					entry.title = in.readUTF();
					entry.description = in.readUTF();
					entry.descriptionWidth = Game.font.stringWidth(entry.description);
					itemList.addElement(entry);
				}
			} else {
				mode = 6;

				Npc e;

				// Read player entries
				for (int i = 0; i < listSize; ++i) {
					// Read player info
					e = new Npc();
					e.frame = 0;

					// Read item slots
					byte armorCount = in.readByte();
					e.items = new Vector();
					for (int j = 0; j < armorCount; ++j) {
						e.addItem(new ItemSlot(in.readShort()));
					}

					e.id = in.readInt();
					e.iconId = in.readShort();
					e.name = in.readUTF();
					e.title = in.readUTF();
					itemList.addElement(e);
				}
			}

			// Read optional menu actions
			byte count;

			// Only bother with actions if we have data
			if ((count = in.readByte()) > 0) {
				title = new String[count];
				listType = new byte[count];

				for (int i = 0; i < count; ++i) {
					listType[i] = in.readByte();
					title[i] = in.readUTF();
				}
			}
			// The friend-list key forces mode 0 before applyList, which branches on mode.
			if (dataKey.equals(FRIEND_LIST_KEY)) {
				mode = 0;
			}

			FriendListScreen list = FriendListScreen.getInstance();
			list.applyList(itemList, Game.currentScreen);
			// Refreshed again here because applyList may already have entered the screen with the
			// old title.
			this.title = headerTitle;
			refreshTitle();
			if (Game.currentScreen != this && mode != 0) {
				show();
			}

			centerCommand = null;
			if (count > 0) {
				centerCommand = new MenuItem(Strings.menuLabel, new ListMenuAction(this, dataKey, title,
						firstId, selectable, listType));
			}
			if (dataKey.equals(FRIEND_LIST_KEY)) {
				centerCommand = new MenuItem(Strings.refreshCommand, 50);
			}

			// Set the right command unless onBack already did
			if (!pendingLoad) {
				if (dataKey.equals(FRIEND_LIST_KEY)) {
					super.rightCommand = new MenuItem(Strings.selectLabel, 0);
				} else {
					if (!pendingLoad) {
						super.rightCommand = new MenuItem(Strings.actionLabel, new ListActionCommand(this,
								firstId, selectable));
					}
				}
			}

			// pendingLoad protects only a single parse and is cleared afterwards.
			pendingLoad = false;

		} catch (IOException e) {
			// On short data the error is only printed, and mode may already have been changed.
			e.printStackTrace();
		}

	}

	public static void clearCache() {
		// Dropping both the bytes and friendList makes the next onBack request the list from the
		// server.
		dataCache.remove(FRIEND_LIST_KEY);
		friendList = null;
	}

	/**
	 * Lays the list out again after friends was replaced from outside; such rows are players.
	 */
	public final void reset() {
		mode = 0;
		selectedIndex = 0;
		refreshTitle();
	}

	static boolean isPendingLoad(FriendListScreen screen) {
		return screen.pendingLoad;
	}

}
