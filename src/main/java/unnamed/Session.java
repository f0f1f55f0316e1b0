package unnamed;

import java.util.Hashtable;

/**
 * Login state of the connection to the game server.
 */
public final class Session {

	private static Session instance;

	// Map backgrounds decoded from the server's map data, by map id; cleared on reset
	public static Hashtable cache;

	// What the status line shows while not logged in
	public String statusText = "";
	boolean loggedIn;

	private Session() {
	}

	public static Session getInstance() {
		if (instance == null) {
			instance = new Session();
		}
		return instance;
	}

	public final boolean isLoggedIn() {
		return this.loggedIn;
	}

	/** Drops the connection and the login. */
	public static void close() {
		NetClient.getInstance().disconnect();
		getInstance().loggedIn = false;
	}
}
