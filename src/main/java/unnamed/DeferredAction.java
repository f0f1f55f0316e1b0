/*
 * Holds a handler and payload fixed at construction and hands both to Handler.apply only when
 * execute is called.
 */
package unnamed;

final class DeferredAction implements Action {

	private Handler target;

	private final Payload data;

	DeferredAction(final Handler target, final Payload data) {
		this.target = target;
		this.data = data;
	}

	public final void execute() {
		Handler.apply(this.target, this.data);
	}
}
