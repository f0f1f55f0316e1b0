package unnamed;

/** One table of a room's table list (cmd 7). */
public final class MemberEntry
{
	/** Table number in the room. */
	public byte index;
	/** Players seated. */
	public byte lowNibble;
	/** Seats at the table. */
	public byte highNibble;
	/** A round is being played at the table. */
	public boolean firstFlag;
	/** The table plays on the second stage (MemberListScreen.variant 1). */
	public boolean secondFlag;
	/** Coins the winner of a round gets. */
	public int amount;
	public String amountText;
}
