package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A wearable item: one body layer region per animation frame, each placed at its own offset
 * from the character's feet.
 */
public final class GameItem extends Item
{
	/** Region index of the layer for each animation frame. */
	public short[] layers = new short[0];
	/** Top-left corner of each frame's layer relative to the feet, in unscaled pixels. */
	public short[] offsetX = new short[0];
	public short[] offsetY = new short[0];
	/** Look id a category-50 item gives the character. */
	public int lookId;

	private int frameOf(int frame)
	{
		return frame >= 0 && frame < this.layers.length ? frame : 0;
	}

	public void draw(Graphics g,int frame,int x,int y,int facing)
	{
		if(this.layers.length == 0)
		{
			super.draw(g,frame,x,y,facing);
			return;
		}
		int f = this.frameOf(frame);
		Region region = SpriteBank.region(this.layers[f]);
		if(region == null)
		{return;}
		int scale = BaseScreen.scale;
		int left = this.offsetX[f] * scale;
		// Mirrored, the layer's right edge sits where its left edge was.
		if(facing == Sprite.FACING_LEFT)
		{left = -left - region.width * scale;}
		SpriteBank.drawRegion(g,this.layers[f],x + left,y + this.offsetY[f] * scale,facing,Graphics.TOP | Graphics.LEFT);
	}

	/** Draws the first frame's layer with its top-left corner at x,y. */
	public void draw(Graphics g,int x,int y,int transform)
	{
		if(this.layers.length > 0)
		{SpriteBank.drawRegion(g,this.layers[0],x,y,transform,Graphics.TOP | Graphics.LEFT);}
	}
}
