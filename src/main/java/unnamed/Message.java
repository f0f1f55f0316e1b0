package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * One framed message: a command byte and its payload. Received messages are read field by field
 * through reader(); outgoing ones queued in Game.messages carry their payload in body.
 */
public final class Message {

	public byte command;
	private byte[] body;
	private DataInputStream input;

	public Message(byte command) {
		this(command, new byte[0]);
	}

	public Message(byte command, byte[] body) {
		this.command = command;
		this.body = body;
	}

	/**
	 * The one stream over the payload. Every call returns the same stream, so reads continue where
	 * the last one stopped and available() is the number of bytes left.
	 */
	public final DataInputStream reader() {
		if (this.input == null) {
			this.input = new DataInputStream(new ByteArrayInputStream(this.body));
		}
		return this.input;
	}

	public final byte[] getBody() {
		return this.body;
	}
}
