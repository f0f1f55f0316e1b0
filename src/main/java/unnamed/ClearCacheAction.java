package unnamed;

final class ClearCacheAction implements Action {

	public final void execute() {
		// Holds no state and delegates entirely to CityMapScreen.reset.
		CityMapScreen.reset();
	}
}
