package unnamed;

/**
 * Form URL encoding (application/x-www-form-urlencoded) of text as UTF-8: letters, digits and
 * "-_.*" stay, a space becomes "+", every other byte becomes "%XX".
 */
final class UrlEncoder
{
	private static final char[] HEX = { '0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F' };

	static String encode(String text)
	{
		StringBuffer buffer = new StringBuffer();
		int length = text.length();
		for(int i = 0;i < length;i++)
		{
			int c = text.charAt(i);
			if(((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z')) || ((c >= '0') && (c <= '9')) || (c == '-') || (c == '_') || (c == '.') || (c == '*'))
			{buffer.append((char)c);}
			else if(c == ' ')
			{buffer.append('+');}
			else if(c < 0x80)
			{appendByte(buffer,c);}
			else if(c < 0x800)
			{
				appendByte(buffer,0xC0 | (c >> 6));
				appendByte(buffer,0x80 | (c & 0x3F));
			}
			else if((c >= 0xD800) && (c <= 0xDBFF) && (i + 1 < length) && (text.charAt(i + 1) >= 0xDC00) && (text.charAt(i + 1) <= 0xDFFF))
			{
				// A surrogate pair is one code point of four UTF-8 bytes.
				int code = 0x10000 + ((c - 0xD800) << 10) + (text.charAt(++i) - 0xDC00);
				appendByte(buffer,0xF0 | (code >> 18));
				appendByte(buffer,0x80 | ((code >> 12) & 0x3F));
				appendByte(buffer,0x80 | ((code >> 6) & 0x3F));
				appendByte(buffer,0x80 | (code & 0x3F));
			}
			else
			{
				appendByte(buffer,0xE0 | (c >> 12));
				appendByte(buffer,0x80 | ((c >> 6) & 0x3F));
				appendByte(buffer,0x80 | (c & 0x3F));
			}
		}
		return buffer.toString();
	}

	private static void appendByte(StringBuffer buffer,int b)
	{
		buffer.append('%').append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
	}
}
