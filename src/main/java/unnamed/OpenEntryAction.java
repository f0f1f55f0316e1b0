/*
 * Asks the city map screen to show the stored entry.
 */
package unnamed;

final class OpenEntryAction implements Action {

	private final Npc entry;

	OpenEntryAction(Npc entry) {
		this.entry = entry;
	}

	public final void execute() {
		CityMapScreen.getInstance();
		CityMapScreen.showPlayer(entry);
	}
}
