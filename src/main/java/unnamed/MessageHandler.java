package unnamed;

/**
 * Receives one incoming message on the game thread.
 */
public interface MessageHandler {
	void handlePacket(Message m);
}
