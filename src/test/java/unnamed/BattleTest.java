/*
 * Drives the game client's table and board-round code through the emulator: each test seats the
 * logged-in player with seat(), which feeds the server's cmd 8, then feeds further server commands
 * or fires screen commands and checks the shared static state. That state includes BattleScene's
 * slots and flags, Game.currentScreen and Game.prompt, World.mapId and GameBoard. Tests share one
 * login and one seated table, so seat() resets the flags a previous test may have left. down()
 * leaves the room and waits for the city map, so later test classes start there.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import main.Game;
import main.GameMidlet;

public class BattleTest
{
	/**
	 * Id of the logged-in player, read once after login; tests put it into fed messages to address
	 * the local seat.
	 */
	static int me;

	@BeforeClass public static void up() throws Exception
	{
		Emulator.start();
		Emulator.waitFor("login",new Emulator.Check() { public boolean done() { return Session.getInstance().isLoggedIn(); } });
		// Read only after the login wait, so the player object already holds the server-assigned
		// id.
		me = GameMidlet.player.id;
	}

	/** Leaves the room as the game does; the server sends the city map back. */
	@AfterClass public static void down() throws Exception
	{
		Game.closeAll();
		MatchService.getInstance().leaveRoom();
		Emulator.waitFor("the city map",new Emulator.Check() { public boolean done() {
			return (Game.currentScreen == CityMapScreen.getInstance()) && World.objects.contains(GameMidlet.player); } });
	}

	/** The server's cmd 8: the player (owner) and Bob (77) at table 0 of room 2 on stage map. */
	static void seat(BattleScene scene,int map) throws Exception
	{
		// Closes any open screen, prompt or menu and clears the finished flag, so a round ended by
		// an earlier test does not carry into this one.
		Game.closeAll();
		BattleScene.finished = false;
		// The network handler routes table messages to this scene.
		GameNetHandler.gameState = scene;
		// Maps the stage map to a variant index: 60 gives 0 and 61 gives 1.
		MemberListScreen.variant = map - 60;
		Emulator.feed(8,(byte)2,(byte)0,me,1,me,"Tester",100,(byte)0,5,false,(short)-1,77,"Bob",200,(byte)1,(short)2,9,false,(short)-1);
	}

	/**
	 * First line of a seat's speech bubble; by Java rules this throws a NullPointerException when
	 * the seat has no bubble.
	 */
	static String speech(int id) { return BattleScene.findSlot(id).speech.lines[0]; }

	@Test public void tableMessageSeatsThePlayersAndEntersTheTable() throws Exception
	{
		seat(MapScreen.getInstance(),60);
		assertSame(MapScreen.getInstance(),Game.currentScreen);
		assertEquals(1,Game.readyState);
		assertEquals(2,BattleScene.slotCount);
		assertEquals(60,World.mapId);
		assertEquals("Bob",BattleScene.findSlot(77).name);
		// While seated the player leaves World.objects; down() waits for it to return.
		assertFalse("drawn in the seat only",World.objects.contains(GameMidlet.player));
	}

	@Test public void seatedMessageSeatsAPlayer() throws Exception
	{
		seat(MapScreen.getInstance(),60);
		// Cmd 12 seats Cid (88) without the ready mark, so the slot starts invisible.
		Emulator.feed(12,(byte)1,88,"Cid",50,(byte)0,3,(short)-1);
		assertEquals("Cid",BattleScene.findSlot(88).name);
		assertFalse(BattleScene.findSlot(88).visible);
		// Cmd 49 about a seated player opens the tab screen; goBack returns so later tests start
		// on the table.
		Emulator.feed(49,88,1,2,3,4,5,6);
		assertSame(TabScreen.getInstance(),Game.currentScreen);
		TabScreen.getInstance().goBack();
	}

	@Test public void removedMessageEmptiesTheSeatAndTellsTheRemovedPlayer() throws Exception
	{
		seat(MapScreen.getInstance(),60);
		// Table 1 is not the player's table, so Bob stays seated; the same message for table 0
		// removes him.
		Emulator.feed(11,(byte)2,(byte)1,77);
		assertNotNull("other table",BattleScene.findSlot(77));
		Emulator.feed(11,(byte)2,(byte)0,77);
		assertNull(BattleScene.findSlot(77));
		// Removing the local player shows the removed prompt instead of only emptying a slot.
		Emulator.feed(11,(byte)2,(byte)0,me);
		assertEquals(Strings.removedText,Game.prompt.text);
	}

	@Test public void readyMessageMarksTheSeat() throws Exception
	{
		seat(MapScreen.getInstance(),60);
		// Cmd 16 sets the ready flag, shown as the slot's visibility, and can clear it again.
		Emulator.feed(16,77,true);
		assertTrue(BattleScene.findSlot(77).visible);
		Emulator.feed(16,77,false);
		assertFalse(BattleScene.findSlot(77).visible);
	}

	@Test public void tableChatShowsASpeechBubble() throws Exception
	{
		seat(MapScreen.getInstance(),60);
		Emulator.feed(9,(byte)2,(byte)0,77,"hi");
		assertEquals("hi",speech(77));
	}

	@Test public void valueMessageChangesTheValueWithSpeech() throws Exception
	{
		seat(MapScreen.getInstance(),60);
		// A change of -30 on the seeded value of 100 gives 70, applied to both the seat and the
		// player object.
		Emulator.feed(52,(byte)2,(byte)0,me,-30,"ouch");
		assertEquals(70,BattleScene.findSlot(me).getValue());
		assertEquals(70,GameMidlet.player.getValue());
		assertEquals("ouch",speech(me));
	}

	@Test public void leftMessageEmptiesTheSeatAndEndsATwoSeatRound() throws Exception
	{
		seat(MapScreen.getInstance(),60);
		// Starting a round first makes the leave count as a mid-round exit; with only two seats
		// one leaving ends the game.
		Emulator.feed(50,me,30);
		Emulator.feed(14,77,me);
		assertNull(BattleScene.findSlot(77));
		assertEquals(Strings.gameOverText,Game.prompt.text);
	}

	@Test public void sceneMessageMovesTheTable() throws Exception
	{
		seat(MapScreen.getInstance(),60);
		Emulator.feed(19,(byte)2,(byte)0,61);
		assertEquals(61,World.mapId);
	}

	@Test public void doneMessageOpensItsScreen() throws Exception
	{
		// Needs no seat: cmd 61 with code 3 opens an info screen and a prompt on its own.
		Game.closeAll();
		Emulator.feed(61,(byte)3);
		assertEquals(Strings.infoTitle,((RowScreen)Game.currentScreen).title);
		assertEquals(Strings.doneText,Game.prompt.text);
	}

	@Test public void recordMessageShowsTheScores() throws Exception
	{
		seat(MapScreen.getInstance(),60);
		Emulator.feed(6,(byte)1,(byte)2,(byte)0,(byte)1);
		assertSame(RecordScreen.getInstance(),Game.currentScreen);
		assertTrue(((String)RecordScreen.getInstance().rows.elementAt(0)).startsWith("Bob"));
	}

	@Test public void backFromScoresOverHistoryReturnsToTheTable() throws Exception
	{
		seat(MapScreen.getInstance(),60);
		// Code 7 pushes a history screen under the scores that follow.
		Emulator.feed(61,(byte)7);
		Emulator.feed(6,(byte)0,(byte)1,(byte)0,(byte)0);
		// Only the prompt is dismissed here; the two right-command fires step back through scores
		// and history to the table.
		Game.closeAll();
		Game.currentScreen.rightCommand.fire();
		Game.currentScreen.rightCommand.fire();
		assertSame(MapScreen.getInstance(),Game.currentScreen);
	}

	@Test public void tableListShowsTheTables() throws Exception
	{
		Emulator.feed(7,(byte)0,(byte)3,(byte)0x42,(byte)1,500);
		assertSame(MemberListScreen.getInstance(),Game.currentScreen);
		assertTrue(((String)MemberListScreen.getInstance().rows.elementAt(0)).indexOf("2/4") > 0);
	}

	@Test public void tutorialFlagJoinsThePracticeTable() throws Exception
	{
		Game.closeAll();
		// Asks the server for room 0's tables and waits for its six rows before feeding a
		// replacement list whose table carries the tutorial flag.
		new SelectTabAction(0).execute();
		Emulator.waitFor("the room's tables",new Emulator.Check() { public boolean done() {
			return MemberListScreen.getInstance().rows.size() == 6; } });
		Emulator.feed(7,(byte)1,(byte)0,(byte)0x42,(byte)0,500);
		MemberListScreen.getInstance().centerCommand.fire();
		Emulator.waitFor("the practice table",new Emulator.Check() { public boolean done() {
			return Game.currentScreen == TutorialScene.getInstance(); } });
		// A round start at the practice table ends with the tutorial-done prompt rather than a
		// board.
		Emulator.feed(50,me,30);
		assertEquals(Strings.tutorialDoneText,Game.prompt.text);
	}

	@Test public void menuOffersThePresetRoomsInWorld61() throws Exception
	{
		seat(MapScreen.getInstance(),61);
		// Waits because the center command is set on a later screen update, not by the seat
		// message.
		Emulator.waitFor("the menu key",() -> Game.currentScreen.centerCommand != null);
		Game.currentScreen.centerCommand.fire();
		Game.menu.pick(0); // invite
		Game.menu.pick(1); // preset (world 61 only)
		Game.menu.pick(0); // SelectTabAction: room 2, the server lists its tables
		Emulator.waitFor("the table list",new Emulator.Check() { public boolean done() {
			return Game.currentScreen == MemberListScreen.getInstance(); } });
	}

	@Test public void inviteByIdTakesOnlyANumber() throws Exception
	{
		seat(MapScreen.getInstance(),60);
		// Opens the invite-by-id input. The prompt from showMessage stays through the rejected
		// "abc" and "-3" and is cleared only once "12" is accepted.
		Game.currentScreen.onMenuAction(10);
		Game.showMessage("x");
		Game.textInput.submit("abc");
		Game.textInput.submit("-3");
		assertNotNull(Game.prompt);
		Game.textInput.submit("12");
		assertNull(Game.prompt);
		Game.textInput.close();
	}

	@Test public void readyKeyStartsTheCooldownAndStartNeedsEveryoneReady() throws Exception
	{
		seat(MapScreen.getInstance(),60);
		// With Bob as current player the local player is not the owner, so the left command is the
		// ready key and starts a cooldown above 90.
		BattleScene.setCurrentPlayer(77);
		Emulator.feed(16,me,false);
		Game.currentScreen.update();
		Game.currentScreen.leftCommand.fire();
		assertTrue(BattleScene.cooldown > 90);
		BattleScene.setCurrentPlayer(me);
		Emulator.feed(16,77,false);
		// As owner, command 2 starts the round only when every seat is ready; otherwise it shows
		// the not-all-ready prompt.
		Game.currentScreen.onCommand(2);
		assertEquals(Strings.notAllReadyMessage,Game.prompt.text);
		Emulator.feed(16,77,true);
		Game.currentScreen.onCommand(2);
		assertNull(Game.prompt);
	}

	@Test public void chatTextShowsAtTheOwnSeat() throws Exception
	{
		seat(MapScreen.getInstance(),60);
		((BattleScene)Game.currentScreen).onChatText("  ");
		assertNull(BattleScene.findSlot(me).speech);
		((BattleScene)Game.currentScreen).onChatText("hello");
		assertEquals("hello",speech(me));
	}

	@Test public void leaveRunsLogoutAtOnceOutsideARound() throws Exception
	{
		seat(MapScreen.getInstance(),60);
		// Outside a round, menu action 5 clears the ready state at once, then the table list
		// follows from the server.
		Game.currentScreen.onMenuAction(5);
		assertEquals(0,Game.readyState);
		Emulator.waitFor("the table list",new Emulator.Check() { public boolean done() {
			return Game.currentScreen == MemberListScreen.getInstance(); } });
	}

	/** Seat places 2 (bottom centre) for the local player, then clockwise; two players face each other. */
	@Test public void seatOrderStartsFromTheLocalPlayer() throws Exception
	{
		assertArrayEquals(new int[] { 2,0 },order(2,0));
		assertArrayEquals(new int[] { 0,1,2 },order(3,2));
		assertArrayEquals(new int[] { 3,0,1,2 },order(4,3));
		// With -2 only seats 0 and 2 are filled, so the empty seats 1 and 3 both map to place 0:
		// {0,0,2,0}.
		assertArrayEquals(new int[] { 0,0,2,0 },order(4,-2));
	}

	/** n seats, the local player in seat mine; negative: two players, the other in seat 0. */
	static int[] order(int n,int mine) throws Exception
	{
		Vector npcs = new Vector();
		for(int i = 0;i < n;i++)
		{
			Npc npc = new Npc();
			// When mine is negative every seat except 0 and -mine gets id -1, which marks it
			// empty.
			npc.id = mine < 0 && i != 0 && i != -mine ? -1 : 1000 + i;
			npcs.addElement(npc);
		}
		((Npc)npcs.elementAt(Math.abs(mine))).id = me;
		// Calls startBattle directly with the built seat list, so no server message is involved
		// and slotOrder can be read right away.
		MapScreen.getInstance().startBattle((byte)2,(byte)0,me,1,npcs);
		return BattleScene.slotOrder;
	}

	@Test public void matchesPlayerComparesRoomAndTable() throws Exception
	{
		seat(MapScreen.getInstance(),60);
		// True only when both the room (2) and the table (0) match the seated table.
		assertTrue(BattleScene.matchesPlayer((byte)2,(byte)0));
		assertFalse(BattleScene.matchesPlayer((byte)2,(byte)1));
		assertFalse(BattleScene.matchesPlayer((byte)3,(byte)0));
	}

	// The board round.

	@Test public void roundStartShowsWhoseTurnItIs() throws Exception
	{
		seat(MapScreen.getInstance(),60);
		// Round start naming Bob: the local player waits, and the 30-second timer puts the
		// deadline more than 25 s past now.
		Emulator.feed(50,77,30);
		assertTrue(BattleScene.finished);
		assertTrue(GameBoard.waiting);
		assertEquals(77,MapScreen.getInstance().activePlayerId);
		assertTrue(BattleScene.timerEndMillis > System.currentTimeMillis() + 25000);
		for(byte y = 0;y < 5;y++)
		{Emulator.feed(51,77,(byte)0,y,me);}
		MapScreen.getInstance().onExit(); // Bob's line ended it: nothing to send
	}

	@Test public void movesAreSentPlacedAndConfirmed() throws Exception
	{
		seat(MapScreen.getInstance(),60);
		// Round start naming the local player, so the board takes input.
		Emulator.feed(50,me,30);
		GameBoard board = board();
		board.update(); // the stone follows the cursor
		assertNotNull(board.lastMove);
		// Command 0 goes to the menu, so the stone under the cursor is not placed.
		MapScreen.getInstance().onCommand(0); // a key the menu takes leaves the stone
		// The key stays pressed until the menu shows a selection past the first entry, then is
		// released.
		Game.keyEvent(-2,6,true);
		Emulator.waitFor("the menu",new Emulator.Check() { public boolean done() { return Game.menu.selected > 0; } });
		Game.keyEvent(-2,6,false);
		Game.closeAll();
		assertEquals(7,board.lastMove[1]);
		MapScreen.getInstance().onExit();
		// Exiting sends the held move and clears lastMove.
		assertNull(board.lastMove);
		// The server echoes the local move at 7,7, marking it acknowledged; Bob's reply at 8,7
		// ends the wait with two moves recorded.
		Emulator.feed(51,me,(byte)7,(byte)7,77);
		assertTrue(GameBoard.moveAcknowledged);
		Emulator.feed(51,77,(byte)8,(byte)7,me);
		assertFalse(GameBoard.waiting);
		assertEquals(2,GameBoard.moves.size());
	}

	static GameBoard board() throws Exception
	{
		java.lang.reflect.Field f = MapScreen.class.getDeclaredField("board");
		f.setAccessible(true);
		// The board field is static, so it is read with a null target.
		return (GameBoard)f.get(null);
	}

	@Test public void fiveInARowEndsTheGameAndOccupiedOrOutsideCellsAreRefused()
	{
		GameBoard b = new GameBoard();
		for(int i = 0;i < 4;i++)
		{b.placeMove((byte)i,(byte)i);}
		assertFalse(GameBoard.gameEnded);
		// 3,3 is taken and 15,0 is outside, so both are refused and the count stays 4.
		b.placeMove((byte)3,(byte)3);
		b.placeMove((byte)15,(byte)0);
		assertEquals(4,GameBoard.moves.size());
		// The fifth diagonal stone ends the game; isGameOver is asserted to stay false even so.
		b.placeMove((byte)4,(byte)4);
		assertTrue(GameBoard.gameEnded);
		assertFalse(b.isGameOver());
	}

	@Test public void aFullBoardEndsTheGameWithoutALine() throws Exception
	{
		GameBoard b = new GameBoard();
		java.lang.reflect.Field f = GameBoard.class.getDeclaredField("cells");
		f.setAccessible(true);
		byte[][] cells = (byte[][])f.get(b);
		for(int x = 0;x < GameBoard.SIZE;x++)
		{
			for(int y = 0;y < GameBoard.SIZE;y++)
			{cells[x][y] = (byte)(1 + (x / 2 + y) % 2);}
		}
		cells[0][0] = GameBoard.EMPTY;
		// Refilling the one emptied corner fills the board, which ends the game with no line
		// needed.
		b.placeMove((byte)0,(byte)0);
		assertTrue(GameBoard.gameEnded);
	}
}
