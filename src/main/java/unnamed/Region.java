package unnamed;

/** A rectangle of one sprite sheet, in unscaled pixels. */
public final class Region
{
	/** Index of the sheet in SpriteBank.sheets. */
	public int sheet;
	public int x;
	public int y;
	public int width;
	public int height;

	public Region(int sheet,int x,int y,int width,int height)
	{
		this.sheet = sheet;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
