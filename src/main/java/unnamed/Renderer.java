package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws a menu entry's picture in place of its label (see RenderedItem).
 */
public interface Renderer {

	void paint(Graphics g, int x, int y);
}
