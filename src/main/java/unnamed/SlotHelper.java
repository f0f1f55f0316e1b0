package unnamed;

/**
 * Seat places of the table stage (world units): BattleScene.basePositions holds where each seat
 * sits, BattleScene.targetPositions where its player comes in (he then walks to the seat).
 */
public final class SlotHelper
{
	/** Offsets of the seats around the table centre for a table of more than two; null for two. */
	private static int[][] ring;

	/** Lays the seats of a table of more than two players out on a ring around the table centre. */
	public static void init()
	{
		int n = BattleScene.slotCount;
		// Two tiles across, one up and down: the top seat's name and speech stay inside the view.
		int radius = World.tileSize * 2;
		ring = new int[n][2];
		for(int i = 0;i < n;i++)
		{
			// Seat 0 is left of the table, the others follow clockwise.
			int angle = 180 + i * 360 / n;
			ring[i][0] = radius * MathUtil.cos(angle) >> 10;
			ring[i][1] = radius * MathUtil.sin(angle) >> 11;
		}
	}

	/**
	 * Fills the seat lists for the current map once a table stage is loaded (WorldView.load); it
	 * does nothing while no table is open or the lists are full.
	 */
	public static void placeSeats()
	{
		if(BattleScene.slots == null)
		{return;}
		int n = BattleScene.slotCount;
		if((BattleScene.basePositions.size() >= n) && (BattleScene.targetPositions.size() >= n))
		{return;}
		BattleScene.basePositions.removeAllElements();
		BattleScene.targetPositions.removeAllElements();
		// At the table the player is drawn in his seat, not where the map load put him.
		World.objects.removeElement(main.GameMidlet.player);
		main.Game.scene.refresh();
		int cx = World.width * World.tileSize / 2;
		int cy = World.height * World.tileSize / 2;
		int doorY = World.height * World.tileSize - World.tileSize;
		if(doorY < cy)
		{doorY = cy;}
		boolean useRing = (ring != null) && (ring.length == n);
		for(int i = 0;i < n;i++)
		{
			int x;
			int y;
			if(useRing)
			{
				x = cx + ring[i][0];
				y = cy + ring[i][1];
			}
			else
			{
				// Two players face each other across the table, one tile and a half from its centre.
				x = cx + (i % 2 == 0 ? -1 : 1) * (World.tileSize * 3 / 2);
				y = cy;
			}
			BattleScene.basePositions.addElement(new Move(x,y,0));
			BattleScene.targetPositions.addElement(new Move(cx,doorY,0));
		}
	}
}
