/*
 * Sends a command 2 plus tabOffset, so offsets 0 and 1 send 2 and 3.
 */
package unnamed;

final class SelectTabAction implements Action {

	private final int tabOffset;

	SelectTabAction(int tabOffset) {
		this.tabOffset = tabOffset;
	}

	public final void execute() {
		NetClient.getInstance().sendCommand(2 + tabOffset);
	}
}
