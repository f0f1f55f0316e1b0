/*
 * Base for full-screen game screens. show() clears keys, makes the screen current and switches the
 * canvas to full screen. paint() draws either the backdrop or the normal screen, then at most one
 * status item chosen by login state and screen, then the banner. The static images are shared by
 * every screen. buildBackground() fills the background once with tiles and, on intro or splash
 * screens, with nested rectangles, and paintBackground() builds it on first use.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Game;
import main.GameMidlet;

public abstract class GameScreen extends BaseScreen
{
	public int state = 0;
	public static int rowHeight = 20;
	public static int pulseDelay = 20;
	public static int frameCount;
	public static int lastTick;
	public static Image topBar;
	public static Image background;
	public static Image frame;
	public static Image tile;
	public static Image bannerLeft;
	public static Image bannerRight;
	public static Image bannerIcon;

	public void setState(int state,boolean flag)
	{
		this.state = state;
	}

	public void setPaused(boolean paused)
	{
		this.paused = paused;
	}

	public void show()
	{
		Game.resetKeys();
		Game.currentScreen = this;
		Game.canvas.setFullScreenMode(true);
	}

	public void paint(Graphics g)
	{
		// While a menu, dialog, prompt or text entry is showing, the backdrop replaces this
		// screen's own painting.
		if((Game.menu.visible) || (Game.activeDialog != null) || (Game.prompt != null) || (TextInput.visible))
		{
			Game.paintBackdrop(g);
		}
		else
		{super.paint(g);}
		// At most one status item is drawn. Logged out, it is the version text. On the start or
		// loading screen, it is the session status. Elsewhere, it is the badge, but only when
		// dialogs are pending and the screen is not one of the four listed.
		if(!Session.getInstance().isLoggedIn())
		{Game.font.drawString(g,"1.9.3",Game.versionPos.x,Game.versionPos.y,Game.versionPos.anchor);}
		else if((Game.currentScreen == StartScreen.INSTANCE) || (Game.currentScreen == LoadingScreen.INSTANCE))
		{
			Game.font.drawString(g,new StringBuffer(String.valueOf(Session.getInstance().statusText)).toString(),Game.versionPos.x,Game.versionPos.y,Game.versionPos.anchor);
		}
		else if((dialogCount > 0) && (Game.currentScreen != CatalogScreen.getInstance()) && (Game.currentScreen != InboxScreen.getInstance()) && (Game.currentScreen != FriendListScreen.INSTANCE) && (Game.currentScreen != FormScreen.INSTANCE)) {
			NotificationBadge.paint(g);
		}
		// The banner needs both its image loaded and the game reporting it visible; variant 9 adds
		// the icon beside it.
		if((bannerRight != null) && (Game.isBannerVisible()))
		{
			g.drawImage(bannerRight,43,30,3);
			if(GameMidlet.variant == 9) {
				g.drawImage(bannerIcon,113,30,3);
			}
		}
	}

	public void paintOverlay(Graphics g) {}

	public abstract void update();

	public void onKeyAction(int keyCode) {}

	public static void paintBackground(Graphics g)
	{
		if(background == null)
		{buildBackground();}
		g.drawImage(background,0,0,0);
	}

	public static void buildBackground()
	{
		// The image covers the screen plus the bottom bar and is created only once, so later calls
		// repaint into the same image.
		int h = Game.screenHeight + Game.bottomBarHeight;
		if(background == null)
		{background = Image.createImage(Game.screenWidth,h);}
		Graphics g = background.getGraphics();
		paintTiles(g);
		if(((Game.currentScreen instanceof IntroScreen)) || ((Game.currentScreen instanceof SplashScreen)))
		{
			int step;
			// step is a tenth of the longer side and also the ring count. For a 240x320 area, step
			// is 32, so each ring grows 32 pixels per side and the later rings fall outside the
			// image.
			if(Game.screenWidth < h)
			{step = h / 10;}
			else
			{step = Game.screenWidth / 10;}
			for(int i = 0;i < step;i++)
			{
				// Each ring is drawn twice in two colours, shifted by one pixel, which gives a
				// two-tone edge.
				g.setColor(6629892);
				g.drawRect(Game.centerX - i * step - 1,h / 2 - i * step,i * step << 1,i * step << 1);
				g.setColor(13399567);
				g.drawRect(Game.centerX - i * step,h / 2 - i * step + 1,i * step << 1,i * step << 1);
			}
		}
	}

	public static void paintTiles(Graphics g)
	{
		if(tile != null)
		{
			// Tiles are 64 by 24 at base scale; the extra row and column cover the remainder lost
			// by integer division.
			for(int i = 0;i < Game.canvas.getHeight() / 24 * BaseScreen.scale + 1;i++)
			{
				for(int j = 0;j < Game.screenWidth / 64 * BaseScreen.scale + 1;j++)
				{g.drawImage(tile,(j << 6) * BaseScreen.scale,i * 24 * BaseScreen.scale,0);}
			}
			return;
		}
	}
}
