package unnamed;

final class RemoveFriendAction implements Action {

	private final Npc entry;

	RemoveFriendAction(Npc entry) {
		this.entry = entry;
	}

	public final void execute() {
		// Only sends the removal for this id. No local list is changed here.
		NetClient.getInstance().removeFriend(entry.id);
	}
}
