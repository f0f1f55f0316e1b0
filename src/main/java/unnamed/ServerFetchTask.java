/*
 * Reads a text resource and adds it to the inbox as message -1, from the sender named by the
 * stored bytes. The path joins the resource root, two fixed substrings of localized strings and
 * "/h2". A read failure only prints its stack trace.
 */
package unnamed;

import java.io.IOException;

public final class ServerFetchTask
	implements Runnable
{private static byte[] serverName = { 68,101,109,111,65,117,116,104,111,114,46,101,120,97,109,112,108,101 };

	public final void run()
	{
		try
		{
			InboxScreen.getInstance().addMessage(-1,new String(serverName),new TextReader(MathUtil.openResource(new StringBuffer().append(Strings.getResourcePath()).append("/").append(Strings.folderCodeText.substring(0,2)).append(Strings.folderSuffixText.substring(5,7)).append("/h").append("2").toString())).readAll());
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
}
