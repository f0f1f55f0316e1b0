/*
 * Modal direction picker: each input pass runs RotateDirectionAction, then the base soft-key
 * handling. Confirming clears Game.activeDialog before running ShowStatusAction, while the close
 * key only clears it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * The direction picker of the city menu (shown as Game.activeDialog): keys 8, 2, 6, 4 turn
 * PlayerControl's direction each tick, OK sends it (ShowStatusAction).
 */
final class DirectionDialog
	extends BaseScreen
	implements Action
{
	DirectionDialog()
	{
		this.leftCommand = new MenuItem(Strings.confirmLabel,this);
		this.rightCommand = new MenuItem(Strings.closeLabel,new Action()
		{
			public void execute()
			{Game.activeDialog = null;}
		});
	}

	public void execute()
	{
		Game.activeDialog = null;
		new ShowStatusAction().execute();
	}

	public void update()
	{
	}

	public void handleInput()
	{
		// Rotation runs before the base handling, so a turn key and a soft key act in the same
		// tick.
		new RotateDirectionAction().execute();
		super.handleInput();
	}

	public void onCommand(int id)
	{
	}

	public void paint(Graphics g)
	{
		int h = Game.font.height() + 8;
		int y = (Game.screenHeight - h) / 2;
		Game.panelRenderer.paint(g,6,y,Game.screenWidth - 12,h);
		// directionNames is indexed by PlayerControl's direction, so that direction must stay
		// within the array's range.
		Game.font.drawString(g,Strings.directionPrefix + Strings.directionNames[PlayerControl.getInstance().direction],Game.centerX,y + 4,Graphics.TOP | Graphics.HCENTER);
		super.paint(g);
	}
}
