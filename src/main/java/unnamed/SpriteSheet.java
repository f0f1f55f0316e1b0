package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** An image cut into equal frames, numbered row by row. */
public final class SpriteSheet
{
	public final Image image;
	public final int frameWidth;
	public final int frameHeight;
	public final int frameCount;
	private final int columns;

	public SpriteSheet(Image image,int frameWidth,int frameHeight)
	{
		this.image = image;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		if(image == null || frameWidth <= 0 || frameHeight <= 0)
		{
			this.columns = 0;
			this.frameCount = 0;
		}
		else
		{
			this.columns = image.getWidth() / frameWidth;
			this.frameCount = this.columns * (image.getHeight() / frameHeight);
		}
	}

	/** The sheet of the PNG resource res/name.png; without the image it has no frames. */
	public static SpriteSheet load(String name,int frameWidth,int frameHeight)
	{
		return new SpriteSheet(MathUtil.createImage(Strings.getResourcePath() + "/" + name + ".png"),frameWidth,frameHeight);
	}

	/** Draws a frame with a MIDP Sprite transform; frames the sheet does not have are skipped. */
	public void drawFrame(int frame,int x,int y,int transform,int anchor,Graphics g)
	{
		if(frame < 0 || frame >= this.frameCount)
		{return;}
		g.drawRegion(this.image,frame % this.columns * this.frameWidth,frame / this.columns * this.frameHeight,this.frameWidth,this.frameHeight,transform,x,y,anchor);
	}
}
