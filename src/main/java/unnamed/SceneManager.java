package unnamed;

/**
 * "Change scene" at a table: asks the server to move the table to the other stage. The server
 * sends cmd 19 to everyone at the table, which loads it (BattleScene.setTurn).
 */
public final class SceneManager
{
	public static final int FIRST_STAGE = 60;
	public static final int LAST_STAGE = 61;
	private static SceneManager instance;

	public static SceneManager instance()
	{
		if(instance == null)
		{instance = new SceneManager();}
		return instance;
	}

	public void show(BattleScene scene)
	{
		// The stage stays while a round is played.
		if(BattleScene.finished || (scene == null))
		{return;}
		int next = World.mapId + 1;
		if((next < FIRST_STAGE) || (next > LAST_STAGE))
		{next = FIRST_STAGE;}
		MatchService.getInstance().changeScene(next);
	}
}
