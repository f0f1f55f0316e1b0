package unnamed;

import java.util.Vector;

import main.Game;

/**
 * The tables of the room the player is in (cmd 7). Choosing one joins it; the server answers with
 * the table (cmd 8), which GameNetHandler gives to GameNetHandler.gameState.
 */
public final class MemberListScreen extends RowScreen
{
	private static MemberListScreen instance;
	/** Stage of the joined table: 0 plays on stage 60, 1 on stage 61. */
	public static int variant;
	/** Flags of the player sent with the list; bit 0: he has not played at a table yet. */
	public byte headerFlag;
	private Vector members = new Vector();

	public static MemberListScreen getInstance()
	{
		if(instance == null)
		{instance = new MemberListScreen();}
		return instance;
	}

	/** Takes the MemberEntry tables of the list. */
	public void setMembers(Vector all)
	{
		this.members = all;
		refreshLayout();
	}

	public void show()
	{
		this.title = Strings.tablesTitle;
		this.centerCommand = new MenuItem(Strings.enterLabel,0);
		super.show();
	}

	/** Rebuilds the rows from the tables: number, players/seats, prize and whether a round runs. */
	public void refreshLayout()
	{
		this.rows.removeAllElements();
		for(int i = 0;i < this.members.size();i++)
		{
			MemberEntry m = (MemberEntry)this.members.elementAt(i);
			StringBuffer row = new StringBuffer(Strings.tableLabel).append(' ').append(m.index + 1);
			row.append("  ").append(m.lowNibble).append('/').append(m.highNibble);
			row.append("  ").append(m.amountText);
			if(m.firstFlag)
			{row.append("  (").append(Strings.runningLabel).append(')');}
			this.rows.addElement(row.toString());
		}
		if(this.selected >= this.rows.size())
		{this.selected = this.rows.size() > 0 ? this.rows.size() - 1 : 0;}
	}

	public void onCommand(int id)
	{
		if(id == 0)
		{
			if(this.selected >= this.members.size())
			{return;}
			MemberEntry m = (MemberEntry)this.members.elementAt(this.selected);
			variant = m.secondFlag ? 1 : 0;
			// A player who has never played starts at the practice table.
			if((this.headerFlag & 1) != 0)
			{GameNetHandler.gameState = TutorialScene.getInstance();}
			else
			{GameNetHandler.gameState = MapScreen.getInstance();}
			MatchService.getInstance().joinTable(m.index);
			Game.showLoading();
		}
		else
		{super.onCommand(id);}
	}

	/** Back leaves the room for the city. */
	public void close()
	{
		MatchService.getInstance().leaveRoom();
		Game.showLoading();
	}
}
