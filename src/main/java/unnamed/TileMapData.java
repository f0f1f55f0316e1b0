package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The house tile sheet kept in the "avatarTileMap" record: its version and its image.
 */
final class TileMapData
{
	short version;
	Image image;

	TileMapData()
	{
	}
}
