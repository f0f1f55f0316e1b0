/*
 * Saves the owner screen's current tile as its saved position, then places the named building in
 * the stored slot. A later StartGameAction run restores a saved tile, since it only moves when the
 * saved x is not -1.
 */
package unnamed;

final class ContinueAction
	implements Action
{private StartGameAction parent;
	private final int slot;
	private final String name;

	ContinueAction(StartGameAction parent,int slot,String name)
	{
		this.parent = parent;
		this.slot = slot;
		this.name = name;
	}

	public final void execute()
	{
		MapEditScreen.setSavedX(this.parent.owner, MapEditScreen.getTileX(this.parent.owner));
		MapEditScreen.setSavedY(this.parent.owner, MapEditScreen.getTileY(this.parent.owner));
		MapEditScreen.placeBuilding(this.parent.owner,this.slot,this.name);
	}
}
