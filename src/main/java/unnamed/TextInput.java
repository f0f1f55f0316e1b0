package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import main.Game;
import main.GameMidlet;

/**
 * Text entry through the phone's own TextBox (Game.textInput). OK hands the text to its target:
 * the current screen's onCommand(id) (the text is then read with getText()), a chat screen's
 * onChatText, or a form's InputField.
 */
public final class TextInput
	implements CommandListener
{
	public static final int MAX_LENGTH = 64;
	/** True while the text box is on the display. */
	public static boolean visible;

	private final Command okCommand = new Command("OK",Command.OK,1);
	private final Command cancelCommand = new Command(Strings.cancelLabel,Command.CANCEL,2);
	private TextBox box;
	private String text = "";
	private int commandId = -1;
	private ScreenCallback chatTarget;
	private InputField fieldTarget;
	/** Text confirmed in the box, handed over on the game thread by update(). */
	private String confirmed;

	/** Opens the text box; OK posts id to the current screen's onCommand. */
	public void open(String prompt,int id,int mode)
	{
		this.commandId = id;
		this.chatTarget = null;
		this.fieldTarget = null;
		showBox(prompt,"",mode);
	}

	/** Opens the text box for a chat line; OK passes the text to target.onChatText. */
	public void openChat(String prompt,ScreenCallback target)
	{
		this.commandId = -1;
		this.chatTarget = target;
		this.fieldTarget = null;
		showBox(prompt,"",0);
	}

	/** Edits the text of a form field. */
	public void edit(InputField field)
	{
		this.commandId = -1;
		this.chatTarget = null;
		this.fieldTarget = field;
		showBox(field.label == null ? "" : field.label,field.getText(),field.mode);
	}

	/** The text last confirmed. */
	public String getText()
	{
		return this.text;
	}

	/** Takes the text box away without an answer. */
	public void close()
	{
		if(visible)
		{
			visible = false;
			showCanvas();
		}
	}

	private static int constraints(int mode)
	{
		switch(mode)
		{
		case 1:
			return TextField.NUMERIC;
		case 3:
			return TextField.ANY | TextField.INITIAL_CAPS_WORD;
		case 4:
			return TextField.ANY | TextField.PASSWORD;
		default:
			return TextField.ANY;
		}
	}

	private void showBox(String prompt,String initial,int mode)
	{
		this.box = new TextBox(prompt,initial,MAX_LENGTH,constraints(mode));
		this.box.addCommand(this.okCommand);
		this.box.addCommand(this.cancelCommand);
		this.box.setCommandListener(this);
		visible = true;
		if(GameMidlet.instance != null)
		{Display.getDisplay(GameMidlet.instance).setCurrent(this.box);}
	}

	private void showCanvas()
	{
		if((GameMidlet.instance != null) && (Game.canvas != null))
		{Display.getDisplay(GameMidlet.instance).setCurrent(Game.canvas);}
		Game.resetKeys();
	}

	/** Called by the system on the box's commands. */
	public void commandAction(Command c,Displayable d)
	{
		if(d != this.box)
		{return;}
		visible = false;
		showCanvas();
		if(c != this.okCommand)
		{return;}
		synchronized(this)
		{
			this.confirmed = this.box.getString();
		}
	}

	/** Called by the game loop each tick: hands over text confirmed since the last tick. */
	public void update()
	{
		String value;
		synchronized(this)
		{
			value = this.confirmed;
			this.confirmed = null;
		}
		if(value != null)
		{submit(value);}
	}

	/** Takes value as the confirmed text and hands it to the target at once. */
	public void submit(String value)
	{
		visible = false;
		this.text = value;
		if(this.fieldTarget != null)
		{this.fieldTarget.setText(value);}
		else if(this.chatTarget != null)
		{this.chatTarget.onChatText(value);}
		else if((this.commandId >= 0) && (Game.currentScreen != null))
		{Game.currentScreen.onCommand(this.commandId);}
	}
}
