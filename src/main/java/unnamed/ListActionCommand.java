package unnamed;

import main.Game;

/**
 * Sends an action on a server list to the server: a type (ACT_ROW when the row itself was chosen)
 * and the selected row, or -1 when the list's rows are not selectable. The server answers with a
 * new list or a message.
 */
final class ListActionCommand implements Action {

	/** Action type sent when the row itself is chosen (the list's right soft key). */
	static final int ACT_ROW = -1;

	private final FriendListScreen screen;

	private final int firstId;

	private final byte selectable;

	private final String dataKey;

	private final int type;

	ListActionCommand(FriendListScreen screen, int firstId, byte selectable) {
		this(screen, firstId, selectable, "", ACT_ROW);
	}

	ListActionCommand(FriendListScreen screen, int firstId, byte selectable, String dataKey, int type) {
		this.screen = screen;
		this.firstId = firstId;
		this.selectable = selectable;
		this.dataKey = dataKey;
		this.type = type;
	}

	public final void execute() {
		// A reply to an earlier request is still awaited.
		if (FriendListScreen.isPendingLoad(this.screen)) {
			return;
		}
		int row = -1;
		if (this.selectable != 0) {
			row = this.screen.selectedIndex;
			if (FriendListScreen.friends == null || row < 0 || row >= FriendListScreen.friends.size()) {
				return;
			}
		}
		Game.showLoading();
		ServerApi.getInstance().sendListAction(this.dataKey, this.firstId, this.type, row);
	}
}
