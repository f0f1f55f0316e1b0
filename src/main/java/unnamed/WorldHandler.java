/*
 * Decodes every world message the server sends and hands its fields to the screen or store that
 * owns them. The one instance from getInstance takes each Message in handlePacket, which switches
 * on its command byte, reads the body from a DataInputStream in wire order, and passes the values
 * to one call. The screens and stores called include CityMapScreen, MapEditScreen, ItemListScreen,
 * InventoryScreen, InboxScreen, FriendListScreen, MidiPlayer and the table's gameState. A few
 * cases also keep results in shared static state: the player record, the map background cache, the
 * city list, the product list and the pending room. Later cases read those back, so the order in
 * which messages arrive matters.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import main.Game;
import main.GameMidlet;

/**
 * Handles the world messages: login, the city map and its characters, shops and dialogs, the
 * house editor, lists, music and the board round. Each case reads the fields in the order of the
 * parameters of the method it calls. Table messages are handled by GameNetHandler, which passes
 * everything else here.
 */
public final class WorldHandler extends MessageHandlerBase implements MessageHandler {

	// Incoming commands handled here; GameNetHandler keeps 6, 7, 8, 9, 11, 12, 14, 16, 19, 52, 61.
	static final byte LOGIN = 1;
	/**
	 * Each value must differ from every other, because all of them are case labels in
	 * handlePacket's switch; a repeated value would not compile.
	 */
	static final byte ENTER_MAP = 2;
	static final byte ADD_NPC = 3;
	static final byte REMOVE_NPC = 4;
	static final byte PATH_STEP = 5;
	static final byte SPEECH = 10;
	static final byte NPC_PATH = 13;
	static final byte LOAD_MAP = 15;
	static final byte ERROR = 17;
	static final byte CITY_ACTION = 18;
	static final byte PLAYER_POSE = 20;
	static final byte PLAYER_STATE = 21;
	static final byte NPC_POSE = 22;
	static final byte DUEL_REPLY = 23;
	static final byte GIFT_REPLY = 24;
	static final byte REMOVE_NPC_ITEM = 25;
	static final byte GRID = 26;
	static final byte TOGGLE_ITEM = 27;
	static final byte PRODUCT_BOUGHT = 28;
	static final byte PET_CONDITION = 29;
	static final byte WAIT_TICKS = 30;
	static final byte UPDATE_CARAVAN = 31;
	static final byte ADD_CARAVAN = 32;
	static final byte CHOICES = 33;
	static final byte PRODUCTS = 34;
	static final byte SHOP = 35;
	static final byte CITY_MAP = 36;
	static final byte BUILDING_CHOICE = 37;
	static final byte REQUEST_DIALOG = 38;
	static final byte STORE = 39;
	static final byte LIST = 40;
	static final byte MUSIC_MENU = 41;
	static final byte MUSIC_DATA = 42;
	static final byte ITEM_APPLIED = 43;
	static final byte HOUSE_RESULT = 44;
	static final byte TILE_MAP = 45;
	static final byte HOUSE_GROUP = 46;
	static final byte HOUSE_CONFIRM = 47;
	static final byte HOUSE_NAME = 48;
	static final byte ROUND_START = 50;
	static final byte ROUND_MOVE = 51;
	static final byte ROUND_END = 53;
	static final byte ATTRIBUTES = 49;
	static final byte TILESET = 54;
	static final byte HOUSE_MAP = 55;
	static final byte TILE_SLOTS = 56;
	static final byte OBJECT_ADDED = 57;
	static final byte OBJECT_REMOVED = 58;
	static final byte HOUSE_SELECT = 59;
	static final byte STORAGE = 60;
	static final byte CITY_LIST = 62;
	static final byte INBOX = 63;
	static final byte INVENTORY = 64;
	static final byte NOTICES = 65;
	static final byte BUFF = 66;
	static final byte PRODUCT_LIST = 67;
	static final byte DELETE_NPC = 68;
	static final byte ITEM_CHOICE = 69;
	static final byte SWAP_OFFER = 70;

	/**
	 * Null until the first getInstance call, then the same object serves every later message.
	 */
	private static WorldHandler instance;

	private WorldHandler() {
	}

	/**
	 * Creates the handler lazily on first use and returns that one instance from then on.
	 */
	public static WorldHandler getInstance() {
		if (instance == null) {
			instance = new WorldHandler();
		}
		return instance;
	}

	// A house object: int itemId, short x, short y, byte flip.
	private static PlacedObject readObject(DataInputStream in) throws IOException {
		// Reads nine bytes in all: 4 for the id, 2 each for x and y, and 1 for flip. The last
		// field is read inside the constructor call, which Java evaluates after the locals above,
		// so the order still matches the wire.
		int itemId = in.readInt();
		// readShort sign-extends, so x and y arrive as ints from -32768 to 32767.
		int x = in.readShort();
		int y = in.readShort();
		return new PlacedObject(itemId, x, y, in.readByte());
	}

	// Item slots: short count, count x short itemId.
	private static Vector readSlots(DataInputStream in) throws IOException {
		// Builds one ItemSlot per id, in wire order; a count of zero gives an empty Vector.
		Vector slots = new Vector();
		short[] itemIds = readShorts(in);
		for (int i = 0; i < itemIds.length; i++) {
			slots.addElement(new ItemSlot(itemIds[i]));
		}
		return slots;
	}

	/**
	 * Reads six ints (24 bytes) in a fixed order: power, attack, defense, speed, health, mana.
	 * Both LOGIN and ATTRIBUTES depend on that order.
	 */
	private static Attributes readAttributes(DataInputStream in) throws IOException {
		Attributes stats = new Attributes();
		stats.power = in.readInt();
		stats.attack = in.readInt();
		stats.defense = in.readInt();
		stats.speed = in.readInt();
		stats.health = in.readInt();
		stats.mana = in.readInt();
		return stats;
	}

	/**
	 * Unknown command bytes fall through to default and are ignored. Every case must read exactly
	 * the fields it expects, because nothing checks for bytes left over.
	 */
	public final void handlePacket(Message msg) {
		try {
			DataInputStream in = msg.reader();
			switch (msg.command) {
				case LOGIN: {
					// The player's own record; the map follows in its own messages.
					if (GameMidlet.player == null) {
						// A later LOGIN refills this same Npc object in place instead of creating
						// a new one.
						GameMidlet.player = new Npc();
					}
					readNpc(GameMidlet.player, in);
					// The look item carries the player's look (0 = no character made yet).
					GameItem look = ItemDb.findByCategory(GameMidlet.player.items, 50);
					// When the player has no item of that category, lookId keeps whatever value it
					// had before.
					if (look != null) {
						GameMidlet.player.lookId = look.lookId;
					}
					Session.getInstance().loggedIn = true;
					Session.getInstance().statusText = "";
					// After the record: the balance and the home city.
					GameMidlet.player.values[1] = in.readInt();
					GameMidlet.player.homeCity = in.readInt();
					// Then the player's own attributes, taken as they are: no change is shown.
					GameMidlet.playerAttributes = readAttributes(in);
					break;
				}
				case ENTER_MAP: {
					// Layout: byte mapId, byte entryIndex, short x, short y, unsigned short count,
					// then count events.
					byte mapId = in.readByte();
					byte entryIndex = in.readByte();
					short x = in.readShort();
					short y = in.readShort();
					Vector events = new Vector();
					// readUnsignedShort yields 0..65535, so the count is never negative; zero
					// leaves the event list empty.
					int count = in.readUnsignedShort();
					// Each event starts with its kind: 0 a character, 5 a caravan.
					for (int i = 0; i < count; i++) {
						// The kind byte is used up here, so readNpc starts at the record itself.
						// Any kind other than 5 goes to the character branch.
						if (in.readByte() == 5) {
							byte type = in.readByte();
							int amount = in.readInt();
							// Fields are read as type byte, amount int, a third int, then x and y
							// as shorts; 13 bytes after the kind byte.
							Caravan caravan = new Caravan(type, amount, in.readInt());
							caravan.x = in.readShort();
							caravan.y = in.readShort();
							events.addElement(caravan);
						} else {
							events.addElement(readNpc(new Npc(), in));
						}
					}
					CityMapScreen.getInstance().enterMap(mapId, entryIndex, x, y, events);
					break;
				}
				case ADD_NPC:
					CityMapScreen.addNpc(readNpc(new Npc(), in));
					break;
				case REMOVE_NPC:
					CityMapScreen.removeNpc(in.readInt());
					break;
				case DELETE_NPC: { // gone at once: its player left the game
					// An id with no matching character makes this message do nothing.
					Npc npc = World.findNpc(in.readInt());
					if (npc != null) {
						new DeleteAction(npc).execute();
					}
					break;
				}
				case ITEM_CHOICE: { // one box button per item, the answer recorded through Stats
					String text = in.readUTF();
					String[] labels = readStrings(in);
					Vector options = new Vector();
					for (int i = 0; i < labels.length; i++) {
						// Each callback gets its label's position, so the first label answers 0
						// and the second 1.
						options.addElement(new MenuItem(labels[i], new ItemChoiceCallback(i)));
					}
					Game.showOptions(text, options);
					break;
				}
				case SWAP_OFFER: { // two cards offered for a swap, swapped once the player agrees
					String text = in.readUTF();
					// The array is stored in SwapOverlay before the confirm is built, so the
					// action and the overlay hold the same two cards.
					SwapOverlay.cards = new CardSlot[] { new CardSlot(in.readInt()), new CardSlot(in.readInt()) };
					Game.confirm(text, new ConfirmSwapAction(CityMapScreen.getInstance(), SwapOverlay.cards));
					break;
				}
				case PATH_STEP: {
					int id = in.readInt();
					int x = in.readInt();
					int y = in.readInt();
					// Four ints: id, x, y, then a fourth value read inline as the last argument.
					CityMapScreen.addPathStep(id, x, y, in.readInt());
					break;
				}
				case SPEECH: {
					int id = in.readInt();
					CityMapScreen.showSpeech(id, in.readUTF());
					break;
				}
				case NPC_PATH: {
					int id = in.readInt();
					Vector path = new Vector();
					// Each step is three ints (12 bytes); for example, a count of 3 is followed by
					// 36 bytes of steps.
					int count = in.readUnsignedShort();
					for (int i = 0; i < count; i++) {
						int x = in.readInt();
						int y = in.readInt();
						path.addElement(new Move(x, y, in.readInt()));
					}
					CityMapScreen.setNpcPath(id, path);
					break;
				}
				case LOAD_MAP: {
					// Layout: tile bytes, map id, tileset id, column count, then the image, then
					// the step table.
					byte[] tiles = readBytes(in);
					byte mapId = in.readByte();
					byte tilesetId = in.readByte();
					byte columns = in.readByte();
					Image background = readImage(in);
					// A map sent without its background keeps the one it came with before.
					if (Session.cache == null) {
						Session.cache = new Hashtable();
					}
					Byte key = new Byte(mapId);
					if (background != null) {
						Session.cache.put(key, background);
					} else {
						// If no image was cached for this map either, background stays null, since
						// Hashtable.get returns null for an absent key.
						background = (Image) Session.cache.get(key);
					}
					short[] stepTable = readShorts(in);
					// Every map loaded this way starts with two empty lists.
					CityMapScreen.loadMap(tiles, mapId, tilesetId, columns, background, stepTable, new Vector(), new Vector());
					break;
				}
				case ERROR: {
					boolean close = in.readBoolean();
					// The loading indicator is hidden before the error text is shown.
					Game.hideLoading();
					CityMapScreen.showError(close, in.readUTF());
					break;
				}
				case CITY_ACTION: {
					byte action = in.readByte();
					CityMapScreen.getInstance().onCityAction(action, in.readInt());
					break;
				}
				case PLAYER_POSE: // the answer to a unit: the next unit may be chosen
					CityMapScreen.setPlayerPose(in.readByte());
					CityMapScreen.pendingAction = -1;
					Game.hideLoading();
					break;
				case PLAYER_STATE:
					CityMapScreen.setPlayerState(in.readInt());
					break;
				case NPC_POSE: {
					int id = in.readInt();
					CityMapScreen.setNpcPose(id, in.readByte());
					break;
				}
				case DUEL_REPLY: {
					// Three ints, a string, then a last int read inline; the order must match
					// onDuelReply's parameters.
					int initiator = in.readInt();
					int target = in.readInt();
					int kind = in.readInt();
					String text = in.readUTF();
					CityMapScreen.getInstance().onDuelReply(initiator, target, kind, text, in.readInt());
					break;
				}
				case GIFT_REPLY: {
					// Three ints, a string, an int, then one more int read inline: 4+4+4+UTF+4+4
					// bytes.
					int giver = in.readInt();
					int receiver = in.readInt();
					int itemId = in.readInt();
					String text = in.readUTF();
					int value = in.readInt();
					CityMapScreen.getInstance().onGiftReply(giver, receiver, itemId, text, value, in.readInt());
					break;
				}
				case REMOVE_NPC_ITEM: {
					int id = in.readInt();
					CityMapScreen.removeNpcItem(id, in.readInt());
					break;
				}
				case GRID:
					CityMapScreen.getInstance().showGrid(readInts(in));
					break;
				case TOGGLE_ITEM: {
					int id = in.readInt();
					CityMapScreen.toggleItem(id, in.readShort());
					break;
				}
				case PRODUCT_BOUGHT: {
					short productId = in.readShort();
					CityMapScreen.onProductBought(productId, in.readInt());
					break;
				}
				case PET_CONDITION: {
					int id = in.readInt();
					CityMapScreen.setPetCondition(id, in.readByte());
					break;
				}
				case WAIT_TICKS: {
					int id = in.readInt();
					CityMapScreen.setWaitTicks(id, in.readShort());
					break;
				}
				case UPDATE_CARAVAN: {
					int id = in.readInt();
					CityMapScreen.updateCaravan(id, in.readInt());
					break;
				}
				case ADD_CARAVAN: {
					// Fifteen bytes in all: byte type, int, short, int, short, and a final short
					// read inline.
					byte type = in.readByte();
					int decrease = in.readInt();
					short increase = in.readShort();
					int ownerId = in.readInt();
					short sourceId = in.readShort();
					CityMapScreen.addCaravan(type, decrease, increase, ownerId, sourceId, in.readShort());
					break;
				}
				case CHOICES: {
					int eventId = in.readInt();
					int teamIndex = in.readInt();
					String title = in.readUTF();
					CityMapScreen.getInstance().showChoices(eventId, teamIndex, title, readStrings(in));
					break;
				}
				case PRODUCTS: {
					String title = in.readUTF();
					CityMapScreen.getInstance().showProducts(title, in.readInt());
					break;
				}
				case SHOP: {
					// The first string array is read into a local before the call, so it comes off
					// the wire ahead of the second.
					byte kind = in.readByte();
					int shopId = in.readInt();
					String title = in.readUTF();
					short[] itemIds = readShorts(in);
					int tab = in.readInt();
					String[] first = readStrings(in);
					CityMapScreen.getInstance().showShop(kind, shopId, title, itemIds, tab, first, readStrings(in));
					break;
				}
				case CITY_MAP:
					CityMapScreen.getInstance().openCityMap();
					break;
				case BUILDING_CHOICE:
					// This message carries no body.
					CityMapScreen.sendBuildingChoice();
					Game.hideLoading();
					break;
				case REQUEST_DIALOG: {
					Npc from = readNpc(new Npc(), in);
					CityMapScreen.getInstance().showRequestDialog(from, in.readUTF());
					break;
				}
				case STORE:
					CityMapScreen.getInstance().showStore(readSlots(in));
					Game.hideLoading();
					break;
				case LIST: {
					// A server list: its key, then the list itself as FriendListScreen parses it.
					String key = in.readUTF();
					// The bytes after the key are cached under it before loadFriendData looks that
					// key up, so the put must come first.
					byte[] data = readRest(in);
					FriendListScreen.dataCache.put(key, data);
					FriendListScreen.getInstance().loadFriendData(key);
					break;
				}
				case MUSIC_MENU: {
					String header = in.readUTF();
					MidiPlayer.instance.showMenu(header, in.readByte());
					break;
				}
				case MUSIC_DATA: {
					byte trackId = in.readByte();
					// The track id comes first; the rest of the body is queued as MIDI data.
					MidiPlayer.instance.queueMidi(readRest(in), trackId);
					break;
				}
				case ITEM_APPLIED: {
					short itemId = in.readShort();
					int balance = in.readInt();
					byte kind = in.readByte();
					ItemListScreen.getInstance().applyItem(itemId, balance, kind, in.readUTF());
					Game.hideLoading();
					break;
				}
				case HOUSE_RESULT: {
					// The result arrives as a short, followed by its text.
					short success = in.readShort();
					MapEditScreen.getInstance().onResult(success, in.readUTF());
					break;
				}
				case TILE_MAP: {
					byte[] image = readBytes(in);
					MapEditScreen.getInstance().saveTileMap(image, in.readInt());
					break;
				}
				case HOUSE_GROUP:
					MapEditScreen.getInstance().setGroup(in.readInt());
					break;
				case HOUSE_CONFIRM: {
					boolean accepted = in.readBoolean();
					MapEditScreen.getInstance().onConfirm(accepted, in.readUTF());
					break;
				}
				case HOUSE_NAME:
					MapEditScreen.promptName();
					break;
				case ROUND_START: {
					int firstId = in.readInt();
					// Two ints go to the table's game state held by GameNetHandler.
					GameNetHandler.gameState.refreshSlots(firstId, in.readInt());
					break;
				}
				case ROUND_MOVE: {
					int id = in.readInt();
					// x and y are single signed bytes, so each lies in -128..127.
					byte x = in.readByte();
					byte y = in.readByte();
					GameNetHandler.gameState.onEvent(id, x, y, in.readInt());
					break;
				}
				case ROUND_END:
					// The turn is set before the banner text is shown.
					BattleScene.setTurnAndClear(in.readInt());
					GameNetHandler.gameState.showBanner(in.readUTF());
					break;
				case CITY_LIST: {
					// The cities of the mini map: name and id of each.
					Vector cities = new Vector();
					int count = in.readUnsignedShort();
					for (int i = 0; i < count; i++) {
						String name = in.readUTF();
						cities.addElement(new TextEntry(name, in.readInt()));
					}
					CityMapScreen.cityList = cities;
					Game.hideLoading();
					// The city menu waits for this list.
					if (Game.currentScreen == CityMapScreen.getInstance()) {
						CityMapScreen.getInstance().onCommand(0);
					}
					break;
				}
				case NOTICES: {
					Vector notices = new Vector();
					int count = in.readUnsignedShort();
					for (int i = 0; i < count; i++) {
						String text = in.readUTF();
						notices.addElement(new TextEntry(text, in.readInt()));
					}
					CityMapScreen.getInstance().showNotices(notices);
					break;
				}
				case BUFF:
					// A Buff is added without reading any field from the body.
					CityMapScreen.addBuff(new Buff());
					break;
				case PRODUCT_LIST: {
					// The products on sale; showProducts (34) then shows one category of them.
					Vector products = new Vector();
					int count = in.readUnsignedShort();
					for (int i = 0; i < count; i++) {
						short id = in.readShort();
						String name = in.readUTF();
						int category = in.readInt();
						int price = in.readInt();
						products.addElement(new Product(id, name, category, price, in.readInt()));
					}
					// Replaces the whole product list; nothing from the previous list is kept.
					ItemDb.products = products;
					break;
				}
				case INBOX: {
					int id = in.readInt();
					String sender = in.readUTF();
					InboxScreen.getInstance().addMessage(id, sender, in.readUTF());
					break;
				}
				case INVENTORY: {
					int ownerId = in.readInt();
					Vector items = new Vector();
					int count = in.readUnsignedShort();
					for (int i = 0; i < count; i++) {
						int id = in.readInt();
						String name = in.readUTF();
						items.addElement(new InventoryItem(id, name, in.readInt()));
					}
					// Entries are id, name and an int, in count order; the screen opens for the
					// given owner.
					InventoryScreen.getInstance().open(ownerId, items);
					break;
				}
				case ATTRIBUTES: {
					int id = in.readInt();
					CityMapScreen.getInstance().onAttributes(id, readAttributes(in));
					break;
				}
				case TILESET:
					World.loadTileset(in.readByte());
					break;
				case HOUSE_MAP: {
					// Layout: room byte, owner int, tile shorts, width byte, then two counted
					// sections, placed objects first and characters second.
					byte roomId = in.readByte();
					int ownerId = in.readInt();
					short[] tiles = readShorts(in);
					byte width = in.readByte();
					Vector objects = new Vector();
					int count = in.readUnsignedShort();
					for (int i = 0; i < count; i++) {
						objects.addElement(readObject(in));
					}
					Vector npcs = new Vector();
					// The count variable is reused for the second section's own count.
					count = in.readUnsignedShort();
					for (int i = 0; i < count; i++) {
						npcs.addElement(readNpc(new Npc(), in));
					}
					MapEditScreen.getInstance().loadMap(roomId, ownerId, tiles, width, objects, npcs);
					break;
				}
				case TILE_SLOTS: {
					// The array is sized by the unsigned count before any slot is read.
					Slot[] slots = new Slot[in.readUnsignedShort()];
					for (int i = 0; i < slots.length; i++) {
						String name = in.readUTF();
						int price = in.readInt();
						slots[i] = new Slot(name, price, in.readInt());
					}
					MapEditScreen.getInstance().setSlots(slots);
					break;
				}
				case OBJECT_ADDED:
					MapEditScreen.getInstance().addObject(readObject(in));
					break;
				case OBJECT_REMOVED:
					// Removal reads the full nine-byte object record, not just an id.
					MapEditScreen.getInstance().removeObject(readObject(in));
					break;
				case HOUSE_SELECT: {
					int type = in.readInt();
					int groupId = in.readInt();
					short mapVersion = in.readShort();
					Vector members = new Vector();
					int count = in.readUnsignedShort();
					for (int i = 0; i < count; i++) {
						Npc member = new Npc();
						// Only id and groupId are set on these members; the other Npc fields keep
						// their defaults.
						member.id = in.readInt();
						member.groupId = in.readInt();
						members.addElement(member);
					}
					// The room to enter once the house tile map is ready; -1 = none.
					CityMapScreen.pendingRoom = in.readInt();
					MapEditScreen.getInstance().onSelect(type, groupId, mapVersion, members);
					break;
				}
				case STORAGE: {
					// Both slot lists share one layout and arrive placed first, stored second.
					Vector placed = readSlots(in);
					Vector stored = readSlots(in);
					int flags = in.readInt();
					MapEditScreen.getInstance().openTradeDialog(placed, stored, flags, in.readByte());
					break;
				}
				// Commands this handler does not know leave the stream unread.
				default:
					break;
			}
		} catch (Exception e) {
			// A short or malformed message is only printed; what was applied stays applied.
			e.printStackTrace();
		}
	}
}
