/*
 * Swaps two card ids through GameActions once CityMapScreen.canSwap accepts them, then shows
 * loading and closes the swap overlay and dialog.
 */
package unnamed;

import main.Game;

final class ConfirmSwapAction implements Action {

	private final CardSlot[] cards;

	ConfirmSwapAction(CityMapScreen screen, CardSlot[] cards) {
		this.cards = cards;
	}

	public final void execute() {
		if (CityMapScreen.canSwap(cards)) {
			GameActions.getInstance().swap(cards[0].getId(), cards[1].getId());
			Game.showLoading();
			SwapOverlay.dismiss();
			Game.activeDialog = null;
		}
	}
}
