package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * A modal form of text fields (shown as Game.activeDialog). Up and down move the focus, fire
 * edits the focused field, the left soft key fires the page's submit command and the right soft
 * key goes back to the page it was opened from, or closes the form.
 */
public final class FormScreen
	extends BaseScreen
{
	public static final int BACK = 1;
	public static final FormScreen INSTANCE = new FormScreen();

	/** The page shown; null while the form is closed. */
	public FormPage menu;
	private int focus;

	private FormScreen()
	{
	}

	public static FormScreen getInstance()
	{
		return INSTANCE;
	}

	/** Opens a page of fields on top of the current one. */
	public void setup(InputField[] fields,String title,String hint,MenuItem submit)
	{
		setMenu(new FormPage(fields,title,hint,submit,this.menu));
	}

	/** Shows the page; null closes the form. */
	public void setMenu(FormPage page)
	{
		this.menu = page;
		if(page == null)
		{
			this.leftCommand = null;
			if(Game.activeDialog == this)
			{Game.activeDialog = null;}
			return;
		}
		this.leftCommand = page.submit;
		this.rightCommand = new MenuItem(Strings.backLabel,BACK);
		this.focus = 0;
		for(int i = 0;i < page.fields.length;i++)
		{
			if(page.fields[i].focused)
			{this.focus = i;}
		}
		focusField(this.focus);
	}

	private void focusField(int index)
	{
		InputField[] fields = this.menu.fields;
		for(int i = 0;i < fields.length;i++)
		{fields[i].setFocused(i == index);}
		this.focus = index;
	}

	public void update()
	{
		if((this.menu == null) && (Game.activeDialog == this))
		{Game.activeDialog = null;}
	}

	public void handleInput()
	{
		if(this.menu == null)
		{return;}
		if(Game.isKeyPressed(Game.KEY_SOFT_RIGHT) || Game.isKeyPressed(Game.KEY_CLEAR))
		{
			Game.resetKeys();
			onCommand(BACK);
			return;
		}
		InputField[] fields = this.menu.fields;
		if(Game.isKeyPressed(Game.KEY_UP) && (this.focus > 0))
		{focusField(this.focus - 1);}
		else if(Game.isKeyPressed(Game.KEY_DOWN) && (this.focus < fields.length - 1))
		{focusField(this.focus + 1);}
		else if(Game.isKeyPressed(Game.KEY_FIRE) && (fields.length > 0))
		{
			Game.resetKeys();
			Game.textInput.edit(fields[this.focus]);
			return;
		}
		if(Game.pointerPressed)
		{
			for(int i = 0;i < fields.length;i++)
			{
				if(Game.pointerIn(this.fieldX,this.fieldY + i * this.fieldStep,this.fieldWidth,InputField.height()))
				{
					Game.pointerPressed = false;
					focusField(i);
					Game.textInput.edit(fields[i]);
					return;
				}
			}
		}
		super.handleInput();
	}

	public void onCommand(int id)
	{
		if((id == BACK) && (this.menu != null))
		{setMenu(this.menu.parent);}
	}

	private int fieldX;
	private int fieldY;
	private int fieldWidth;
	private int fieldStep;

	public void paint(Graphics g)
	{
		if(this.menu == null)
		{return;}
		int w = Game.screenWidth - 12;
		Vector hint = Game.smallFont.wrap(this.menu.hint,w - 12);
		this.fieldStep = InputField.height() + 4;
		int h = Game.boldFont.height() + 8 + hint.size() * Game.smallFont.height() + 4 + this.menu.fields.length * this.fieldStep + 4;
		int x = 6;
		int y = (Game.screenHeight - h) / 2;
		if(y < 0)
		{y = 0;}
		Game.panelRenderer.paint(g,x,y,w,h);
		int ty = y + 4;
		Game.boldFont.drawString(g,this.menu.title,Game.centerX,ty,Graphics.TOP | Graphics.HCENTER,0xffe080);
		ty += Game.boldFont.height() + 4;
		for(int i = 0;i < hint.size();i++)
		{
			Game.smallFont.drawString(g,(String)hint.elementAt(i),x + 6,ty,Graphics.TOP | Graphics.LEFT);
			ty += Game.smallFont.height();
		}
		ty += 4;
		this.fieldX = x + 6;
		this.fieldY = ty;
		this.fieldWidth = w - 12;
		for(int i = 0;i < this.menu.fields.length;i++)
		{this.menu.fields[i].paint(g,this.fieldX,ty + i * this.fieldStep,this.fieldWidth);}
		super.paint(g);
	}
}
