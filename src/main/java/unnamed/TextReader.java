package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a whole text stream as UTF-8.
 */
final class TextReader
{
	private final InputStream input;

	TextReader(InputStream input)
	{
		this.input = input;
	}

	/**
	 * Reads to the end, closes the stream and returns the text. A missing stream (a resource that
	 * was not found) is reported as an IOException.
	 */
	String readAll() throws IOException
	{
		if(this.input == null)
		{throw new IOException("resource not found");}
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			int n;
			while((n = this.input.read(buffer)) != -1)
			{bytes.write(buffer,0,n);}
			return new String(bytes.toByteArray(),"UTF-8");
		}
		finally
		{this.input.close();}
	}
}
