package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * A message box: an optional title, a wrapped text and a row (or, with more than two, a column)
 * of buttons. Shown modally as Game.prompt, or listed by another screen (the chat's requests).
 * Choosing a button closes a modal box first and then fires the button's MenuItem; a button
 * without action and with a negative id only closes the box.
 */
public final class MessageDialog
{
	public String title;
	public String text;
	/** Posted to the current screen's onCommand when the box is dismissed without an answer; negative = none. */
	public int eventId;
	public boolean modal;
	/** Marks a request the player should answer (drawn with a highlighted frame). */
	public boolean important;
	public int selected;
	final Vector items = new Vector();
	private int boxX;
	private int boxY;
	private int boxWidth;
	private int boxHeight;

	public MessageDialog(String title,int eventId,MenuItem left,MenuItem right,boolean modal)
	{
		this.title = title;
		this.eventId = eventId;
		this.modal = modal;
		if(left != null)
		{this.items.addElement(left);}
		if(right != null)
		{this.items.addElement(right);}
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public void addItem(MenuItem item)
	{
		this.items.addElement(item);
	}

	/** Answers with button index: closes a modal box, then fires the button. */
	public void answer(int index)
	{
		if(this.modal)
		{Game.closePrompt(this);}
		Game.resetKeys();
		if((index < 0) || (index >= this.items.size()))
		{return;}
		MenuItem item = (MenuItem)this.items.elementAt(index);
		if((item.action != null) || (item.id >= 0))
		{item.fire();}
	}

	/** Dismisses the box without an answer. */
	public void dismiss()
	{
		if(this.modal)
		{Game.closePrompt(this);}
		Game.resetKeys();
		if(this.eventId >= 0)
		{Game.postCommand(this.eventId);}
	}

	private boolean vertical()
	{
		return this.items.size() > 2;
	}

	public void handleInput()
	{
		int count = this.items.size();
		if(Game.isKeyPressed(Game.KEY_CLEAR))
		{
			dismiss();
			return;
		}
		if(count == 0)
		{
			if(Game.isKeyPressed(Game.KEY_FIRE) || Game.isKeyPressed(Game.KEY_SOFT_LEFT) || Game.isKeyPressed(Game.KEY_SOFT_RIGHT) || Game.pointerPressed)
			{dismiss();}
			return;
		}
		if(Game.isKeyPressed(Game.KEY_FIRE))
		{
			answer(this.selected);
			return;
		}
		if(Game.isKeyPressed(Game.KEY_SOFT_LEFT))
		{
			answer(vertical() ? this.selected : 0);
			return;
		}
		if(Game.isKeyPressed(Game.KEY_SOFT_RIGHT))
		{
			answer(vertical() || (count == 1) ? count - 1 : 1);
			return;
		}
		if(Game.isKeyPressed(vertical() ? Game.KEY_UP : Game.KEY_LEFT))
		{this.selected = (this.selected + count - 1) % count;}
		else if(Game.isKeyPressed(vertical() ? Game.KEY_DOWN : Game.KEY_RIGHT))
		{this.selected = (this.selected + 1) % count;}
		if(Game.pointerPressed)
		{
			Game.pointerPressed = false;
			for(int i = 0;i < count;i++)
			{
				int[] r = buttonRect(i);
				if(Game.pointerIn(r[0],r[1],r[2],r[3]))
				{
					answer(i);
					return;
				}
			}
		}
	}

	private int buttonHeight()
	{
		return Game.smallFont.height() + 6;
	}

	/** x, y, w, h of button i in the last painted layout. */
	private int[] buttonRect(int i)
	{
		int bh = buttonHeight();
		int count = this.items.size();
		if(vertical())
		{
			int top = this.boxY + this.boxHeight - count * (bh + 2) - 2;
			return new int[] { this.boxX + 6,top + i * (bh + 2),this.boxWidth - 12,bh };
		}
		int bw = (this.boxWidth - 6 - count * 4) / count;
		return new int[] { this.boxX + 5 + i * (bw + 4),this.boxY + this.boxHeight - bh - 4,bw,bh };
	}

	/** Paints the box centred over the screen. */
	public void paint(Graphics g)
	{
		int w = Game.screenWidth - 16;
		if(w > 240 * BaseScreen.scale)
		{w = 240 * BaseScreen.scale;}
		int h = measure(w);
		paintAt(g,(Game.screenWidth - w) / 2,(Game.screenHeight - h) / 2,w);
	}

	/** The height the box needs at width w. */
	public int measure(int w)
	{
		int lines = Game.font.wrap(this.text,w - 12).size();
		int h = 8 + lines * Game.font.height();
		if(this.title != null)
		{h += Game.boldFont.height() + 4;}
		int count = this.items.size();
		if(count > 0)
		{h += vertical() ? count * (buttonHeight() + 2) + 4 : buttonHeight() + 8;}
		return h;
	}

	/** Paints the box with its top left corner at x,y and width w; returns its height. */
	public int paintAt(Graphics g,int x,int y,int w)
	{
		int h = measure(w);
		this.boxX = x;
		this.boxY = y;
		this.boxWidth = w;
		this.boxHeight = h;
		Draw.box(x,y,w,h,0x202838,this.important ? 0xffe080 : 0x8090c0,g);
		int ty = y + 4;
		if(this.title != null)
		{
			Game.boldFont.drawString(g,this.title,x + w / 2,ty,Graphics.TOP | Graphics.HCENTER,0xffe080);
			ty += Game.boldFont.height() + 4;
		}
		Vector lines = Game.font.wrap(this.text,w - 12);
		for(int i = 0;i < lines.size();i++)
		{
			Game.font.drawString(g,(String)lines.elementAt(i),x + w / 2,ty,Graphics.TOP | Graphics.HCENTER);
			ty += Game.font.height();
		}
		for(int i = 0;i < this.items.size();i++)
		{
			int[] r = buttonRect(i);
			boolean focus = i == this.selected;
			Draw.box(r[0],r[1],r[2],r[3],focus ? 0x4858a0 : 0x303850,focus ? 0xffe080 : 0x6070a0,g);
			String label = ((MenuItem)this.items.elementAt(i)).label;
			Game.smallFont.drawString(g,label,r[0] + r[2] / 2,r[1] + r[3] / 2,Graphics.HCENTER | Graphics.VCENTER);
		}
		return h;
	}
}
