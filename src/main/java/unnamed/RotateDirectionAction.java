/*
 * Turns the player's direction, one of eight values 0 to 7, by the pressed arrow key.
 */
package unnamed;

import main.Game;

final class RotateDirectionAction implements Action {

	public final void execute() {
		// Only the first pressed key in the order down, up, right, left is handled in one call.
		int direction = PlayerControl.getInstance().direction;

		if (Game.isKeyPressed(Game.KEY_DOWN)) {
			// Values with no rule for the key stay as they are: down on 2 keeps 2, while down on 1
			// gives 5 and again gives 7.
			if (direction == 0) {
				direction = 4;
			} else if (direction == 1) {
				direction = 5;
			} else if (direction == 3) {
				direction = 6;
			} else if (direction == 5) {
				direction = 7;
			}
			// Set for any arrow press, even when the value did not change.
			PlayerControl.getInstance().changed = true;
		} else if (Game.isKeyPressed(Game.KEY_UP)) {
			if (direction == 4) {
				direction = 0;
			} else if (direction == 5) {
				direction = 1;
			} else if (direction == 6) {
				direction = 3;
			} else if (direction == 7) {
				direction = 5;
			}
			PlayerControl.getInstance().changed = true;
		} else if (Game.isKeyPressed(Game.KEY_RIGHT)) {
			if (direction == 0) {
				direction = 3;
			} else if (direction == 1) {
				direction = 2;
			} else if (direction == 3) {
				direction = 1;
			} else if (direction == 4) {
				direction = 3;
			} else if (direction == 6) {
				direction = 7;
			}
			PlayerControl.getInstance().changed = true;
		} else if (Game.isKeyPressed(Game.KEY_LEFT)) {
			if (direction == 1) {
				direction = 3;
			} else if (direction == 2) {
				direction = 1;
			} else if (direction == 3) {
				direction = 0;
			} else if (direction == 5) {
				direction = 3;
			} else if (direction == 6) {
				direction = 4;
			} else if (direction == 7) {
				direction = 6;
			}
			PlayerControl.getInstance().changed = true;
		}
		// changed is never cleared here, so once set every later call writes direction back.
		if (PlayerControl.getInstance().changed) {
			PlayerControl.getInstance().direction = direction;
		}
	}
}
