package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * The practice table for a player who has not played yet: the table lobby without a board. It
 * shows which soft key to press next, and the first round started ends the practice.
 */
public final class TutorialScene extends BattleScene
{
	private static TutorialScene INSTANCE;

	public static TutorialScene getInstance()
	{
		if(INSTANCE == null)
		{INSTANCE = new TutorialScene();}
		return INSTANCE;
	}

	public final void update()
	{
		super.update();
		updateMenu();
		FieldView.getInstance().update(this);
		// Every five seconds the label of the soft key to press floats over the table.
		if((Game.tick % 100 == 0) && (this.leftCommand != null) && (this.leftCommand != emptyMenu))
		{
			String label = this.leftCommand.id == 2 ? Strings.startCommand : this.leftCommand.label;
			if((label != null) && (label.length() > 0))
			{showFloatingText(Strings.pressPrefix + label,60,-1);}
		}
	}

	public final void paint(Graphics g)
	{
		paintOverlay(g);
		super.paint(g);
	}

	public final void paintOverlay(Graphics g)
	{
		FieldView.getInstance().paint(g,this);
	}

	/** A round has started: the practice is over. */
	public final void refreshSlots(int firstPlayer,int seconds)
	{
		super.refreshSlots(firstPlayer,seconds);
		showBanner(Strings.tutorialDoneText);
	}
}
