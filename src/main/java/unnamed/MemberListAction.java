package unnamed;

/**
 * The "Members" entry of a house's menu: lists the friends who are in that house.
 */
final class MemberListAction
	implements Action
{private final MapEditScreen owner;

	MemberListAction(MapEditScreen owner)
	{
		this.owner = owner;
	}

	public final void execute()
	{
		this.owner.showSubmitMenu();
	}
}
