package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Small drawing helpers shared by the list screens.
 */
public final class Painter {

	/** Fill of the selected row. */
	public static final int SELECTION_FILL = 0xCC760F;

	/** Outline of the selected row. */
	public static final int SELECTION_EDGE = 0x652A04;

	private Painter() {
	}

	/**
	 * Highlights a row: a filled box with a darker one-pixel outline and cut corners.
	 */
	public static void drawSelection(Graphics g, int x, int y, int w, int h) {
		if (w <= 2 || h <= 2) {
			return;
		}
		g.setColor(SELECTION_FILL);
		g.fillRect(x + 1, y + 1, w - 2, h - 2);
		g.setColor(SELECTION_EDGE);
		g.drawLine(x + 1, y, x + w - 2, y);
		g.drawLine(x + 1, y + h - 1, x + w - 2, y + h - 1);
		g.drawLine(x, y + 1, x, y + h - 2);
		g.drawLine(x + w - 1, y + 1, x + w - 1, y + h - 2);
	}
}
