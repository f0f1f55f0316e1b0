/*
 * Sends a game action chosen by the direction and shows the direction's name.
 */
package unnamed;

import main.Game;

final class ShowStatusAction implements Action {

	public final void execute() {
		String message = Strings.directionPrefix;
		switch (PlayerControl.getInstance().direction) {
			// Direction 0 sends 11, 1 to 6 send 9, 7 sends 10; other values send nothing.
			case 0:
				GameActions.getInstance().sendAction(11);
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				GameActions.getInstance().sendAction(9);
				break;
			case 7:
				GameActions.getInstance().sendAction(10);
				break;
		}
		// direction must index directionNames, or this throws.
		message += Strings.directionNames[PlayerControl.getInstance().direction] + "...";
		Game.showMessage(message);
	}
}
