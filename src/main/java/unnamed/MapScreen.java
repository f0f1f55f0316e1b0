/*
 * Singleton turn-based board screen built on BattleScene. refreshSlots starts a round: it clears
 * the 20x20 grid, creates a new GameBoard, sets the turn deadline and announces whose turn it is.
 * onEvent resets the deadline and places other players' moves. onExit sends either the result or
 * the pending move. Once finished is set, handleInput updates the board, and the board is painted
 * over the background that resetBattle builds from tiles and the board grid; before that the
 * scene, slots and stats are drawn instead.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Game;
import main.GameMidlet;

public final class MapScreen extends BattleScene
{
	private static MapScreen INSTANCE;
	private int[][] grid = new int[20][20];
	private static GameBoard board;
	private int removalsTimer;

	public static MapScreen getInstance()
	{
		if(INSTANCE == null) {return INSTANCE = new MapScreen();}
		return INSTANCE;
	}

	public final void updateLayout()
	{
		super.updateLayout();
		if(board != null)
		{
			// A layout change rebuilds the board and the shared background, but only after a round
			// has created a board.
			board.state = 0;
			board.reset();
			board.layout();
			resetBattle();
		}
	}

	public final void refreshSlots(int x,int y)
	{
		BattleScene.finished = true;
		this.leftCommand = BattleScene.retreatMenu;
		this.centerCommand = BattleScene.idleMenu;
		this.activePlayerId = x;
		BattleScene.pendingAction = y;
		for(int i = 0;i < 20;i++)
		{
			for(int j = 0;j < 20;j++)
			{this.grid[i][j] = -1;}
		}
		// y is the turn length in seconds, so y = 30 puts the deadline 30000 ms ahead. It is also
		// kept as pendingAction so that onEvent can restart the same countdown.
		BattleScene.timerEndMillis = System.currentTimeMillis() + y * 1000;
		board = new GameBoard();
		resetBattle();
		// The board's waiting flag is set only when the first turn belongs to another player.
		if(x == GameMidlet.player.id)
		{BattleScene.showFloatingText(Strings.yourTurnText,65,-1);}
		else
		{
			GameBoard.waiting = true;
			BattleScene.showFloatingText(Strings.opponentTurnText,65,-1);
		}
		board.state = 0;
	}

	public final void onHide()
	{
		super.onHide();
		Game.resetKeys();
	}

	public final void onExit()
	{
		Game.resetKeys();
		// A finished game reports a result. Otherwise a pending last move is sent and cleared so it is
		// not sent twice.
		if((GameBoard.gameEnded) || (board.lastMove != null))
		{
			this.activePlayerId = -1;
			// The result carries the last move's coordinates, plus 1 if that move makes a line and
			// 0 otherwise.
			if(board.isGameOver())
			{MatchService.getInstance().sendResult(6,10,board.hasLine(board.lastMove[0],board.lastMove[1]) ? 1 : 0,0,board.lastMove[0],board.lastMove[1]);}
			else if(board.lastMove != null)
			{
				MatchService.getInstance().sendMove(board.lastMove[0],board.lastMove[1]);
				board.lastMove = null;
			}
		}
	}

	public final void update()
	{
		// removalsTimer drops by one per update, and the removal list is drawn while it stays
		// above zero.
		if(this.removalsTimer > 0) {
			this.removalsTimer -= 1;
		}
		super.update();
		updateMenu();
	}

	/** The board reads the keys only when no menu, box, dialog or text entry holds them. */
	public final void handleInput()
	{
		super.handleInput();
		if((BattleScene.finished) && (board != null))
		{board.update();}
	}

	public final void paint(Graphics g)
	{
		paintOverlay(g);
		super.paint(g);
	}

	public final void paintOverlay(Graphics g)
	{
		if(!BattleScene.finished)
		{
			Game.scene.paint(g);
			paintSlots(g);
			g.translate(0,0);
			BattleScene.paintStats(g);
		}
		else
		{
			Game.paintBackdrop(g);
			g.drawImage(GameScreen.background,0,0,0);
			if(board != null) {
				board.paint(g);
			}
			paintSlotInfo(g);
		}
		Game.resetClip(g);
		if(this.removalsTimer > 0)
		{
			int y = Game.screenHeight - 65;
			// The last entry sits 65 pixels above the screen bottom, and earlier entries stack
			// upward one row height apart.
			for(int i = BattleScene.pendingRemovals.size() - 1;i >= 0;i--)
			{
				Game.smallFont.drawString(g,(String)BattleScene.pendingRemovals.elementAt(i),10,y,0);
				y -= GameScreen.rowHeight;
			}
			return;
		}
	}

	private static void resetBattle()
	{
		// A new shared background replaces the old one, so anything that later paints
		// GameScreen.background shows this board's grid.
		GameScreen.background = Image.createImage(Game.screenWidth,Game.screenHeight + Game.bottomBarHeight);
		Graphics g = GameScreen.background.getGraphics();
		GameScreen.paintTiles(g);
		board.paintGrid(g);
	}

	public final void onEvent(int id,byte x,byte y,int playerId)
	{
		BattleScene.timerEndMillis = System.currentTimeMillis() + BattleScene.pendingAction * 1000;
		this.activePlayerId = playerId;
		// When the id matches the local player, the event only confirms that player's own move;
		// otherwise the move is placed on the board.
		if(id == GameMidlet.player.id)
		{
			GameBoard.moveAcknowledged = true;
			return;
		}
		board.placeMove(x,y);
	}
}
