/*
 * Singleton grid picker shown over a parent screen, whose update and paint it forwards to so the
 * parent stays live underneath. open records the parent and resets the selected cell (state) to 0.
 * setSlots stores the slot values and sizes the shared Game.scroller to the grid, so it must run
 * before paint or confirm, which both read slots. Confirming a non-zero slot returns to the parent
 * and stores the cell index in Stats under CityMapScreen.regionId; cancelling only returns.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

public final class GridScreen extends GameScreen {

	public static GridScreen instance;

	private int[] slots;

	private BaseScreen parent;

	/**
	 * Fixed column count; the scroller and the panel width both derive from it.
	 */
	private int columns = 5;

	private int cellSize;

	/**
	 * Starts at 7 and can only shrink, in the constructor, to fit the screen.
	 */
	private int rows = 7;

	public static GridScreen getInstance() {
		if (instance == null)
			instance = new GridScreen();
		return instance;
	}

	public final void open(final BaseScreen parent) {
		super.show();
		this.parent = parent;
		// state holds the selected cell index, counted row by row from the top left.
		super.state = 0;
	}

	public final void onCommand(final int id) {
		switch (id) {
		case 0: // 取消选择
			Game.scroller.active = false;
			this.parent.show();
			break;

		case 1:  { // 确认选择
				// 所选格子为空
				if (this.slots[super.state] == 0) {
					// The grid stays open, so the player can pick another cell.
					Game.showMessage(Strings.emptyMessage);
					return;
				}

				Game.scroller.active = false;
				this.parent.show();
				// The cell index is stored, not the slot value.
				Stats.getInstance().set(CityMapScreen.regionId, super.state);
			}
		}
	}

	public GridScreen() {
		super.rightCommand = new MenuItem(Strings.cancelLabel, 0);
		super.leftCommand = new MenuItem(Strings.confirmLabel, 1);
		// Size picks: 20 by default, displayMode × 30 when displayMode is positive (mode 2 gives
		// 60), and 15 on screens under 176 wide, which overrides both.
		this.cellSize = 20;
		if (Game.displayMode > 0)
			this.cellSize = Game.displayMode * 30;

		if (Game.screenWidth < 176) // 宽度较小的窗口
			this.cellSize = 15;

		// If seven rows don't fit above the bottom bar, rows becomes the whole rows that do: 200
		// pixels free with 30-pixel cells gives 210 > 200, so 6 rows.
		if (this.rows * this.cellSize > Game.screenHeight - Game.bottomBarHeight)
			this.rows = (Game.screenHeight - Game.bottomBarHeight) / this.cellSize;
	}

	public final void setState(final int newRow, final boolean allowAction) {
		// Selecting the already selected cell a second time fires the confirm command before the
		// state is updated.
		if (allowAction && super.state == newRow && super.leftCommand != null)
			super.leftCommand.fire();
		super.setState(newRow, allowAction);
	}

	public final void setSlots(final int[] slots) {
		this.slots = slots;
		// A partial last row counts: 12 slots are three rows of five. Display mode 0
		// shortens the viewport by 30.
		Game.scroller.configure(Game.centerX - (this.cellSize
			* this.columns + 10) / 2 + 4, Game.centerY - this.cellSize
			* this.rows / 2, this.cellSize, this.cellSize, this.cellSize
			* this.columns, (this.slots.length + this.columns - 1) / this.columns * this.cellSize,
			this.cellSize * this.columns, this.cellSize * this.rows
			- (Game.displayMode == 0 ? 30 : 0), slots.length);
	}

	public final void handleInput() {
		super.handleInput();
	}

	public final void update() {
		this.parent.update();
	}

	public final void paint(final Graphics g) {
		g.translate(0, 0);
		// Clip is widened to the whole screen so the parent is not cut by a clip left over from
		// earlier painting.
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		this.parent.paint(g);
		// The panel is 10 pixels wider than the grid and centred; setSlots places the scroller 4
		// pixels inside its left edge.
		Game.panelRenderer.paint(g, Game.centerX - (this.cellSize * this.columns + 10) / 2, Game.centerY - this.cellSize
			* this.rows / 2, this.cellSize * this.columns + 10, this.cellSize * this.rows);
		// First visible row is the scroll offset in whole cells: offset 45 with 20-pixel cells
		// starts at row 2.
		Grid.drawGrid(g, this.cellSize, this.columns, this.rows, ScrollState.offset / this.cellSize, super.state, this.slots);
		super.paint(g);
	}
}
