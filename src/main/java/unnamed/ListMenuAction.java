package unnamed;

import java.util.Vector;

import main.Game;

/**
 * The "Menu" soft key of a server list: a popup of the actions the server sent with the list
 * (labels[i] of type types[i]); picking one sends it for the selected row.
 */
final class ListMenuAction implements Action {

	private final FriendListScreen screen;

	private final String dataKey;

	private final String[] labels;

	private final int firstId;

	private final byte selectable;

	private final byte[] types;

	ListMenuAction(FriendListScreen screen, String dataKey, String[] labels, int firstId, byte selectable, byte[] types) {
		this.screen = screen;
		this.dataKey = dataKey;
		this.labels = labels;
		this.firstId = firstId;
		this.selectable = selectable;
		this.types = types;
	}

	public final void execute() {
		if (this.labels == null || FriendListScreen.isPendingLoad(this.screen)) {
			return;
		}
		Vector items = new Vector();
		for (int i = 0; i < this.labels.length; i++) {
			items.addElement(new MenuItem(this.labels[i], new ListActionCommand(this.screen, this.firstId, this.selectable, this.dataKey,
					this.types[i])));
		}
		Game.menu.open(items, 0);
	}
}
