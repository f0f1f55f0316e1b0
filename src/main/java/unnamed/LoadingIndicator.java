package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * The loading indicator: a spinning ring of dots and a text over the screen while the game
 * waits for the server.
 */
public final class LoadingIndicator
{
	public static boolean visible;
	public static String text;
	private static int startTick;

	private LoadingIndicator()
	{
	}

	public static void show(String message)
	{
		if(!visible)
		{startTick = Game.tick;}
		visible = true;
		text = message;
	}

	public static void hide()
	{
		visible = false;
	}

	public static void paint(Graphics g)
	{
		if(!visible)
		{return;}
		int cx = Game.centerX;
		int cy = Game.centerY;
		int w = Game.font.stringWidth(text) + 16;
		if(w < 60)
		{w = 60;}
		int h = 40 + Game.font.height();
		Draw.box(cx - w / 2,cy - h / 2,w,h,0x202838,0x8090c0,g);
		// Eight dots on a circle; the bright one moves one place a tick.
		int phase = (Game.tick - startTick) & 7;
		int[] dx = { 0,7,10,7,0,-7,-10,-7 };
		int[] dy = { -10,-7,0,7,10,7,0,-7 };
		for(int i = 0;i < 8;i++)
		{
			g.setColor(i == phase ? 0xffe080 : 0x506080);
			g.fillArc(cx + dx[i] - 2,cy - h / 2 + 16 + dy[i] - 2,5,5,0,360);
		}
		Game.font.drawString(g,text,cx,cy + h / 2 - 4,Graphics.BOTTOM | Graphics.HCENTER);
	}
}
