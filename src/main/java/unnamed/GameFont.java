package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text font: a device font drawn in its own colour, with every anchor the game uses
 * (including VCENTER, which Graphics.drawString does not take).
 */
public final class GameFont
{
	public final Font font;
	public int color;

	public GameFont(Font font,int color)
	{
		this.font = font;
		this.color = color;
	}

	/** anchor: Graphics anchors (VCENTER allowed, 0 = TOP|LEFT), or 1 = top right and 2 = top centre. */
	public void drawString(Graphics g,String text,int x,int y,int anchor)
	{
		drawString(g,text,x,y,anchor,this.color);
	}

	/** Draws the text in the given colour; the Graphics keeps its own colour and font. */
	public void drawString(Graphics g,String text,int x,int y,int anchor,int rgb)
	{
		if(text == null)
		{return;}
		// The bare values 1 and 2 are the game's own anchors: right-aligned and centred, at the top.
		if(anchor == 1)
		{anchor = Graphics.TOP | Graphics.RIGHT;}
		else if(anchor == 2)
		{anchor = Graphics.TOP | Graphics.HCENTER;}
		int h = anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT);
		int v = anchor & (Graphics.TOP | Graphics.VCENTER | Graphics.BOTTOM | Graphics.BASELINE);
		if(h == 0)
		{h = Graphics.LEFT;}
		if(v == 0)
		{v = Graphics.TOP;}
		else if(v == Graphics.VCENTER)
		{
			y -= this.font.getHeight() / 2;
			v = Graphics.TOP;
		}
		int oldColor = g.getColor();
		Font oldFont = g.getFont();
		g.setFont(this.font);
		g.setColor(rgb);
		g.drawString(text,x,y,h | v);
		g.setColor(oldColor);
		g.setFont(oldFont);
	}

	public int stringWidth(String text)
	{
		return text == null ? 0 : this.font.stringWidth(text);
	}

	public int height()
	{
		return this.font.getHeight();
	}

	/** Splits text into lines no wider than width, breaking at spaces and newlines. */
	public java.util.Vector wrap(String text,int width)
	{
		java.util.Vector lines = new java.util.Vector();
		if(text == null)
		{return lines;}
		int start = 0;
		while(start < text.length())
		{
			int end = start;
			int lastBreak = -1;
			while(end < text.length())
			{
				char c = text.charAt(end);
				if(c == '\n')
				{break;}
				if(this.font.substringWidth(text,start,end - start + 1) > width)
				{break;}
				if(c == ' ')
				{lastBreak = end;}
				end++;
			}
			if((end < text.length()) && (text.charAt(end) != '\n') && (lastBreak > start))
			{end = lastBreak;}
			if(end == start)
			{end = start + 1;}
			lines.addElement(text.substring(start,end).trim());
			start = end;
			if((start < text.length()) && ((text.charAt(start) == ' ') || (text.charAt(start) == '\n')))
			{start++;}
		}
		return lines;
	}
}
