package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * Cell drawing for the pickers: a grid of numbered cells centred on the screen, and the width a
 * strip list keeps for its two side columns.
 */
public final class Grid {

	/** Width of one side column of a strip list, unscaled. */
	public static final int SIDE_COLUMN = 40;

	private static final int EMPTY = 0x494949;

	private static final int FULL = 0x5EA09B;

	private static final int LINE = 0x652A04;

	private Grid() {
	}

	/** Room for the left and right columns beside a strip list (its arrows). */
	public static int defaultWidth() {
		return 2 * SIDE_COLUMN * BaseScreen.scale;
	}

	/**
	 * Draws rows firstRow to firstRow + rows - 1 of slots, cols to a row, at the place GridScreen's
	 * scroller expects them. A slot of 0 is empty; other slots are filled and show their value.
	 * The cell at index selected is highlighted.
	 */
	public static void drawGrid(Graphics g, int cellSize, int cols, int rows, int firstRow, int selected, int[] slots) {
		if (slots == null || cols <= 0) {
			return;
		}
		int left = Game.centerX - (cellSize * cols + 10) / 2 + 4;
		int top = Game.centerY - cellSize * rows / 2;
		g.setClip(left, top, cellSize * cols, cellSize * rows);
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				int i = (firstRow + r) * cols + c;
				if (i < 0 || i >= slots.length) {
					continue;
				}
				int x = left + c * cellSize;
				int y = top + r * cellSize;
				if (i == selected) {
					Painter.drawSelection(g, x, y, cellSize, cellSize);
				} else {
					g.setColor(slots[i] == 0 ? EMPTY : FULL);
					g.fillRect(x + 1, y + 1, cellSize - 2, cellSize - 2);
				}
				g.setColor(LINE);
				g.drawRect(x, y, cellSize - 1, cellSize - 1);
				if (slots[i] != 0) {
					Game.smallFont.drawString(g, String.valueOf(slots[i]), x + cellSize / 2, y + (cellSize - Game.smallFont.height()) / 2,
							Graphics.HCENTER | Graphics.TOP);
				}
			}
		}
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
	}
}
