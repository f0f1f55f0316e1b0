package unnamed;

import main.Game;
import main.GameMidlet;

/** Shows the local player's name, level, experience and money in a list screen. */
public final class InfoScreen
{
	private static RowScreen screen;

	public static void show()
	{
		if(screen == null)
		{screen = new RowScreen();}
		Npc p = GameMidlet.player;
		screen.title = Strings.infoTitle;
		screen.rows.removeAllElements();
		screen.rows.addElement(p.name);
		screen.rows.addElement(Strings.levelLabel + ": " + p.level);
		screen.rows.addElement(Strings.experienceLabel + ": " + p.experience);
		screen.rows.addElement(Strings.valueLabel + ": " + Game.formatNumber(p.getValue()) + Strings.amountSuffix);
		screen.selected = 0;
		screen.show();
	}
}
