/*
 * Drives the running client through the Emulator with JUnit. One login happens before every test;
 * each test then feeds raw server messages by command number, answers the prompts that appear and
 * checks screen, world and player state. The helpers answer, clip and add wait on or build that
 * state, and the cleanup after each test closes all dialogs and returns to the city map so prompts
 * do not carry over between tests.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import org.junit.*;

import javax.microedition.media.Player;

import main.Game;
import main.GameMidlet;

public class ActionsTest
{
	/**
	 * Runs once for the class; every test below assumes a logged-in session.
	 */
	@BeforeClass public static void up() throws Exception
	{
		start();
		waitFor("login",() -> Session.getInstance().isLoggedIn());
	}

	/**
	 * Clears leftover prompts and loading so the next test starts from the city map.
	 */
	@After public void back() { Game.closeAll(); Game.hideLoading(); CityMapScreen.getInstance().show(); }

	static void answer(String text) throws Exception
	{
		// Blocks until a prompt starting with text appears, then picks its first option.
		waitFor(text,() -> Game.prompt != null && Game.prompt.text.startsWith(text));
		Game.prompt.answer(0);
	}

	static void clip(int t) throws Exception
	{
		// Waits until the player lists the clip named by the decimal form of t.
		waitFor("clip",() -> MidiPlayer.instance.indexOf("" + t) >= 0);
	}

	static Npc add(int id) throws Exception
	{
		// Feeds ADD_NPC (3) with a character body built by message(0, ...); returns null if no
		// character with that id was added.
		feed(3,message(0,id,"K",(short)0,(short)0,(byte)0,0,0,0,(byte)0,(byte)0).getBody());
		return World.findNpc(id);
	}

	@Test public void musicOfferPlaysTheServersClip() throws Exception
	{
		// With state -1 a MUSIC_MENU (41) raises a prompt; answering 0 closes it and plays clip 9.
		MidiPlayer.instance.state = -1;
		feed(41,"Music",(byte)9);
		Game.prompt.answer(0);
		assertNull(Game.prompt);
		clip(9);
	}

	@Test public void musicStates() throws Exception
	{
		// State 0 shows no prompt; from -1, answer 1 sets state 1, after which clip 12 plays
		// unprompted; from -1, answer 3 sets state 0.
		MidiPlayer.instance.state = 0;
		feed(41,"M",(byte)11);
		assertNull(Game.prompt);
		MidiPlayer.instance.state = -1;
		feed(41,"M",(byte)11);
		Game.prompt.answer(1);
		assertEquals(1,MidiPlayer.instance.state);
		feed(41,"M",(byte)12);
		assertNull(Game.prompt);
		clip(12);
		MidiPlayer.instance.state = -1;
		feed(41,"M",(byte)12);
		Game.prompt.answer(3);
		assertEquals(0,MidiPlayer.instance.state);
	}

	@Test public void volumeStopsAndRestartsTheClip() throws Exception
	{
		final MidiPlayer m = MidiPlayer.instance;
		m.setVolume(2);
		m.state = 1;
		feed(41,"M",(byte)15);
		clip(15);
		waitFor("playing",() -> EconomyTest.field(m,"player") != null && ((Player)EconomyTest.field(m,"player")).getState() == Player.STARTED);
		Player p = (Player)EconomyTest.field(m,"player");
		new VolumeAction(m).execute();
		assertNotEquals(Player.STARTED,p.getState());
		m.setVolume(3);
		assertEquals(Player.STARTED,p.getState());
	}

	@Test public void inventoryUseAndDiscard() throws Exception
	{
		// INVENTORY (64): owner id, count 1, then one item with id 0, name "Body" and 1.
		feed(64,GameMidlet.player.id,(short)1,0,"Body",1);
		InventoryScreen s = InventoryScreen.getInstance();
		assertSame(s,Game.currentScreen);
		for(int i = 0;i < 2;i++)
		{
			s.rightCommand.fire();
			Game.prompt.answer(0);
		}
		assertEquals(Strings.outOfItemText + "Body",Game.prompt.text);
		Game.closeAll();
		s.rightCommand.fire();
		Game.prompt.answer(1);
		waitFor("list",() -> s.items.size() > 1);
	}

	@Test public void choices() throws Exception
	{
		// CHOICES (33) with eventId 5, team 1 and two labels, then ITEM_CHOICE (69) with the same
		// two labels.
		feed(33,5,1,"Pick",(short)2,"a","b");
		Game.prompt.answer(1);
		assertNull(Game.prompt);
		feed(69,"Like?",(short)2,"a","b");
		Game.showMessage("x");
		Game.prompt.answer(1);
		assertNull(Game.prompt);
	}

	@Test public void swapDeleteAndDeferred() throws Exception
	{
		// Cards 1 and 1 keep the overlay cards; cards 1 and 2 clear them, show loading and then a
		// "Nothing to swap." prompt.
		feed(70,"Swap?",1,1);
		answer("Swap?");
		assertNotNull(SwapOverlay.cards);
		feed(70,"Swap?",1,2);
		answer("Swap?");
		assertTrue(LoadingIndicator.visible);
		assertNull(SwapOverlay.cards);
		answer("Nothing to swap.");
		add(701);
		feed(68,701);
		assertNull(World.findNpc(701));
		// The wrapped REMOVE_NPC (4) for 702 only takes effect when executed, so the character
		// stays unremovable until then.
		Action later = new DeferredAction(new Handler(WorldHandler.getInstance()),new Payload(message(4,702)));
		assertFalse(add(702).removable);
		later.execute();
		assertTrue(World.findNpc(702).removable);
	}

	@Test public void directionMapping() throws Exception
	{
		// Each row gives the key index, the starting direction and the expected direction after
		// rotating.
		for(int[] c : new int[][] { { 6,3,1 },{ 4,6,4 } })
		{
			PlayerControl.getInstance().direction = c[1];
			Game.pressedKeys[c[0]] = true;
			new RotateDirectionAction().execute();
			Game.pressedKeys[c[0]] = false;
			assertEquals(c[2],PlayerControl.getInstance().direction);
		}
	}

	@Test public void directionFromTheMenu() throws Exception
	{
		PlayerControl.getInstance().direction = 0;
		CityMapScreen.getInstance().mapButton.fire();
		Game.menu.pick(13);
		Game.keyEvent('8',0,true);
		Game.keyEvent('8',0,false);
		waitFor("turn",() -> PlayerControl.getInstance().direction == 4);
		Game.activeDialog.leftCommand.fire();
		assertEquals(Strings.directionPrefix + Strings.directionNames[4] + "...",Game.prompt.text);
	}

	@Test public void httpPoster() throws Exception
	{
		String p = "" + (port + 1);
		// Starts a stub server on port + 1 and routes HTTP through it as a proxy, retrying until a
		// send returns a result.
		Process stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java","stubs/HttpStub.java",p).start();
		System.setProperty("http.proxyHost","localhost");
		System.setProperty("http.proxyPort",p);
		waitFor("stub",() -> { new HttpPoster("a"," Hi You ").send(); return HttpPoster.getResult().length() > 0; });
		ChatScreen c = ChatScreen.getInstance();
		c.open(CityMapScreen.getInstance());
		c.chatLog.addLine("Ann: Hi");
		c.centerCommand.fire();
		waitFor("reply",() -> c.chatLog.lines.lastElement().equals("ann: hi"));
		stub.destroy();
		stub.waitFor();
		// Once the stub has stopped, a send leaves the result empty.
		new HttpPoster("a","Other").send();
		assertEquals("",HttpPoster.getResult());
	}

	@Test(expected = NullPointerException.class) public void integrityCheckFails()
	{
		IntegrityCheck.verify();
	}

	@Test public void aboutFromTheMenu() throws Exception
	{
		CityMapScreen.getInstance().mapButton.fire();
		// Menu entry 11 opens a prompt that closes on its first answer.
		Game.menu.pick(11);
		Game.prompt.answer(0);
		assertNull(Game.prompt);
	}
}
