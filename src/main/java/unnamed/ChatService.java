/*
 * Singleton request that sends house chat text and numbered commands: each call prepares a packet
 * with its type byte, writes its fields, then sends.
 */
package unnamed;

/**
 * Chat and commands inside a house.
 */
public final class ChatService extends Request {

	private static ChatService instance;

	private ChatService() {
	}

	public static ChatService getInstance() {
		if (instance == null) {
			instance = new ChatService();
		}
		return instance;
	}

	static final byte CHAT = -34;
	static final byte COMMAND = -35;

	public final void send(String text) {
		prepare(CHAT);
		writeUTF(text);
		send();
	}

	public final void sendCommand(int cmd, int arg) {
		prepare(COMMAND);
		writeInt(cmd);
		writeInt(arg);
		send();
	}
}
