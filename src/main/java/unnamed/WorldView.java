package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;
import main.GameMidlet;

/**
 * Renders the current World: the background and tile map, then every object in order of y, and
 * on top the selection mark and running effects. Each tick it updates the objects, keeps the
 * camera on the player and picks the object in front of the player as the selection.
 */
public final class WorldView
{
	/** Distance in world units within which an object in front of the player is selected. */
	private static final int REACH = 40;

	/** Region (map id + 1) last loaded. */
	private int region = -1;
	/** Where the player stood when the selection was last made. */
	private int lastX;
	private int lastY;
	private byte lastFacing;
	/** Objects of both world lists in draw order, rebuilt each tick. */
	private final Vector drawList = new Vector();

	public WorldView()
	{
		World.markerImage = MathUtil.createImage(Strings.getResourcePath() + "/shadow.png");
		World.icons = SpriteSheet.load("icons",12 * BaseScreen.scale,12 * BaseScreen.scale);
		Npc.iconSheet = SpriteSheet.load("badges",8 * BaseScreen.scale,8 * BaseScreen.scale);
	}

	/**
	 * Loads map region n (map id n - 1) from the tiles already in World: the old objects, the
	 * room's characters and the selection go, the player is put on the new map, and the camera is
	 * set up anew.
	 */
	public void load(int region)
	{
		this.region = region;
		World.mapId = region - 1;
		boolean playerInRoom = World.characters.contains(GameMidlet.player);
		World.objects.removeAllElements();
		World.characters.removeAllElements();
		World.markers.removeAllElements();
		if(GameMidlet.player != null)
		{World.objects.addElement(GameMidlet.player);}
		if(playerInRoom)
		{World.characters.addElement(GameMidlet.player);}
		World.selected = null;
		World.focusIndex = -1;
		this.refresh();
		Camera.instance().loadScene(region);
		// A table stage gets its seat places from the map just loaded.
		SlotHelper.placeSeats();
	}

	/** Rebuilds what depends on the tile grid after it changed, and restores the draw order. */
	public void refresh()
	{
		World.prepareGrid();
		World.sortObjects(World.objects);
		this.collect();
	}

	/** Brings the map into view with the camera on the player. */
	public void show()
	{
		Camera camera = Camera.instance();
		if(camera.scene != this.region)
		{camera.loadScene(this.region);}
		else
		{camera.centerOnPlayer();}
	}

	/**
	 * One tick: every map object and every room character updates (the player in a room is
	 * stepped by the room screen itself), then effects, draw order and camera follow.
	 */
	public void update()
	{
		boolean playerInRoom = World.characters.contains(GameMidlet.player);
		Object[] list = new Object[World.objects.size()];
		World.objects.copyInto(list);
		for(int i = 0; i < list.length; i++)
		{
			if(list[i] != GameMidlet.player || !playerInRoom)
			{((Positioned)list[i]).update();}
		}
		list = new Object[World.characters.size()];
		World.characters.copyInto(list);
		for(int i = 0; i < list.length; i++)
		{
			if(list[i] != GameMidlet.player && !World.objects.contains(list[i]))
			{((Positioned)list[i]).update();}
		}
		EffectManager.getInstance().update();
		World.sortObjects(World.objects);
		this.collect();
		Npc player = GameMidlet.player;
		Camera camera = Camera.instance();
		if(player != null && this.drawList.contains(player))
		{camera.aimAt(player.x * BaseScreen.scale,player.y * BaseScreen.scale);}
		camera.update();
	}

	/**
	 * Selects the nearest shown character or caravan in front of the player, within reach, whenever
	 * the player has moved or turned; a selection made elsewhere stays until then.
	 */
	public void handleInput()
	{
		Npc player = GameMidlet.player;
		if(player == null || !World.objects.contains(player))
		{return;}
		if(player.x == this.lastX && player.y == this.lastY && player.facing == this.lastFacing && World.selected != null)
		{return;}
		this.lastX = player.x;
		this.lastY = player.y;
		this.lastFacing = player.facing;
		Positioned best = null;
		int bestDistance = REACH + 1;
		for(int i = 0; i < World.objects.size(); i++)
		{
			Positioned p = (Positioned)World.objects.elementAt(i);
			if(p == player || (p.kind != 0 && p.kind != 5) || (p instanceof Npc && ((Npc)p).hidden))
			{continue;}
			int ahead = player.facing == Sprite.FACING_LEFT ? player.x - p.x : p.x - player.x;
			int distance = MathUtil.distance(player.x,player.y,p.x,p.y);
			if(ahead >= 0 && Math.abs(p.y - player.y) <= REACH / 2 && distance < bestDistance)
			{
				best = p;
				bestDistance = distance;
			}
		}
		if(best != World.selected)
		{
			World.selected = best;
			CityMapScreen.selectedCity = best != null && best.kind == 0 ? (Npc)best : null;
		}
	}

	/** The whole map: background, tiles and objects. */
	public void paint(Graphics g)
	{
		this.paintBackground(g);
	}

	/**
	 * Translates g to the camera (and leaves it so, for callers that draw in world units times
	 * scale), then draws the background colour and image, the tiles and the objects.
	 */
	public void paintBackground(Graphics g)
	{
		Camera camera = Camera.instance();
		g.translate(-camera.x - g.getTranslateX(),-camera.y - g.getTranslateY());
		g.setClip(camera.x,camera.y,Game.screenWidth,Game.screenHeight);
		g.setColor(World.backgroundColor);
		g.fillRect(camera.x,camera.y,Game.screenWidth,Game.screenHeight);
		if(World.background != null)
		{g.drawImage(World.background,0,0,Graphics.TOP | Graphics.LEFT);}
		if(World.tiles != null && World.tileSheet != null && World.width > 0)
		{
			int size = World.tileSize * BaseScreen.scale;
			int firstColumn = Math.max(0,camera.x / size);
			int lastColumn = Math.min(World.width - 1,(camera.x + Game.screenWidth) / size);
			int firstRow = Math.max(0,camera.y / size);
			int lastRow = Math.min(World.height - 1,(camera.y + Game.screenHeight) / size);
			for(int row = firstRow; row <= lastRow; row++)
			{
				for(int column = firstColumn; column <= lastColumn; column++)
				{
					int index = row * World.width + column;
					if(index < World.tiles.length)
					{World.tileSheet.drawFrame(World.tiles[index],column * size,row * size,0,Graphics.TOP | Graphics.LEFT,g);}
				}
			}
		}
		for(int i = 0; i < this.drawList.size(); i++)
		{((Positioned)this.drawList.elementAt(i)).draw(g);}
	}

	/** On top of the map: a mark over the selected object, then the effects. */
	public void paintForeground(Graphics g)
	{
		Camera camera = Camera.instance();
		g.translate(-camera.x - g.getTranslateX(),-camera.y - g.getTranslateY());
		Positioned selected = World.selected;
		if(selected != null && World.objects.contains(selected))
		{
			int sx = selected.x * BaseScreen.scale;
			int sy = (selected.y - 50) * BaseScreen.scale;
			int bob = (Game.tick >> 2) % 2;
			g.setColor(0xFFFF00);
			g.fillTriangle(sx - 4,sy - 6 + bob,sx + 4,sy - 6 + bob,sx,sy + bob);
		}
		World.paintEffects(g);
		Game.paintDialogs(g);
		g.translate(-camera.x - g.getTranslateX(),-camera.y - g.getTranslateY());
	}

	/** Both world lists, without doubles, in order of y. */
	private void collect()
	{
		this.drawList.removeAllElements();
		for(int i = 0; i < World.objects.size(); i++)
		{this.drawList.addElement(World.objects.elementAt(i));}
		for(int i = 0; i < World.characters.size(); i++)
		{
			Object o = World.characters.elementAt(i);
			if(!this.drawList.contains(o))
			{this.drawList.addElement(o);}
		}
		World.sortObjects(this.drawList);
	}
}
