/*
 * Shows a message built from the stored bytes decoded as UTF-8, with a dismiss action. If the
 * platform lacks UTF-8, only the stack trace is printed and no message appears.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import main.Game;

final class LinkAction implements Action
{
	private byte[] urlBytes = { 65,118,97,116,97,114,84,101,97,99,104,101,114,32,98,121,32,68,101,109,111,32,65,117,116,104,111,114,32,119,119,119,46,100,101,109,111,97,117,116,104,111,114,46,101,120,97,109,112,108,101 };

	public final void execute()
	{
		try
		{
			Game.showMessage(new String(this.urlBytes,"UTF-8"),new DismissAction());
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}
}
