package unnamed;

import main.Game;
import main.GameMidlet;

/**
 * The view onto the map. x,y is the top-left corner of the screen in scaled pixels; the camera
 * eases toward targetX,targetY each tick and stays inside the map.
 */
public final class Camera
{
	private static Camera instance;

	public int x;
	public int y;
	public int targetX;
	public int targetY;
	/** Ticks since the player last pressed a direction key; the player's input resets it. */
	public long lastInputTime;
	/** The scene (map region) the camera was last set up for. */
	public int scene = -1;

	public static Camera instance()
	{
		if(instance == null)
		{instance = new Camera();}
		return instance;
	}

	/** Puts the camera back to the map origin with no pending movement. */
	public static void reset()
	{
		Camera camera = instance();
		camera.x = camera.targetX = 0;
		camera.y = camera.targetY = 0;
		camera.lastInputTime = 0L;
	}

	/** Moves a quarter of the way to the target each tick, snapping when close. */
	public void update()
	{
		++this.lastInputTime;
		this.x = approach(this.x,this.targetX);
		this.y = approach(this.y,this.targetY);
	}

	private static int approach(int from,int to)
	{
		int step = (to - from) / 4;
		if(step == 0)
		{return to;}
		return from + step;
	}

	/** Aims the camera so the scaled point px,py is in the middle of the screen. */
	public void aimAt(int px,int py)
	{
		this.targetX = clamp(px - Game.screenWidth / 2,World.width * World.tileSize * BaseScreen.scale,Game.screenWidth);
		this.targetY = clamp(py - Game.screenHeight / 2,World.height * World.tileSize * BaseScreen.scale,Game.screenHeight);
	}

	/** Keeps a view of the given size inside the map; a map smaller than the view is centred. */
	private static int clamp(int value,int mapSize,int viewSize)
	{
		if(mapSize <= viewSize)
		{return (mapSize - viewSize) / 2;}
		if(value < 0)
		{return 0;}
		if(value > mapSize - viewSize)
		{return mapSize - viewSize;}
		return value;
	}

	/** Centres on the scaled point px,py at once. */
	public void centerOn(int px,int py)
	{
		this.aimAt(px,py);
		this.x = this.targetX;
		this.y = this.targetY;
	}

	public void centerOnPlayer()
	{
		if(GameMidlet.player != null)
		{this.centerOn(GameMidlet.player.x * BaseScreen.scale,GameMidlet.player.y * BaseScreen.scale);}
	}

	/** Sets the camera up for a newly loaded scene: idle timer cleared, centred on the player. */
	public void loadScene(int scene)
	{
		this.scene = scene;
		this.lastInputTime = 0L;
		this.centerOnPlayer();
	}
}
