/*
 * Posts a form body to the address held as bytes and keeps the reply in a static result. The
 * constructor writes the name and query into static fields, so a send from any instance uses the
 * latest values. send() clears the result first. It then writes the prefix, the name, the suffix
 * and the URL-encoded query, and reads the reply byte by byte only on status 200. Any other status
 * or an IOException leaves the result empty. Streams and the connection are closed in finally
 * whether or not the exchange worked.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpPoster
{private HttpConnection connection = null;
	private InputStream input = null;
	private OutputStream output = null;
	private static String playerName;
	private static String query;
	private static String result = "";
	private byte[] serverUrl = { 104,116,116,112,58,47,47,100,101,109,111,97,117,116,104,111,114,46,101,120,97,109,112,108,101,47,116,114,97,110,115,47 };
	private byte[] langPrefix = { 108,97,110,103,112,97,105,114,61 };
	private byte[] querySuffix = { 38,113,61 };

	public HttpPoster(String name,String query)
	{
		playerName = name;
		HttpPoster.query = query;
	}

	/**
	 * Returns the last send's response lowercased and trimmed; it is empty when that send failed.
	 */
	public static String getResult() {return result.toLowerCase().trim();}

	public final void send()
	{
		result = "";
		try
		{
			this.connection = ((HttpConnection)Connector.open(new String(this.serverUrl)));
			this.connection.setRequestMethod("POST");
			this.output = this.connection.openOutputStream();
			String content = new StringBuffer().append(new String(this.langPrefix)).append(playerName).append(new String(this.querySuffix)).append(UrlEncoder.encode(query)).toString();
			this.output.write(content.getBytes());
			this.output.flush();
			if(this.connection.getResponseCode() == 200)
			{
				this.input = this.connection.openInputStream();
				StringBuffer buffer = new StringBuffer();
				int i;
				while((i = this.input.read()) != -1) {
					buffer.append((char)i);
				}
				result = buffer.toString();
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if(this.input != null) {
					this.input.close();
				}
				if(this.output != null) {
					this.output.close();
				}
				if(this.connection != null) {
					this.connection.close();
				}
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
	}
}
