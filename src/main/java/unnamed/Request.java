/*
 * Base of the request senders. A request calls prepare with its command byte, writes its fields in
 * order through the write helpers, then calls send; all three steps go to the shared NetClient
 * instance.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Base of the request senders: prepare(command), the fields in order, send().
 */
public abstract class Request {

	public final void prepare(byte command) {
		NetClient.getInstance().begin(command);
	}

	protected final DataOutputStream out() {
		return NetClient.getInstance().body();
	}

	public final void send() {
		NetClient.getInstance().commit();
	}

	/**
	 * An IOException from the stream is caught and ignored here and in each helper below, so the
	 * caller gets no signal and goes on to the next field.
	 */
	protected final void writeByte(int v) {
		try {
			out().writeByte(v);
		} catch (IOException e) {
		}
	}

	protected final void writeShort(int v) {
		try {
			out().writeShort(v);
		} catch (IOException e) {
		}
	}

	protected final void writeInt(int v) {
		try {
			out().writeInt(v);
		} catch (IOException e) {
		}
	}

	protected final void writeBoolean(boolean v) {
		try {
			out().writeBoolean(v);
		} catch (IOException e) {
		}
	}

	protected final void writeUTF(String v) {
		try {
			out().writeUTF(v);
		} catch (IOException e) {
		}
	}
}
