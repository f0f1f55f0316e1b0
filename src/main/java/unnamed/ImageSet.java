package unnamed;

/** The image set shared by the screens (Game.images); its images are loaded where they are drawn. */
public final class ImageSet
{
}
