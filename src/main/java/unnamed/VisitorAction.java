package unnamed;

/**
 * Picks a visitor from the house's visitor list: the visitor becomes the selected player, as if
 * tapped on the map, so the player menu acts on them.
 */
final class VisitorAction
	implements Action
{private final Sprite visitor;

	VisitorAction(Sprite visitor)
	{
		this.visitor = visitor;
	}

	public final void execute()
	{
		World.selected = this.visitor;
		CityMapScreen.selectedCity = (Npc)this.visitor;
	}
}
