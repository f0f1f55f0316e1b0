package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import main.Game;

public class ListsTest
{
	static FriendListScreen list = FriendListScreen.getInstance();

	@BeforeClass public static void up() throws Exception
	{
		Emulator.start();
		until(new Emulator.Check() { public boolean done() { return Game.currentScreen == CityMapScreen.getInstance(); } });
	}

	static void until(Emulator.Check c) throws Exception { Emulator.waitFor("the list",c); }

	static Object first()
	{
		java.util.Vector f = FriendListScreen.friends;
		// Null when no list has arrived or it has no rows.
		return f == null || f.isEmpty() ? null : f.elementAt(0);
	}

	/** A friend list of one player row (one item, no icon). */
	static void feedFriend(int id) throws Exception
	{
		// Follows the server's friend-list layout: key, title, first id, two flag bytes, one row
		// with one item (0), the id, -1, the name and a description, then a closing byte.
		Emulator.feed(40,"friendlist","Friends",id,(byte)1,(byte)1,(short)1,(byte)1,(short)0,id,(short)-1,"Tester","A title too long for one row",(byte)0);
	}

	@Test public void friendListFromServerThenCacheAndRefresh() throws Exception
	{
		FriendListScreen.clearCache();
		list.onBack(false);
		until(new Emulator.Check() { public boolean done() { return Game.currentScreen == list && FriendListScreen.friendList != null; } });
		// The cached entry is kept so that a refresh can be told by a new object under the same
		// key.
		final Object bytes = FriendListScreen.dataCache.get("friendlist");
		list.leftCommand.fire();
		assertSame(CityMapScreen.getInstance(),Game.currentScreen);
		list.onBack(false);
		// Reopening must show the list at once, from the cache, without waiting for the server.
		assertSame(list,Game.currentScreen);
		list.centerCommand.fire();
		until(new Emulator.Check() { public boolean done() { return FriendListScreen.dataCache.get("friendlist") != bytes; } });
		list.leftCommand.fire();
		InboxScreen.getInstance().show();
		InboxScreen.getInstance().centerCommand.fire();
		// Reached from the inbox, the list's right command carries the action label.
		assertEquals(Strings.actionLabel,list.rightCommand.label);
		list.leftCommand.fire();
		InboxScreen.getInstance().leftCommand.fire();
		assertSame(CityMapScreen.getInstance(),Game.currentScreen);
	}

	@Test public void selectOpensProfileAndMailReachesInbox() throws Exception
	{
		Emulator.feed(40,"friendlist","",0,(byte)1,(byte)1,(short)0,(byte)0);
		list.onCommand(2); // the mail key on a list with no row
		feedFriend(main.GameMidlet.player.id);
		// Row 0 is the player himself, so the mail sent from his profile comes back through the
		// server's private chat (63) as an inbox row whose third field is the text.
		list.setState(0,true);
		ProfileScreen.getInstance().leftCommand.fire();
		assertSame(MailScreen.getInstance(),Game.currentScreen);
		Game.textInput.close();
		Game.textInput.submit("hello");
		MailScreen.getInstance().leftCommand.fire();
		until(new Emulator.Check() { public boolean done() {
			return "hello".equals(((Object[])InboxScreen.getInstance().messages.lastElement())[2]); } });
		Game.closeAll();
		ProfileScreen.getInstance().rightCommand.fire();
		assertSame(CityMapScreen.getInstance(),Game.currentScreen);
	}

	@Test public void miniMapModeListsWhereThePlayersAre() throws Exception
	{
		FriendListScreen.clearCache();
		MiniMapScreen.getInstance().mode = 4;
		// A mode other than the ranking's 10 makes the server list players as text rows described
		// by their region.
		new MiniMapListener().modeChanged(4);
		until(new Emulator.Check() { public boolean done() { return Game.currentScreen == list && first() instanceof TextEntry; } });
		assertTrue(((TextEntry)first()).description.startsWith("Region "));
		list.leftCommand.fire();
	}

	@Test public void serverListsTextRowsPlayerRowsActionAndMenu() throws Exception
	{
		FriendListScreen.clearCache();
		CityMapScreen.requestRanking();
		until(new Emulator.Check() { public boolean done() { return Game.currentScreen == list && first() instanceof TextEntry; } });
		// The first right command runs the ranking's action, answered with player rows (Npc); the
		// next asks for one player's details, text rows titled Region, Value and Friends whose
		// flags give no center command.
		list.rightCommand.fire();
		until(new Emulator.Check() { public boolean done() { return first() instanceof Npc; } });
		list.rightCommand.fire();
		until(new Emulator.Check() { public boolean done() { return first() instanceof TextEntry && list.centerCommand == null; } });
		assertEquals("Region",((TextEntry)first()).title);
		list.rightCommand.fire();
		until(new Emulator.Check() { public boolean done() { return list.centerCommand != null; } });
		list.centerCommand.fire();
		Game.menu.pick(0);
		// Picking the menu's first entry must make the shown list the friend list.
		until(new Emulator.Check() { public boolean done() { return FriendListScreen.friendList == FriendListScreen.friends; } });
		list.leftCommand.fire();
	}

	@Test public void inboxTaskPostsItsTextWithIdMinusOne()
	{
		new ServerFetchTask().run();
		Object[] row = (Object[])InboxScreen.getInstance().messages.lastElement();
		// The task's row carries id -1 and a text starting with Welcome.
		assertEquals(new Integer(-1),row[0]);
		assertTrue(((String)row[2]).startsWith("Welcome"));
	}

	@Test public void followUpsRunInsteadOfTheList() throws Exception
	{
		// With follow-up 1 and no selected city a friend list must not replace the city map; with
		// 2 an empty list stays hidden, a no-members prompt appears and the follow-up resets to 0.
		FriendListScreen.followUpAction = 1;
		CityMapScreen.selectedCity = null;
		feedFriend(7);
		assertSame(CityMapScreen.getInstance(),Game.currentScreen);
		FriendListScreen.followUpAction = 2;
		Emulator.feed(40,"friendlist","",0,(byte)1,(byte)1,(short)0,(byte)0);
		assertFalse(FriendListScreen.listActive);
		until(new Emulator.Check() { public boolean done() { return Game.prompt != null && Strings.noMembersMessage.equals(Game.prompt.text); } });
		Game.closeAll();
		assertEquals(0,FriendListScreen.followUpAction);
	}

	@Test public void rowKindsSelectionBoundsAndCache() throws Exception
	{
		feedFriend(7);
		assertNull(FriendListScreen.findFriend(8));
		Game.scroller.selected = 1;
		// A list keyed k with two text rows, icon 4 with a and bb, then icon 4 with c and d; a new
		// list must reset the scroller from 1 to 0 and measure each description.
		Emulator.feed(40,"k","T",3,(byte)0,(byte)0,(short)2,(short)4,"a","bb",(short)4,"c","d",(byte)0);
		assertEquals(0,Game.scroller.selected);
		TextEntry e = (TextEntry)first();
		assertEquals(4,e.iconId);
		assertEquals(Game.font.stringWidth("bb"),e.descriptionWidth);
		assertEquals(Strings.actionLabel,list.rightCommand.label);
		list.setState(1,false);
		list.setState(2,false);
		// 2 and -1 lie outside the two rows, and the index must stay at 1.
		list.setState(-1,false);
		assertEquals(1,list.selectedIndex);
		// The friend list stays cached under its own key while another list is shown; clearCache
		// drops it.
		assertNotNull(FriendListScreen.findFriend(7));
		FriendListScreen.clearCache();
		assertNull(FriendListScreen.findFriend(7));
		list.leftCommand.fire();
	}
}
