package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * The titled panel the list screens draw on: a framed box centred on the screen with a title strip
 * of titleHeight at its top. setText sizes it; screens may move it by writing top.
 */
public final class HeaderBar {

	private static HeaderBar instance;

	/** Height of the title strip; content starts this far below top. */
	public static int titleHeight;

	/** Panel fill. */
	public static final int FILL = 0x2F2F2F;

	/** Title strip fill. */
	public static final int STRIP = 0x494949;

	/** Frame colour. */
	public static final int FRAME = 0x652A04;

	public int top;

	public int width;

	public int height;

	private String title;

	/** Frame thickness in unscaled pixels. */
	private int style;

	public static HeaderBar getInstance() {
		if (instance == null) {
			instance = new HeaderBar();
		}
		return instance;
	}

	/**
	 * Sets the title and size (clamped to the screen) and centres the panel
	 * on Game.centerX, Game.centerY.
	 * A null title leaves the strip empty.
	 */
	public final void setText(String title, int w, int h, int style) {
		this.title = title;
		this.style = style;
		this.width = w > Game.screenWidth ? Game.screenWidth : w;
		this.height = h > Game.screenHeight ? Game.screenHeight : h;
		titleHeight = Game.titleFont.height() + 2 * BaseScreen.padding;
		this.top = Game.centerY - this.height / 2;
		if (this.top < 0) {
			this.top = 0;
		}
	}

	private int left() {
		return Game.centerX - this.width / 2;
	}

	public final void paint(Graphics g) {
		int x = left();
		int border = this.style * BaseScreen.scale;
		g.setColor(FRAME);
		g.fillRect(x, this.top, this.width, this.height);
		drawPanel(x + border, this.top + border, this.width - 2 * border, this.height - 2 * border, FILL, g);
		g.setColor(STRIP);
		g.fillRect(x + border, this.top + border, this.width - 2 * border, titleHeight - border);
		g.setColor(FRAME);
		g.drawLine(x + border, this.top + titleHeight, x + this.width - border - 1, this.top + titleHeight);
		if (this.title != null) {
			Game.titleFont.drawString(g, this.title, Game.centerX, this.top + BaseScreen.padding,
					Graphics.HCENTER | Graphics.TOP);
		}
	}

	/**
	 * Fills a box with rgb and gives it a one-pixel lighter top-left and darker bottom-right edge.
	 */
	public static void drawPanel(int x, int y, int w, int h, int rgb, Graphics g) {
		if (w <= 0 || h <= 0) {
			return;
		}
		g.setColor(rgb);
		g.fillRect(x, y, w, h);
		g.setColor(shade(rgb, 5, 4));
		g.drawLine(x, y, x + w - 1, y);
		g.drawLine(x, y, x, y + h - 1);
		g.setColor(shade(rgb, 3, 4));
		g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
		g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
	}

	/** Scales each colour channel by num/den, capped at 255. */
	private static int shade(int rgb, int num, int den) {
		int r = ((rgb >> 16) & 0xFF) * num / den;
		int gr = ((rgb >> 8) & 0xFF) * num / den;
		int b = (rgb & 0xFF) * num / den;
		if (r > 255) {
			r = 255;
		}
		if (gr > 255) {
			gr = 255;
		}
		if (b > 255) {
			b = 255;
		}
		return (r << 16) | (gr << 8) | b;
	}
}
