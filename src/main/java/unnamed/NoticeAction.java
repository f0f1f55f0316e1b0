package unnamed;

/**
 * A notice row: marks the notice read in the journal and shows its text over the city map.
 */
final class NoticeAction implements Action
{
	private final TextEntry notice;
	
	NoticeAction( TextEntry notice )
	{
		this.notice = notice;
	}
	
	public final void execute()
	{
		Journal.getInstance().add( notice );
		OverlayScreen.open( notice.text );
	}
}
