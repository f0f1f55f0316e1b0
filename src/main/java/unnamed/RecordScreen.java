package unnamed;

import java.util.Vector;

/** The score list of the table (cmd 6): per seat the player's name, rounds won and rounds lost. */
public final class RecordScreen extends RowScreen
{
	private static RecordScreen instance;

	public static RecordScreen getInstance()
	{
		if(instance == null)
		{instance = new RecordScreen();}
		return instance;
	}

	/** Takes ByteRecords { seat index, won, lost } and builds one row per record. */
	public void setRecords(Vector records)
	{
		this.title = Strings.scoresTitle;
		this.rows.removeAllElements();
		for(int i = 0;i < records.size();i++)
		{
			ByteRecord r = (ByteRecord)records.elementAt(i);
			String name = Strings.seatLabel + " " + (r.first + 1);
			if((BattleScene.slots != null) && (r.first >= 0) && (r.first < BattleScene.slots.size()))
			{
				Npc npc = (Npc)BattleScene.slots.elementAt(r.first);
				if(npc.id != -1)
				{name = npc.name;}
			}
			this.rows.addElement(name + "  " + Strings.winsLabel + " " + r.second + "  " + Strings.lossesLabel + " " + r.third);
		}
		this.selected = 0;
	}
}
