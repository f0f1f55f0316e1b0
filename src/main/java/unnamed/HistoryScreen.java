package unnamed;

import main.GameMidlet;

/** Lists the stones of the last board round in play order, with who set each one. */
public final class HistoryScreen
{
	private static RowScreen screen;

	public static void show()
	{
		if(screen == null)
		{screen = new RowScreen();}
		screen.title = Strings.historyTitle;
		screen.rows.removeAllElements();
		for(int i = 0;i < GameBoard.moves.size();i++)
		{
			byte[] move = (byte[])GameBoard.moves.elementAt(i);
			String who = move[2] == GameBoard.OWN ? GameMidlet.player.name : Strings.opponentLabel;
			// Columns are letters and rows numbers from 1, as on a printed board: A1 is top left.
			screen.rows.addElement((i + 1) + ". " + who + " " + (char)('A' + move[0]) + (move[1] + 1));
		}
		screen.selected = screen.rows.size() - 1;
		if(screen.selected < 0)
		{screen.selected = 0;}
		screen.show();
	}
}
