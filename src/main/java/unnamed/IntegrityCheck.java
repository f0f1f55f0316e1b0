/*
 * Quits the MIDlet unless two bundled resources, named by the stored byte paths, each report their
 * fixed available byte count. Any failure while opening them is passed on unchecked.
 */
package unnamed;

import main.GameMidlet;

public final class IntegrityCheck
{
	private static final byte[] classPath = { 47,109,97,105,110,47,98,46,99,108,97,115,115 };
	private static final byte[] manifestPath = { 47,77,69,84,65,45,73,78,70,47,77,65,78,73,70,69,83,84,46,77,70 };

	public static void verify()
	{
		try
		{
			if((MathUtil.openResource(new String(classPath)).available() != 1825) || (MathUtil.openResource(new String(manifestPath)).available() != 382))
				GameMidlet.quit();
		}
		catch(Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows any throwable without declaring checked exceptions
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T)thrown;
	}
}
