package unnamed;

/** One score row of cmd 6: the seat index, the rounds that seat won and the rounds it lost. */
public final class ByteRecord
{
	public byte first;
	public byte second;
	public byte third;
}
