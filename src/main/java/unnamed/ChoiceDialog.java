package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * A modal list of choices (shown as Game.activeDialog). Up and down move the focus and fire
 * marks the focused choice: a choice of style 2 is a radio button (one of the group), any other
 * style a check box. The left soft key fires the submit command, the right soft key the
 * rightCommand the caller sets (for example a close command).
 */
public final class ChoiceDialog
	extends BaseScreen
{
	public static final int STYLE_RADIO = 2;
	private static ChoiceDialog instance;

	public ChoiceItem[] choices = new ChoiceItem[0];
	public String title;
	public String message;
	private int focus;
	private int rowY;
	private int rowHeight;

	private ChoiceDialog()
	{
	}

	public static ChoiceDialog getInstance()
	{
		if(instance == null)
		{instance = new ChoiceDialog();}
		return instance;
	}

	public void setup(ChoiceItem[] choices,String title,String message,MenuItem submit)
	{
		this.choices = choices;
		this.title = title;
		this.message = message;
		this.leftCommand = submit;
		this.rightCommand = null;
		this.focus = 0;
	}

	/** Marks choice index: a radio choice clears the other radio choices, a check box toggles. */
	public void choose(int index)
	{
		if((index < 0) || (index >= this.choices.length))
		{return;}
		this.focus = index;
		ChoiceItem item = this.choices[index];
		if(item.style == STYLE_RADIO)
		{
			for(int i = 0;i < this.choices.length;i++)
			{
				if(this.choices[i].style == STYLE_RADIO)
				{this.choices[i].setSelected(i == index);}
			}
		}
		else
		{item.setSelected(!item.isSelected());}
	}

	public void update()
	{
		if(Game.activeDialog != this)
		{return;}
		if(this.focus >= this.choices.length)
		{this.focus = 0;}
	}

	public void handleInput()
	{
		if(Game.isKeyPressed(Game.KEY_UP) && (this.focus > 0))
		{this.focus--;}
		else if(Game.isKeyPressed(Game.KEY_DOWN) && (this.focus < this.choices.length - 1))
		{this.focus++;}
		else if(Game.isKeyPressed(Game.KEY_FIRE))
		{choose(this.focus);}
		else if(Game.isKeyPressed(Game.KEY_CLEAR))
		{onCommand(-1);}
		if(Game.pointerPressed)
		{
			for(int i = 0;i < this.choices.length;i++)
			{
				if(Game.pointerIn(0,this.rowY + i * this.rowHeight,Game.screenWidth,this.rowHeight))
				{
					Game.pointerPressed = false;
					choose(i);
				}
			}
		}
		super.handleInput();
	}

	/** The clear key closes the dialog without an answer. */
	public void onCommand(int id)
	{
		if(Game.activeDialog == this)
		{Game.activeDialog = null;}
		Game.resetKeys();
	}

	public void paint(Graphics g)
	{
		int w = Game.screenWidth - 12;
		Vector text = Game.font.wrap(this.message,w - 12);
		this.rowHeight = Game.font.height() + 6;
		int h = Game.boldFont.height() + 8 + text.size() * Game.font.height() + 4 + this.choices.length * this.rowHeight + 4;
		int x = 6;
		int y = (Game.screenHeight - h) / 2;
		if(y < 0)
		{y = 0;}
		Game.panelRenderer.paint(g,x,y,w,h);
		int ty = y + 4;
		Game.boldFont.drawString(g,this.title,Game.centerX,ty,Graphics.TOP | Graphics.HCENTER,0xffe080);
		ty += Game.boldFont.height() + 4;
		for(int i = 0;i < text.size();i++)
		{
			Game.font.drawString(g,(String)text.elementAt(i),x + 6,ty,Graphics.TOP | Graphics.LEFT);
			ty += Game.font.height();
		}
		ty += 4;
		this.rowY = ty;
		for(int i = 0;i < this.choices.length;i++)
		{
			ChoiceItem item = this.choices[i];
			int ry = ty + i * this.rowHeight;
			if(i == this.focus)
			{Draw.box(x + 4,ry,w - 8,this.rowHeight - 2,0x4858a0,0xffe080,g);}
			int mark = this.rowHeight - 10;
			int mx = x + 8;
			int my = ry + 3;
			g.setColor(0xffffff);
			if(item.style == STYLE_RADIO)
			{
				g.drawArc(mx,my,mark,mark,0,360);
				if(item.isSelected())
				{g.fillArc(mx + 2,my + 2,mark - 3,mark - 3,0,360);}
			}
			else
			{
				g.drawRect(mx,my,mark,mark);
				if(item.isSelected())
				{g.fillRect(mx + 2,my + 2,mark - 3,mark - 3);}
			}
			String label = item.label != null ? item.label : String.valueOf(i + 1);
			Game.font.drawString(g,label,mx + mark + 6,ry + (this.rowHeight - 2) / 2,Graphics.LEFT | Graphics.VCENTER);
		}
		super.paint(g);
	}
}
