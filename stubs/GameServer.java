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

	/** A table of a room: its seats, ready flags, owner (first seated) and whose turn it is. */
	static class Table {
		final int room, index;
		final Player[] seats = new Player[SEATS];
		final boolean[] ready = new boolean[SEATS];
		int owner = -1;
		int turn = -1; // seat whose turn it is, -1 = no round running
		int round;

		Table(int room, int index) {
			this.room = room;
			this.index = index;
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

		House(int owner) {
			this.owner = owner;
			for (int y = 0; y < HOUSE_HEIGHT; y++) {
				for (int x = 0; x < HOUSE_WIDTH; x++) {
					int t = (x + y) % 2;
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
		int group; // house last selected (its owner's id)
		int house = -1; // house the player is in, -1 = none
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

		/** The client's character record. */
		Out npc(Player p) throws IOException {
			i(p.id).u(p.name).s(p.x).s(p.y).b(p.facing).i(p.value).i(p.altValue).i(p.experience);
			return items(p);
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
						Out m = new Out(R_ATTRIBUTES).i(p.id);
						for (int k = 0; k < p.stats.length; k++) {
							m.i(p.stats[k]);
						}
						send(m);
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
					player.house = in.readInt();
					sendHouse(house(player.house));
					break;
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
						synchronized (GameServer.class) {
							System.arraycopy(tiles, 0, h.tiles, 0, tiles.length);
						}
						send(new Out(R_HOUSE_RESULT).s(1).u(""));
					}
					break;
				}
				case BUY_OBJECT: {
					int itemId = in.readInt();
					int x = in.readShort() * 24;
					int y = in.readShort() * 24;
					House h = player.house == -1 ? null : house(player.house);
					if (h != null && h.owner == player.id) {
						synchronized (GameServer.class) {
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
				case REQ_OPEN_MAP:
					send(new Out(R_CITY_MAP));
					break;
				case REQ_BUILD:
					send(new Out(R_BUILDING_CHOICE));
					break;
				case FRIEND: {
					Player p = find(in.readInt());
					if (p != null && p != player) {
						synchronized (GameServer.class) {
							addFriend(player, p.id);
							addFriend(p, player.id);
						}
					}
					break;
				}
				case REMOVE_FRIEND: {
					Integer id = Integer.valueOf(in.readInt());
					synchronized (GameServer.class) {
						player.friends.removeElement(id);
					}
					break;
				}
				case FRIEND_LIST:
					sendFriendList();
					break;
				case LEAVE_HOUSE:
					// Out of a house, back to the player's region at the same place.
					player.house = -1;
					enter(region(player.region));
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
					// The fields before the last move are the client's result; the move itself is relayed.
					in.readInt();
					in.readInt();
					in.readInt();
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
					t.toAll(new Out(R_ROUND_END).i(round).u(player.name + " wins"));
					break;
				}
				default:
					// Requests this stand-in does not serve are ignored.
					break;
			}
		}

		void login(String name) throws IOException {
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
			send(new Out(R_LOGIN).npc(player));
			enter(r);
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
				toRegion(new Out(R_REMOVE_NPC).i(player.id), false);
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
					m.b(k).b(SEATS * 16 + t.seated()).b(t.turn != -1 ? 1 : 0).i(owner != null ? owner.value : 0);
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
				for (int k = 0; k < SEATS && seat == -1; k++) {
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
				for (int k = 0; k < SEATS; k++) {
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
					t.turn = t.seated() > 1 ? t.next(player.seat) : -1;
				}
				if (t.owner == player.id) {
					int k = t.next(player.seat);
					t.owner = k == -1 ? -1 : t.seats[k].id;
				}
				owner = t.owner;
			}
			t.toAll(new Out(R_LEFT_TABLE).i(player.id).i(owner));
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
					if (p != player && p.region == region) {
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
