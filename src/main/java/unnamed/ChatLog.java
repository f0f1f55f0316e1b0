package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * The lines of the chat screen, newest last; the oldest go once there are more than MAX_LINES.
 */
public final class ChatLog
{
	public static final int MAX_LINES = 40;
	public final Vector lines = new Vector();
	
	public final void addLine( String line )
	{
		lines.addElement( line );
		while( lines.size() > MAX_LINES )
		{
			lines.removeElementAt( 0 );
		}
	}
	
	/**
	 * Paints the newest lines that fit, wrapped to width w, from the bottom of the area upwards;
	 * skip lines from the newest are left out, so the log can be scrolled back.
	 */
	public final void paint( Graphics g, int x, int y, int w, int h, int skip )
	{
		int lineHeight = Game.font.height();
		int bottom = y + h;
		for( int i = lines.size() - 1 - skip; i >= 0 && bottom - lineHeight >= y; i-- )
		{
			Vector parts = Game.font.wrap( ( String )lines.elementAt( i ), w );
			for( int j = parts.size() - 1; j >= 0 && bottom - lineHeight >= y; j-- )
			{
				bottom -= lineHeight;
				Game.font.drawString( g, ( String )parts.elementAt( j ), x, bottom, Graphics.TOP | Graphics.LEFT );
			}
		}
	}
}
