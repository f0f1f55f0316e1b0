/*
 * Menu item whose painting is handed entirely to the supplied Renderer at the given position;
 * label and action go to MenuItem.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class RenderedItem extends MenuItem {

	private final Renderer renderer;

	RenderedItem(final String label, final Action action, final Renderer renderer) {
		super(label, action);
		this.renderer = renderer;
	}

	public final void paint(final Graphics g, final int x, final int y) {
		this.renderer.paint(g, x, y);
	}
}
