package unnamed;

/**
 * One text row of a list: an icon, a title and a description (list mode 5), or a plain text with
 * a number (the city map's name rows).
 */
public class TextEntry {

	public int iconId;

	public String title;

	public String description;

	/** Pixel width of the description in Game.font, set when the row is read. */
	public int descriptionWidth;

	public String text;

	public int value;

	public TextEntry() {
	}

	public TextEntry(String text, int value) {
		this.text = text;
		this.value = value;
	}
}
