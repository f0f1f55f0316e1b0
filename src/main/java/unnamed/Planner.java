package unnamed;

/**
 * Takes the player to a city: the travel request of the city map, without its confirmation.
 */
public final class Planner {

	private static Planner instance;

	public static Planner getInstance() {
		if (instance == null) {
			instance = new Planner();
		}
		return instance;
	}

	/** Asks the server to travel to the city; its reply shows the city map there. */
	public final void showCity(int cityId) {
		new ConfirmCityAction(cityId).execute();
	}
}
