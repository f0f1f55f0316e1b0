package unnamed;

final class RemovePlayerAction implements Action {

	private final Npc entry;

	RemovePlayerAction(Npc entry) {
		this.entry = entry;
	}

	public final void execute() {
		// Only sends the removal for this id. No local list is changed here.
		NetClient.getInstance().removePlayer(entry.id);
	}
}
