/*
 * Puts the map editor into building placement for the stored slot. After refreshing the view, it
 * restores a saved tile if one exists and turns on moving and editing. It then leaves a single
 * confirm command that runs ContinueAction.
 */
package unnamed;

import main.GameMidlet;

final class StartGameAction
	implements Action
{final MapEditScreen owner;
	private final int slot;
	private final String name;

	StartGameAction(MapEditScreen owner,int slot,String name)
	{
		this.owner = owner;
		this.slot = slot;
		this.name = name;
	}

	public final void execute()
	{
		MapEditScreen.refreshView(this.owner);
		// -1 means no saved tile. A saved tile becomes pixels at 24 per tile, so tile 3 gives 72,
		// and the camera centres on it at screen scale.
		if(MapEditScreen.getSavedX(this.owner) != -1)
		{
			MapEditScreen.setTileX(this.owner, MapEditScreen.getSavedX(this.owner));
			MapEditScreen.setTileY(this.owner, MapEditScreen.getSavedY(this.owner));
			GameMidlet.player.x = (MapEditScreen.getSavedX(this.owner) * 24);
			GameMidlet.player.y = (MapEditScreen.getSavedY(this.owner) * 24);
			Camera.instance().centerOn(GameMidlet.player.x * BaseScreen.scale,GameMidlet.player.y * BaseScreen.scale);
		}
		MapEditScreen.setMovingBuilding(this.owner,true);
		MapEditScreen.setEditing(this.owner,true);
		MapEditScreen.setBuildIndex(this.owner,this.slot);
		this.owner.leftCommand = new MenuItem(Strings.confirmLabel,new ContinueAction(this,this.slot,this.name));
		this.owner.centerCommand = null;
		this.owner.rightCommand = null;
	}
}
