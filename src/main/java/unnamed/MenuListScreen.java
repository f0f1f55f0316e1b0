/*
 * Shows the owned entries Vector as scrollable rows under the HeaderBar title. show() sizes the
 * rows, sets up the shared scroller and ScrollBar for the whole list, and selects row 0. setState
 * and onCommand turn key and tap input into firing the selected MenuItem or calling back(). paint
 * draws only the rows inside the view, shifted by ScrollState.offset.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * A titled vertical list of menu entries on the panel of HeaderBar. The left soft key (or a second
 * tap on the selected row) fires the selected entry; the right soft key calls back().
 */
abstract class MenuListScreen extends GameScreen {

	private static final int SELECT = 0;

	static final int BACK = 1;

	protected final Vector entries = new Vector();

	private final String title;

	private int rowHeight;

	MenuListScreen(String title) {
		this.title = title;
	}

	/** Leaves the list. */
	protected abstract void back();

	public void show() {
		super.show();
		leftCommand = new MenuItem(Strings.selectLabel, SELECT);
		rightCommand = new MenuItem(Strings.backLabel, BACK);
		centerCommand = null;
		// For example, a 14-pixel font at scale 2 gives rows 30 pixels high.
		this.rowHeight = Game.font.height() + 8 * BaseScreen.scale;
		HeaderBar.getInstance().setText(this.title, Game.screenWidth - 40, Game.screenHeight - Game.bottomBarHeight - 10, 1);
		HeaderBar.getInstance().top = 10;
		int view = viewHeight();
		// The scrolled content is all rows stacked: 5 entries of 30 pixels give 150 pixels against
		// the view height.
		Game.scroller.configure(20, contentTop(), Game.screenWidth - 40, this.rowHeight, Game.screenWidth - 40,
				this.entries.size() * this.rowHeight, Game.screenWidth - 40, view, this.entries.size());
		ScrollBar.getInstance().setRange(this.entries.size() * this.rowHeight, view);
		setState(0, false);
	}

	private int contentTop() {
		return HeaderBar.getInstance().top + HeaderBar.titleHeight + BaseScreen.padding;
	}

	private int viewHeight() {
		// The view is the panel height less the title, padding above and below, and a 5-pixel
		// margin.
		return HeaderBar.getInstance().height - 5 - (HeaderBar.titleHeight + 2 * BaseScreen.padding);
	}

	/** A second tap on the selected row fires it. */
	public void setState(int index, boolean tapped) {
		// With an empty list, show()'s setState(0, false) also returns here, so state keeps
		// whatever value it had.
		if (index < 0 || index >= this.entries.size()) {
			return;
		}
		if (tapped && index == state) {
			onCommand(SELECT);
			return;
		}
		super.setState(index, tapped);
	}

	public void onCommand(int id) {
		if (id == SELECT) {
			if (state >= 0 && state < this.entries.size()) {
				// Scrolling is switched off before the entry runs, as it is before back().
				Game.scroller.active = false;
				((MenuItem) this.entries.elementAt(state)).fire();
			}
		} else if (id == BACK) {
			Game.scroller.active = false;
			back();
		}
	}

	public void update() {
		ScrollBar.getInstance().update(ScrollState.offset, ScrollState.target);
	}

	public void paint(Graphics g) {
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		GameScreen.paintBackground(g);
		HeaderBar.getInstance().paint(g);
		int top = contentTop();
		g.setClip(20, top, Game.screenWidth - 40, viewHeight());
		for (int i = 0; i < this.entries.size(); i++) {
			// With top 40, rows 30 high and offset 60, row 0 lands at -20; since -20 + 30 < 40 it
			// is skipped.
			int y = top + i * this.rowHeight - ScrollState.offset;
			if (y + this.rowHeight < top || y > top + viewHeight()) {
				continue;
			}
			if (i == state && !paused) {
				Painter.drawSelection(g, 23, y + 1, Game.screenWidth - 46, this.rowHeight - 2);
			}
			((MenuItem) this.entries.elementAt(i)).paint(g, 30, y + (this.rowHeight - Game.font.height()) / 2);
		}
		// The scroll bar paints relative to the content top; the translate is undone right after.
		g.translate(0, top);
		ScrollBar.getInstance().paint(g, Game.screenWidth - 29 - BaseScreen.scale);
		g.translate(0, -top);
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		super.paint(g);
	}
}
