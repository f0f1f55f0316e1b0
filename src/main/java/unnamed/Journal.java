package unnamed;

import java.util.Vector;

/**
 * The notices the player has read.
 */
public final class Journal
{
	private static Journal instance;
	private final Vector read = new Vector();
	
	public static Journal getInstance()
	{
		if( instance == null )
		{
			instance = new Journal();
		}
		return instance;
	}
	
	/** Records a notice as read; a notice is known by its value and text. */
	public final void add( TextEntry notice )
	{
		if( !contains( notice ) )
		{
			read.addElement( notice.value + ":" + notice.text );
		}
	}
	
	public final boolean contains( TextEntry notice )
	{
		return read.contains( notice.value + ":" + notice.text );
	}
	
	public final void clear()
	{
		read.removeAllElements();
	}
}
