package unnamed;

/**
 * Picks tile slot index as the tile to paint in the house editor. Frames at or above the block
 * threshold are wall tiles (mode 0), the others floor tiles (mode 1).
 */
final class TileSlotAction
	implements Action
{private final MapEditScreen owner;
	private final int index;

	TileSlotAction(MapEditScreen owner,int index)
	{
		this.owner = owner;
		this.index = index;
	}

	public final void execute()
	{
		MapEditScreen.setBuildIndex(this.owner,this.index);
		if(this.index >= MapEditScreen.getBlockThreshold())
		{MapEditScreen.setMode(this.owner,0);}
		else
		{MapEditScreen.setMode(this.owner,1);}
	}
}
