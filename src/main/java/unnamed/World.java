package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Game;
import main.GameMidlet;

/**
 * The state of the map the player is in: its tile grid, walk map and images, and the objects
 * standing on it. Positions are world units; a tile is tileSize units square.
 */
public final class World
{
	/** Map size in tiles. */
	public static int width;
	public static int height;
	public static int tileSize = 24;
	/** Current tile ids, row by row. */
	public static short[] tiles;
	/** The tiles as loaded, so changed tiles (opened doors) can be restored. */
	public static short[] terrain;
	/** Walk codes per tile: 80 free, 88 wall, 79 and 67 blocked by furniture, 21 entrance. */
	public static byte[] walkMap;
	public static int mapId = -1;
	public static int tilesetId = -1;
	public static boolean showHeader;
	/** Entry the player came in by, -1 for none. */
	public static int gate = -1;
	public static Positioned selected;
	/** Command id of selectionItem: the current screen opens the menu of the selected object. */
	public static final int SELECTION_COMMAND = 60;
	/** Soft key offered while something is selected; it sends SELECTION_COMMAND to the current screen. */
	public static MenuItem selectionItem = new MenuItem("",SELECTION_COMMAND);
	/** Every object drawn on the map: characters, pets, caravans, placed furniture. */
	public static Vector objects = new Vector();
	/** The characters present in a room. */
	public static Vector characters = new Vector();
	public static Vector markers = new Vector();
	public static Vector buffs;
	public static Vector portals = new Vector();
	public static Vector links = new Vector();
	public static Image background;
	public static int backgroundColor;
	public static SpriteSheet tileSheet;
	public static SpriteSheet icons;
	/** Shadow drawn under every character. */
	public static Image markerImage;
	public static int sortMode;
	public static int focusIndex = -1;
	/** Timed equips waiting for characters that have not taken them yet. */
	public static Vector pending = new Vector();

	private World()
	{
	}

	/** Adds an object once and keeps the draw order. */
	public static void addObject(Positioned object)
	{
		if(!objects.contains(object))
		{objects.addElement(object);}
		sortObjects(objects);
	}

	public static void addCharacter(Npc npc)
	{
		if(!characters.contains(npc))
		{characters.addElement(npc);}
	}

	/** Takes the character out of the room, and off the map if it was drawn there too. */
	public static void removeCharacter(Npc npc)
	{
		characters.removeElement(npc);
		objects.removeElement(npc);
	}

	/** The character with this id among the objects or the room's characters, or null. */
	public static Npc findNpc(int id)
	{
		Npc npc = findNpc(objects,id);
		return npc != null ? npc : findNpc(characters,id);
	}

	private static Npc findNpc(Vector list,int id)
	{
		for(int i = 0; i < list.size(); i++)
		{
			Object o = list.elementAt(i);
			if(o instanceof Npc && ((Npc)o).id == id)
			{return (Npc)o;}
		}
		return null;
	}

	public static Pet findPet(int ownerId)
	{
		for(int i = 0; i < objects.size(); i++)
		{
			Object o = objects.elementAt(i);
			if(o instanceof Pet && ((Pet)o).ownerId == ownerId)
			{return (Pet)o;}
		}
		return null;
	}

	/** Takes a character and its pet out of the world and out of the selection. */
	public static void despawn(Npc npc)
	{
		objects.removeElement(npc);
		characters.removeElement(npc);
		Pet pet = findPet(npc.id);
		if(pet != null)
		{objects.removeElement(pet);}
		if(selected == npc || selected == pet)
		{selected = null;}
	}

	/** Removes the actor with this id, and its pet, from the world. */
	public static void remove(int id)
	{
		Npc npc = findNpc(id);
		if(npc != null)
		{
			despawn(npc);
			return;
		}
		for(int i = objects.size() - 1; i >= 0; i--)
		{
			Object o = objects.elementAt(i);
			if(o instanceof Actor && ((Actor)o).id == id)
			{
				objects.removeElementAt(i);
				if(selected == o)
				{selected = null;}
			}
		}
	}

	/**
	 * Puts the character's released pet item (dropId) into the world as a pet walking with it, or
	 * takes the pet away when the character has none.
	 */
	public static void recycle(Npc npc)
	{
		Pet pet = findPet(npc.id);
		if(npc.dropId == -1 || ItemDb.get(npc.dropId) == null)
		{
			if(pet != null)
			{objects.removeElement(pet);}
			return;
		}
		if(pet == null)
		{
			pet = new Pet(npc);
			if(objects.contains(npc))
			{addObject(pet);}
		}
		pet.itemId = npc.dropId;
	}

	public static PendingAction findPending(int npcId)
	{
		for(int i = 0; i < pending.size(); i++)
		{
			PendingAction action = (PendingAction)pending.elementAt(i);
			if(action.npcId == npcId)
			{return action;}
		}
		return null;
	}

	/** Hands a parked timed equip to its character's own queue. */
	public static void applyPending(PendingAction action)
	{
		pending.removeElement(action);
		Npc npc = findNpc(action.npcId);
		if(npc == null && GameMidlet.player != null && GameMidlet.player.id == action.npcId)
		{npc = GameMidlet.player;}
		if(npc != null)
		{
			if(npc.pendingActions == null)
			{npc.pendingActions = new Vector();}
			npc.pendingActions.addElement(action);
		}
	}

	/** Sorts objects by y (insertion sort, stable), so nearer objects are drawn later. */
	public static void sortObjects(Vector list)
	{
		for(int i = 1; i < list.size(); i++)
		{
			Positioned p = (Positioned)list.elementAt(i);
			int j = i - 1;
			while(j >= 0 && ((Positioned)list.elementAt(j)).y > p.y)
			{
				list.setElementAt(list.elementAt(j),j + 1);
				j--;
			}
			list.setElementAt(p,j + 1);
		}
	}

	/** Index of the tile under the point, or -1 off the map. */
	public static int indexAt(int x,int y)
	{
		if(x < 0 || y < 0 || tiles == null)
		{return -1;}
		int column = x / tileSize;
		int row = y / tileSize;
		if(column >= width || row >= height || row * width + column >= tiles.length)
		{return -1;}
		return row * width + column;
	}

	/** Tile id under the point, or -1 off the map. */
	public static int tileAt(int x,int y)
	{
		int index = indexAt(x,y);
		return index == -1 ? -1 : tiles[index];
	}

	/** True for a point on the map whose tile is not a wall or furniture. */
	public static boolean isWalkable(int x,int y)
	{
		int index = indexAt(x,y);
		if(index == -1)
		{return false;}
		if(walkMap == null || index >= walkMap.length)
		{return true;}
		byte code = walkMap[index];
		return code != 88 && code != 79 && code != 67;
	}

	/**
	 * Makes sure the walk map and the original tiles match the current tile grid: terrain becomes
	 * a copy of tiles, and a walk map of the wrong size is rebuilt as all free.
	 */
	public static void prepareGrid()
	{
		if(tiles == null)
		{return;}
		terrain = new short[tiles.length];
		System.arraycopy(tiles,0,terrain,0,tiles.length);
		if(walkMap == null || walkMap.length != tiles.length)
		{
			walkMap = new byte[tiles.length];
			for(int i = 0; i < walkMap.length; i++)
			{walkMap[i] = 80;}
		}
	}

	/** Loads tile sheet id (reply to a tileset request) and redraws the map with it. */
	public static void loadTileset(int id)
	{
		tileSheet = SpriteSheet.load("tiles" + id,tileSize * BaseScreen.scale,tileSize * BaseScreen.scale);
		tilesetId = id;
		if(Game.scene != null)
		{Game.scene.refresh();}
	}

	/** Paints the running effects over everything else. */
	public static void paintEffects(Graphics g)
	{
		EffectManager.getInstance().paint(g);
	}
}
