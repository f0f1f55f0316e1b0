/*
 * Runs the owner map editor's object search for the stored name.
 */
package unnamed;

final class ReloadAction
	implements Action
{private MapEditScreen owner;
	private final String name;

	ReloadAction(MapEditScreen owner,String name)
	{
		this.owner = owner;
		this.name = name;
	}

	public final void execute()
	{
		MapEditScreen.searchObjects(this.owner,this.name);
	}
}
