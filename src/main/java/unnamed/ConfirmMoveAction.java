package unnamed;

/**
 * Confirms moving a placed object to the cursor tile. A blocked tile keeps the move going (the
 * reason is shown); otherwise the server is told, the object's footprint is stamped at its new
 * tile and the editor returns to arrange mode.
 */
final class ConfirmMoveAction
	implements Action
{private final MapEditScreen owner;
	private final PlacedObject object;

	ConfirmMoveAction(MapEditScreen owner,PlacedObject object)
	{
		this.owner = owner;
		this.object = object;
	}

	public final void execute()
	{
		if(MapEditScreen.checkBlocked(this.owner,(ItemInfo)ItemDb.get(this.object.itemId)))
		{return;}
		// The cursor tile of the move's start holds the tile the object came from.
		Move from = MapEditScreen.getCursorTile(this.owner);
		int toX = MapEditScreen.getTileX(this.owner);
		int toY = MapEditScreen.getTileY(this.owner);
		HouseService.getInstance().moveObject(this.object.itemId,from.x,from.y,toX,toY,this.object.flip);
		this.object.x = toX * 24;
		this.object.y = toY * 24;
		if(MapEditScreen.canRaise(this.object))
		{this.object.y++;}
		MapEditScreen.stampFootprint(this.object);
		World.sortObjects(World.objects);
		MapEditScreen.clearSelection(this.owner);
		MapEditScreen.setBuildIndex(this.owner,-1);
		MapEditScreen.startBuildMode(this.owner);
	}
}
