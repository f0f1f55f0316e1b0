/*
 * Opens the stored address through the MIDlet when the action runs.
 */
package unnamed;

import main.GameMidlet;

final class OpenUrlAction
	implements Action
{private final String url;

	OpenUrlAction(String url)
	{
		this.url = url;
	}

	public final void execute()
	{
		GameMidlet.openUrl(this.url);
	}
}
