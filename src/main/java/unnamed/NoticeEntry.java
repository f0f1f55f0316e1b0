package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * A notice button: its text, bold until the notice was read.
 */
final class NoticeEntry extends MenuItem
{
	private final TextEntry notice;
	
	NoticeEntry( String text, Action action, TextEntry notice )
	{
		super( text, action );
		this.notice = notice;
	}
	
	public final void paint( Graphics g, int x, int y )
	{
		GameFont font = Journal.getInstance().contains( notice ) ? Game.smallFont : Game.boldFont;
		font.drawString( g, label, x, y, Graphics.TOP | Graphics.LEFT );
	}
}
