package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Vertical scroll indicator beside a list: a track as tall as the view and a thumb whose size is
 * the visible share of the content. It is drawn from y 0 of the current translation down.
 */
public final class ScrollBar {

	private static ScrollBar instance;

	private static final int TRACK = 0x494949;

	private static final int THUMB = 0xCC760F;

	private int contentHeight;

	private int viewHeight;

	private int offset;

	private int target;

	public static ScrollBar getInstance() {
		if (instance == null) {
			instance = new ScrollBar();
		}
		return instance;
	}

	public final void setRange(int content, int view) {
		this.contentHeight = content;
		this.viewHeight = view;
	}

	/**
	 * Takes the scroll position for the next paint: offset is shown, target is outlined while the
	 * list is still moving there.
	 */
	public final void update(int offset, int target) {
		this.offset = offset;
		this.target = target;
	}

	/**
	 * Draws nothing when the content fits in the view.
	 */
	public final void paint(Graphics g, int x) {
		if (this.contentHeight <= this.viewHeight || this.viewHeight <= 0) {
			return;
		}
		int w = 4 * BaseScreen.scale;
		g.setClip(x, 0, w, this.viewHeight);
		g.setColor(TRACK);
		g.fillRect(x, 0, w, this.viewHeight);
		int thumb = this.viewHeight * this.viewHeight / this.contentHeight;
		if (thumb < w) {
			thumb = w;
		}
		g.setColor(THUMB);
		if (this.target != this.offset) {
			g.drawRect(x, position(this.target, thumb), w - 1, thumb - 1);
		}
		g.fillRect(x, position(this.offset, thumb), w, thumb);
	}

	/** Thumb top for a scroll offset, kept inside the track. */
	private int position(int scroll, int thumb) {
		int y = scroll * (this.viewHeight - thumb) / (this.contentHeight - this.viewHeight);
		if (y < 0) {
			y = 0;
		}
		if (y > this.viewHeight - thumb) {
			y = this.viewHeight - thumb;
		}
		return y;
	}
}
