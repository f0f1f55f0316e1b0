package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/** Images by name, each read from res/name.png the first time it is asked for. */
public final class ImageSet
{
	private final Hashtable images = new Hashtable();

	/** The image name, or null when the resource is missing. */
	public Image get(String name)
	{
		Image image = (Image)this.images.get(name);
		if(image == null)
		{
			image = MathUtil.createImage(Strings.getResourcePath() + "/" + name + ".png");
			if(image != null)
			{this.images.put(name,image);}
		}
		return image;
	}
}
