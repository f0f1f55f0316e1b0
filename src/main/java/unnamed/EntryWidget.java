/*
 * Menu item that keeps its text and callback but paints only its TextEntry's icon, anchored with
 * 3.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class EntryWidget extends MenuItem {

	private final TextEntry entry;

	EntryWidget(String text, Action callback,
			TextEntry entry) {
		super(text, callback);
		this.entry = entry;
	}

	public final void paint(Graphics graphics, int x, int y) {
		IconRegistry.drawIcon(graphics, entry.iconId, x, y, 3);
	}
}
