// Stand-in for the game's server, which is not rebuilt: a small plain server for local play and tests.
// Run: java stubs/GameServer.java [port]   (default 5555, loopback only)
// It speaks the client's frame format (command byte, payload length as a short, payload) and keeps
// its own state: players with id, name, region, position, values, items and friends, a tile map
// per region, a house per player and the tables of the rooms. It answers requests from that state
// and the request's fields, and relays moves, chat, arrivals and departures to the other players in
// the same region, and seats, ready flags, table chat and board moves to the others at the table.

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;

@SuppressWarnings("unchecked")
public class GameServer {

	// Client -> server
	static final byte REQ_OPEN_MAP = 8;
	static final byte REQ_BUILD = 3;
	static final byte LOGIN = -1;
	static final byte PLAYER_INFO = -2;
	static final byte DETAILS = -3;
	static final byte PRIVATE_CHAT = -5;
	static final byte TILESET = -7;
	static final byte CITY_LIST = -6;
	static final byte MOVE = -14;
	static final byte CHAT = -15;
	static final byte FRIEND = -17;
	static final byte REMOVE_FRIEND = -42;
	static final byte FRIEND_LIST = -45;
	static final byte LEAVE_ROOM = -58;
	static final byte LEAVE_TABLE = 15;
	static final byte START_MATCH = 20;
	static final byte READY = -37;
	static final byte TABLE_CHAT = -40;
	static final byte ENTER_ROOM = -41;
	static final byte BOARD_MOVE = -25;
	static final byte BOARD_RESULT = -26;
	static final byte JOIN_TABLE = -56;
	static final byte LEAVE_HOUSE = -61;
	static final byte CHANGE_SCENE = -62;
	static final byte MOVE_OBJECT = -27;
	static final byte ENTER_HOUSE = -28;
	static final byte SAVE_TILES = -29;
	static final byte HOUSE_FRIENDS = -31;
	static final byte BUY_OBJECT = -46;
	static final byte REMOVE_OBJECT = -47;
	static final byte JOIN_GROUP = -48;
	static final byte TILE_SLOTS = -43;
	static final byte TILE_MAP = -73;
	static final byte STORAGE = -87, STORE = -57, HOUSE_CHAT = -34, RELOAD = -35, RENAME = -30, NAME = -32, RESET = -33;

	// Server -> client
	static final byte R_LOGIN = 1;
	static final byte R_ENTER_MAP = 2;
	static final byte R_ADD_NPC = 3;
	static final byte R_REMOVE_NPC = 4;
	static final byte R_PATH_STEP = 5;
	static final byte R_SPEECH = 10;
	static final byte R_LOAD_MAP = 15;
	static final byte R_ERROR = 17;
	static final byte R_CITY_MAP = 36;
	static final byte R_BUILDING_CHOICE = 37;
	static final byte R_LIST = 40;
	static final byte R_ATTRIBUTES = 49;
	static final byte R_TILESET = 54;
	static final byte R_CITY_LIST = 62;
	static final byte R_TABLES = 7;
	static final byte R_TABLE = 8;
	static final byte R_TABLE_CHAT = 9;
	static final byte R_SEATED = 12;
	static final byte R_LEFT_TABLE = 14;
	static final byte R_READY = 16;
	static final byte R_SCENE = 19;
	static final byte R_HOUSE_RESULT = 44;
	static final byte R_TILE_MAP = 45;
	static final byte R_HOUSE_GROUP = 46;
	static final byte R_STORAGE = 60, R_STORED = 47, R_ASK_NAME = 48;
	static final byte R_HOUSE_MAP = 55;
	static final byte R_TILE_SLOTS = 56;
	static final byte R_OBJECT_ADDED = 57;
	static final byte R_OBJECT_REMOVED = 58;
	static final byte R_HOUSE_SELECT = 59;
	static final byte R_ROUND_START = 50;
	static final byte R_ROUND_MOVE = 51;
	static final byte R_ROUND_END = 53;

	static final int TABLES_PER_ROOM = 6;
	static final int SEATS = 4;
	static final int TURN_SECONDS = 30;

	static final int START_REGION = 1;
	static final int TILE = 24;

	/** A region's map: width x height tiles, a wall border around a floor. */
	static class Region {
		final int id;
		final int width;
		final int height;
		final byte[] tiles;
		final int tileset;

		Region(int id) {
			this.id = id;
			this.width = 20 + id % 5;
			this.height = 15 + id % 3;
			this.tileset = 0;
			this.tiles = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					boolean border = x == 0 || y == 0 || x == width - 1 || y == height - 1;
					tiles[y * width + x] = (byte) (border ? 1 : 0);
				}
			}
		}
	}

	/** A table of a room: its seats (size: two at even tables, four at odd), ready flags, owner (first seated) and whose turn it is. */
	static class Table {
		final int room, index, size;
		final Player[] seats = new Player[SEATS];
		final boolean[] ready = new boolean[SEATS];
		int owner = -1;
		int turn = -1; // seat whose turn it is, -1 = no round running
		int round;

		Table(int room, int index) {
			this.room = room;
			this.index = index;
			this.size = index % 2 == 0 ? 2 : SEATS;
		}

		int seated() {
			int n = 0;
			for (int k = 0; k < SEATS; k++) {
				if (seats[k] != null) {
					n++;
				}
			}
			return n;
		}

		/** The next occupied seat after seat k. */
		int next(int k) {
			for (int n = 1; n <= SEATS; n++) {
				int i = (k + n) % SEATS;
				if (seats[i] != null) {
					return i;
				}
			}
			return -1;
		}

		void toAll(Out m) {
			for (int k = 0; k < SEATS; k++) {
				if (seats[k] != null) {
					seats[k].client.send(m);
				}
			}
		}
	}

	// House tile sheet: one column of 24x24 frames. 0-1 floor, 2-3 wall (from WALL_FRAME on),
	// 4 the blocking frame, 5 the entrance (the last frame).
	static final int FRAMES = 6;
	static final int WALL_FRAME = 2;
	static final String[] FRAME_NAMES = {"Light floor", "Dark floor", "Plain wall", "Brick wall", "", ""};
	static final int[] FRAME_COLOURS = {0xE0D0A0, 0xB09060, 0xD0D0E0, 0xA05040, 0x404040, 0x60A060};
	static final int[] FRAME_PRICES = {50, 80, 60, 90, -1, -1};
	static final int HOUSE_WIDTH = 10, HOUSE_HEIGHT = 8;

	/** A player's house: one room with the owner's tiles and objects {itemId, x, y, flip} (x, y in units). */
	static class House {
		final int owner;
		final short[] tiles = new short[HOUSE_WIDTH * HOUSE_HEIGHT];
		final Vector objects = new Vector();
		final Vector stored = new Vector(); // Integer item ids
		String name;

		House(int owner) {
			this.owner = owner;
			lay(0);
		}

		/** Layout k: 0 checked floor, else all frame k - 1. */
		void lay(int k) {
			for (int y = 0; y < HOUSE_HEIGHT; y++) {
				for (int x = 0; x < HOUSE_WIDTH; x++) {
					int t = k == 0 ? (x + y) % 2 : k - 1;
					if (y == 0) {
						t = WALL_FRAME;
					} else if (y == 1 || y == HOUSE_HEIGHT - 1) {
						t = WALL_FRAME + 1;
					}
					if (y == HOUSE_HEIGHT - 1 && (x == HOUSE_WIDTH / 2 - 1 || x == HOUSE_WIDTH / 2)) {
						t = FRAMES - 1;
					}
					tiles[y * HOUSE_WIDTH + x] = (short) t;
				}
			}
		}

		int[] find(int itemId, int x, int y) {
			for (int k = 0; k < objects.size(); k++) {
				int[] o = (int[]) objects.elementAt(k);
				if (o[0] == itemId && o[1] == x && o[2] == y) {
					return o;
				}
			}
			return null;
		}
	}

	static final Hashtable houses = new Hashtable(); // Integer owner id -> House

	static synchronized House house(int owner) {
		House h = (House) houses.get(Integer.valueOf(owner));
		if (h == null) {
			h = new House(owner);
			houses.put(Integer.valueOf(owner), h);
		}
		return h;
	}

	/** The tile sheet as PNG, drawn from the frame colours. */
	static byte[] tileSheet() throws IOException {
		BufferedImage image = new BufferedImage(24, 24 * FRAMES, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		for (int k = 0; k < FRAMES; k++) {
			g.setColor(new Color(FRAME_COLOURS[k]));
			g.fillRect(0, 24 * k, 24, 24);
			g.setColor(new Color(FRAME_COLOURS[k]).darker());
			g.drawRect(0, 24 * k, 23, 23);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	static final Hashtable tables = new Hashtable(); // Integer room*100+index -> Table

	static synchronized Table table(int room, int index) {
		Integer key = Integer.valueOf(room * 100 + index);
		Table t = (Table) tables.get(key);
		if (t == null) {
			t = new Table(room, index);
			tables.put(key, t);
		}
		return t;
	}

	static class Player {
		int id;
		String name;
		int region;
		int x, y, facing;
		int value = 1000, altValue, experience;
		int[] stats = {1, 1, 1, 1, 10, 10}; // power, attack, defense, speed, health, mana
		Vector items = new Vector(); // Short item ids
		Vector friends = new Vector(); // Integer player ids
		Client client;
		Table table;
		int seat;
		int room = -1; // room of tables last entered
		int won, lost; // rounds won and lost at tables
		int group; // house last selected (its owner's id)
		int house = -1; // house the player is in, -1 = none
		int pet; // wear of the pet, 0-100
	}

	static final Hashtable players = new Hashtable(); // Integer id -> Player
	static final Hashtable regions = new Hashtable(); // Integer id -> Region
	static int nextId = 1;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 5555;
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		System.out.println("GameServer listening on " + server.getLocalSocketAddress());
		while (true) {
			Socket socket = server.accept();
			new Thread(new Client(socket)).start();
		}
	}

	static synchronized Region region(int id) {
		Region r = (Region) regions.get(Integer.valueOf(id));
		if (r == null) {
			r = new Region(id);
			regions.put(Integer.valueOf(id), r);
		}
		return r;
	}

	/** Builds one message payload. */
	static class Out {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream data = new DataOutputStream(bytes);
		final byte command;

		Out(byte command) {
			this.command = command;
		}

		Out b(int v) throws IOException { data.writeByte(v); return this; }
		Out s(int v) throws IOException { data.writeShort(v); return this; }
		Out i(int v) throws IOException { data.writeInt(v); return this; }
		Out z(boolean v) throws IOException { data.writeBoolean(v); return this; }
		Out u(String v) throws IOException { data.writeUTF(v); return this; }
		Out bytes(byte[] v) throws IOException { data.writeShort(v.length); data.write(v); return this; }

		/** The client's character record, its pet's condition last. */
		Out npc(Player p) throws IOException {
			i(p.id).u(p.name).s(p.x).s(p.y).b(p.facing).i(p.value).i(p.altValue).i(p.experience);
			return items(p).b(p.pet);
		}

		/** Power, attack, defense, speed, health, mana. */
		Out stats(Player p) throws IOException {
			for (int k = 0; k < p.stats.length; k++) {
				i(p.stats[k]);
			}
			return this;
		}

		Out items(Player p) throws IOException {
			b(p.items.size());
			for (int k = 0; k < p.items.size(); k++) {
				s(((Short) p.items.elementAt(k)).shortValue());
			}
			return this;
		}
	}

	static class Client implements Runnable {
		final Socket socket;
		DataOutputStream output;
		Player player;
		int cityX, cityY; // the player's place in his region while he is in a house

		Client(Socket socket) {
			this.socket = socket;
		}

		void send(Out m) {
			byte[] body = m.bytes.toByteArray();
			try {
				synchronized (this) {
					output.writeByte(m.command);
					output.writeShort(body.length);
					output.write(body);
					output.flush();
				}
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}

		public void run() {
			try {
				DataInputStream input = new DataInputStream(socket.getInputStream());
				output = new DataOutputStream(socket.getOutputStream());
				while (true) {
					byte cmd = input.readByte();
					byte[] body = new byte[input.readUnsignedShort()];
					input.readFully(body);
					handle(cmd, new DataInputStream(new ByteArrayInputStream(body)));
				}
			} catch (IOException e) {
				// connection ended
			} finally {
				leave();
				close();
			}
		}

		void handle(byte cmd, DataInputStream in) throws IOException {
			if (player == null && cmd != LOGIN) {
				return;
			}
			switch (cmd) {
				case LOGIN:
					login(in.readUTF());
					break;
				case MOVE: {
					int x = in.readInt();
					int y = in.readInt();
					int facing = in.readInt();
					synchronized (GameServer.class) {
						player.x = x;
						player.y = y;
						player.facing = facing;
					}
					toRegion(new Out(R_PATH_STEP).i(player.id).i(x).i(y).i(facing), false);
					break;
				}
				case HOUSE_CHAT:
				case CHAT:
					toRegion(new Out(R_SPEECH).i(player.id).u(in.readUTF()), true);
					break;
				case PRIVATE_CHAT: {
					Player target = find(in.readInt());
					String text = in.readUTF();
					if (target == null) {
						send(new Out(R_ERROR).z(false).u("That player is not here."));
					} else {
						target.client.send(new Out(R_SPEECH).i(player.id).u(text));
						target.client.send(new Out((byte) 63).i(player.id).u(player.name).u(text)); // mail to the inbox
						send(new Out(R_SPEECH).i(player.id).u(text));
					}
					break;
				}
				case PLAYER_INFO:
				case DETAILS: {
					Player p = find(in.readInt());
					if (p == null) {
						send(new Out(R_ERROR).z(false).u("That player is not here."));
					} else {
						send(new Out(R_ATTRIBUTES).i(p.id).stats(p));
						// The details of a player select his house.
						player.group = p.id;
						send(new Out(R_HOUSE_GROUP).i(p.id));
					}
					break;
				}
				case JOIN_GROUP:
					send(new Out(R_HOUSE_SELECT).i(0).i(player.group).s(1).s(0).i(player.group));
					break;
				case TILE_MAP:
					send(new Out(R_TILE_MAP).bytes(tileSheet()).i(WALL_FRAME));
					break;
				case TILE_SLOTS: {
					Out m = new Out(R_TILE_SLOTS).s(FRAMES);
					for (int k = 0; k < FRAMES; k++) {
						m.u(FRAME_NAMES[k]).i(FRAME_PRICES[k]).i(-1);
					}
					send(m);
					break;
				}
				case ENTER_HOUSE:
					toRegion(new Out(R_REMOVE_NPC).i(player.id), false);
					if (player.house == -1) {
						cityX = player.x;
						cityY = player.y;
					}
					player.house = in.readInt();
					player.x = HOUSE_WIDTH * 12; // at the entrance, told to those inside
					player.y = HOUSE_HEIGHT * 24 - 30;
					sendHouse(house(player.house));
					toRegion(new Out(R_ADD_NPC).npc(player), false);
					toRegion(new Out(R_PATH_STEP).i(player.id).i(player.x).i(player.y).i(player.facing), false);
					if (player.house != player.id) { // a visit: the host's music, the visitor's items
						send(new Out((byte) 41).u("Music of house " + player.house).b(player.house));
						send(Extras.inventory(player));
					}
					if (player.house == player.id && house(player.id).name == null) {
						send(new Out(R_ASK_NAME));
					}
					break;
				case RENAME:
				case NAME:
					house(player.id).name = in.readUTF();
					send(new Out(R_ERROR).z(false).u("House name: " + house(player.id).name));
					break;
				case RESET:
				case RELOAD:
				case STORAGE:
				case STORE: {
					// Own house: reset (objects stored), reload, list or move storage.
					House h = house(player.id);
					in.mark(8); // an item that is no furniture is an inventory item in use
					in.skipBytes(4);
					boolean use = cmd == STORE && Shop.category((short) in.readInt()) != 60;
					in.reset();
					if (player.house != h.owner || use) {
						if (cmd == STORE) {
							Shop.handle(this, cmd, in);
						}
						break;
					}
					int k = cmd == STORAGE ? 0 : in.readInt();
					Out m = new Out(R_STORAGE);
					synchronized (GameServer.class) {
						if (cmd == RESET) {
							h.lay(k);
							while (h.objects.size() > 0) {
								h.stored.addElement(((int[]) h.objects.remove(0))[0]);
							}
						} else if (cmd == STORE) {
							Integer item = in.readInt();
							for (k = h.objects.size() - 1; k >= 0 && ((int[]) h.objects.elementAt(k))[0] != item; k--) {
							}
							m = new Out(R_STORED).z(k >= 0 || h.stored.contains(item)).u("Not in your house.");
							if (h.stored.removeElement(item)) {
								h.objects.addElement(new int[] {item, 0, 0, 0});
							} else if (k >= 0) {
								h.stored.addElement(((int[]) h.objects.remove(k))[0]);
							}
						} else if (cmd == STORAGE) {
							m.s(h.objects.size());
							for (k = 0; k < h.objects.size(); k++) {
								m.s(((int[]) h.objects.elementAt(k))[0]);
							}
							m.s(h.stored.size());
							for (k = 0; k < h.stored.size(); k++) {
								m.s((Integer) h.stored.elementAt(k));
							}
							m.i(0).b(0);
						}
					}
					if (cmd == STORE || cmd == STORAGE) {
						send(m);
					} else {
						sendHouse(h);
					}
					break;
				}
				case HOUSE_FRIENDS: {
					in.readInt();
					Vector others = new Vector();
					synchronized (GameServer.class) {
						for (Enumeration e = players.elements(); e.hasMoreElements();) {
							Player p = (Player) e.nextElement();
							if (p != player && p.house != -1) {
								others.addElement(p);
							}
						}
					}
					Out m = new Out(R_HOUSE_SELECT).i(1).i(player.group).s(1).s(others.size());
					for (int k = 0; k < others.size(); k++) {
						Player p = (Player) others.elementAt(k);
						m.i(p.id).i(p.house);
					}
					send(m.i(-1));
					break;
				}
				case SAVE_TILES: {
					short[] tiles = new short[in.readUnsignedShort()];
					for (int k = 0; k < tiles.length; k++) {
						tiles[k] = in.readShort();
					}
					in.readInt();
					House h = player.house == -1 ? null : house(player.house);
					if (h == null || h.owner != player.id || tiles.length != h.tiles.length) {
						send(new Out(R_HOUSE_RESULT).s(2).u("You can only change your own house."));
					} else {
						int cost = 0; // changed tiles at their frame's price; entrances stay
						for (int k = 0; k < tiles.length; k++) {
							tiles[k] = h.tiles[k] == FRAMES - 1 ? h.tiles[k] : tiles[k];
							cost += tiles[k] == h.tiles[k] ? 0 : FRAME_PRICES[tiles[k] % FRAMES];
						}
						if (cost > player.value) {
							send(new Out(R_HOUSE_RESULT).s(0).u("It costs " + cost + " coins, you have " + player.value + "."));
							break;
						}
						synchronized (GameServer.class) {
							player.value -= cost;
							System.arraycopy(tiles, 0, h.tiles, 0, tiles.length);
						}
						send(new Out(R_HOUSE_RESULT).s(1).u("Saved for " + cost + " coins."));
					}
					break;
				}
				case BUY_OBJECT: {
					int itemId = in.readInt();
					int x = in.readShort() * 24;
					int y = in.readShort() * 24;
					int cur = in.readByte(), price = ((int[]) Shop.prices.get((short) itemId))[1 + cur];
					House h = player.house == -1 ? null : house(player.house);
					if (h != null && h.owner == player.id) {
						if (price <= 0 || price > (cur == 0 ? player.value : player.altValue)) {
							send(new Out(R_ERROR).z(false).u("Not enough money"));
							break;
						}
						synchronized (GameServer.class) {
							if (cur == 0) {
								player.value -= price;
							} else {
								player.altValue -= price;
							}
							h.objects.addElement(new int[] {itemId, x, y, 0});
						}
						send(new Out(R_OBJECT_ADDED).i(itemId).s(x).s(y).b(0));
					}
					break;
				}
				case REMOVE_OBJECT: {
					int itemId = in.readInt();
					int x = in.readShort();
					int y = in.readShort();
					House h = player.house == -1 ? null : house(player.house);
					int[] o = null;
					if (h != null && h.owner == player.id) {
						synchronized (GameServer.class) {
							o = h.find(itemId, x * 24, y * 24);
							h.objects.removeElement(o);
						}
					}
					if (o != null) {
						send(new Out(R_OBJECT_REMOVED).i(itemId).s(x).s(y).b(o[3]));
					}
					break;
				}
				case MOVE_OBJECT: {
					int itemId = in.readInt();
					int fromX = in.readShort() * 24;
					int fromY = in.readShort() * 24;
					int toX = in.readShort() * 24;
					int toY = in.readShort() * 24;
					int flip = in.readByte();
					House h = player.house == -1 ? null : house(player.house);
					if (h != null && h.owner == player.id) {
						synchronized (GameServer.class) {
							int[] o = h.find(itemId, fromX, fromY);
							if (o != null) {
								o[1] = toX;
								o[2] = toY;
								o[3] = flip;
							}
						}
					}
					break;
				}
				case TILESET:
					send(new Out(R_TILESET).b(in.readByte()));
					break;
				case CITY_LIST: {
					// The regions this server has made so far.
					in.readByte();
					Out m;
					synchronized (GameServer.class) {
						m = new Out(R_CITY_LIST).s(regions.size());
						for (Enumeration e = regions.elements(); e.hasMoreElements();) {
							Region r = (Region) e.nextElement();
							m.u("Region " + r.id).i(r.id);
						}
					}
					send(m);
					break;
				}
				case 11: {
					// Travel: mini-map cities (819 on) are regions 1 on; city-list entries carry region ids.
					int city = in.readInt();
					int id = city >= 819 ? city - 818 : city;
					if (city < 819 && !regions.containsKey(Integer.valueOf(id))) {
						// No such city: no entry.
						send(new Out(R_ENTER_MAP).b(player.region).b(-1).s(player.x).s(player.y).s(0));
						break;
					}
					Region r = region(id);
					if (id != player.region) { // the city he is in is entered again where he stands
						toRegion(new Out(R_REMOVE_NPC).i(player.id), false);
						player.region = r.id;
						player.x = r.width / 2 * TILE;
						player.y = r.height / 2 * TILE;
					}
					enter(r);
					break;
				}
				case REQ_OPEN_MAP: { // -1 goes back to the city map; a unit of the upgrade menu is the player's pose
					int unit = in.readByte();
					if (unit == -1) {
						send(new Out(R_CITY_MAP));
					} else {
						toRegion(new Out((byte) 22).i(player.id).b(unit), false);
						send(new Out((byte) 20).b(unit));
					}
					break;
				}
				case REQ_BUILD:
					send(new Out(R_BUILDING_CHOICE));
					break;
				case FRIEND: { // asks the other; friends once he accepts (Social, -50)
					Player p = find(in.readInt());
					if (p != null && p != player) {
						Social.asked.put(p.id, new int[] {player.id, FRIEND});
						p.client.send(new Out((byte) 38).npc(player).u(player.name + " asks you to be friends."));
					}
					break;
				}
				case REMOVE_FRIEND: {
					Integer id = Integer.valueOf(in.readInt());
					synchronized (GameServer.class) {
						player.friends.removeElement(id);
					}
					// At his table the owner removes a seated player: 11 to all, the removed one included.
					Table t = player.table;
					Player p = find(id.intValue());
					if (t != null && t.owner == player.id && p != null && p.table == t && p != player) {
						t.toAll(new Out((byte) 11).b(t.room).b(t.index).i(p.id));
						synchronized (GameServer.class) {
							t.seats[p.seat] = null;
							t.ready[p.seat] = false;
							p.table = null;
						}
					}
					break;
				}
				case FRIEND_LIST:
					sendFriendList();
					break;
				case LEAVE_HOUSE:
					// Out of a house, back to the player's region at the same place; a visitor is asked
					// which of the host's items he liked.
					Player h = player.house == player.id ? null : find(player.house);
					if (player.house != -1) {
						toRegion(new Out(R_REMOVE_NPC).i(player.id), false); // told to those still inside
						player.x = cityX;
						player.y = cityY;
					}
					player.house = -1;
					enter(region(player.region));
					if (h != null) {
						Out m = new Out((byte) 69).u("Which item of " + h.name + " did you like?").s(h.items.size());
						for (Object id : h.items) {
							m.u("Item " + id);
						}
						send(m);
					}
					break;
				case CHANGE_SCENE: {
					Table t = player.table;
					int stage = in.readInt();
					if (t != null && t.turn == -1) {
						t.toAll(new Out(R_SCENE).b(t.room).b(t.index).i(stage));
					}
					break;
				}
				case LEAVE_ROOM:
					// Out of the room of tables, back to the player's region at the same place.
					leaveTable();
					player.room = -1;
					enter(region(player.region));
					break;
				case ENTER_ROOM:
					player.room = in.readInt();
					sendTables(player.room);
					break;
				case JOIN_TABLE:
					if (player.room != -1) {
						joinTable(table(player.room, in.readByte()));
					}
					break;
				case LEAVE_TABLE:
					leaveTable();
					break;
				case READY: {
					boolean ready = in.readBoolean();
					Table t = player.table;
					if (t != null) {
						synchronized (GameServer.class) {
							t.ready[player.seat] = ready;
						}
						t.toAll(new Out(R_READY).i(player.id).z(ready));
					}
					break;
				}
				case TABLE_CHAT: {
					Table t = player.table;
					if (t != null) {
						t.toAll(new Out(R_TABLE_CHAT).b(t.room).b(t.index).i(player.id).u(in.readUTF()));
					}
					break;
				}
				case START_MATCH: {
					// Only the owner starts, with at least two seated and every other seat ready.
					Table t = player.table;
					if (t == null || t.owner != player.id || t.seated() < 2) {
						break;
					}
					synchronized (GameServer.class) {
						for (int k = 0; k < SEATS; k++) {
							if (t.seats[k] != null && k != player.seat && !t.ready[k]) {
								return;
							}
						}
						t.turn = player.seat;
						t.round++;
					}
					t.toAll(new Out(R_ROUND_START).i(player.id).i(TURN_SECONDS));
					break;
				}
				case BOARD_MOVE: {
					int x = in.readByte();
					int y = in.readByte();
					Table t = player.table;
					if (t == null || t.turn != player.seat) {
						break;
					}
					int next;
					synchronized (GameServer.class) {
						t.turn = t.next(player.seat);
						next = t.seats[t.turn].id;
					}
					t.toAll(new Out(R_ROUND_MOVE).i(player.id).b(x).b(y).i(next));
					break;
				}
				case BOARD_RESULT: {
					// The fields before the last move are the client's result (outcome 1: the sender won, 0: no
					// winner); the move itself is relayed.
					in.readInt();
					in.readInt();
					int outcome = in.readInt();
					in.readInt();
					int x = in.readByte();
					int y = in.readByte();
					Table t = player.table;
					if (t == null || t.turn != player.seat) {
						break;
					}
					t.toAll(new Out(R_ROUND_MOVE).i(player.id).b(x).b(y).i(player.id));
					int round;
					synchronized (GameServer.class) {
						t.turn = -1;
						for (int k = 0; k < SEATS; k++) {
							t.ready[k] = false;
						}
						round = t.round;
					}
					// The winner takes 10 from each loser, no winner no money; 61 (7) shows everyone the round's history.
					for (int k = 0; k < SEATS; k++) {
						Player q = t.seats[k];
						if (q != null) {
							int d = outcome == 0 ? 0 : q == player ? 10 * (t.seated() - 1) : -10;
							q.value += d;
							if (d > 0) {
								q.won++;
							} else if (d < 0) {
								q.lost++;
							}
							t.toAll(new Out((byte) 52).b(t.room).b(t.index).i(q.id).i(d).u("Round " + round + (d > 0 ? " won" : " lost")));
						}
					}
					t.toAll(new Out(R_ROUND_END).i(round).u(outcome == 0 ? "No winner" : player.name + " wins"));
					t.toAll(new Out((byte) 61).b(7));
					break;
				}
				case -44: { // update at a table: 6, the scores of its players
					Table t = player.table;
					if (t != null) {
						Out m = new Out((byte) 6);
						for (int k = 0; k < SEATS; k++) {
							Player q = t.seats[k];
							if (q != null) {
								m.b(k).b(q.won).b(0).b(q.lost);
							}
						}
						send(m);
					}
					break;
				}
				case -38: // invite by id / by name: the invited player gets the room picker on the inviter's room
				case -39: {
					Player q = null;
					if (cmd == -38) {
						q = find(in.readInt());
					} else {
						String name = in.readUTF().trim();
						synchronized (GameServer.class) {
							for (Enumeration e = players.elements(); e.hasMoreElements();) {
								Player r = (Player) e.nextElement();
								if (r.name.equalsIgnoreCase(name)) {
									q = r;
								}
							}
						}
					}
					if (q != null && q != player && player.table != null) {
						q.client.send(new Out((byte) 61).b(player.room == 2 ? 5 : 1));
					}
					break;
				}
				default:
					// Requests this stand-in does not serve are ignored.
					Shop.handle(this, cmd, in);
					Social.handle(this, cmd, in);
					Lists.handle(this, cmd, in);
					Extras.handle(this, cmd, in);
					break;
			}
		}

		void login(String name) throws IOException {
			for (Enumeration e = players.elements(); e.hasMoreElements();) {
				if (((Player) e.nextElement()).name.equals(name.trim())) { // refused: the client closes its session
					send(new Out(R_ERROR).z(true).u(name + " is already playing."));
					return;
				}
			}
			Region r = region(START_REGION);
			synchronized (GameServer.class) {
				player = new Player();
				player.id = nextId++;
				player.name = name.trim().length() > 0 ? name.trim() : "Player" + player.id;
				player.region = r.id;
				player.x = r.width / 2 * TILE;
				player.y = r.height / 2 * TILE;
				player.client = this;
				player.group = player.id;
				// Starter items of the catalogue: body, face, look.
				player.items.addElement(Short.valueOf((short) 0));
				player.items.addElement(Short.valueOf((short) 1));
				player.items.addElement(Short.valueOf((short) 2));
				players.put(Integer.valueOf(player.id), player);
			}
			send(new Out(R_LOGIN).npc(player).i(player.value).i(player.region).stats(player)); // the balance, the home city, the stats
			enter(r);
			Vector v = new Vector(players.values()); // notices: who else is playing
			v.remove(player);
			Out m = new Out((byte) 65).s(v.size());
			for (int k = 0; k < v.size(); k++) {
				Player p = (Player) v.elementAt(k);
				m.u(p.name + " is in Region " + p.region).i(p.id);
			}
			send(m);
		}

		/** Sends the region's map and its characters, and tells the others of the arrival. */
		void enter(Region r) throws IOException {
			Out map = new Out(R_LOAD_MAP).s(r.tiles.length);
			map.data.write(r.tiles);
			map.b(r.id).b(r.tileset).b(r.width).s(0).s(0);
			send(map);
			Vector others = inRegion(r.id);
			Out enter = new Out(R_ENTER_MAP).b(r.id).b(0).s(player.x).s(player.y).s(others.size());
			for (int k = 0; k < others.size(); k++) {
				enter.b(0).npc((Player) others.elementAt(k));
			}
			send(enter);
			toRegion(new Out(R_ADD_NPC).npc(player), false);
			// A new character is placed by its first path step.
			toRegion(new Out(R_PATH_STEP).i(player.id).i(player.x).i(player.y).i(player.facing), false);
		}

		void leave() {
			if (player == null) {
				return;
			}
			try {
				leaveTable();
			} catch (IOException e) {
			}
			synchronized (GameServer.class) {
				players.remove(Integer.valueOf(player.id));
			}
			try {
				toRegion(new Out((byte) 68).i(player.id), false);
			} catch (IOException e) {
			}
		}

		/** The tables of a room: index, seated (low nibble) and seats (high nibble), running flag, owner's money. */
		void sendTables(int room) throws IOException {
			Out m = new Out(R_TABLES).b(0);
			for (int k = 0; k < TABLES_PER_ROOM; k++) {
				Table t = table(room, k);
				synchronized (GameServer.class) {
					Player owner = find(t.owner);
					m.b(k).b(t.size * 16 + t.seated()).b(t.turn != -1 ? 1 : 0).i(owner != null ? owner.value : 0);
				}
			}
			send(m);
		}

		void joinTable(Table t) throws IOException {
			leaveTable();
			Out table;
			Out seated;
			synchronized (GameServer.class) {
				int seat = -1;
				for (int k = 0; k < t.size && seat == -1; k++) {
					if (t.seats[k] == null) {
						seat = k;
					}
				}
				if (seat == -1) {
					send(new Out(R_ERROR).z(false).u("This table is full."));
					return;
				}
				t.seats[seat] = player;
				t.ready[seat] = false;
				if (t.owner == -1) {
					t.owner = player.id;
				}
				player.table = t;
				player.seat = seat;
				table = new Out(R_TABLE).b(t.room).b(t.index).i(t.owner).i(t.round);
				for (int k = 0; k < t.size; k++) {
					Player p = t.seats[k];
					if (p == null) {
						table.i(-1);
					} else {
						table.i(p.id).u(p.name).i(p.value).items(p).i(p.experience).z(t.ready[k]).s(-1);
					}
				}
				seated = new Out(R_SEATED).b(seat).i(player.id).u(player.name).i(player.value).items(player).i(player.experience).s(-1);
			}
			send(table);
			for (int k = 0; k < SEATS; k++) {
				Player p = t.seats[k];
				if (p != null && p != player) {
					p.client.send(seated);
				}
			}
		}

		void leaveTable() throws IOException {
			Table t = player.table;
			if (t == null) {
				return;
			}
			int owner;
			synchronized (GameServer.class) {
				t.seats[player.seat] = null;
				t.ready[player.seat] = false;
				player.table = null;
				if (t.turn == player.seat) {
					t.turn = t.next(player.seat);
				}
				if (t.owner == player.id) {
					int k = t.next(player.seat);
					t.owner = k == -1 ? -1 : t.seats[k].id;
				}
				owner = t.owner;
			}
			t.toAll(new Out(R_LEFT_TABLE).i(player.id).i(owner));
			if (t.turn != -1 && t.seated() < 2) { // the one left alone ends the round
				t.turn = -1;
				t.toAll(new Out(R_ROUND_END).i(t.round).u(player.name + " left"));
			}
		}

		/** A house room: tiles, objects and the other players in it. */
		void sendHouse(House h) throws IOException {
			Vector others = new Vector();
			synchronized (GameServer.class) {
				for (Enumeration e = players.elements(); e.hasMoreElements();) {
					Player p = (Player) e.nextElement();
					if (p != player && p.house == h.owner) {
						others.addElement(p);
					}
				}
				Out m = new Out(R_HOUSE_MAP).b(h.owner).i(h.owner).s(h.tiles.length);
				for (int k = 0; k < h.tiles.length; k++) {
					m.s(h.tiles[k]);
				}
				m.b(HOUSE_WIDTH).s(h.objects.size());
				for (int k = 0; k < h.objects.size(); k++) {
					int[] o = (int[]) h.objects.elementAt(k);
					m.i(o[0]).s(o[1]).s(o[2]).b(o[3]);
				}
				m.s(others.size());
				for (int k = 0; k < others.size(); k++) {
					m.npc((Player) others.elementAt(k));
				}
				send(m);
			}
		}

		void sendFriendList() throws IOException {
			Vector rows = new Vector();
			synchronized (GameServer.class) {
				for (int k = 0; k < player.friends.size(); k++) {
					Player p = (Player) players.get(player.friends.elementAt(k));
					if (p != null) {
						rows.addElement(p);
					}
				}
			}
			Out m = new Out(R_LIST).u("friendlist").u("Friends").i(rows.size() > 0 ? ((Player) rows.elementAt(0)).id : -1);
			m.b(1).b(1).s(rows.size());
			for (int k = 0; k < rows.size(); k++) {
				Player p = (Player) rows.elementAt(k);
				m.b(p.items.size());
				for (int n = 0; n < p.items.size(); n++) {
					m.s(((Short) p.items.elementAt(n)).shortValue());
				}
				m.i(p.id).s(-1).u(p.name).u("Region " + p.region);
			}
			m.b(0);
			send(m);
		}

		/** Sends to every player in this player's region, this one too when self is set. */
		void toRegion(Out m, boolean self) throws IOException {
			Vector others = inRegion(player.region);
			for (int k = 0; k < others.size(); k++) {
				((Player) others.elementAt(k)).client.send(m);
			}
			if (self) {
				send(m);
			}
		}

		/** The other players in a region. */
		Vector inRegion(int region) {
			Vector v = new Vector();
			synchronized (GameServer.class) {
				for (Enumeration e = players.elements(); e.hasMoreElements();) {
					Player p = (Player) e.nextElement();
					if (p != player && p.region == region && p.house == player.house) {
						v.addElement(p);
					}
				}
			}
			return v;
		}
	}

	static synchronized Player find(int id) {
		return (Player) players.get(Integer.valueOf(id));
	}

	static void addFriend(Player p, int id) {
		Integer key = Integer.valueOf(id);
		if (!p.friends.contains(key)) {
			p.friends.addElement(key);
		}
	}
}

/** Inventory, store, shops, products, buildings, grid, and ranking. */
@SuppressWarnings("unchecked")
class Shop {
	static final Hashtable stores = new Hashtable(), prices = new Hashtable(); // player id -> stored ids; item id -> {category, prices}
	static final Object[][] PRODUCTS = {{1, "Tool kit", 0, 200}, {2, "Paint", 0, 50}, {3, "New look", 5, 300}};

	static {
		try {
			java.io.BufferedReader r = new java.io.BufferedReader(new java.io.FileReader("src/main/resources/res/items.txt"));
			for (String l; (l = r.readLine()) != null;) {
				String[] f = l.split("\\|");
				if (f.length > 10 && f[0].matches("item|wear|furniture")) {
					prices.put(Short.valueOf(f[1]), new int[] {Integer.parseInt(f[3]), Integer.parseInt(f[8]), Integer.parseInt(f[9])});
				}
			}
		} catch (IOException e) {
		}
	}

	static GameServer.Out o(int c) {
		return new GameServer.Out((byte) c);
	}

	static Vector store(GameServer.Player p) {
		Vector v = (Vector) stores.get(p.id);
		if (v == null) {
			stores.put(p.id, v = new Vector());
		}
		return v;
	}

	static int category(Object id) {
		return ((int[]) prices.get(id))[0];
	}

	/** Puts an item on, the one of its category going to the store. */
	static void wear(GameServer.Player p, Short id) {
		for (int k = 0; k < p.items.size(); k++) {
			if (category(p.items.elementAt(k)) == category(id)) {
				store(p).addElement(p.items.elementAt(k));
				p.items.removeElementAt(k);
				break;
			}
		}
		p.items.addElement(id);
	}

	static void handle(GameServer.Client c, byte cmd, DataInputStream in) throws IOException {
		GameServer.Player p = c.player;
		GameServer.Out m = o(39).s(store(p).size());
		switch (cmd) {
			case -54: // the store
				for (int k = 0; k < store(p).size(); k++) {
					m.s((Short) store(p).elementAt(k));
				}
				c.send(m);
				break;
			case -57: { // use: a worn item goes to the store, a stored one is put on
				in.readInt();
				Short id = (short) in.readInt();
				if (p.items.removeElement(id)) {
					store(p).addElement(id);
				} else if (store(p).removeElement(id)) {
					wear(p, id);
				} else {
					break;
				}
				c.toRegion(o(27).i(p.id).s(id), true);
				break;
			}
			case -52: // shop: shop id, item, tab
				in.readInt();
			case -60: { // purchase: item, currency
				Short id = (short) in.readInt();
				int cur = cmd == -60 ? in.readByte() : 0, price = ((int[]) prices.get(id))[1 + cur], left = (cur == 0 ? p.value : p.altValue) - price;
				if (price <= 0 || left < 0) {
					c.send(o(17).z(false).u("Not enough money"));
					break;
				}
				if (cur == 0) {
					p.value = left;
				} else {
					p.altValue = left;
				}
				wear(p, id);
				c.send(o(43).s(id).i(left).b(cur + 1).u("Bought for " + price));
				c.toRegion(o(27).i(p.id).s(id), false); // the others see it put on, as they see it taken off
				break;
			}
			case -51: { // product
				int id = in.readInt(), price = (Integer) PRODUCTS[id - 1][3];
				c.send(p.value >= price ? o(28).s(id).i(p.value -= price) : o(17).z(false).u("Not enough money"));
				break;
			}
			case -4: { // build 3: a caravan, 7: the region's shop, 1: products, 5: the players' grid
				int code = in.readInt();
				if (code == 3) {
					c.toRegion(o(32).b(0).i(200).s(p.value / 10).i(p.id).s(p.x).s(p.x + 240), true);
					c.send(o(66).i(p.id).i(0).i(10).i(300));
				} else if (code == 7) {
					c.send(o(35).b(0).i(p.region).u("Market").s(0).i(0).s(0).s(0));
				} else if (code == 1) {
					m = o(67).s(3);
					for (int k = 0; k < 3; k++) {
						m.s((Integer) PRODUCTS[k][0]).u((String) PRODUCTS[k][1]).i((Integer) PRODUCTS[k][2]).i((Integer) PRODUCTS[k][3]).i(0);
					}
					c.send(m);
					c.send(o(34).u("Workshop").i(0));
				} else if (code == 5) {
					Vector v = c.inRegion(p.region);
					v.insertElementAt(p, 0);
					m = o(26).s(10);
					for (int k = 0; k < 10; k++) {
						m.i(k < v.size() ? ((GameServer.Player) v.elementAt(k)).id : 0);
					}
					c.send(m);
				}
				break;
			}
			case -13: { // command 10, the ranking: players by value, its action lists them; a mini map mode: where they are
				boolean ranking = in.readInt() == 10;
				Vector v = new Vector(GameServer.players.values());
				v.sort((x, y) -> ((GameServer.Player) y).value - ((GameServer.Player) x).value);
				m = o(40).u(ranking ? "ranking" : "map").u(ranking ? "Ranking" : "Map").i(0).b(0).b(0).s(v.size());
				for (int k = 0; k < v.size(); k++) {
					GameServer.Player q = (GameServer.Player) v.elementAt(k);
					m.s(0).u(k + 1 + ". " + q.name).u(ranking ? "" + q.value : "Region " + q.region);
				}
				c.send(m.b(1).b(0).u("Players"));
				break;
			}
		}
	}
}

/** Duels, trade requests, invitations, greetings and gifts between two players. */
@SuppressWarnings("unchecked")
class Social {
	static final Hashtable asked = new Hashtable(); // Integer asked id -> int[] {asker id, kind}
	static final String[] KINDS = {"a duel", "to come along", "a challenge", "a trade"};
	static final Hashtable partners = new Hashtable(); // Integer asker id -> Player, the other side of a trade

	static GameServer.Out reply(int cmd, int a, int b, int kind, String text) throws IOException {
		return new GameServer.Out((byte) cmd).i(a).i(b).i(kind).u(text);
	}

	static void handle(GameServer.Client c, byte cmd, DataInputStream in) throws IOException {
		GameServer.Player p = c.player, q;
		switch (cmd) {
			case -16: // duel (option 0, 101, 102), trade request (102), invitation (100 + kind): asks the other
			case -11:
			case -12: {
				int kind = cmd == -12 ? 100 + in.readInt() : 102;
				q = GameServer.find(in.readInt());
				kind = cmd == -16 ? in.readInt() : kind;
				if (q == null || q == p) {
					c.send(reply(23, p.id, 0, -1, "That player is not here.").i(0));
					break;
				}
				asked.put(q.id, new int[] {p.id, kind});
				q.client.send(new GameServer.Out((byte) 38).npc(p).u(p.name + " asks you for " + KINDS[kind == 0 ? 0 : kind - 99] + "."));
				break;
			}
			case -50: { // the answer: both start the interaction, or the asker hears no
				int[] a = (int[]) asked.remove(p.id);
				q = GameServer.find(in.readInt());
				if (a != null && q != null && a[0] == q.id) {
					if (in.readBoolean()) {
						if (a[1] == GameServer.FRIEND) { // a friend request: both are friends now
							GameServer.addFriend(p, q.id);
							GameServer.addFriend(q, p.id);
							break;
						}
						c.toRegion(reply(23, q.id, p.id, a[1], "").i(60), true);
						if (a[1] == 102) { // a trade: the asker is offered his last item for the other's
							partners.put(q.id, p);
							q.client.send(new GameServer.Out((byte) 70).u("Swap with " + p.name + "?").i((Short) q.items.lastElement()).i((Short) p.items.lastElement()));
						}
						for (int t = 0; t < 2 && a[1] == 0; t++) { // a duel: each side picks a move
							(t == 0 ? q : p).client.send(new GameServer.Out((byte) 33).i(q.id).i(t).u("Duel with " + (t == 0 ? p : q).name).s(2).u("Attack").u("Defend"));
						}
					} else {
						q.client.send(reply(23, q.id, p.id, -1, p.name + " says no.").i(0));
					}
				}
				break;
			}
			case -20: // greeting done: the greeter gains, the greeted one turns to him
				q = GameServer.find(in.readInt());
				p.experience += in.readInt();
				if (q != null) {
					q.client.send(reply(23, p.id, q.id, 100, "").i(-1));
				}
				break;
			case 2: { // a duel is over: attack grows, the player is put back on the map
				p.stats[1]++;
				c.send(new GameServer.Out((byte) 49).i(p.id).stats(p));
				c.enter(GameServer.region(p.region));
				Vector v = new Vector(p.items); // the pet, with him or out, is worn once by the duel; entry records carry it
				v.addAll(Shop.store(p));
				for (int k = 0; k < v.size(); k++) {
					if (Shop.category(v.elementAt(k)) == -1) {
						c.toRegion(new GameServer.Out((byte) 29).i(p.id).b(p.pet = Math.min(100, p.pet + 10)), true);
						break;
					}
				}
				break;
			}
			case -10: { // gift: target, item, paid with value (1) or altValue (2); codes 0 and 102 offer 10 of value or 2 of altValue
				q = GameServer.find(in.readInt());
				Short id = (short) in.readInt();
				int type = in.readInt();
				int[] pr = (int[]) Shop.prices.get(id);
				boolean money = id == 0 || id == 102;
				int price = pr == null || type < 1 || type > 2 ? 0 : money ? (type == 1 ? 10 : 2) : pr[type];
				int left = (type == 1 ? p.value : p.altValue) - price;
				if (q == null || price <= 0 || left < 0) {
					c.send(reply(24, p.id, 0, -1, "You cannot give that.").i(0).i(0));
				} else {
					if (type == 1) {
						p.value = left;
					} else {
						p.altValue = left;
					}
					if (!money && Shop.category(id) == -1) {
						Shop.store(q).addElement(id); // a given pet is held until it is used (then out, worn)
					} else if (!money) {
						Shop.wear(q, id);
					} else if (type == 1) {
						q.value += price;
					} else {
						q.altValue += price;
					}
					c.toRegion(reply(24, p.id, q.id, id, "").i(left).i(type), true);
				}
			}
		}
	}
}

/** Actions on the server lists: players by value, a player's details, add friend. */
@SuppressWarnings("unchecked")
class Lists {
	static void handle(GameServer.Client c, byte cmd, DataInputStream in) throws IOException {
		if (cmd != -59) {
			return;
		}
		in.readUTF();
		int firstId = in.readInt(), type = in.readInt(), row = in.readInt();
		Vector v = new Vector(GameServer.players.values());
		v.sort((a, b) -> ((GameServer.Player) b).value - ((GameServer.Player) a).value);
		GameServer.Out m = new GameServer.Out((byte) 40);
		if (firstId == 0 || row < 0 || row >= v.size()) { // the players by value, rows selectable
			m.u("players").u("Players").i(1).b(1).b(1).s(v.size());
			for (int k = 0; k < v.size(); k++) {
				GameServer.Player q = (GameServer.Player) v.elementAt(k);
				m.items(q).i(q.id).s(-1).u(q.name).u("Value " + q.value + " in region " + q.region);
			}
			c.send(m.b(1).b(1).u("Add friend"));
			return;
		}
		GameServer.Player q = (GameServer.Player) v.elementAt(row);
		if (type == 1) {
			if (q != c.player) {
				GameServer.addFriend(c.player, q.id);
				GameServer.addFriend(q, c.player.id);
			}
			c.sendFriendList();
		} else {
			c.send(m.u("player").u(q.name).i(2).b(0).b(0).s(3).s(0).u("Region").u("Region " + q.region).s(1).u("Value").u(String.valueOf(q.value))
					.s(2).u("Friends").u(String.valueOf(q.friends.size())).b(0));
		}
	}
}

/** MIDI clips made from the track id, the inventory, answers to choices, swaps, forms and actions. */
@SuppressWarnings("unchecked")
class Extras {
	static GameServer.Out inventory(GameServer.Player p) throws IOException {
		Vector v = new Vector(p.items), ids;
		v.addAll(Shop.store(p));
		ids = new Vector(new java.util.LinkedHashSet(v));
		GameServer.Out m = Shop.o(64).i(p.id).s(ids.size());
		for (Object id : ids) {
			m.i((Short) id).u("Item " + id).i(java.util.Collections.frequency(v, id));
		}
		return m;
	}

	static void handle(GameServer.Client c, byte cmd, DataInputStream in) throws IOException {
		GameServer.Player p = c.player;
		int k = cmd == -19 ? 0 : cmd == -21 ? 1 : -1;
		if (k >= 0) {
			String t = new String[] {"Choice recorded:", "Option chosen:"}[k];
			while (in.available() > 0) {
				t += " " + in.readInt();
			}
			c.send(Shop.o(17).z(false).u(t));
		} else if (cmd == -49) { // one track of four notes picked by the track id
			int t = in.readByte();
			GameServer.Out m = Shop.o(42).b(t);
			m.data.write("MThd\0\0\0\6\0\0\0\1\0\140MTrk\0\0\0\44".getBytes("ISO-8859-1"));
			for (k = 0; k < 4; k++) {
				int n = 60 + (t + 3 * k) % 12;
				m.data.write(new byte[] {0, (byte) 0x90, (byte) n, 100, 96, (byte) 0x80, (byte) n, 0});
			}
			c.send(m.i(0x00FF2F00));
		} else if (cmd == -36) { // discard one of the owner's items
			Short id = (short) (in.readInt() == p.id ? in.readInt() : -1);
			if (p.items.removeElement(id) || Shop.store(p).removeElement(id)) {
				c.toRegion(Shop.o(25).i(p.id).i(id), false);
				c.send(inventory(p));
			}
		} else if (cmd == -23) { // the swap of a trade: each side puts on the item the other gave
			Short a = (short) in.readInt(), b = (short) in.readInt();
			GameServer.Player q = (GameServer.Player) Social.partners.remove(p.id);
			boolean ok = q != null && p.items.removeElement(a) && (q.items.removeElement(b) || !p.items.add(a));
			if (ok) {
				Shop.wear(p, b);
				Shop.wear(q, a);
				for (k = 0; k < 4; k++) { // each side's region sees its item go and the other come; both get their inventory
					GameServer.Player r = k % 2 == 0 ? p : q;
					r.client.toRegion(Shop.o(27).i(r.id).s(k == 0 || k == 3 ? a : b), true);
				}
				c.send(inventory(p));
				q.client.send(inventory(q));
			}
			c.send(Shop.o(17).z(false).u(ok ? "You swapped item " + a + " for item " + b + "." : "Nothing to swap."));
		} else if (cmd == -22) { // a form: the name form renames the player who gives his current name
			String name = in.readUTF(), first = in.readUTF(), second = in.readUTF();
			boolean rename = name.equals(p.name) && first.equals(second);
			p.name = rename ? first : p.name;
			c.send(Shop.o(17).z(false).u(rename ? "Your name is now " + first + "." : name + ": " + first + ", " + second));
		} else if (cmd == -24) { // an action the others see
			c.toRegion(Shop.o(10).i(p.id).u("Action " + in.readInt()), true);
		}
	}
}
