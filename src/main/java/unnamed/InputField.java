package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * A text field of a FormScreen. Fire on the focused field opens the text box to edit it.
 */
public final class InputField
{
	/** Text entry mode, as TextInput.open takes it. */
	public int mode;
	public boolean focused;
	public String label;
	private String text = "";

	public InputField()
	{
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public void setFocused(boolean focused)
	{
		this.focused = focused;
	}

	public String getText()
	{
		return this.text;
	}

	public void setText(String text)
	{
		this.text = text == null ? "" : text;
	}

	/** Paints the field box at x,y with width w; a password field shows stars. */
	public void paint(Graphics g,int x,int y,int w)
	{
		int h = height();
		Draw.box(x,y,w,h,0x101420,this.focused ? 0xffe080 : 0x6070a0,g);
		String shown = this.text;
		if(this.mode == 4)
		{
			StringBuffer sb = new StringBuffer();
			for(int i = 0;i < this.text.length();i++)
			{sb.append('*');}
			shown = sb.toString();
		}
		g.setClip(x + 1,y + 1,w - 2,h - 2);
		Game.font.drawString(g,shown,x + 3,y + h / 2,Graphics.LEFT | Graphics.VCENTER);
		g.setClip(0,0,Game.screenWidth,Game.screenHeight + Game.bottomBarHeight);
	}

	public static int height()
	{
		return Game.font.height() + 6;
	}
}
