package main;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.Action;
import unnamed.BaseScreen;
import unnamed.CollisionMap;
import unnamed.GameCanvas;
import unnamed.GameFont;
import unnamed.ImageSet;
import unnamed.IntroScreen;
import unnamed.LoadingScreen;
import unnamed.SplashScreen;
import unnamed.StartScreen;
import unnamed.LoadingIndicator;
import unnamed.MenuItem;
import unnamed.MessageDialog;
import unnamed.NetworkController;
import unnamed.PanelRenderer;
import unnamed.PopupMenu;
import unnamed.Scroller;
import unnamed.Strings;
import unnamed.TextInput;
import unnamed.TextPosition;
import unnamed.WorldView;

/**
 * The game's shared state and its loop. The canvas (GameCanvas) passes key and pointer events
 * here; the game thread runs one tick about every 50 ms: network, input, update, paint.
 */
public final class Game
	implements Runnable
{
	/** Milliseconds per tick. */
	public static final int TICK_TIME = 50;

	// Key indices of pressedKeys, heldKeys and tapKeys. 0-9 are the number keys; the direction
	// keys and fire share 2, 4, 6, 8 and 5 with them.
	public static final int KEY_UP = 2;
	public static final int KEY_LEFT = 4;
	public static final int KEY_FIRE = 5;
	public static final int KEY_RIGHT = 6;
	public static final int KEY_DOWN = 8;
	public static final int KEY_SOFT_LEFT = 10;
	public static final int KEY_SOFT_RIGHT = 11;
	public static final int KEY_STAR = 12;
	public static final int KEY_POUND = 13;
	public static final int KEY_CLEAR = 14;
	public static final int KEY_COUNT = 15;

	// Screen layout. screenHeight is the height above the soft-key bar.
	public static int screenWidth = 176;
	public static int screenHeight = 200;
	public static int bottomBarHeight = 20;
	/** Lowest y of the table view's texts and seats: text at bottom + 5 (small font) ends at the bar. */
	public static int bottom = 180;
	public static int centerX = 88;
	public static int centerY = 100;
	/** 0 for small screens, 1 for medium, 2 for large ones. */
	public static int displayMode;

	public static GameCanvas canvas;
	public static BaseScreen currentScreen;
	/** Frame counter, one per tick. */
	public static int tick;
	public static int hudState;
	/** Whether the map soft key shows its label. */
	public static boolean showMenuLabel = true;
	/** Visual effects of the world view. */
	public static Vector effects = new Vector();
	/** Outgoing Message queue, sent by the network controller each tick. */
	public static Vector messages = new Vector();
	/** 0 while a scene is being rebuilt (the screen's handleInput is skipped), 1 when ready. */
	public static int readyState = 1;
	/** Set to 1 when the player's house data has been loaded. */
	public static int loadState;
	public static CollisionMap collision;
	public static ImageSet images;
	public static WorldView scene;

	// Overlays: popup menu, modal dialog, open message box, text input.
	public static PopupMenu menu = new PopupMenu();
	public static int menuStyle = PopupMenu.STYLE_GRID;
	public static BaseScreen activeDialog;
	public static MessageDialog prompt;
	public static TextInput textInput = new TextInput();
	public static Scroller scroller = new Scroller();
	public static PanelRenderer panelRenderer = new PanelRenderer();
	/** Where GameScreen draws the version or status text. */
	public static TextPosition versionPos = new TextPosition(2,2,Graphics.TOP | Graphics.LEFT);

	public static GameFont font;
	public static GameFont smallFont;
	public static GameFont boldFont;
	public static GameFont titleFont;

	// Input state, read by the screens during the tick.
	public static boolean[] pressedKeys = new boolean[KEY_COUNT];
	public static boolean[] heldKeys = new boolean[KEY_COUNT];
	public static boolean[] tapKeys = new boolean[KEY_COUNT];
	public static boolean pointerPressed;
	public static int pointerX;
	public static int pointerY;
	/** Pointer movement since the last tick while dragging. */
	public static int dragX;
	public static int dragY;

	// Events collected by the canvas between ticks.
	private static final boolean[] pendingKeys = new boolean[KEY_COUNT];
	private static final Vector pendingCodes = new Vector();
	private static final Vector pendingCommands = new Vector();
	private static boolean pendingPointer;
	private static int pendingDragX;
	private static int pendingDragY;

	/** Floating texts: each entry is {String text, int[] {x, y, colour, dy, age}}. */
	private static final Vector floatingTexts = new Vector();
	/** Prompts waiting until the open one is answered. */
	private static final Vector queuedPrompts = new Vector();

	private static Thread thread;
	private static boolean running;
	private static BaseScreen lastScreen;

	private Game()
	{
	}

	/** Lays out for the canvas, creates the fonts and starts the game thread. */
	public static void start(GameCanvas gameCanvas)
	{
		canvas = gameCanvas;
		layout(gameCanvas.getWidth(),gameCanvas.getHeight());
		if(thread == null)
		{
			running = true;
			thread = new Thread(new Game());
			thread.start();
		}
	}

	/** Stops the game thread after its current tick. */
	public static void stop()
	{
		running = false;
		thread = null;
	}

	/** Computes the screen metrics for a canvas of w by h pixels and makes the fonts. */
	public static void layout(int w,int h)
	{
		if(font == null)
		{
			font = new GameFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_MEDIUM),0xffffff);
			smallFont = new GameFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL),0xffffff);
			boldFont = new GameFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_MEDIUM),0xffffff);
			titleFont = new GameFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_LARGE),0xffe080);
		}
		BaseScreen.scale = w >= 352 ? 2 : 1;
		BaseScreen.fontHeight = font.height();
		BaseScreen.padding = 3 * BaseScreen.scale;
		BaseScreen.iconSize = 16 * BaseScreen.scale;
		bottomBarHeight = smallFont.height() + 4;
		screenWidth = w;
		screenHeight = h - bottomBarHeight;
		centerX = screenWidth / 2;
		centerY = screenHeight / 2;
		bottom = screenHeight - smallFont.height() - 5;
		if(w < 200)
		{displayMode = 0;}
		else if(w < 320)
		{displayMode = 1;}
		else
		{displayMode = 2;}
		versionPos.x = 2;
		versionPos.y = screenHeight - smallFont.height() - 2;
	}

	public void run()
	{
		while(running)
		{
			long start = System.currentTimeMillis();
			try
			{
				step();
				if(canvas != null)
				{
					canvas.repaint();
					canvas.serviceRepaints();
				}
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
			long rest = TICK_TIME - (System.currentTimeMillis() - start);
			try
			{
				Thread.sleep(rest > 5 ? rest : 5);
			}
			catch(InterruptedException e)
			{
				return;
			}
		}
	}

	/** One tick: network, input, update. */
	public static void step()
	{
		tick++;
		latchInput();
		NetworkController.getInstance().poll();
		if(lastScreen != currentScreen)
		{
			// A scroller configured during the switch belongs to the screen now shown.
			if(scroller.fresh)
			{scroller.owner = currentScreen;}
			if(lastScreen != null)
			{lastScreen.onHide();}
			BaseScreen.returningTo = null;
		}
		scroller.fresh = false;
		lastScreen = currentScreen;
		runCommands();
		textInput.update();
		handleInput();
		if(currentScreen != null)
		{currentScreen.update();}
		if(activeDialog != null)
		{activeDialog.update();}
		scroller.update();
		updateFloatingTexts();
	}

	/** Copies the events collected since the last tick into the key arrays. */
	private static void latchInput()
	{
		synchronized(pendingKeys)
		{
			for(int i = 0;i < KEY_COUNT;i++)
			{
				pressedKeys[i] = pendingKeys[i];
				pendingKeys[i] = false;
			}
			pointerPressed = pendingPointer;
			pendingPointer = false;
			dragX = pendingDragX;
			dragY = pendingDragY;
			pendingDragX = 0;
			pendingDragY = 0;
		}
	}

	/** Runs the command ids posted from other threads (text input answers). */
	private static void runCommands()
	{
		while(true)
		{
			Integer id;
			synchronized(pendingCommands)
			{
				if(pendingCommands.size() == 0)
				{return;}
				id = (Integer)pendingCommands.elementAt(0);
				pendingCommands.removeElementAt(0);
			}
			if(currentScreen != null)
			{currentScreen.onCommand(id.intValue());}
		}
	}

	/** Gives the input to the top layer: text input, message box, popup menu, dialog, screen. */
	private static void handleInput()
	{
		Vector codes = new Vector();
		synchronized(pendingKeys)
		{
			for(int i = 0;i < pendingCodes.size();i++)
			{codes.addElement(pendingCodes.elementAt(i));}
			pendingCodes.removeAllElements();
		}
		if(TextInput.visible)
		{return;}
		if(prompt != null)
		{
			prompt.handleInput();
			return;
		}
		if(menu.visible)
		{
			menu.handleInput();
			return;
		}
		if(activeDialog != null)
		{
			activeDialog.handleInput();
			return;
		}
		if(currentScreen == null)
		{return;}
		for(int i = 0;i < codes.size();i++)
		{currentScreen.onKeyAction(((Integer)codes.elementAt(i)).intValue());}
		if(readyState == 0)
		{return;}
		if(scroller.active)
		{scroller.handleInput();}
		currentScreen.handleInput();
	}

	/** Posts a command id to the current screen's onCommand on the game thread. */
	public static void postCommand(int id)
	{
		synchronized(pendingCommands)
		{
			pendingCommands.addElement(new Integer(id));
		}
	}

	/** Paints the whole frame: the current screen, then the dialog, menu, message box and loading layers. */
	public static void render(Graphics g)
	{
		if(currentScreen == null)
		{
			g.setColor(0);
			g.fillRect(0,0,screenWidth,screenHeight + bottomBarHeight);
		}
		else
		{currentScreen.paint(g);}
		resetClip(g);
		if(activeDialog != null)
		{
			activeDialog.paint(g);
			resetClip(g);
		}
		if(menu.visible)
		{
			menu.paint(g);
			resetClip(g);
		}
		if(prompt != null)
		{
			prompt.paint(g);
			resetClip(g);
		}
		LoadingIndicator.paint(g);
	}

	// ---------------------------------------------------------------- input events (canvas thread)

	/** Maps a key code to its index in the key arrays, or -1. */
	public static int keyIndex(int keyCode,int gameAction)
	{
		if((keyCode >= 48) && (keyCode <= 57))
		{return keyCode - 48;}
		switch(keyCode)
		{
		case -6:
			return KEY_SOFT_LEFT;
		case -7:
			return KEY_SOFT_RIGHT;
		case 42:
			return KEY_STAR;
		case 35:
			return KEY_POUND;
		case -8:
			return KEY_CLEAR;
		default:
			break;
		}
		switch(gameAction)
		{
		case 1:
			return KEY_UP;
		case 6:
			return KEY_DOWN;
		case 2:
			return KEY_LEFT;
		case 5:
			return KEY_RIGHT;
		case 8:
			return KEY_FIRE;
		default:
			return -1;
		}
	}

	public static void keyEvent(int keyCode,int gameAction,boolean down)
	{
		int index = keyIndex(keyCode,gameAction);
		synchronized(pendingKeys)
		{
			if(index >= 0)
			{
				heldKeys[index] = down;
				if(down)
				{pendingKeys[index] = true;}
			}
			if(down)
			{pendingCodes.addElement(new Integer(keyCode));}
		}
	}

	public static void pointerEvent(int x,int y,int kind)
	{
		synchronized(pendingKeys)
		{
			if(kind == 0)
			{
				pointerX = x;
				pointerY = y;
				pendingPointer = true;
				// A tap in the play area also counts as a step toward it from the screen centre.
				if((y < screenHeight) && (prompt == null) && (!menu.visible) && (activeDialog == null))
				{
					int dx = x - centerX;
					int dy = y - centerY;
					if((dx < 0 ? -dx : dx) > (dy < 0 ? -dy : dy))
					{tapKeys[dx < 0 ? KEY_LEFT : KEY_RIGHT] = true;}
					else
					{tapKeys[dy < 0 ? KEY_UP : KEY_DOWN] = true;}
				}
			}
			else if(kind == 1)
			{
				pendingDragX += x - pointerX;
				pendingDragY += y - pointerY;
				pointerX = x;
				pointerY = y;
			}
			else
			{
				for(int i = 0;i < KEY_COUNT;i++)
				{tapKeys[i] = false;}
			}
		}
	}

	// ---------------------------------------------------------------- key queries

	/** Whether the key with this index was pressed since the last tick. */
	public static boolean isKeyPressed(int key)
	{
		return (key >= 0) && (key < KEY_COUNT) && pressedKeys[key];
	}

	/** Clears every key, tap and pointer state. */
	public static void resetKeys()
	{
		synchronized(pendingKeys)
		{
			for(int i = 0;i < KEY_COUNT;i++)
			{
				pressedKeys[i] = false;
				heldKeys[i] = false;
				tapKeys[i] = false;
				pendingKeys[i] = false;
			}
			pendingCodes.removeAllElements();
			pointerPressed = false;
			pendingPointer = false;
			dragX = 0;
			dragY = 0;
			pendingDragX = 0;
			pendingDragY = 0;
		}
	}

	/** Clears the presses and taps of this tick so nothing else acts on them. */
	public static void consumeInput()
	{
		for(int i = 0;i < KEY_COUNT;i++)
		{
			pressedKeys[i] = false;
			tapKeys[i] = false;
		}
		pointerPressed = false;
	}

	/** Whether the last pointer position lies in the rectangle. */
	public static boolean pointerIn(int x,int y,int w,int h)
	{
		return (pointerX >= x) && (pointerX < x + w) && (pointerY >= y) && (pointerY < y + h);
	}

	// ---------------------------------------------------------------- dialogs

	private static void openPrompt(MessageDialog dialog)
	{
		if(prompt == null)
		{prompt = dialog;}
		else
		{queuedPrompts.addElement(dialog);}
		resetKeys();
	}

	/** Closes the open message box and shows the next queued one. */
	public static void closePrompt(MessageDialog dialog)
	{
		if(prompt == dialog)
		{
			if(queuedPrompts.size() > 0)
			{
				prompt = (MessageDialog)queuedPrompts.elementAt(0);
				queuedPrompts.removeElementAt(0);
			}
			else
			{prompt = null;}
		}
		else
		{queuedPrompts.removeElement(dialog);}
	}

	/** A message box with an OK button. */
	public static void showMessage(String text)
	{
		showMessage(text,(Action)null);
	}

	/** A message box whose OK button posts eventId to the current screen's onCommand. */
	public static void showMessage(String text,int eventId)
	{
		MessageDialog dialog = new MessageDialog(null,-1,new MenuItem(Strings.confirmLabel,eventId),null,true);
		dialog.setText(text);
		openPrompt(dialog);
	}

	/** A message box whose OK button runs the action (if any) after the box closes. */
	public static void showMessage(String text,Action action)
	{
		MessageDialog dialog = new MessageDialog(null,-1,new MenuItem(Strings.confirmLabel,action),null,true);
		dialog.setText(text);
		openPrompt(dialog);
	}

	/** A yes/no box: yes runs the action, no closes it. */
	public static void confirm(String text,Action action)
	{
		MessageDialog dialog = new MessageDialog(null,-1,new MenuItem(Strings.yesLabel,action),new MenuItem(Strings.noLabel,(Action)null),true);
		dialog.setText(text);
		openPrompt(dialog);
	}

	/** A yes/no box: yes posts eventId to the current screen's onCommand, no closes it. */
	public static void confirm(String text,int eventId)
	{
		MessageDialog dialog = new MessageDialog(null,-1,new MenuItem(Strings.yesLabel,eventId),new MenuItem(Strings.noLabel,(Action)null),true);
		dialog.setText(text);
		openPrompt(dialog);
	}

	/** A box with a text and one button per MenuItem of options. */
	public static void showOptions(String text,Vector options)
	{
		MessageDialog dialog = new MessageDialog(null,-1,null,null,true);
		dialog.setText(text);
		for(int i = 0;i < options.size();i++)
		{dialog.addItem((MenuItem)options.elementAt(i));}
		openPrompt(dialog);
	}

	/**
	 * The purchase box: one button per available price (0 or -1 = not sold for that currency) and
	 * a cancel button, which runs cancel if it is not null.
	 */
	public static void showPurchase(int price,int premiumPrice,Action buy,Action premiumBuy,Action cancel)
	{
		MessageDialog dialog = new MessageDialog(Strings.buyLabel,-1,null,null,true);
		dialog.setText(formatPrice(price,premiumPrice,true));
		if(price > 0)
		{dialog.addItem(new MenuItem(Strings.buyForLabel + formatNumber(price) + Strings.coinSuffix,buy));}
		if(premiumPrice > 0)
		{dialog.addItem(new MenuItem(Strings.buyForLabel + formatNumber(premiumPrice) + Strings.gemSuffix,premiumBuy));}
		dialog.addItem(new MenuItem(Strings.cancelLabel,cancel));
		openPrompt(dialog);
	}

	public static void showLoading()
	{
		LoadingIndicator.show(Strings.loadingMessage);
	}

	/** Hides the loading indicator; the scene counts as ready again. */
	public static void hideLoading()
	{
		LoadingIndicator.hide();
		readyState = 1;
	}

	/** Closes the popup menu, the open and queued message boxes, the modal dialog and the text input. */
	public static void closeAll()
	{
		menu.close();
		queuedPrompts.removeAllElements();
		prompt = null;
		activeDialog = null;
		textInput.close();
		resetKeys();
	}

	/** Resets the game layer for a new scene: overlays closed, effects and floating texts cleared. */
	public static void reset()
	{
		closeAll();
		LoadingIndicator.hide();
		effects.removeAllElements();
		floatingTexts.removeAllElements();
		scroller.active = false;
	}

	// ---------------------------------------------------------------- painting helpers

	/** Undoes any translation and sets the clip to the whole canvas. */
	public static void resetClip(Graphics g)
	{
		g.translate(-g.getTranslateX(),-g.getTranslateY());
		g.setClip(0,0,screenWidth,screenHeight + bottomBarHeight);
	}

	private static int[] shade;

	/**
	 * Darkens the whole canvas, behind a popup or dialog. The Graphics' translation and clip are
	 * set aside while it paints and restored after.
	 */
	public static void paintBackdrop(Graphics g)
	{
		int w = screenWidth;
		int h = screenHeight + bottomBarHeight;
		if((shade == null) || (shade.length != w))
		{
			shade = new int[w];
			for(int i = 0;i < w;i++)
			{shade[i] = 0x90000000;}
		}
		int tx = g.getTranslateX();
		int ty = g.getTranslateY();
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		g.translate(-tx,-ty);
		g.setClip(0,0,w,h);
		for(int y = 0;y < h;y++)
		{g.drawRGB(shade,0,w,0,y,w,1,true);}
		g.translate(tx,ty);
		g.setClip(cx,cy,cw,ch);
	}

	/** Paints the game's own layer over the world: floating texts and hints. */
	public static void paintDialogs(Graphics g)
	{
		for(int i = 0;i < floatingTexts.size();i++)
		{
			Object[] entry = (Object[])floatingTexts.elementAt(i);
			int[] v = (int[])entry[1];
			smallFont.drawString(g,(String)entry[0],v[0] * BaseScreen.scale,v[1] * BaseScreen.scale,Graphics.BOTTOM | Graphics.HCENTER,v[2]);
		}
	}

	/**
	 * Adds a text that floats at x,y (world units) and moves dy units a tick; colour -1 or 0 picks
	 * green for a gain and red for a loss by the text's sign.
	 */
	public static void addFloatingText(String text,int x,int y,int colour,int dy)
	{
		int c = colour;
		if(c <= 0)
		{c = text.startsWith("-") ? 0xff4040 : 0x40ff40;}
		floatingTexts.addElement(new Object[] { text,new int[] { x,y,c,dy,0 } });
	}

	/** Shows a damage or score value floating up over a world position. */
	public static void showTargetHint(int value,int x,int y)
	{
		addFloatingText(value > 0 ? "-" + value : String.valueOf(-value),x,y - 20,value > 0 ? 0xff4040 : 0x40ff40,-1);
	}

	private static void updateFloatingTexts()
	{
		for(int i = floatingTexts.size() - 1;i >= 0;i--)
		{
			int[] v = (int[])((Object[])floatingTexts.elementAt(i))[1];
			v[1] += v[3];
			v[4]++;
			if(v[4] > 20)
			{floatingTexts.removeElementAt(i);}
		}
	}

	/** Whether the title banner shows: on the title screens while no overlay is open. */
	public static boolean isBannerVisible()
	{
		boolean title = (currentScreen instanceof SplashScreen) || (currentScreen instanceof IntroScreen) || (currentScreen == StartScreen.INSTANCE) || (currentScreen == LoadingScreen.INSTANCE);
		return title && (prompt == null) && (!menu.visible) && (activeDialog == null) && (!LoadingIndicator.visible);
	}

	// ---------------------------------------------------------------- number formats

	/** The number with thousands separators: 1234567 gives "1,234,567". */
	public static String formatNumber(int value)
	{
		String digits = String.valueOf(value < 0 ? -(long)value : (long)value);
		StringBuffer sb = new StringBuffer();
		if(value < 0)
		{sb.append('-');}
		int lead = digits.length() % 3;
		for(int i = 0;i < digits.length();i++)
		{
			if((i > 0) && ((i - lead) % 3 == 0))
			{sb.append(',');}
			sb.append(digits.charAt(i));
		}
		return sb.toString();
	}

	/**
	 * Two amounts. With units the coin and gem suffixes are added and an amount of 0 or -1 (not
	 * sold for that currency) is left out: "1,200 coins / 5 gems". Without units both numbers
	 * show: "1,200 / 5".
	 */
	public static String formatPrice(int price,int premiumPrice,boolean units)
	{
		if(!units)
		{return new StringBuffer().append(formatNumber(price)).append(" / ").append(formatNumber(premiumPrice)).toString();}
		StringBuffer sb = new StringBuffer();
		if(price > 0)
		{sb.append(formatNumber(price)).append(Strings.coinSuffix);}
		if(premiumPrice > 0)
		{
			if(sb.length() > 0)
			{sb.append(" / ");}
			sb.append(formatNumber(premiumPrice)).append(Strings.gemSuffix);
		}
		return sb.toString();
	}
}
