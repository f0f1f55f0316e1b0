package unnamed;

/**
 * Menu entry action that opens a screen through the Router.
 */
final class RouteAction implements Action {

	private final int target;

	RouteAction(int target) {
		this.target = target;
	}

	public final void execute() {
		Router.getInstance().goTo(this.target);
	}
}
