package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * The board of a table round: five in a row on a square grid. The local player sets a stone with
 * the cursor and fire (or a tap); the stone stays movable until MapScreen sends it (lastMove). The
 * other player's stones arrive through placeMove. Whoever first has five in a row ends the game.
 */
public final class GameBoard
{
	public static final int SIZE = 15;
	public static final int LINE = 5;
	public static final byte EMPTY = 0;
	public static final byte OWN = 1;
	public static final byte OTHER = 2;

	/** True while the local player may not set a stone: the other player is on turn. */
	public static boolean waiting;
	/** True once a row of five is on the board; no more stones are set. */
	public static boolean gameEnded;
	/** Set by MapScreen when the server echoes the local player's move. */
	public static boolean moveAcknowledged;
	/** Every stone of the last round in play order: byte[] { x, y, owner }. */
	public static Vector moves = new Vector();

	/** Ticks since the last stone was set; drives the blink of the marks. */
	public int state;
	/** The local player's stone { x, y } that is not sent yet, or null. */
	public byte[] lastMove;

	private byte[][] cells = new byte[SIZE][SIZE];
	/** The local player's stone of this turn, kept after it is sent until the echo arrives. */
	private byte[] ownMove;
	private int cursorX;
	private int cursorY;
	private int markX = -1;
	private int markY = -1;
	private int cell;
	private int left;
	private int top;

	public GameBoard()
	{
		waiting = false;
		gameEnded = false;
		moveAcknowledged = false;
		moves.removeAllElements();
		reset();
		layout();
	}

	/** Puts the cursor back on the middle of the board, or on the last stone. */
	public void reset()
	{
		if(this.markX >= 0)
		{
			this.cursorX = this.markX;
			this.cursorY = this.markY;
		}
		else
		{
			this.cursorX = SIZE / 2;
			this.cursorY = SIZE / 2;
		}
		this.state = 0;
	}

	/** Fits the board between the name line at the top and the local player's line at the bottom. */
	public void layout()
	{
		int topSpace = 20 * BaseScreen.scale;
		int bottomSpace = 60 * BaseScreen.scale;
		int w = Game.screenWidth - 4;
		int h = Game.screenHeight - topSpace - bottomSpace;
		this.cell = Math.min(w,h) / SIZE;
		if(this.cell < 5)
		{this.cell = 5;}
		this.left = (Game.screenWidth - this.cell * SIZE) / 2;
		this.top = topSpace + (h - this.cell * SIZE) / 2;
	}

	/**
	 * Moves the cursor. On the local player's turn his stone follows the cursor over empty cells;
	 * the left soft key (MapScreen.onExit) sends it.
	 */
	public void update()
	{
		this.state++;
		if(moveAcknowledged)
		{
			// The server has the stone: it is final now and the other player is on turn.
			moveAcknowledged = false;
			this.ownMove = null;
			waiting = true;
		}
		int x = this.cursorX;
		int y = this.cursorY;
		if(Game.pressedKeys[Game.KEY_UP] && (y > 0))
		{y--;}
		if(Game.pressedKeys[Game.KEY_DOWN] && (y < SIZE - 1))
		{y++;}
		if(Game.pressedKeys[Game.KEY_LEFT] && (x > 0))
		{x--;}
		if(Game.pressedKeys[Game.KEY_RIGHT] && (x < SIZE - 1))
		{x++;}
		if(Game.pointerPressed && Game.pointerIn(this.left,this.top,this.cell * SIZE,this.cell * SIZE))
		{
			x = (Game.pointerX - this.left) / this.cell;
			y = (Game.pointerY - this.top) / this.cell;
			Game.pointerPressed = false;
		}
		boolean moved = (x != this.cursorX) || (y != this.cursorY);
		this.cursorX = x;
		this.cursorY = y;
		if(canSet() && (moved || (this.lastMove == null)))
		{setOwnStone(x,y);}
	}

	/** The local player may set his stone, or move his unsent one, now. */
	private boolean canSet()
	{
		if(waiting || gameEnded)
		{return false;}
		// A stone that has been sent stays until the echo; only an unsent one may move.
		return (this.ownMove == null) || (this.lastMove != null);
	}

	/** Puts the unsent stone on x,y, or takes it off when that cell is taken. */
	private void setOwnStone(int x,int y)
	{
		if(this.lastMove != null)
		{
			if((this.lastMove[0] == x) && (this.lastMove[1] == y))
			{return;}
			this.cells[this.lastMove[0]][this.lastMove[1]] = EMPTY;
			moves.removeElementAt(moves.size() - 1);
			this.lastMove = null;
			this.ownMove = null;
		}
		gameEnded = false;
		if(this.cells[x][y] != EMPTY)
		{return;}
		this.cells[x][y] = OWN;
		this.lastMove = new byte[] { (byte)x,(byte)y };
		this.ownMove = this.lastMove;
		moves.addElement(new byte[] { (byte)x,(byte)y,OWN });
		this.state = 0;
		gameEnded = isGameOver();
	}

	/** Sets the other player's stone; the local player is on turn again unless it ended the game. */
	public void placeMove(byte x,byte y)
	{
		if((x < 0) || (y < 0) || (x >= SIZE) || (y >= SIZE))
		{return;}
		moveAcknowledged = false;
		if(this.lastMove != null)
		{
			// The turn passed before the local stone was sent: it is taken back.
			this.cells[this.lastMove[0]][this.lastMove[1]] = EMPTY;
			moves.removeElementAt(moves.size() - 1);
			this.lastMove = null;
		}
		this.ownMove = null;
		// A stone on a taken cell is not a legal move.
		if(this.cells[x][y] != EMPTY)
		{return;}
		this.cells[x][y] = OTHER;
		moves.addElement(new byte[] { x,y,OTHER });
		this.markX = x;
		this.markY = y;
		this.state = 0;
		if(hasLine(x,y) || isFull())
		{gameEnded = true;}
		waiting = false;
	}

	/** True when the local player's unsent stone completes a row of five or fills the board. */
	public boolean isGameOver()
	{
		return (this.lastMove != null) && (hasLine(this.lastMove[0],this.lastMove[1]) || isFull());
	}

	/** True when no cell is free: the round ends without a winner. */
	private boolean isFull()
	{
		for(int x = 0;x < SIZE;x++)
		{
			for(int y = 0;y < SIZE;y++)
			{
				if(this.cells[x][y] == EMPTY)
				{return false;}
			}
		}
		return true;
	}

	/** True when the stone on x,y is part of LINE or more stones of its owner in a row. */
	boolean hasLine(int x,int y)
	{
		byte owner = this.cells[x][y];
		if(owner == EMPTY)
		{return false;}
		int[][] dirs = { { 1,0 },{ 0,1 },{ 1,1 },{ 1,-1 } };
		for(int d = 0;d < dirs.length;d++)
		{
			int count = 1 + count(x,y,dirs[d][0],dirs[d][1],owner) + count(x,y,-dirs[d][0],-dirs[d][1],owner);
			if(count >= LINE)
			{return true;}
		}
		return false;
	}

	private int count(int x,int y,int dx,int dy,byte owner)
	{
		int n = 0;
		x += dx;
		y += dy;
		while((x >= 0) && (y >= 0) && (x < SIZE) && (y < SIZE) && (this.cells[x][y] == owner))
		{
			n++;
			x += dx;
			y += dy;
		}
		return n;
	}

	/** Paints the wooden board and its lines (into the screen background). */
	public void paintGrid(Graphics g)
	{
		int size = this.cell * SIZE;
		g.setColor(0xd8a860);
		g.fillRect(this.left - 2,this.top - 2,size + 4,size + 4);
		g.setColor(0x604020);
		g.drawRect(this.left - 2,this.top - 2,size + 3,size + 3);
		int half = this.cell / 2;
		for(int i = 0;i < SIZE;i++)
		{
			int p = i * this.cell + half;
			g.drawLine(this.left + half,this.top + p,this.left + size - half - 1,this.top + p);
			g.drawLine(this.left + p,this.top + half,this.left + p,this.top + size - half - 1);
		}
	}

	/** Paints the stones, the mark on the last stone and the cursor. */
	public void paint(Graphics g)
	{
		int d = this.cell - 1;
		for(int x = 0;x < SIZE;x++)
		{
			for(int y = 0;y < SIZE;y++)
			{
				if(this.cells[x][y] == EMPTY)
				{continue;}
				g.setColor(this.cells[x][y] == OWN ? 0x181818 : 0xf0f0f0);
				g.fillArc(this.left + x * this.cell,this.top + y * this.cell,d,d,0,360);
				g.setColor(0x404040);
				g.drawArc(this.left + x * this.cell,this.top + y * this.cell,d,d,0,360);
			}
		}
		if((this.markX >= 0) && (this.state < 40) && (this.state % 10 < 6))
		{
			g.setColor(0xff3030);
			g.fillRect(this.left + this.markX * this.cell + d / 2 - 1,this.top + this.markY * this.cell + d / 2 - 1,3,3);
		}
		if(!gameEnded)
		{
			// Red while the local player places his stone, grey while he waits.
			g.setColor(canSet() ? 0xff0000 : 0x808080);
			g.drawRect(this.left + this.cursorX * this.cell - 1,this.top + this.cursorY * this.cell - 1,this.cell,this.cell);
		}
	}
}
