package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

import main.Game;

/**
 * The one connection to the game server. A frame is the command byte, the payload length as a
 * short and the payload. Outgoing messages are built with begin/body/commit; a reader thread puts
 * every received frame on the inbound queue, which the game thread drains through
 * NetworkController.poll().
 */
public final class NetClient extends Request implements Runnable, Action {

	// Outgoing commands sent by the methods of this class
	static final byte READY = -37;
	static final byte INVITE_ID = -38;
	static final byte INVITE_NAME = -39;
	static final byte TABLE_CHAT = -40;
	static final byte ENTER_ROOM = -41;
	static final byte REMOVE_PLAYER = -42;
	static final byte UPDATE = -44;
	static final byte FRIEND_LIST = -45;

	private static NetClient instance;

	private SocketConnection socket;
	private DataInputStream input;
	private DataOutputStream output;
	private Thread reader;
	private final Vector inbound = new Vector();

	// The message being built
	private byte command;
	private ByteArrayOutputStream buffer;
	private DataOutputStream body;

	private NetClient() {
	}

	public static NetClient getInstance() {
		if (instance == null) {
			instance = new NetClient();
		}
		return instance;
	}

	/**
	 * Opens the socket and starts the reader thread. On failure the reason is left in
	 * Session.statusText and false is returned.
	 */
	public final boolean connect(String url) {
		disconnect();
		Session.getInstance().statusText = Strings.connectingText;
		try {
			SocketConnection conn = (SocketConnection) Connector.open(url);
			conn.setSocketOption(SocketConnection.DELAY, 0);
			synchronized (this) {
				this.socket = conn;
				this.input = conn.openDataInputStream();
				this.output = conn.openDataOutputStream();
				this.reader = new Thread(this);
			}
			this.reader.start();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			disconnect();
			Session.getInstance().statusText = Strings.connectFailedText;
			return false;
		}
	}

	public final synchronized boolean isConnected() {
		return this.socket != null;
	}

	/** Closes the socket; the reader thread ends on its own. */
	public final void disconnect() {
		SocketConnection conn;
		DataInputStream in;
		DataOutputStream out;
		synchronized (this) {
			conn = this.socket;
			in = this.input;
			out = this.output;
			this.socket = null;
			this.input = null;
			this.output = null;
			this.reader = null;
		}
		try {
			if (out != null) {
				out.close();
			}
			if (in != null) {
				in.close();
			}
			if (conn != null) {
				conn.close();
			}
		} catch (IOException e) {
		}
	}

	// Reader thread: one Message per frame until the connection ends.
	public final void run() {
		DataInputStream in;
		synchronized (this) {
			in = this.input;
		}
		try {
			while (in != null) {
				byte cmd = in.readByte();
				int length = in.readUnsignedShort();
				byte[] data = new byte[length];
				in.readFully(data);
				synchronized (this.inbound) {
					this.inbound.addElement(new DeferredAction(new Handler(NetworkController.getInstance()), new Payload(new Message(cmd, data))));
				}
			}
		} catch (IOException e) {
			// Only a connection that was not closed on purpose is reported as lost.
			boolean lost;
			synchronized (this) {
				lost = this.input == in;
			}
			if (lost) {
				disconnect();
				Session.getInstance().loggedIn = false;
				Session.getInstance().statusText = Strings.connectionLostText;
				this.inbound.addElement(this);
			}
		}
	}

	/** Tells the player on the game thread, whatever screen is shown, that the connection is lost. */
	public final void execute() {
		Game.showMessage(Strings.connectionLostText);
	}

	/** The next received message, to be handled by running it, or null when none is waiting. */
	public final Action nextMessage() {
		synchronized (this.inbound) {
			if (this.inbound.size() == 0) {
				return null;
			}
			Action m = (Action) this.inbound.elementAt(0);
			this.inbound.removeElementAt(0);
			return m;
		}
	}

	/** Starts a message with the given command; its payload is written to body(). */
	public final void begin(byte cmd) {
		this.command = cmd;
		this.buffer = new ByteArrayOutputStream();
		this.body = new DataOutputStream(this.buffer);
	}

	public final DataOutputStream body() {
		return this.body;
	}

	/** Frames and sends the message started by begin(). */
	public final void commit() {
		if (this.buffer == null) {
			return;
		}
		byte[] data = this.buffer.toByteArray();
		byte cmd = this.command;
		this.buffer = null;
		this.body = null;
		write(cmd, data);
	}

	/** Sends a ready message, such as one queued in Game.messages. */
	public final void send(Message m) {
		write(m.command, m.getBody());
	}

	private void write(byte cmd, byte[] data) {
		try {
			synchronized (this) {
				if (this.output == null) {
					return;
				}
				this.output.writeByte(cmd);
				this.output.writeShort(data.length);
				this.output.write(data);
				this.output.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
			disconnect();
			Session.getInstance().loggedIn = false;
			Session.getInstance().statusText = Strings.connectionLostText;
		}
	}

	/** Begins a message with the given command. */
	public final void sendByte(byte cmd) throws IOException {
		if (!isConnected()) {
			throw new IOException();
		}
		begin(cmd);
	}

	/** Transmits the message begun by sendByte. The connection stays open. */
	public final void close() {
		commit();
	}

	/** Ready (true) or not ready at the table. */
	public final void sendFlag(boolean ready) {
		prepare(READY);
		writeBoolean(ready);
		send();
	}

	/** Invites the player with the given id to the table. */
	public final void sendSlot(int id) {
		prepare(INVITE_ID);
		writeInt(id);
		send();
	}

	/** Invites the player with the given name to the table. */
	public final void sendText(String name) {
		prepare(INVITE_NAME);
		writeUTF(name);
		send();
	}

	/** Chat at the table. */
	public final void sendChat(String text) {
		prepare(TABLE_CHAT);
		writeUTF(text);
		send();
	}

	/** Enters room or tab n; the server answers with its table list. */
	public final void sendCommand(int n) {
		prepare(ENTER_ROOM);
		writeInt(n);
		send();
	}

	/** Removes the player with the given id from the table. */
	public final void removePlayer(int id) {
		prepare(REMOVE_PLAYER);
		writeInt(id);
		send();
	}

	public final void requestUpdate() {
		begin(UPDATE);
		commit();
	}

	public final void requestFriendList() {
		begin(FRIEND_LIST);
		commit();
	}
}
