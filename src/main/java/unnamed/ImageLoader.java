package unnamed;

/** Builds the image set shared by the screens (Game.images); the same set is reused after. */
public final class ImageLoader
{
	private static ImageSet shared;

	private ImageLoader()
	{
	}

	public static ImageSet load()
	{
		if(shared == null)
		{shared = new ImageSet();}
		return shared;
	}
}
