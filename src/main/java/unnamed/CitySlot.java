package unnamed;

/**
 * One city cell of the mini city map.
 */
public final class CitySlot
{
	public byte column;
	public byte row;
	public short cityId;
	public String name;
}
