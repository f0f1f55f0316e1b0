package unnamed;

import static main.Game.*;
import static main.GameMidlet.player;
import static org.junit.Assert.*;
import static unnamed.Emulator.*;
import static unnamed.MapEditScreen.*;
import static unnamed.World.*;

import org.junit.*;

public class HouseTest
{
	static MapEditScreen s;
	/**
	 * Set once the first entry has named the house; the server sends its ask-name message only
	 * while the own house has no name, so later calls must not wait for the text input.
	 */
	static boolean in;

	@BeforeClass public static void up() throws Exception
	{
		start();
		waitFor("city",HouseTest::city);
		s = getInstance();
	}

	@AfterClass public static void down() throws Exception
	{
		closeAll();
		HouseService.getInstance().leaveRoom();
		waitFor("city",HouseTest::city);
	}

	static boolean city() { return currentScreen == CityMapScreen.getInstance(); }

	/** Into the own house: the first time as a player goes, then reloaded. */
	static void home() throws Exception
	{
		closeAll();
		// A reload is recognised by tiles being replaced, so the array in place before the request
		// is kept for comparison.
		short[] t = tiles;
		if(!in)
		{
			// As the server answers a details request, it selects this player's house (46), which
			// opens the menu; entering the unnamed house then brings the name input, so both are
			// awaited in that order.
			Network.getInstance().requestDetails(player.id);
			waitFor("menu",() -> menu.visible);
			menu.pick(0);
			waitFor("name",() -> TextInput.visible);
			name("Nest");
			in = true;
		}
		HouseService.getInstance().enterRoom(player.id);
		waitFor("house",() -> currentScreen == s && tiles != t);
	}

	static void name(String n) throws Exception
	{
		textInput.close();
		textInput.submit(n);
		// The server confirms a name with an error-style message reading "House name: ...", shown
		// as a prompt; it is closed so the next step starts clean.
		waitFor("named",() -> prompt != null);
		closeAll();
	}

	/** 3x3 room: a loose chair, an entrance (5), Bob. */
	static void small() throws Exception
	{
		home();
		// After the byte array comes item 200 as the one object: the int 0 writes four zero bytes
		// for its two short coordinates, then its flip byte, a count of one other character and
		// Bob's record (id 99 at 24,24, no items), as the server's house map lays them out.
		feed(55,(byte)1,player.id,new byte[] {0,9,0,2,0,2,0,2,0,0,0,1,0,0,0,3,0,5,0,3,3,0,1},200,0,(byte)0,(short)1,99,"Bob",(short)24,(short)24,(byte)0,0,0,0,(byte)0,(byte)0);
	}

	/**
	 * Moves the edit cursor to tile x, y; paint then fires command 0 there, and blocked asks the
	 * screen whether the item may stand there.
	 */
	static void at(int x,int y) { setTileX(s,x); setTileY(s,y); }

	static void paint(int x,int y) { at(x,y); s.onCommand(0); }

	static boolean blocked(int item,int x,int y) { at(x,y); return checkBlocked(s,(ItemInfo)ItemDb.get(item)); }

	@Test public void entersWalksAndChats() throws Exception
	{
		home();
		CityMapScreen.getInstance().mapButton.fire();
		menu.pick(9);
		HomeScreen.getInstance().rightCommand.fire();
		assertSame(s,currentScreen);
		// Index 74 is row 7, column 4 of a 10-wide room: one of the two entrance tiles that the
		// server's lay() writes into the bottom row.
		assertEquals(21,walkMap[74]);
		// 162 is the server's entrance y (8 * 24 - 30), so y dropping below it shows the held key
		// moved the player off the entrance.
		heldKeys[2] = true;
		try { waitFor("step",() -> player.y < 162); }
		finally { heldKeys[2] = false; }
		// The server sends chat back to its sender too, so the bubble comes from the reply.
		s.onChatText("hi");
		waitFor("bubble",() -> player.speech != null && "hi".equals(player.speech.lines[0]));
	}

	@Test public void storageMovesTheRowToTheOtherTab() throws Exception
	{
		home();
		s.onCommand(2);
		menu.pick(0);
		TabDialog d = TabDialog.getInstance();
		waitFor("storage",() -> currentScreen == d);
		// Follows the server's storage layout: two placed items, 200 and 203, an empty stored
		// list, then an int and a byte; with row 1 selected, a successful stored reply (47, true)
		// must move that row to the other tab and reset the selection to 0.
		feed(60,(short)2,(short)200,(short)203,(short)0,0,(byte)0);
		TabDialog.itemIndex = 1;
		feed(47,true,"");
		assertEquals(1,d.tabItems[0].size());
		assertEquals(0,TabDialog.tabIndex + TabDialog.itemIndex);
		short[] t = tiles;
		d.onMenuAction(TabDialog.CLOSE_ID);
		waitFor("room",() -> tiles != t);
	}

	@Test public void renameAndNamePrompt() throws Exception
	{
		home();
		s.onMenuAction(4);
		name("Den");
		// 48 is the server's ask-name message, so a second name prompt must follow the rename.
		feed(48);
		name("Cove");
	}

	@Test public void leaves() throws Exception
	{
		home();
		SpriteSheet h = tileSheet;
		s.onMenuAction(5);
		// Leaving is detected by a new tile sheet replacing the house one once the city map is
		// current.
		waitFor("city tiles",() -> city() && tileSheet != h);
		assertFalse(characters.contains(player));
	}

	@Test public void visitorsAreListed() throws Exception
	{
		small();
		s.onCommand(2);
		menu.pick(2);
		menu.pick(0);
		assertEquals(99,((Npc)selected).id);
	}

	@Test public void buysAndPlaces() throws Exception
	{
		home();
		s.onMenuAction(2);
		for(int i = 0; i < 3; i++) menu.pick(0);
		// Tile (2,3) is walkMap index 3 * 10 + 2 = 32, where the bought item must appear once the
		// confirmation is answered.
		at(2,3);
		s.leftCommand.fire();
		prompt.answer(0);
		waitFor("chair",() -> walkMap[32] == 79);
	}

	@Test public void floorIsPaintedAndSaved() throws Exception
	{
		home();
		s.onMenuAction(7);
		waitFor("slots",() -> menu.visible);
		menu.pick(1);
		at(9,4);
		keyEvent(52,0,true);
		keyEvent(52,0,false);
		waitFor("view",() -> Camera.instance().x == 64);
		// On the checked floor (2 + 4) % 2 = 0 at (2,4), so slot 1 changes one tile and the server
		// charges its price, 80, before replying "Saved"; the tile is index 4 * 10 + 2 = 42.
		paint(2,4);
		s.onCommand(1);
		waitFor("saved",() -> prompt != null && prompt.text.startsWith("Saved"));
		assertEquals(1,tiles[42]);
	}

	@Test public void arrangeFlipsMovesAndRemoves() throws Exception
	{
		home();
		HouseService.getInstance().buyObject(203,6,3,0);
		// The item bought at (6,3) sits at index 36; after flip and move to (7,3) it must be at
		// 37, with 36 back to 80.
		waitFor("fern",() -> walkMap[36] == 88);
		s.onMenuAction(8);
		at(6,3);
		s.onMenuAction(12);
		s.onMenuAction(11);
		at(7,3);
		s.leftCommand.fire();
		assertEquals(88,walkMap[37]);
		assertEquals(80,walkMap[36]);
		at(7,3);
		s.onMenuAction(13);
		prompt.answer(0);
		waitFor("gone",() -> walkMap[37] == 80);
		s.onCommand(4);
	}

	@Test public void membersInTheHouseAreListed() throws Exception
	{
		home();
		Npc bob = new Npc();
		bob.id = 77;
		(FriendListScreen.friendList = new java.util.Vector()).addElement(bob);
		FriendListScreen.listActive = false;
		// 46 selects the own house and opens the menu; 59 follows the server's house-select layout
		// with one occupant, 77, in the player's house, closed by -1, and since 77 is in
		// friendList it must appear in friends.
		feed(46,player.id);
		assertTrue(menu.visible);
		feed(59,1,player.id,(short)1,(short)1,77,player.id,-1);
		assertTrue(FriendListScreen.friends.contains(bob));
	}

	@Test public void resetIsConfirmed() throws Exception
	{
		home();
		short[] t = tiles;
		s.onMenuAction(14);
		prompt.answer(0);
		waitFor("room",() -> tiles != t);
	}

	@Test public void walkMapAndPlacement() throws Exception
	{
		small();
		assertArrayEquals(new byte[] {88,88,88,79,80,80,88,21,88},walkMap);
		assertEquals(1,tiles[7]);
		// 36 and 42 are the server's entrance rule (width * 12, height * 24 - 30) applied to a 3x3
		// room.
		assertEquals(36,player.x);
		assertEquals(42,player.y);
		assertEquals("Bob stays where the server put him",24,findNpc(99).targetX);
		assertTrue(blocked(200,0,1) && blocked(201,2,1) && blocked(204,2,2));
		assertFalse(blocked(200,1,1) || blocked(204,1,1));
		assertTrue(canRaise(new PlacedObject(200,24,24,0)));
		assertFalse(canRaise(new PlacedObject(200,24,48,0)));
		setEditing(s,true);
		pointerX = pointerY = 300; // a tap past the room's corner
		pointerPressed = true;
		s.handleInput();
		// The tap beyond the room must leave the cursor on its last tile, (2,2).
		assertTrue(getTileX(s) == 2 && getTileY(s) == 2);
		resetEditMode(s);
	}

	@Test public void paintingKeepsTheClassAndFailedSavesRevert() throws Exception
	{
		small();
		// Follows the server's slot layout: four slots, each a name, a price and -1; slot C has
		// price -1.
		feed(56,(short)4,"A",10,-1,"B",20,-1,"C",-1,-1,"D",30,-1);
		menu.pick(1);
		paint(0,1);
		paint(0,2);
		paint(1,0);
		assertArrayEquals(new short[] {2,2,2,1,1,0,3},java.util.Arrays.copyOf(tiles,7));
		closeAll();
		// 44 with code 0 is the server's can't-afford reply and with 2 its not-your-house reply;
		// the test expects the painted tile undone after each, tiles[3] once the prompt is
		// answered with 1, tiles[5] at once.
		feed(44,(short)0,"No");
		prompt.answer(1);
		assertEquals(0,tiles[3]);
		s.onMenuAction(7);
		menu.pick(1);
		paint(2,1);
		feed(44,(short)2,"No");
		assertEquals(0,tiles[5]);
		resetEditMode(s);
	}
}
