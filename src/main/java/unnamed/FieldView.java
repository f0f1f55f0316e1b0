package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * The table's field in the lobby: the stage, the seated players and the table line. needsRedraw
 * is set when the seats change, so the camera and background are set up again.
 */
public final class FieldView
{
	private static FieldView instance;
	public boolean needsRedraw;

	public static FieldView getInstance()
	{
		if(instance == null)
		{instance = new FieldView();}
		return instance;
	}

	/** A new table: the camera is centred on it and the background is built afresh. */
	public static void resetView()
	{
		BattleScene.centerCamera();
		GameScreen.background = null;
		getInstance().needsRedraw = true;
	}

	/** Once the seats have changed, centres the camera on the table again and rebuilds the background. */
	public void update(BattleScene scene)
	{
		if(this.needsRedraw && (Game.readyState == 1) && (Game.currentScreen == scene))
		{
			this.needsRedraw = false;
			BattleScene.centerCamera();
			GameScreen.buildBackground();
		}
	}

	public void paint(Graphics g,BattleScene scene)
	{
		// The stage leaves g translated to the camera, where the seats and the table line are drawn.
		Game.scene.paint(g);
		scene.paintSlots(g);
		BattleScene.paintStats(g);
		Game.resetClip(g);
	}
}
