/*
 * Tests the city map screen against emulated server commands: entering a map, tile loading,
 * walking, others arriving and leaving, the selection buttons, chat and speech logging, notices,
 * poses, world-map travel, city actions, door tiles and logout. All tests share one login, the
 * screen instance, the chat log and the home map id captured by onMap(). Most tests add characters
 * by id and remove them with cmd 4 at the end, and home() re-enters the home map to restore the
 * player's map.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import main.Game;
import main.GameMidlet;

public class CityMapTest
{
	/**
	 * Id of the map the player stood on at start; travel tests and home() return to it.
	 */
	static int map;
	static CityMapScreen s;
	static Vector log;

	@BeforeClass public static void up() throws Exception
	{
		Emulator.start();
		s = CityMapScreen.getInstance();
		// The chat log's own line vector, read directly to see what chat reached it.
		log = ChatScreen.getInstance().chatLog.lines;
		onMap();
	}

	static void onMap() throws Exception
	{
		// The map is ready only when the city screen is shown and the player is in World.objects.
		until(() -> Game.currentScreen == s && World.objects.contains(p()));
		map = World.mapId;
	}

	static Npc p() { return GameMidlet.player; }
	static void f(int cmd,Object... x) throws Exception { Emulator.feed(cmd,x); }
	static void until(Emulator.Check c) throws Exception { Emulator.waitFor("it",c); }
	/**
	 * Re-enters the home map at the player's current position with a count of zero others, which
	 * the re-entry test shows clears everyone but the player.
	 */
	static void home() throws Exception { f(2,(byte)map,(byte)0,(short)p().x,(short)p().y,(short)0); }

	static byte[] npc(int id,String name) throws Exception
	{
		// Builds a character record once as a message body, so it can be sent alone with cmd 3 or
		// embedded in a map entry.
		return Emulator.message(0,id,name,(short)0,(short)0,(byte)0,0,0,0,(byte)0,(byte)0).getBody();
	}

	static Npc add(int id,String name,int dx) throws Exception
	{
		f(3,npc(id,name));
		// Places the new character dx pixels beside the player on the same row.
		f(5,id,p().x + dx,p().y,0);
		return World.findNpc(id);
	}

	static void answer(String text) throws Exception
	{
		until(() -> Game.prompt != null && Game.prompt.text.startsWith(text));
		// Waits for a prompt whose text starts with text and takes its first answer.
		Game.prompt.answer(0);
	}

	@Test public void enterMapPlacesOthersReentryClears() throws Exception
	{
		// Count 2 is followed by two differently shaped entries, giving the player plus two
		// others, 3 objects.
		f(2,(byte)40,(byte)0,(short)48,(short)72,(short)2,(byte)0,npc(701,"Cara"),(byte)5,(byte)1,50,9,(short)30,(short)40);
		assertEquals(48,p().x);
		assertEquals(3,World.objects.size());
		f(2,(byte)40,(byte)0,(short)48,(short)72,(short)0);
		assertEquals(1,World.objects.size());
		assertTrue(World.objects.contains(p()));
		home();
	}

	@Test public void loadMapTilesColourNewTileset() throws Exception
	{
		// Image type 1 is RGB; one pixel holds the colour the map should take as background.
		java.awt.image.BufferedImage b = new java.awt.image.BufferedImage(2,2,1);
		b.setRGB(0,0,0x336699);
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(b,"png",png);
		short[] t = World.tiles;
		int w = World.width, h = World.height;
		// Six terrain bytes with a height of 2; terrain[4] is the fifth byte, 5. The tileset id is
		// kept, and the PNG supplies the background colour.
		f(15,(short)6,new byte[] { 1,2,3,4,5,6 },(byte)41,(byte)World.tilesetId,(byte)3,(short)png.size(),png.toByteArray(),(short)0);
		assertEquals(2,World.height);
		assertEquals(5,World.terrain[4]);
		assertEquals(0x336699,World.backgroundColor & 0xFFFFFF);
		// A different tileset id with no image starts loading tileset 1, which ends
		// asynchronously.
		f(15,(short)6,new byte[6],(byte)41,(byte)1,(byte)3,(short)0,(short)0);
		until(() -> World.tilesetId == 1);
		// Restores the saved map so later tests walk on the original tiles.
		World.tiles = t;
		World.width = w;
		World.height = h;
		World.backgroundColor = 0;
		World.loadTileset(0);
	}

	@Test public void keysWalkMovesSentOnMapOnly() throws Exception
	{
		int x = p().x;
		Game.keyEvent(-4,5,true);
		// The held key moves the player more than 6 pixels right before it is released.
		until(() -> p().x > x + 6);
		Game.keyEvent(-4,5,false);
		// moveTo is ignored in state 8 and accepted in state 11; in state 9 syncPosition snaps the
		// target back to the current x.
		GameMidlet.state = 8;
		CityMapScreen.moveTo(5,6,0);
		assertTrue(p().targetX != 5);
		GameMidlet.state = 11;
		CityMapScreen.moveTo(5,6,0);
		assertEquals(5,p().targetX);
		GameMidlet.state = 9;
		CityMapScreen.syncPosition();
		assertEquals(p().x,p().targetX);
	}

	@Test public void othersArriveWalkLeave() throws Exception
	{
		int x = p().x;
		f(3,npc(702,"Dan"));
		Npc n = World.findNpc(702);
		// A character added by cmd 3 stays hidden until a position arrives.
		assertTrue(n.hidden);
		f(5,702,x + 30,p().y,0);
		// The first position jumps straight there; the next one is walked towards and is reached
		// within one step of the speed.
		assertEquals(x + 30,n.x);
		f(5,702,x + 60,p().y,0);
		until(() -> Math.abs(n.x - x - 60) <= n.speed);
		// Cmd 13 gives the character a path of one step.
		f(13,702,(short)1,1,2,0);
		assertEquals(1,n.path.size());
		f(4,702);
		until(() -> World.findNpc(702) == null);
	}

	@Test public void selectedNameCutSideButtonForBots() throws Exception
	{
		// Places the newcomer on the side the player faces so it becomes the selection.
		int ahead = p().facing == Sprite.FACING_LEFT ? -20 : 20;
		add(703,"Bartholomew",ahead);
		// "Bartholomew" is cut to its first 8 letters plus "..".
		until(() -> s.rightCommand != null && "Bartholo..".equals(s.rightCommand.label));
		f(4,703);
		until(() -> World.selected == null);
		// The bot id gets the side button on the left command; once it leaves, the left command
		// falls back to the map button.
		add(2000000001,"Bot",ahead);
		until(() -> { MenuItem l = s.leftCommand; return l != null && l.label.equals(Strings.sideLabel); });
		f(4,2000000001);
		until(() -> World.selected == null && s.leftCommand == s.mapButton);
	}

	@Test public void chatRouting() throws Exception
	{
		CityMapScreen.selectedCity = null;
		s.onChatText("  ");
		// Text starting with "dmw" is kept out of the log, as is blank text.
		s.onChatText("dmw lost");
		s.onChatText("hi all");
		until(() -> log.contains("Tester: hi all"));
		assertFalse(log.contains("Tester: dmw lost"));
		assertFalse(log.contains("Tester:   "));
		CityMapScreen.selectedCity = p();
		p().speech = new SpeechBubble(100,"a",(byte)0);
		// With a selection whose bubble reads "a", "ptw" text is logged with " ( a)." appended.
		// "xdmw" is logged plain because the filter checks only the start.
		s.onChatText("ptw yo");
		s.onChatText("xdmw");
		until(() -> log.contains("Tester: ptw yo ( a).") && log.contains("Tester: xdmw"));
		CityMapScreen.selectedCity = null;
	}

	@Test public void speechBubblesLogPlayersOnly() throws Exception
	{
		Npc bot = add(2000000002,"Bot",0);
		add(704,"Eve",0);
		f(10,2000000002,"beep");
		f(10,704,"hello");
		// The bot's bubble takes style 1 and is not logged; a player's speech is logged as "name:
		// text".
		assertEquals(1,bot.speech.style);
		assertEquals("Eve: hello",log.lastElement());
		assertFalse(log.contains("Bot: beep"));
		f(4,2000000002);
		f(4,704);
	}

	@Test public void noticeTicker() throws Exception
	{
		add(705,"Finn",40);
		add(706,"Gus",-40);
		f(23,705,706,0,"",0);
		java.lang.reflect.Field q = s.getClass().getDeclaredField("messageQueue");
		q.setAccessible(true);
		// Cmd 23 with two ids queues the notice "Finn", duelMessage, "Gus" in the private queue.
		assertEquals("Finn " + Strings.duelMessage + "Gus",((Vector)q.get(s)).get(0));
		f(4,705);
		f(4,706);
	}

	@Test public void posesAndStates() throws Exception
	{
		f(20,(byte)5);
		assertEquals(5,p().equippedId);
		f(21,5);
		assertEquals(5,p().shownState);
		Npc n = add(707,"Hal",50);
		f(22,707,(byte)105);
		// Value 105 is queued as a Move with state 5, while 6 sets equippedId directly.
		assertEquals(5,((Move)n.moveQueue.lastElement()).state);
		f(22,707,(byte)6);
		assertEquals(6,n.equippedId);
		// Puts the player's pose and state back for later tests.
		f(21,0);
		f(20,(byte)4);
		f(4,707);
	}

	@Test public void worldMapSameCityAndTravel() throws Exception
	{
		f(36);
		MiniMapScreen m = MiniMapScreen.instance;
		assertSame(m,Game.currentScreen);
		// Cmd 36 opens the mini map holding 24 cities.
		assertEquals(24,CityMapScreen.cities.length);
		assertEquals(820,CityMapScreen.cities[1].cityId);
		assertEquals(Strings.cityNames[1],CityMapScreen.cities[1].name);
		m.mode = 0;
		// Confirming city 0 travels to it and returns to the city screen; the next city loads map
		// 2, and openCity on city 0 goes back home.
		m.leftCommand.fire();
		answer(Strings.confirmPrefix + Strings.cityNames[0]);
		until(() -> Game.currentScreen == s);
		m.nextCity();
		m.leftCommand.fire();
		answer(Strings.confirmPrefix + Strings.cityNames[1]);
		until(() -> World.mapId == 2 && Game.currentScreen == s);
		CityMapScreen.openCity(CityMapScreen.cities[0]);
		answer(Strings.confirmPrefix);
		until(() -> World.mapId == map);
	}

	@Test public void cityMenuAndCityActions() throws Exception
	{
		f(62,(short)1,"Region " + map,map);
		Game.menu.pick(0);
		answer(Strings.confirmPrefix + "Region " + map);
		until(() -> !LoadingIndicator.visible);
		// After the confirmed region move ends loading, the game is in state 9.
		assertEquals(9,GameMidlet.state);
		add(708,"Ivy",70);
		f(18,(byte)0,708);
		assertTrue(Game.prompt.text.contains("Ivy"));
		// Cmd 18 type 0 asks about Ivy, answer 1 declines it, and type 1 sets the target city and
		// shows the no-entry prompt.
		Game.prompt.answer(1);
		f(18,(byte)1,708);
		assertEquals(708,CityMapScreen.targetCityId);
		answer(Strings.noEntryMessage);
		f(4,708);
	}

	@Test public void goBackOnePendingAction() throws Exception
	{
		s.startAction((byte)5);
		// A second action is ignored while the first is pending; the first ends by equipping 5 and
		// clearing the pending value.
		s.startAction((byte)6);
		assertEquals(5,CityMapScreen.pendingAction);
		until(() -> p().equippedId == 5 && CityMapScreen.pendingAction == -1);
		s.goBack();
		assertEquals(-1,CityMapScreen.pendingAction);
		until(() -> Game.currentScreen == MiniMapScreen.instance);
		home();
	}

	@Test public void doorTiles() throws Exception
	{
		// Each tile is put two pixels above the player and walked into. The expected state is 2 or
		// 4, or 0 for the plain tile, which the player walks past.
		int[] tiles = { 79,81,54,76,67,0 };
		int[] states = { 2,2,2,2,4,0 };
		p().state = 0;
		for(int k = 0;k < tiles.length;k++)
		{
			int i = World.indexAt(p().x,p().y - 2);
			short old = World.tiles[i];
			World.tiles[i] = (short)tiles[k];
			int y = p().y;
			Game.keyEvent(-1,1,true);
			until(() -> p().state > 1 || p().y < y - 4);
			Game.keyEvent(-1,1,false);
			assertEquals(states[k],p().state > 1 ? p().state : 0);
			World.tiles[i] = old;
			p().state = 0;
			p().drawOffsetY = 0;
		}
	}

	@Test public void logoutResets() throws Exception
	{
		// A non-null store list lets the test see that logout clears it.
		GameMidlet.storeItems = new Vector();
		s.confirmLogout();
		answer(Strings.logoutConfirm);
		assertEquals(0,World.objects.size());
		assertEquals(0,p().id);
		// Logs in again from the start screen, so the class ends on the city map.
		Emulator.press(StartScreen.INSTANCE,true);
		onMap();
		assertNull(GameMidlet.storeItems);
	}
}
