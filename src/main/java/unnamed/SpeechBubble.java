package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * A speech bubble: the text wrapped into lines, shown for a number of ticks with its tail at
 * x,y. Style 0 is a player's speech, style 1 a system notice.
 */
public final class SpeechBubble
{
	private static final int PAD = 3;
	private static final int TAIL = 4;

	public String[] lines;
	public final byte style;
	/** Height of the bubble with its tail, in pixels. */
	public int height;
	private int ticks;
	private int x;
	private int y;

	public SpeechBubble(int ticks,String text,byte style)
	{
		this.style = style;
		this.update(ticks,text);
	}

	/** Shows new text for ticks more ticks. */
	public void update(int ticks,String text)
	{
		this.ticks = ticks;
		Vector wrapped = Game.smallFont.wrap(text,90 * BaseScreen.scale);
		this.lines = new String[wrapped.size()];
		wrapped.copyInto(this.lines);
		this.height = this.lines.length * Game.smallFont.height() + 2 * PAD * BaseScreen.scale + TAIL * BaseScreen.scale;
	}

	/** Places the tail of the bubble (its bottom centre) at x,y. */
	public void setPosition(int x,int y)
	{
		this.x = x;
		this.y = y;
	}

	public boolean isDone()
	{
		return this.ticks <= 0;
	}

	/** Draws the bubble and counts one tick of its time. */
	public void draw(Graphics g)
	{
		if(this.ticks <= 0)
		{return;}
		--this.ticks;
		int lineHeight = Game.smallFont.height();
		int width = 0;
		for(int i = 0; i < this.lines.length; i++)
		{width = Math.max(width,Game.smallFont.stringWidth(this.lines[i]));}
		int pad = PAD * BaseScreen.scale;
		int boxWidth = width + 2 * pad;
		int boxHeight = this.height - TAIL * BaseScreen.scale;
		int left = this.x - boxWidth / 2;
		int top = this.y - this.height;
		g.setColor(this.style == 1 ? 0xFFF4C0 : 0xFFFFFF);
		g.fillRoundRect(left,top,boxWidth,boxHeight,6,6);
		g.fillTriangle(this.x - 3,top + boxHeight - 1,this.x + 3,top + boxHeight - 1,this.x,this.y);
		g.setColor(0x000000);
		g.drawRoundRect(left,top,boxWidth,boxHeight,6,6);
		for(int i = 0; i < this.lines.length; i++)
		{Game.smallFont.drawString(g,this.lines[i],this.x,top + pad + i * lineHeight,Graphics.TOP | Graphics.HCENTER,0x000000);}
	}
}
