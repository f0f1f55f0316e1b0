/*
 * Runs the in-room editor for a tile-based room. It loads a room's tiles, objects and characters,
 * and lets the player either walk or switch to a cursor that moves one tile at a time. With the
 * cursor the player repaints floor tiles from purchasable slots and places, moves, flips or
 * removes objects. Shared state lives in World: tiles holds tile frame indices, walkMap holds one
 * code per tile, and stampFootprint and removeFootprint keep walkMap in step with placedObjects.
 * Menu ids reach onCommand and onMenuAction, while server replies arrive through loadMap,
 * setSlots, onResult, onSelect, removeObject and the trade-dialog methods. tileMap (image and
 * blockThreshold) must be loaded before loadMap runs, and savedTiles must be taken by
 * showInventory before onCommand(1) compares against it.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Game;
import main.GameMidlet;

public final class MapEditScreen extends GameScreen implements ScreenCallback {

	/**
	 * Lazily created by getInstance; public, so other code can also read it directly.
	 */
	public static MapEditScreen instance;

	/**
	 * Cursor position in tile coordinates while editing; handleInput keeps it within 0..width-1
	 * and 0..height-1.
	 */
	private int						tileX;
	private int						tileY;
	/**
	 * -1 means nothing is chosen. In floor painting it is a tile sheet frame written into
	 * World.tiles and drawn as a preview. While moving an object it is an index into ItemDb.items,
	 * set by onMenuAction case 11.
	 */
	private int						buildIndex = -1;

	/**
	 * Ids 0, 1 and 2 are handled by onCommand: paint the tile, finish painting, open the room
	 * menu.
	 */
	private MenuItem				placeCommand;
	private MenuItem				doneCommand;
	private MenuItem				menuCommand;

	/**
	 * Read from the stored tile map record or set by saveTileMap. Tile values below it are floor
	 * (loadMap marks them 80) and values at or above it are wall. With threshold 10, tile 3
	 * becomes 80 and tile 12 becomes 88.
	 */
	private static short			blockThreshold	= 0;

	/**
	 * True while a bought object follows the cursor; paintOverlay then draws the item image at the
	 * cursor tile.
	 */
	private boolean					movingBuilding	= false;

	/**
	 * The same Vector loadMap receives. Each element is also in World.objects, so addObject and
	 * removeObject change both together.
	 */
	private Vector					placedObjects;
	/**
	 * Room id; the scene and camera loads use ids offset from it.
	 */
	private byte					groupId			= -1;

	/**
	 * -1 means no tile highlighting. Mode 0 marks wall-range tiles that are buyable slots and mode
	 * 1 marks floor tiles; a value other than -1 also makes paintOverlay draw the slot label.
	 */
	private int						mode			= -1;
	/**
	 * Index into placedObjects of the object being moved; handleInput drags it with the cursor and
	 * isBlocked skips it in the duplicate check.
	 */
	private int						selectedObject	= -1;
	/**
	 * Compared with the player id in onCommand case 2 to decide whether the owner entries are
	 * offered.
	 */
	private int						ownerId;

	private boolean					editing			= false;

	/**
	 * Indexed by tile value; an entry counts as buyable when price or premiumPrice is not -1.
	 */
	private Slot[]					slots;

	/**
	 * Start tile and item id recorded when a move begins, read back through getCursorTile.
	 */
	private Move					cursorTile;
	/**
	 * Set by loadMap; the player returns here whenever editing ends or a save result arrives.
	 */
	private Move					spawnPoint;

	private TileMapData				tileMap;

	private Image					handImage;

	/**
	 * Last tile painted by onCommand case 0, or -1 when no tile has been painted since the last
	 * reset.
	 */
	private int						savedX			= -1;
	private int						savedY			= -1;

	/**
	 * Index 0 outlines candidate tiles and index 1 outlines the cursor tile.
	 */
	private int[]					colors			= new int[] { 0x19C407, 0xE0FA01 };

	/**
	 * Copy of World.tiles from before floor painting began; null means no floor edit is pending.
	 */
	private short[]					savedTiles;

	/**
	 * Cycles 0..5 once per paint and lifts or lowers the hand image by that many units.
	 */
	private int						blinkFrame		= 0;

	/**
	 * Trade dialog lists kept so refreshDialog and onConfirm can rebuild the dialog; sortOrder and
	 * sortMode are only passed back into openTradeDialog.
	 */
	private Vector		rightItems;
	private Vector		leftItems;
	private int							sortOrder;
	private byte					sortMode;

	public static MapEditScreen getInstance() {
		if (instance == null) instance = new MapEditScreen();
		return instance;
	}

	/**
	 * Borrows CityMapScreen's map button as the left command, so that screen's instance is created
	 * here if it does not exist yet. The Resources begin/end pair brackets the load of the hand
	 * image.
	 */
	public MapEditScreen() {
		this.placeCommand = new MenuItem(Strings.placeLabel, 0);
		this.doneCommand = new MenuItem(Strings.confirmLabel, 1);
		this.menuCommand = new MenuItem(Strings.menuLabel, 2);
		this.rightCommand = this.menuCommand;
		this.leftCommand = CityMapScreen.getInstance().mapButton;
		Resources.begin(Strings.editorImages);
		this.handImage = Resources.load("hand");
		Resources.end();
	}

	/**
	 * Puts the player back into World at the spawn tile and centres the camera, which works in
	 * scaled units, so both coordinates are multiplied by BaseScreen.scale.
	 */
	private void moveToSpawn() {
		World.addCharacter(GameMidlet.player);
		GameMidlet.player.x = spawnPoint.x;
		GameMidlet.player.y = spawnPoint.y;
		GameMidlet.player.state = 0;
		Camera.instance().centerOn(spawnPoint.x * BaseScreen.scale, spawnPoint.y * BaseScreen.scale);
	}

	/**
	 * Snaps the cursor to the tile under the player by integer division, so x 60 gives tile 2. The
	 * player is then removed from World so that only the cursor shows.
	 */
	private void enterBuildMode() {
		this.leftCommand = new MenuItem(Strings.optionsLabel, 3);
		this.centerCommand = new MenuItem(Strings.confirmLabel, 4);
		this.rightCommand = null;
		this.editing = true;
		this.tileX = GameMidlet.player.x / 24;
		this.tileY = GameMidlet.player.y / 24;
		World.removeCharacter(GameMidlet.player);
	}

	/**
	 * Same snap as enterBuildMode without changing commands or the editing flag; clears pending
	 * touch input first so a stale tap cannot move the new cursor.
	 */
	private void recenterOnPlayer() {
		TouchInput.clear();
		this.tileX = GameMidlet.player.x / 24;
		this.tileY = GameMidlet.player.y / 24;
		World.removeCharacter(GameMidlet.player);
	}

	/**
	 * Offers every character with status 0 other than the player.
	 */
	private void showPlayerList() {
		Vector moveOptions = new Vector();
		for (int i = 0; i < World.characters.size(); i++) {
			Sprite character;
			character = (Sprite) World.characters.elementAt(i);
			if (character.status == 0 && character.id != GameMidlet.player.id) moveOptions.addElement(new MenuItem(character.name, new VisitorAction(character)));
		}
		Game.menu.open(moveOptions, 0);
	}


	/**
	 * Opens the floor-painting menu with one entry per buyable slot, labelled as name(price). No
	 * menu opens when no slot has a price.
	 */
	private void showInventory() {
		this.recenterOnPlayer();
		// The snapshot is taken only when none exists, so reopening the menu keeps the tiles from
		// before the first edit rather than the edited ones.
		if (this.savedTiles == null) {
			this.savedTiles = new short[World.tiles.length];
			for (int i = 0; i < World.tiles.length; i++)
				this.savedTiles[i] = World.tiles[i];
		}
		this.movingBuilding = false;
		this.leftCommand = this.placeCommand;
		this.centerCommand = this.doneCommand;
		this.rightCommand = new MenuItem(Strings.optionsLabel, 5);
		Vector buildItems = new Vector();
		for (int i = 0; i < this.slots.length; i++)
			if (this.slots[i].price != -1 || this.slots[i].premiumPrice != -1)
				buildItems.addElement(new SlotMenuItem(new StringBuffer(String.valueOf(
						this.slots[i].name)).append("(").append(
						Game.formatPrice(this.slots[i].price, this.slots[i].premiumPrice, true))
						.append(")").toString(), new TileSlotAction(this, i), i));
		if (buildItems.size() > 0) Game.menu.openSized(buildItems, Game.menuStyle, 27 * BaseScreen.scale,
				27 * BaseScreen.scale);
	}

	/**
	 * Clears every selection and edit flag and restores the walking commands. The player is
	 * re-added only when World no longer holds it, which avoids a second copy after an edit that
	 * never removed it.
	 */
	private void exitEditMode() {
		this.selectedObject = -1;
		this.buildIndex = -1;
		this.mode = -1;
		this.editing = false;
		this.movingBuilding = false;
		this.leftCommand = CityMapScreen.getInstance().mapButton;
		this.rightCommand = this.menuCommand;
		this.centerCommand = null;
		if (World.findNpc(GameMidlet.player.id) == null) this.moveToSpawn();
	}

	/**
	 * Builds one entry per distinct name prefix before ':' among items whose type is not 0; names
	 * without ':' are skipped. For example, "Chairs:Oak" and "Chairs:Pine" give a single "Chairs"
	 * entry, because the inner loop finds the existing label.
	 */
	private void showDistrictMenu() {
		Vector moveOptions = new Vector();
		for (int i = 0; i < ItemDb.items.size(); i++) {
			ItemInfo itemInfo;
			String category;
			itemInfo = (ItemInfo) ItemDb.items.elementAt(i);
			if (itemInfo.type != 0) {
				int colonIndex = itemInfo.name.indexOf(":");
				if (colonIndex != -1) {
					int found = 0;
					category = itemInfo.name.substring(0, colonIndex);
					for (int j = 0; j < moveOptions.size(); j++)
						if (((MenuItem) moveOptions.elementAt(j)).label
								.equals(category)) found = 1;
					if (found == 0 || moveOptions.size() == 0) moveOptions
							.addElement(new MenuItem(category,
									new ReloadAction(this, category)));
				}
			}
		}
		Game.menu.open(moveOptions, 2);
	}

	/**
	 * Returns true and shows a message when the item cannot go at the cursor. For non-wall items,
	 * the cursor tile and every footprint offset from it must be free (80); offset (1,0) at cursor
	 * (4,3) checks index 3*width+5. Wall items (type 2) are refused when another object of the
	 * same item id, other than the one being moved, shares the tile. They also need a wall tile
	 * above and a floor tile at the cursor.
	 */
	private boolean isBlocked(ItemInfo itemInfo) {
		String error = "";
		if (itemInfo.type != 2) {
			if (World.walkMap[this.tileY * World.width + this.tileX] != 80) {
				Game.showMessage(Strings.cannotPlaceMessage);
				return true;
			}
			for (int i = 0; i < itemInfo.footprint.size(); i++) {
				Move buildAction = (Move) itemInfo.footprint
						.elementAt(i);
				if (World.walkMap[(this.tileY + buildAction.y)
						* World.width + (this.tileX + buildAction.x)] != 80) {
					Game.showMessage(Strings.cannotPlaceMessage);
					return true;
				}
			}
			return false;
		} 
		for (int i = 0; i < this.placedObjects.size(); i++) {
			PlacedObject object = (PlacedObject) this.placedObjects
					.elementAt(i);
			if (i != this.selectedObject
					&& object.itemId == itemInfo.id
					&& this.tileX == object.x / 24
					&& this.tileY == object.y / 24) {
				error = Strings.duplicateMessage;
				break;
			}
		}
		if (!error.equals("")) {
			Game.showMessage(error);
			return true;
		}
		if (itemInfo.type == 2) {
			// Wall items need a wall tile above a floor tile
			int aboveIndex = (this.tileY - 1) * World.width + this.tileX;
			int currentIndex = this.tileY * World.width + this.tileX;
			if (World.tiles[aboveIndex] < MapEditScreen.blockThreshold
					|| World.tiles[currentIndex] >= MapEditScreen.blockThreshold) {
				Game.showMessage(Strings.wallOnlyMessage);
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks for the one-unit raise before the object joins the lists, stamps its footprint into
	 * walkMap, then re-sorts World.objects because the new y affects the order.
	 */
	public final void addObject(PlacedObject object) {
		if (needsRaise(object)) object.y++;
		this.placedObjects.addElement(object);
		World.objects.addElement(object);
		this.stampFootprint(object);
		World.sortObjects(World.objects);
	}

	/**
	 * When not editing, the scene and the player take input and the player moves. When editing,
	 * only one arrow key is read per frame, in the order up, left, right, down, and the cursor
	 * steps only onto a tile isTileBlocked accepts.
	 */
	public final void handleInput() {
		super.handleInput();
		if (!this.editing) {
			Game.scene.handleInput();
			GameMidlet.player.handleInput();
			GameMidlet.player.updateMovement();
		} else {
			boolean changed = false;
			if (Game.isKeyPressed(Game.KEY_UP)) {
				if (!isTileBlocked(this.tileX, this.tileY - 1)) this.tileY--;
				if (this.tileY < 0) this.tileY = 0;
				changed = true;
			} else if (Game.isKeyPressed(Game.KEY_LEFT)) {
				if (!isTileBlocked(this.tileX - 1, this.tileY)) this.tileX--;
				if (this.tileX < 0) this.tileX = 0;
				changed = true;
				GameMidlet.player.facing = Sprite.FACING_LEFT;
			} else if (Game.isKeyPressed(Game.KEY_RIGHT)) {
				if (!isTileBlocked(this.tileX + 1, this.tileY)) this.tileX++;
				if (this.tileX >= World.width) this.tileX = World.width - 1;
				changed = true;
				GameMidlet.player.facing = 0;
			} else if (Game.isKeyPressed(Game.KEY_DOWN)) {
				if (!isTileBlocked(this.tileX, this.tileY + 1)) this.tileY++;
				if (this.tileY >= World.height) this.tileY = World.height - 1;
				changed = true;
			}

			// Converts the screen point plus the camera offset into a tile. With camera x 100,
			// pointer x 50, tileSize 24 and scale 2, the tile is 150/48 = 3. A tap on the tile
			// already under the cursor fires the left command before the cursor moves. The flag is
			// cleared so each tap is handled once.
			if (Game.pointerPressed) {
				int tx = (Camera.instance().x + Game.pointerX)
						/ (World.tileSize * BaseScreen.scale);
				int ty = (Camera.instance().y + Game.pointerY)
						/ (World.tileSize * BaseScreen.scale);
				// Tapping the tile under the cursor triggers the left command
				if (tx == this.tileX && ty == this.tileY && this.leftCommand != null)
					this.leftCommand.fire();
				this.tileX = Math.max(0, Math.min(tx, World.width - 1));
				this.tileY = Math.max(0, Math.min(ty, World.height - 1));
				changed = true;
				Game.pointerPressed = false;
			}

			// Keeps the hidden player at the cursor tile's centre (tile 3 gives 84) so the camera
			// follows it. A selected object moves to the tile's corner, and the list is re-sorted
			// because its y changed.
			if (changed) {
				GameMidlet.player.x = this.tileX * 24 + 12;
				GameMidlet.player.y = this.tileY * 24 + 12;
				Camera.instance().aimAt(GameMidlet.player.x * BaseScreen.scale, GameMidlet.player.y * BaseScreen.scale);
				if (this.selectedObject != -1
						&& this.placedObjects.size() > 0) {
					PlacedObject obj;
					obj = (PlacedObject) this.placedObjects
							.elementAt(this.selectedObject);
					obj.x = this.tileX * 24;
					obj.y = this.tileY * 24;
					World.sortObjects(World.objects);
				}
			}
		}
	}

	private static boolean isTileBlocked(int i, int j) {
		// A tile is blocked when it is off the map, the second-to-last frame of the tile sheet or -1.
		if (i < 0 || j < 0 || i >= World.width || j >= World.height) return true;
		if (World.tiles[j * World.width + i] == World.tileSheet.frameCount - 2
				|| World.tiles[j * World.width + i] == -1) return true;
		return false;
	}

	/**
	 * Delegates to the city map. Outside editing and moving, it restores World.selectionItem as
	 * the centre command whenever the city map has one and this screen has none.
	 */
	public final void update() {
		CityMapScreen.getInstance().update();
		if (!this.editing
				&& !this.movingBuilding
				&& this.centerCommand == null
				&& ((BaseScreen) CityMapScreen
						.getInstance()).centerCommand != null)
			this.centerCommand = World.selectionItem;
	}

	/**
	 * The overlay is painted first, so whatever super.paint draws lands on top of it.
	 */
	public final void paint(Graphics g) {
		this.paintOverlay(g);
		super.paint(g);
	}

	/**
	 * Paints in layers: background, tile markers, foreground, the carried item, the hand, the slot
	 * label, then effects. Markers appear only while editing and with no menu open.
	 */
	public final void paintOverlay(Graphics g) {
		Game.scene.paintBackground(g);
		if (this.editing && !Game.menu.visible) {
			if (this.movingBuilding || this.selectedObject != -1) {
				if (this.buildIndex != -1) {
					ItemInfo itemInfo = (ItemInfo) ItemDb.items
							.elementAt(this.buildIndex);
					// Same rule as isBlocked for wall items: a floor tile with a wall tile
					// directly above it. Starting from i >= width skips the top row, which has no
					// row above. Markers are inset by 2 and drawn 20 wide inside a 24 tile.
					if (itemInfo.type == 2) {
						for (int i = 0; i < World.tiles.length; i++)
							if (i >= World.width
									&& World.tiles[i] < MapEditScreen.blockThreshold
									&& World.tiles[i - World.width] >= MapEditScreen.blockThreshold)
								this.drawTileMarker(
										g,
										2 + i % World.width * 24,
										2 + i / World.width * 24,
										0, 20);
					} else {
						// Marks every free tile except the cursor tile, which gets its own outline
						// below.
						for (int i = 0; i < World.walkMap.length; i++)
							if (World.walkMap[i] == 80)
								if (i % World.width != this.tileX
										|| i / World.width != this.tileY)
									this.drawTileMarker(
											g,
											2 + i % World.width * 24,
											2 + i / World.width * 24,
											0, 20);

					}
				}
			} else if (this.buildIndex != -1) {
				// Floor painting: mode 0 marks wall-range tiles whose value is a buyable slot
				// index, and mode 1 marks floor tiles. The chosen frame is then drawn at the
				// cursor as a preview.
				for (int i = 0; i < World.walkMap.length; i++)
					if ((this.mode == 0
							&& World.tiles[i] >= MapEditScreen.blockThreshold && World.tiles[i] < this.slots.length && (this.slots[World.tiles[i]].premiumPrice != -1 || this.slots[World.tiles[i]].price != -1))
							|| (this.mode == 1 && World.tiles[i] < MapEditScreen.blockThreshold))
						this.drawTileMarker(g, 2 + i % World.width * 24, 2
								+ i / World.width * 24, 0, 20);
				World.tileSheet.drawFrame(this.buildIndex,
						this.tileX * 24 * BaseScreen.scale, this.tileY * 24
								* BaseScreen.scale, 0, 0, g);
			}
			this.drawTileMarker(g, this.tileX * 24, this.tileY * 24, 1, 24);
		}
		Game.scene.paintForeground(g);
		if (this.editing) {
			// Item offsets shift the image from the tile corner before scaling.
			if (this.movingBuilding && this.buildIndex != -1) {
				ItemInfo itemInfo = (ItemInfo) ItemDb.items
						.elementAt(this.buildIndex);
				ItemDb.drawImage(g, itemInfo.imageIndex, (this.tileX * 24 + itemInfo.offsetX)
						* BaseScreen.scale, (this.tileY * 24 + itemInfo.offsetY)
						* BaseScreen.scale, 0);
			}
			// Anchor 33 is Graphics.HCENTER | Graphics.BOTTOM, so the hand's bottom centre sits at
			// the tile centre plus blinkFrame.
			if (!Game.menu.visible) g.drawImage(this.handImage, (this.tileX * 24 + 12)
					* BaseScreen.scale, (this.tileY * 24 + this.blinkFrame)
					* BaseScreen.scale, 33);
			// Reads slots[buildIndex], so whenever mode is not -1, buildIndex must be a valid slot
			// index. The label is centred 40 units above the cursor tile.
			if (this.mode != -1)
				Game.font.drawString(
						g,
						new StringBuffer(String.valueOf(
								this.slots[this.buildIndex].name)).append("(")
								.append(Game.formatPrice(this.slots[this.buildIndex].price,
										this.slots[this.buildIndex].premiumPrice, true))
								.append(")").toString(),
						(this.tileX * 24 + 12) * BaseScreen.scale,
						(this.tileY * 24 - 40) * BaseScreen.scale, 2);
			this.blinkFrame++;
			if (this.blinkFrame > 5) this.blinkFrame = 0;
		}
		World.paintEffects(g);
	}

	/**
	 * px and py are unscaled. drawRect covers width+1 pixels, so size-1 makes a size-24 outline
	 * cover exactly one tile.
	 */
	private void drawTileMarker(Graphics g, int px, int py,
			int colorIndex, int size) {
		g.setColor(this.colors[colorIndex]);
		g.drawRect(px * BaseScreen.scale, py * BaseScreen.scale, (size - 1)
				* BaseScreen.scale, (size - 1) * BaseScreen.scale);
	}

	/**
	 * Needs tileMap loaded, because the entrance test and the tile sheet read its image. Height is
	 * derived from the tile count, so 120 tiles at width 12 give 10 rows. The walk map is built
	 * column by column: tiles below blockThreshold are 80 and the rest 88.
	 */
	public final void loadMap(byte id, int ownerId, short[] tiles,
			byte width, Vector objects, Vector npcs) {
		this.groupId = id;
		this.ownerId = ownerId;
		this.placedObjects = objects;
		World.width = width;
		World.height = (short) (tiles.length / width);
		World.tiles = tiles;
		World.walkMap = new byte[tiles.length];
		Game.scene.load(68 + this.groupId);
		World.focusIndex = -1;
		int spawnX = -1;
		int extraWalkableRows = 0;
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < World.height; j++)
				if (World.tiles[j * width + i] < MapEditScreen.blockThreshold)
					World.walkMap[j * width + i] = 80;
				else World.walkMap[j * width + i] = 88;
			// Entrance tiles on the bottom row take the tile above and are marked in the walk map
			if (World.tiles[(World.height - 1) * width + i] == this.tileMap.image
					.getHeight()
					/ (24 * BaseScreen.scale) - 1) {
				World.tiles[(World.height - 1) * width + i] = World.tiles[(World.height - 2)
						* width + i];
				World.walkMap[(World.height - 1) * width + i] = 21;
				extraWalkableRows++;
				if (spawnX == -1) spawnX = i * 24;
			}
		}
		// Spawn x is the first entrance column plus half the total entrance width. Entrances in
		// columns 5 and 6 give 120 + 2*24/2 = 144, the edge between them. Spawn y is 30 units
		// above the map's bottom edge.
		this.spawnPoint = new Move(spawnX + (extraWalkableRows * 24 / 2),
				World.height * 24 - 30);
		GameMidlet.player.x = this.spawnPoint.x;
		GameMidlet.player.y = this.spawnPoint.y;
		Npc avatar = World.findNpc(GameMidlet.player.id);
		if (avatar != null) {
			avatar.setPosition(GameMidlet.player.x,
					GameMidlet.player.y);
			avatar.refresh();
		}
		// The tile sheet is cut into frames of 24*scale from the tile image, after the walk map
		// has been built from it.
		Camera.instance().loadScene(70 + this.groupId);
		World.tileSheet = new SpriteSheet(this.tileMap.image,
				24 * BaseScreen.scale, 24 * BaseScreen.scale);
		World.tilesetId = -1;
		Npc npc;
		// Each character's target is set to its current position so it stands still. The player is
		// skipped because moveToSpawn adds it.
		for (int i = 0; i < npcs.size(); i++) {
			npc = (Npc) npcs.elementAt(i);
			npc.targetX = npc.x;
			npc.targetY = npc.y;
			if (npc.id != GameMidlet.player.id) World.addCharacter(npc);
		}
		this.moveToSpawn();

		// An object at (0,0) goes to the first free tile, is stamped, and its new position is sent
		// to the server. When no tile is free it takes the last fallback position, which stays
		// (0,0) until one object has been placed.
		int fallbackX = 0, fallbackY = 0;
		for (int i = 0; i < this.placedObjects.size(); i++) {
			PlacedObject obj = (PlacedObject) this.placedObjects
					.elementAt(i);
			// Objects without a position go to the first free tile
			if (obj.x == 0 && obj.y == 0) {
				boolean placed = false;
				for (int j = 0; j < World.tiles.length; j++)
					if (World.walkMap[j] == 80) {
						obj.x = j % World.width * 24;
						obj.y = j / World.width * 24;
						fallbackX = obj.x;
						fallbackY = obj.y;
						placed = true;
						MapEditScreen.stampFootprint(obj);
						HouseService.getInstance().moveObject(obj.itemId, 0, 0,
								obj.x / 24, obj.y / 24,
								obj.flip);
						break;
					}
				if (!placed) {
					obj.x = fallbackX;
					obj.y = fallbackY;
					HouseService.getInstance().moveObject(obj.itemId, 0, 0,
							obj.x / 24, obj.y / 24,
							obj.flip);
				}
			}
			// The raise is applied only locally, after any moveObject call has sent the tile
			// position.
			if (MapEditScreen.needsRaise(obj)) obj.y++;
		}
		CityMapScreen.getInstance();
		CityMapScreen.refreshObjects();
		Vector objs = this.placedObjects;
		// Every object is added to World.objects and stamped here, including those already stamped
		// in the loop above.
		for (int i = 0; i < objs.size(); i++) {
			PlacedObject obj;
			obj = (PlacedObject) objs
					.elementAt(i);
			World.objects.addElement(obj);
			MapEditScreen.stampFootprint(obj);
		}
		World.sortObjects(World.objects);
		this.show();
		Game.hideLoading();
	}

	/**
	 * True for a non-wall item standing on a floor tile directly under a wall tile. The caller
	 * adds 1 to y, which keeps a tile-aligned object on the same tile: y 72 becomes 73, and 73/24
	 * is still 3.
	 */
	private static boolean needsRaise(PlacedObject object) {
		ItemInfo item = (ItemInfo) ItemDb
				.get(object.itemId);
		if (item.type != 2) {
			int checkIndex = (object.y / 24 - 1)
					* World.width + object.x / 24;
			int floorIndex = object.y / 24 * World.width
					+ object.x / 24;
			if (World.tiles[checkIndex] >= MapEditScreen.blockThreshold
					&& World.tiles[floorIndex] < MapEditScreen.blockThreshold) return true;
		}
		return false;
	}

	/**
	 * Record layout: short version, short threshold, then image bytes up to the end. Returns null
	 * when the record is absent. After a read error it still returns tileMap with whatever fields
	 * were filled.
	 */
	private TileMapData loadTileMap() {
		DataInputStream dataStream;
		if ((dataStream = ItemDb.openRecord("avatarTileMap")) == null) return null;
		this.tileMap = new TileMapData();
		try {
			this.tileMap.version = dataStream.readShort();
			MapEditScreen.blockThreshold = dataStream.readShort();
			byte[] imageData = new byte[dataStream.available()];
			dataStream.readFully(imageData);
			this.tileMap.image = MathUtil.createImage(imageData);
			dataStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this.tileMap;
	}

	/**
	 * Writes the same layout loadTileMap reads, keeping the current version, so tileMap must
	 * already exist. Afterwards it either enters the pending room or hides the loading screen.
	 */
	public final void saveTileMap(byte[] imageData, int threshold) {
		MapEditScreen.blockThreshold = (short) threshold;
		this.tileMap.image = MathUtil.createImage(imageData);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeShort(this.tileMap.version);
			dos.writeShort(threshold);
			dos.write(imageData);
			MathUtil.saveRecord("avatarTileMap", baos.toByteArray());
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (CityMapScreen.pendingRoom != -1) {
			HouseService
					.getInstance().enterRoom(CityMapScreen.pendingRoom);
			CityMapScreen.pendingRoom = -1;
		} else Game.hideLoading();
	}

	/**
	 * Case 0 paints the cursor tile. The current value must be a buyable slot index, and the new
	 * and old values must lie on the same side of blockThreshold. With threshold 10, frame 4 onto
	 * tile 12 is refused.
	 */
	public final void onCommand(int i) {
		Vector moveOptions;
		switch (i) {
		case 0: 
			if (this.buildIndex != -1) {
				int index = this.tileY * World.width
						+ this.tileX;
				if (World.tiles[index] < 0 || World.tiles[index] >= this.slots.length || this.slots[World.tiles[index]].premiumPrice == -1
						&& this.slots[World.tiles[index]].price == -1) {
					Game.showMessage(Strings.cannotPlaceMessage);
					return;
				}
				if ((this.buildIndex < blockThreshold && World.tiles[index] >= MapEditScreen.blockThreshold)
						|| (this.buildIndex >= blockThreshold && World.tiles[index] < MapEditScreen.blockThreshold)) {
					Game.showMessage(Strings.cannotPlaceMessage);
					return;
				}
				this.savedX = this.tileX;
				this.savedY = this.tileY;
				World.tiles[this.tileY * World.width
						+ this.tileX] = (short) this.buildIndex;
			}
			break;
		// Uploads only when some tile differs from savedTiles, so savedTiles must have been set by
		// showInventory.
		case 1: 
			this.buildIndex = -1;
			this.mode = -1;
			this.savedX = -1;
			this.savedY = -1;
			boolean changed = false;
			for (int j = 0; j < this.savedTiles.length; j++)
				if (this.savedTiles[j] != World.tiles[j]) {
					changed = true;
					break;
				}
			if (changed == true) {
				HouseService.getInstance().saveTiles(World.tiles, 0);
				Game.showLoading();
			}
			this.moveToSpawn();
			this.editing = false;
			this.leftCommand = CityMapScreen.getInstance().mapButton;
			this.rightCommand = this.menuCommand;
			this.centerCommand = null;
			break;
		// The owner gets storage, decorate and rename. Visitors appear only when more than one
		// character has status 0, because the player counts as one. These ids match onMenuAction's
		// cases.
		case 2: 
			moveOptions = new Vector();
			if (this.ownerId == GameMidlet.player.id) {
				moveOptions.addElement(new MenuItem(Strings.storageLabel, 1));
				moveOptions.addElement(new MenuItem(Strings.decorateLabel, 2));
				int count = 0;
				for (int j = 0; j < World.characters.size(); j++)
					if (((Positioned) World.characters.elementAt(j)).status == 0) count++;
				if (count > 1)
					moveOptions.addElement(new MenuItem(Strings.visitorsLabel, 3));
				moveOptions.addElement(new MenuItem(Strings.renameLabel, 4));
			}
			moveOptions.addElement(new MenuItem(Strings.leaveLabel, 5));
			Game.menu.open(moveOptions, 0);
			break;
		case 3: 
			moveOptions = new Vector();
			moveOptions.addElement(new MenuItem(Strings.moveLabel, 11));
			moveOptions.addElement(new MenuItem(Strings.flipLabel, 12));
			moveOptions.addElement(new MenuItem(Strings.removeLabel, 13));
			Game.menu.open(moveOptions, 2);
			// Place the menu just above the cursor tile
			Game.menu
					.x = this.tileX * 24 * BaseScreen.scale
					- (Camera.instance().x + Game.menu.width / 2 - 12 * BaseScreen.scale);
			Game.menu.y = this.tileY * 24 * BaseScreen.scale
					- (Camera.instance().y + Game.menu.height + 12 * BaseScreen.scale);
			if (Game.menu.x < 0) Game.menu.x = 0;
			if (Game.menu.y < 0) Game.menu.y = 0;
			break;
		case 4: 
			this.exitEditMode();
			break;
		case 5: 
			this.showInventory();
			break;
		case 8: 
			ChoiceDialog.getInstance();
			Game.activeDialog = null;
			break;
		// Ids 101 and 100 come from the text inputs opened by promptName and by onMenuAction case
		// 4.
		case 101: 
			ShopService.getInstance().submitName(Game.textInput.getText());
			break;
		case 100: 
			HouseService.getInstance().rename(Game.textInput.getText(), 0, 0);
			Game.hideLoading();
			break;
		// Ids 50 and 51 come from the retry and revert options built in onResult; 53 comes from
		// the confirm in onMenuAction case 14.
		case 51: 
			World.tiles = this.savedTiles;
			this.savedTiles = null;
			MapCache.invalidate();
			break;
		case 50: 
			HouseService.getInstance().saveTiles(World.tiles, 1);
			Game.showLoading();
			break;
		case 53: 
			ShopService.getInstance().resetRoom(0);
			Game.showLoading();
			break;
		}
	}

	/**
	 * A success of 0 offers retry or revert and keeps the snapshot. Any other value shows the
	 * reason and drops the snapshot, restoring it into World.tiles first only for 2, then returns
	 * the player to the spawn point.
	 */
	public final void onResult(short success, String reason) {
		Game.hideLoading();
		if (success == 0) {
			Vector options = new Vector();
			options.addElement(new MenuItem(Strings.retryLabel, 50));
			options.addElement(new MenuItem(Strings.revertLabel, 51));
			Game.showOptions(reason, options);
		} else {
			Game.showMessage(reason);
			if (success == 2) World.tiles = this.savedTiles;
			this.savedTiles = null;
			MapCache.invalidate();
			GameMidlet.player.x = this.spawnPoint.x;
			GameMidlet.player.y = this.spawnPoint.y;
			this.leftCommand = CityMapScreen.getInstance().mapButton;
			Camera.instance().loadScene(70 + this.groupId);
		}
	}

	/**
	 * Stores the slot table and opens the floor menu right away.
	 */
	public final void setSlots(Slot[] slots) {
		this.slots = slots;
		this.showInventory();
		Game.hideLoading();
	}

	/**
	 * Counts the objects on this tile, including the object itself, so a count of 1 means it is
	 * alone. Only then are its footprint cells set back to free, and the cells are never restored
	 * to 88.
	 */
	private void removeFootprint(PlacedObject object) {
		int count = 0;
		for (int i = 0; i < this.placedObjects.size(); i++) {
			PlacedObject otherObject;
			otherObject = (PlacedObject) this.placedObjects
					.elementAt(i);
			if (otherObject.x / 24 == object.x / 24
					&& otherObject.y / 24 == object.y / 24) count++;
		}
		// Free the tiles only when no other object shares this spot
		if (count == 1) {
			ItemInfo itemInfo = (ItemInfo) ItemDb
					.get(object.itemId);
			for (int i = 0; i < itemInfo.footprint.size(); i++) {
				Move buildAction = (Move) itemInfo.footprint
						.elementAt(i);
				World.walkMap[(object.y / 24 + buildAction.y)
						* World.width + (object.x / 24 + buildAction.x)] = 80;
			}
		}
	}

	/**
	 * The argument's x and y are compared as tile coordinates, while the stored objects' positions
	 * are divided by 24; the item id must also match.
	 */
	public final void removeObject(PlacedObject object) {
		PlacedObject found = null;
		for (int i = 0; i < this.placedObjects.size(); i++) {
			PlacedObject obj = (PlacedObject) this.placedObjects.elementAt(i);
			if (obj.x / 24 == object.x && obj.y / 24 == object.y && obj.itemId == object.itemId) {
				found = obj;
				break;
			}
		}
		// The footprint is freed while the object is still counted on its tile.
		if (found != null) this.removeFootprint(found);
		World.objects.removeElement(found);
		this.placedObjects.removeElement(found);
		MapCache.invalidate();
		Game.hideLoading();
	}

	/**
	 * Overwrites each footprint cell, an offset from the object's tile, with a code chosen by
	 * blockType; any blockType other than 1 or 2 gives 88.
	 */
	public static void stampFootprint(PlacedObject object) {
		ItemInfo itemInfo = (ItemInfo) ItemDb
				.get(object.itemId);
		// Walk map codes: 80 free, 88 blocked, 79 and 67 for the item's block types
		int tile = 88;
		if (itemInfo.blockType == 1) tile = 79;
		else if (itemInfo.blockType == 2) tile = 67;
		for (int i = 0; i < itemInfo.footprint.size(); i++) {
			Move buildAction = (Move) itemInfo.footprint
					.elementAt(i);
			World.walkMap[(object.y / 24 + buildAction.y)
					* World.width + (object.x / 24 + buildAction.x)] = (byte) tile;
		}
	}

	/**
	 * For type 0 it sets the player's group and checks the tile map version, reading the stored
	 * copy first. If the version still differs, it records the new version and sends a request.
	 * Otherwise it enters a pending room or hides loading. Any other type copies group ids from
	 * members onto matching friends and then opens the member list.
	 */
	public final void onSelect(int type, int groupId, short mapVersion,
			Vector members) {
		if (type == 0) {
			GameMidlet.player.groupId = (byte) groupId;
			CityMapScreen.getInstance().show();
			boolean upToDate;
			if (this.tileMap == null || mapVersion != this.tileMap.version) {
				if (this.tileMap == null) this.loadTileMap();
				if (this.tileMap != null && mapVersion == this.tileMap.version) {
					upToDate = true;
				} else {
					if (this.tileMap == null) this.tileMap = new TileMapData();
					this.tileMap.version = mapVersion;
					Request net = HouseService.getInstance();
					net.prepare((byte) -73);
					net.send();
					upToDate = false;
				}
			} else upToDate = true;
			if (upToDate) {
				if (CityMapScreen.pendingRoom != -1) {
					HouseService.getInstance().enterRoom(CityMapScreen.pendingRoom);
					CityMapScreen.pendingRoom = -1;
					return;
				}
				Game.loadState = 1;
				Game.hideLoading();
				return;
			}
			Game.loadState = 1;
			return;
		}
		for (int i = 0; i < members.size(); i++) {
			Npc member = (Npc) members.elementAt(i);
			Npc friend = FriendListScreen.findFriend(member.id);
			if (member != null && friend != null) friend.groupId = member.groupId;
		}
		Game.hideLoading();
		this.showSubmitMenu();
	}

	public final void onKeyAction(int id) {
		KeyDispatcher.getInstance().dispatch(id, this);
		super.onKeyAction(id);
	}

	public final void onChatText(String message) {
		if (message.trim().equals("")) return;
		ChatService.getInstance().send(message);
	}

	/**
	 * With no friend list it starts loading one and sets followUpAction 2. If a list is active it
	 * requests friends again. Otherwise it shows the friends whose groupId equals this room's.
	 */
	public final void showSubmitMenu() {
		if (FriendListScreen.friendList == null) {
			Game.showLoading();
			FriendLoader.getInstance().start();
			FriendListScreen.followUpAction = 2;
		} else if (FriendListScreen.listActive) {
			FriendListScreen.listActive = false;
			Game.showLoading();
			HouseService.getInstance().requestFriends(1);
		} else {
			Vector nearby = new Vector();
			for (int i = 0; i < FriendListScreen.friendList.size(); i++) {
				Npc member = (Npc) FriendListScreen
						.friendList.elementAt(i);
				if (member.groupId == this.groupId) nearby.addElement(member);
			}
			if (nearby.size() == 0) {
				if (Game.currentScreen == FriendListScreen
						.getInstance())
					FriendListScreen.getInstance().parentScreen
							.show();
				Game.showMessage(Strings.noMembersMessage);
			} else {
				FriendListScreen.getInstance().show();
				FriendListScreen.friends = nearby;
				FriendListScreen.getInstance().reset();
				((BaseScreen) FriendListScreen
						.getInstance()).leftCommand = new MenuItem(
						Strings.optionsLabel, new FriendMenuAction());
			}
		}
	}

	/**
	 * Offers enter and members when the player has no group or is already in this one; any other
	 * group goes straight to the member list.
	 */
	public final void setGroup(int groupId) {
		this.groupId = (byte) groupId;
		if (GameMidlet.player.groupId == groupId
				|| GameMidlet.player.groupId == -1) {
			Vector options = new Vector();
			options.addElement(new MenuItem(Strings.enterLabel, new EnterGroupAction()));
			options.addElement(new MenuItem(Strings.membersLabel, new MemberListAction(this)));
			Game.menu.open(options, 2);
		} else this.showSubmitMenu();
	}

	/**
	 * Finds the first placed object whose tile is the cursor tile; selected stays null when there
	 * is none, and cases 11 to 13 check for that.
	 */
	public final void onMenuAction(int type) {
		int index = -1;
		for (int i = 0; i < this.placedObjects.size(); i++) {
			PlacedObject positioned = (PlacedObject) this.placedObjects
					.elementAt(i);
			if (positioned.x / 24 == this.tileX && positioned.y / 24 == this.tileY) {
				index = i;
				break;
			}
		}
		PlacedObject selected = null;
		if (index != -1) selected = (PlacedObject) this.placedObjects
				.elementAt(index);
		Vector moveOptions;
		Request net;
		switch (type) {
		case 1: 
			net = ShopService.getInstance();
			net.prepare((byte) -87);
			net.send();
			break;
		case 4: 
			Game.textInput.open(new StringBuffer(String.valueOf(Strings.namePrompt))
					.append(":").toString(), 100, 2);
			break;
		case 5: 
			World.characters.removeElement(GameMidlet.player);
			HouseService.getInstance().leaveRoom();
			break;
		case 2: 
			moveOptions = new Vector();
			moveOptions.addElement(new MenuItem(Strings.buyLabel, 6));
			moveOptions.addElement(new MenuItem(Strings.floorLabel, 7));
			if (this.placedObjects.size() > 0)
				moveOptions.addElement(new MenuItem(Strings.arrangeLabel,
						8));
			Game.menu.open(moveOptions, 2);
			break;
		case 7: 
			this.editing = true;
			if (this.slots == null) {
				if (this.slots == null) {
					TouchInput.clear();
					net = HouseService.getInstance();
					net.prepare((byte) -43);
					net.send();
					Game.showLoading();
				}
			} else this.showInventory();
			break;
		case 3: 
			this.showPlayerList();
			break;
		case 8: 
			this.enterBuildMode();
			break;
		// Sets buildIndex to the item's ItemDb position and frees its footprint, so isBlocked does
		// not see the object itself while it moves.
		case 11: 
			if (index == -1) {
				Game.showMessage(Strings.noObjectMessage);
			} else {
				this.selectedObject = index;
				for (int i = 0; i < ItemDb.items
						.size(); i++) {
					ItemInfo itemInfo = (ItemInfo) ItemDb.items
							.elementAt(i);
					if (itemInfo.id == selected.itemId) {
						this.buildIndex = i;
						break;
					}
				}
				this.rightCommand = null;
				this.centerCommand = null;
				this.removeFootprint(selected);
				this.cursorTile = new Move(this.tileX, this.tileY,
						selected.itemId);
				this.leftCommand = new MenuItem(Strings.confirmLabel,
						new ConfirmMoveAction(this, selected));
			} 
			break;
		// Flip toggles between 0 and 2 and is sent with the same tile as both the source and the
		// target.
		case 12: 
			if (index == -1) {
				Game.showMessage(Strings.noObjectMessage);
				return;
			}
			if (selected.flip == 0) selected.flip = 2;
			else selected.flip = 0;
			HouseService.getInstance().moveObject(selected.itemId, this.tileX, this.tileY,
					this.tileX, this.tileY, selected.flip);
			break;
		case 13: 
			if (index == -1) {
				Game.showMessage(Strings.noObjectMessage);
				return;
			}
			Game.confirm(Strings.removeConfirmMessage,
					new RemoveObjectAction(selected));
			break;
		case 14: 
			TabDialog.getInstance().reset();
			Game.confirm(Strings.resetConfirmMessage, 53);
			break;
		case 6: 
			this.showDistrictMenu();
			break;
		// Three choice items are created with the first one preselected.
		case 15: 
			ChoiceItem[] choices = new ChoiceItem[3];
			for (int i = 0; i < 3; i++) {
				choices[i] = new ChoiceItem();
				choices[i].setStyle(2);
			}
			choices[0].setSelected(true);
			MenuItem submitAction = new MenuItem(Strings.confirmLabel,
					new ChoiceConfirmAction(choices));
			TabDialog.getInstance().reset();
			ChoiceDialog.getInstance().setup(choices, Strings.choiceTitle,
					Strings.choiceMessage, submitAction);
			Game.activeDialog = ChoiceDialog.getInstance();
			ChoiceDialog.getInstance().rightCommand = new MenuItem(Strings.closeLabel, 8);
			break;
		default:
			break;
		}
	}

	/**
	 * Drops the trade lists and clears the focused object.
	 */
	public final void reset() {
		this.rightItems = null;
		this.leftItems = null;
		ChatService.getInstance().sendCommand(21, 0);
		World.focusIndex = -1;
	}

	/**
	 * leftItems fills the first tab and rightItems the second. Entries are built before the early
	 * return taken while WaitScreen is current, so no dialog opens in that case.
	 */
	public final void openTradeDialog(Vector sellItems,
			Vector buyItems, int flags, byte limit) {
		this.leftItems = sellItems;
		this.rightItems = buyItems;
		this.sortOrder = flags;
		this.sortMode = limit;
		Vector buyList = CityMapScreen.getInstance().buildSlotEntries(
				sellItems, GameMidlet.player.id, 3);
		Vector sellList = CityMapScreen.getInstance().buildSlotEntries(
				buyItems, GameMidlet.player.id, 2);
		if (Game.currentScreen == WaitScreen.instance) return;
		TabDialog.getInstance().modal = true;
		TabDialog.getInstance().setTabs(new String[] { Strings.placedLabel, Strings.storageLabel },
				new Vector[] { buyList, sellList }, null);
		MenuItem sortAction;
		sortAction = CityMapScreen.getInstance().makeCityButton(sellItems,
				1, 1);
		MenuItem menuAction = new MenuItem(Strings.menuLabel,
				new DialogMenuAction());
		TabDialog.getInstance().setCommand(sortAction, 0);
		TabDialog.getInstance().setCommand(menuAction, 1);
		if (Game.currentScreen != TabDialog.getInstance()) TabDialog.getInstance().show();
	}

	public static void promptName() {
		Game.textInput.open(Strings.namePrompt, 101, 2);
	}

	/**
	 * On acceptance it moves the slot at TabDialog.itemIndex from the current tab's list to the
	 * other, then rebuilds the dialog.
	 */
	public final void onConfirm(boolean accepted, String message) {
		if (!accepted) {
			Game.showMessage(message);
		} else {
			int tabIndex = TabDialog.tabIndex;
			int itemIndex = TabDialog.itemIndex;
			if (tabIndex == 0) {
				ItemSlot slot;
				slot = (ItemSlot) this.leftItems
						.elementAt(itemIndex);
				this.rightItems.addElement(slot);
				this.leftItems.removeElement(slot);
			} else {
				ItemSlot slot;
				slot = (ItemSlot) this.rightItems
						.elementAt(itemIndex);
				this.leftItems.addElement(slot);
				this.rightItems.removeElement(slot);
			}
			this.refreshDialog();
			Game.hideLoading();
		}
	}

	/**
	 * Keeps the tab and item position across the rebuild and falls back to item 0 when the list
	 * has shrunk. Moving the last of 3 items leaves index 2 in a list of 2, so it becomes 0.
	 */
	public final void refreshDialog() {
		int savedTab = TabDialog.tabIndex;
		int savedIndex = TabDialog.itemIndex;
		TabDialog.getInstance().reset();
		this.openTradeDialog(this.leftItems, this.rightItems,
				this.sortOrder, this.sortMode);
		TabDialog.tabIndex = savedTab;
		TabDialog.getInstance().restoreTab();
		if (savedIndex >= TabDialog.getInstance().tabItems[savedTab].size())
			savedIndex = 0;
		TabDialog.itemIndex = savedIndex;
		TabDialog.getInstance().restoreItem();
		Game.scroller
				.select(TabDialog.itemIndex);
	}

	/**
	 * Package-level accessors; each reads or writes one private field of the given screen or calls
	 * one private method.
	 */
	static int getSavedX(MapEditScreen screen) {
		return screen.savedX;
	}

	static void setTileX(MapEditScreen screen, int value) {
		screen.tileX = value;
	}

	static int getSavedY(MapEditScreen screen) {
		return screen.savedY;
	}

	static void setTileY(MapEditScreen screen, int value) {
		screen.tileY = value;
	}

	static void setBuildIndex(MapEditScreen screen, int value) {
		screen.buildIndex = value;
	}

	static int getBuildIndex(MapEditScreen screen) {
		return screen.buildIndex;
	}

	static short getBlockThreshold() {
		return blockThreshold;
	}

	static void setMode(MapEditScreen screen, int value) {
		screen.mode = value;
	}

	/**
	 * Leaves edit mode, then lists every item whose type is not 0 and whose name contains the
	 * query. The label is the part after ':', or the whole name when there is none, because
	 * indexOf gives -1 and substring starts at 0.
	 */
	static void searchObjects(MapEditScreen screen, String query) {
		screen.exitEditMode();
		Vector results = new Vector();
		int bestWidth = 0;
		int cellHeight = 70 * BaseScreen.scale;
		for (int i = 0; i < ItemDb.items.size(); i++) {
			ItemInfo itemInfo = (ItemInfo) ItemDb.items.elementAt(i);
			int idx = itemInfo.name.indexOf(query);
			if (itemInfo.type != 0 && idx != -1) {
				String label = itemInfo.name.substring(itemInfo.name.indexOf(":") + 1);
				String cost = Game.formatPrice(itemInfo.price[0], itemInfo.price[1], true);
				Region image = ItemDb.images[itemInfo.imageIndex];
				int width = image.width * BaseScreen.scale;
				if (width + 40 > bestWidth) bestWidth = width + 40;
				int labelWidth = Game.font.stringWidth(label);
				if (labelWidth + 2 > bestWidth) bestWidth = labelWidth + 2;
				int costWidth = Game.smallFont.stringWidth(cost);
				if (costWidth + 2 > bestWidth) bestWidth = costWidth + 2;
				results.addElement(new ItemMenuItem("",
						new StartGameAction(screen, i, query), itemInfo, cellHeight, cost, label));
			}
		}
		// Cells are square, sized to the larger of the widest entry and 70*scale. An image 30 wide
		// at scale 2 needs 100, so with 140 the cells stay 140.
		if (results.size() > 0) {
			if (bestWidth > cellHeight) cellHeight = bestWidth;
			else bestWidth = cellHeight;
			Game.menu.openSized(results, Game.menuStyle, bestWidth, cellHeight);
			PopupMenu.listener = new ItemMenuListener(screen);
		}
	}

	static void refreshView(MapEditScreen screen) {
		screen.recenterOnPlayer();
	}

	static void setMovingBuilding(MapEditScreen screen, boolean value) {
		screen.movingBuilding = value;
	}

	static void setEditing(MapEditScreen screen, boolean value) {
		screen.editing = value;
	}

	static int getTileX(MapEditScreen screen) {
		return screen.tileX;
	}

	static void setSavedX(MapEditScreen screen, int value) {
		screen.savedX = value;
	}

	static int getTileY(MapEditScreen screen) {
		return screen.tileY;
	}

	static void setSavedY(MapEditScreen screen, int value) {
		screen.savedY = value;
	}

	/**
	 * Shows the purchase choice only when isBlocked accepts the cursor tile.
	 */
	static void placeBuilding(MapEditScreen screen, int buildIdx, String name) {
		ItemInfo itemInfo = (ItemInfo) ItemDb.items.elementAt(buildIdx);
		if (screen.isBlocked(itemInfo)) return;
		Game.showPurchase(itemInfo.price[0], itemInfo.price[1], new PriceAction(screen, itemInfo, name), new PremiumPriceAction(screen, itemInfo, name),
				new CancelPurchaseAction(screen));
	}

	static void openDistrictMenu(MapEditScreen screen) {
		screen.showDistrictMenu();
	}

	static void resetEditMode(MapEditScreen screen) {
		screen.exitEditMode();
	}

	static boolean checkBlocked(MapEditScreen screen, ItemInfo info) {
		return screen.isBlocked(info);
	}

	static Move getCursorTile(MapEditScreen screen) {
		return screen.cursorTile;
	}

	static void clearSelection(MapEditScreen screen) {
		screen.selectedObject = -1;
	}

	static boolean canRaise(PlacedObject obj) {
		return MapEditScreen.needsRaise(obj);
	}

	static void startBuildMode(MapEditScreen screen) {
		screen.enterBuildMode();
	}
}
