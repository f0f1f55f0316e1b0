package unnamed;

final class ClearCacheAction implements Action {

	public final void perform() {
		// Holds no state and delegates entirely to resetGameState.
		CityMapScreen.resetGameState();
	}
}
