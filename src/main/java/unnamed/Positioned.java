package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Anything placed in the world at a position in world units (24 per tile). The world view
 * updates and draws every object in World.objects once per tick, in order of y.
 */
public abstract class Positioned
{
	public int x;
	public int y;
	/** What the object is: 0 a character (Npc), 1 a pet, 2 a placed object, 5 a caravan. */
	public byte kind;
	/** Presence status of a character as the server reports it: 0 normal, 2 busy. */
	public byte status;

	public void setPosition(int x,int y)
	{
		this.x = x;
		this.y = y;
	}

	/** Advances the object by one tick. */
	public abstract void update();

	/** Draws the object; g is translated to the camera, so world x,y are scaled by BaseScreen.scale. */
	public abstract void draw(Graphics g);
}
