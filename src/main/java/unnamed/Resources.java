package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Image packs. A pack is the folder res/pack/ holding one PNG per image: begin(pack) opens it,
 * load(name) reads res/pack/name.png, end() closes it again.
 */
public final class Resources
{
	private static String pack;

	private Resources()
	{
	}

	public static void begin(String name)
	{
		pack = name;
	}

	/** The image name of the open pack, or null when it is missing or no pack is open. */
	public static Image load(String name)
	{
		if(pack == null)
		{return null;}
		return MathUtil.createImage(Strings.getResourcePath() + "/" + pack + "/" + name + ".png");
	}

	public static void end()
	{
		pack = null;
	}
}
