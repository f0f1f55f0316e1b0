package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * A grid of catalogue entries (ItemRow cells from SpriteBank.frames), each entry painting itself in
 * a square cell. In detail mode the selected entry writes lines about itself below the grid: it
 * is told through ItemRow.onFocus each time it becomes selected.
 */
public final class CatalogScreen extends GameScreen {

	private static final int SELECT = 0;

	private static final int BACK = 1;

	private static final int DETAILS = 2;

	private static CatalogScreen instance;

	/** Side of one cell in screen pixels. */
	public static int cellSize;

	public static boolean detailMode;

	public static int selectedIndex;

	private static final Vector details = new Vector();

	private Vector entries = new Vector();

	private BaseScreen returnScreen;

	private int columns = 1;

	private int rows = 1;

	private int left;

	private int top;

	public static CatalogScreen getInstance() {
		if (instance == null) {
			instance = new CatalogScreen();
		}
		return instance;
	}

	public static void clearDetails() {
		details.removeAllElements();
	}

	public static void addDetailLine(String line) {
		details.addElement(line);
	}

	/**
	 * Shows one cell per sprite of SpriteBank.frames; the centre key switches detail mode.
	 */
	public final void openFrames() {
		Vector rows = new Vector();
		if (SpriteBank.frames != null) {
			// Entry i must be frame i (ItemRow compares its frame with selectedIndex), so the rows
			// end at the first missing frame.
			for (int i = 0; i < SpriteBank.frames.length && SpriteBank.frames[i] != null; i++) {
				rows.addElement(new ItemRow(SpriteBank.frames[i].name, null, i));
			}
		}
		open(Strings.catalogLabel, rows);
	}

	/**
	 * Shows entries in the grid under title. An entry with an Action runs it when chosen; other
	 * entries switch detail mode.
	 */
	public final void open(String title, Vector entries) {
		if (Game.currentScreen != this) {
			this.returnScreen = Game.currentScreen;
		}
		this.entries = entries;
		leftCommand = new MenuItem(Strings.selectLabel, SELECT);
		centerCommand = new MenuItem(Strings.detailsLabel, DETAILS);
		rightCommand = new MenuItem(Strings.backLabel, BACK);
		HeaderBar header = HeaderBar.getInstance();
		header.setText(title, Game.screenWidth - 20, Game.screenHeight - Game.bottomBarHeight - 10, 1);
		header.top = 5;
		cellSize = 40 * BaseScreen.scale;
		this.columns = (header.width - 20) / cellSize;
		if (this.columns < 1) {
			this.columns = 1;
		}
		// The lower part of the panel is kept for four detail lines.
		int gridHeight = header.height - HeaderBar.titleHeight - 2 * BaseScreen.padding - 4 * Game.font.height();
		this.rows = gridHeight / cellSize;
		if (this.rows < 1) {
			this.rows = 1;
		}
		this.left = Game.centerX - this.columns * cellSize / 2;
		this.top = header.top + HeaderBar.titleHeight + BaseScreen.padding;
		int count = entries.size();
		show();
		Game.scroller.configure(this.left, this.top, cellSize, cellSize, this.columns * cellSize,
				(count + this.columns - 1) / this.columns * cellSize, this.columns * cellSize, this.rows * cellSize, count);
		selectedIndex = -1;
		select(0);
	}

	private void select(int index) {
		if (index < 0 || index >= this.entries.size()) {
			clearDetails();
			return;
		}
		if (index != selectedIndex) {
			selectedIndex = index;
			state = index;
			clearDetails();
			((ItemRow) this.entries.elementAt(index)).onFocus();
		}
	}

	/** A second tap on the selected cell chooses it. */
	public final void setState(int index, boolean tapped) {
		if (tapped && index == selectedIndex) {
			onCommand(SELECT);
			return;
		}
		select(index);
	}

	public final void onCommand(int id) {
		switch (id) {
			case SELECT:
				if (selectedIndex >= 0 && selectedIndex < this.entries.size()) {
					MenuItem entry = (MenuItem) this.entries.elementAt(selectedIndex);
					if (entry.action != null) {
						entry.fire();
					} else {
						toggleDetails();
					}
				}
				break;
			case DETAILS:
				toggleDetails();
				break;
			case BACK:
				Game.scroller.active = false;
				detailMode = false;
				clearDetails();
				if (this.returnScreen == null) {
					CityMapScreen.getInstance().show();
				} else {
					this.returnScreen.show();
				}
				break;
		}
	}

	private void toggleDetails() {
		detailMode = !detailMode;
		clearDetails();
		if (selectedIndex >= 0 && selectedIndex < this.entries.size()) {
			((ItemRow) this.entries.elementAt(selectedIndex)).onFocus();
		}
	}

	public final void update() {
		if (this.returnScreen != null) {
			this.returnScreen.update();
		}
	}

	public final void paint(Graphics g) {
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		GameScreen.paintBackground(g);
		HeaderBar.getInstance().paint(g);
		int firstRow = ScrollState.offset / cellSize;
		g.setClip(this.left, this.top, this.columns * cellSize, this.rows * cellSize);
		for (int r = firstRow; r <= firstRow + this.rows; r++) {
			for (int c = 0; c < this.columns; c++) {
				int i = r * this.columns + c;
				if (i < 0 || i >= this.entries.size()) {
					continue;
				}
				int x = this.left + c * cellSize;
				int y = this.top + r * cellSize - ScrollState.offset;
				if (i == selectedIndex) {
					Painter.drawSelection(g, x, y, cellSize, cellSize);
				}
				((MenuItem) this.entries.elementAt(i)).paint(g, x, y);
			}
		}
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		int y = this.top + this.rows * cellSize + BaseScreen.padding;
		for (int i = 0; i < details.size(); i++) {
			Game.font.drawString(g, (String) details.elementAt(i), this.left, y, Graphics.TOP | Graphics.LEFT);
			y += Game.font.height();
		}
		super.paint(g);
	}
}
