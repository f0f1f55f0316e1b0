package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * The badge in the top right corner that counts the requests waiting in the chat list.
 */
public final class NotificationBadge
{
	private NotificationBadge()
	{
	}

	public static void paint(Graphics g)
	{
		String count = String.valueOf(BaseScreen.dialogCount);
		int d = Game.smallFont.height() + 2;
		int w = Game.smallFont.stringWidth(count) + 8;
		if(w < d)
		{w = d;}
		int x = Game.screenWidth - w - 3;
		int y = 3;
		// The badge pulses while requests wait.
		int colour = (Game.tick / 10) % 2 == 0 ? 0xd02020 : 0xf04040;
		g.setColor(colour);
		g.fillRoundRect(x,y,w,d,d,d);
		g.setColor(0xffffff);
		g.drawRoundRect(x,y,w - 1,d - 1,d,d);
		Game.smallFont.drawString(g,count,x + w / 2,y + d / 2,Graphics.HCENTER | Graphics.VCENTER,0xffffff);
	}
}
