package unnamed;

import main.Game;

/**
 * Hands each received message to the installed handler on the game thread. The table handler
 * (GameNetHandler) passes what it does not handle to the world handler.
 */
public final class NetworkController implements MessageHandler {

	private static NetworkController instance;

	public MessageHandler gameHandler;
	public MessageHandler defaultHandler;

	private NetworkController() {
		this.defaultHandler = WorldHandler.getInstance();
		GameNetHandler.INSTANCE.fallbackHandler = this.defaultHandler;
		// The table handler stays installed; what it does not handle goes on to the world handler.
		this.gameHandler = GameNetHandler.INSTANCE;
	}

	public static NetworkController getInstance() {
		if (instance == null) {
			instance = new NetworkController();
		}
		return instance;
	}

	public final void handlePacket(Message m) {
		dispatch(m);
	}

	public final void dispatch(Message m) {
		if (this.gameHandler != null) {
			this.gameHandler.handlePacket(m);
		} else {
			this.defaultHandler.handlePacket(m);
		}
	}

	/**
	 * Called once per game tick: sends the messages queued in Game.messages, then dispatches every
	 * message received since the last call.
	 */
	public final void poll() {
		NetClient client = NetClient.getInstance();
		while (Game.messages.size() > 0) {
			Message out = (Message) Game.messages.elementAt(0);
			Game.messages.removeElementAt(0);
			client.send(out);
		}
		Action in;
		while ((in = client.nextMessage()) != null) {
			in.execute();
		}
	}
}
