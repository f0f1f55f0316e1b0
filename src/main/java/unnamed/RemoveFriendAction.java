package unnamed;

final class RemoveFriendAction implements Action {

	private final Npc entry;

	RemoveFriendAction(Npc entry) {
		this.entry = entry;
	}

	public final void perform() {
		// Only sends the removal for this uid. No local list is changed here.
		NetClient.getInstance().removeFriend(entry.uid);
	}
}
