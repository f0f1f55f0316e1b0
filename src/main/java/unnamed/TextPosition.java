package unnamed;

/**
 * A point and anchor where a line of text is drawn.
 */
public final class TextPosition
{
	public int x;
	public int y;
	public int anchor;

	public TextPosition(int x,int y,int anchor)
	{
		this.x = x;
		this.y = y;
		this.anchor = anchor;
	}
}
