package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import main.Game;
import main.GameMidlet;

public class InteractionTest
{
	@BeforeClass public static void up() throws Exception
	{
		Emulator.start();
		Emulator.waitFor("the map",new Emulator.Check() { public boolean done() { return Game.currentScreen == CityMapScreen.getInstance(); } });
	}

	static Npc me() { return GameMidlet.player; }

	static Npc npc(int id,int... items) throws Exception
	{
		// The record follows the server's character layout, with no items and pet condition 20;
		// item ids are added on the client afterwards, and the path step at the player's own x, y
		// places the character there.
		Emulator.feed(3,id,"N",(short)0,(short)0,(byte)0,0,0,0,(byte)0,(byte)20);
		Emulator.feed(5,id,me().x,me().y,0);
		Npc n = World.findNpc(id);
		for(int i = 0; i < items.length; i++) { n.addItem(new ItemSlot((short)items[i])); }
		return n;
	}

	static Object field(Object o,String name) throws Exception
	{
		// A Class argument reads one of its static fields, since Field.get ignores the object for
		// static fields.
		java.lang.reflect.Field f = (o instanceof Class ? (Class)o : o.getClass()).getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static void wait(final Npc a) throws Exception
	{
		// Message 30 with 0 is fed, then the character is awaited back at action state 0 so the
		// next interaction starts from idle.
		Emulator.feed(30,a.id,(short)0);
		Emulator.waitFor("idle",new Emulator.Check() { public boolean done() { return a.actionState == 0; } });
	}

	/** Checks the box the reply opened; earlier replies of the shared server may still stand before it. */
	static void prompt(String text)
	{
		while((Game.prompt != null) && !text.equals(Game.prompt.text)) { Game.closePrompt(Game.prompt); }
		assertEquals(text,Game.prompt.text);
		Game.closeAll();
	}

	@Test public void duelReplyWalksUpAndEndsWithMessage2() throws Exception
	{
		Npc other = npc(801);
		// 23 is the server's interaction reply: asker, target, kind, text and an int; kind 0 is a
		// duel, which must put the other in state -3 and walk the player to 15 pixels from him.
		Emulator.feed(23,me().id,801,0,"",0);
		assertEquals(-3,other.actionState);
		assertEquals(15,Math.abs(me().targetX - other.x));
		// The server answers message 2 with the map, without the characters it does not know.
		Emulator.waitFor("the map",new Emulator.Check() { public boolean done() { return World.findNpc(801) == null; } });
		// Kind -1 is the server's refusal, and its text must show as a prompt.
		Emulator.feed(23,me().id,801,-1,"No",0);
		prompt("No");
	}

	@Test public void interactionKindsAndTheIdleRule() throws Exception
	{
		Npc a = npc(811), b = npc(812);
		// Each pair is a kind (100, 101, 102, the server's invitation, challenge and trade codes)
		// and the state the target must take; only kind 100 hides the asker.
		int[][] kinds = { { 100,-2 },{ 101,12 },{ 102,12 } };
		for(int i = 0; i < 3; i++)
		{
			Emulator.feed(23,811,812,kinds[i][0],"",500);
			assertEquals(kinds[i][1],b.actionState);
			assertEquals(i == 0,a.hidden);
			// The reverse reply must set the first character's targetId to 812 before both are
			// brought back to idle.
			Emulator.feed(23,812,811,101,"",500);
			assertEquals(812,a.targetId);
			wait(a);
		}
	}

	@Test public void giftSetsTheValueAndEquipsTheReceiver() throws Exception
	{
		Npc other = npc(821,0,22);
		// 24 is the gift reply: giver, receiver, item 21, text, the giver's money left (777) and
		// the currency (1); 21 must land in the receiver's slot 1, where 22 was.
		Emulator.feed(24,me().id,821,21,"",777,1);
		assertEquals(777,me().getValue());
		assertEquals(8,other.actionState);
		wait(me());
		assertEquals(21,((ItemSlot)other.items.elementAt(1)).itemId);
		Emulator.feed(24,me().id,821,-1,"Poor",0,2);
		prompt("Poor");
	}

	@Test public void tradeRequestShowsItsMessage() throws Exception
	{
		CityMapScreen.selectedCity = npc(831);
		CityMapScreen.tradeSelected();
		prompt(Strings.requestLabel);
	}

	@Test public void requestDialogsAreAnsweredAndCounted() throws Exception
	{
		Vector dialogs = (Vector)field(ChatScreen.getInstance(),"dialogs");
		int count = BaseScreen.dialogCount;
		Object[] from = { 841,"Zed",(short)0,(short)0,(byte)0,0,0,0,(byte)0,(byte)0,"Zed asks" };
		// 38 is the server's request: a full character record, then the text; each request raises
		// dialogCount by one, and answering the front dialog twice, with 0 then 1, empties the
		// queue.
		Emulator.feed(38,from);
		Emulator.feed(38,from);
		assertEquals(count + 2,BaseScreen.dialogCount);
		((MessageDialog)dialogs.elementAt(0)).answer(0);
		((MessageDialog)dialogs.elementAt(0)).answer(1);
		assertEquals(0,dialogs.size());
		InboxScreen.getInstance().addMessage(1,"Ann","Hi");
		ChatScreen.getInstance().open(CityMapScreen.getInstance());
		Emulator.feed(38,from);
		// With the chat screen open, a new request must leave dialogCount equal to the inbox's
		// unread count.
		assertEquals(InboxScreen.getInstance().unread,BaseScreen.dialogCount);
		ChatScreen.getInstance().closeDialog();
		CityMapScreen.getInstance().show();
		// 17 with false is an error the client shows while keeping the session; the server sends
		// true only to refuse a login.
		Emulator.feed(17,false,"Bad");
		prompt("Bad");
	}

	@Test public void profilesAndAttributeChanges() throws Exception
	{
		// This record carries one item, 30, before the pet byte 20; the attributes that follow
		// fill the profile tabs, the third listing item 30.
		Emulator.feed(3,851,"N",(short)0,(short)0,(byte)0,0,0,0,(byte)1,(short)30,(byte)20);
		Emulator.feed(49,851,1,2,3,4,5,6);
		TabScreen tabs = TabScreen.getInstance();
		assertEquals(3,tabs.tabItems.length);
		assertEquals("the pet out, alone",80,((ItemSlot)field(tabs.tabItems[2].elementAt(0),"slot")).condition);
		TabScreen.currentTab = 2;
		// A tap one font line plus two paddings down lands on the first row of tab 2, which opens
		// its prompt.
		Game.pointerY = Game.font.height() + 2 * BaseScreen.padding;
		Game.pointerPressed = true;
		tabs.handleInput();
		prompt("Puppy");
		// 27 with 30 toggles that item off, so after the attributes are resent tab 2 is empty.
		Emulator.feed(27,851,(short)30);
		Emulator.feed(49,851,1,2,3,4,5,6);
		assertEquals("put away",0,tabs.tabItems[2].size());
		ProfileScreen.getInstance().setReturnScreen(tabs);
		ProfileScreen.getInstance().show(851,"N");
		ProfileScreen.getInstance().rightCommand.fire();
		CityMapScreen.getInstance().mapButton.fire();
		Game.menu.pick(14);
		assertEquals(2,tabs.tabItems.length);
		tabs.goBack();
		assertSame(CityMapScreen.getInstance(),Game.currentScreen);
		Vector texts = (Vector)field(Game.class,"floatingTexts");
		int before = texts.size();
		Attributes old = GameMidlet.playerAttributes;
		// Raising power by 2 and lowering attack by 1 changes two attributes, so two floating
		// texts must be added.
		Emulator.feed(49,me().id,old.power + 2,old.attack - 1,old.defense,old.speed,old.health,old.mana);
		assertEquals(before + 2,texts.size());
	}

	@Test public void noticesChoicesAndPetCondition() throws Exception
	{
		// 65 is the server's notice list: count, then text and id per notice.
		Emulator.feed(65,(short)1,"News",5);
		assertSame(ButtonMenu.getInstance(),Game.currentScreen);
		CityMapScreen.getInstance().show();
		// 33 follows the server's choice layout: id, index, title, option count, options.
		Emulator.feed(33,7,1,"Pick",(short)1,"A");
		prompt("Pick");
		assertEquals(20,npc(861).petCondition);
		// 29 sets a character's pet condition: id, then a byte.
		Emulator.feed(29,861,(byte)40);
		assertEquals(40,World.findNpc(861).petCondition);
	}

	@Test public void removeAndToggleItems() throws Exception
	{
		Npc other = npc(871,0,22);
		// 25 removes item 22; 27 toggles 24 on and then off again, and for item 30 sets dropId
		// instead of changing the list.
		Emulator.feed(25,871,22);
		assertEquals(1,other.items.size());
		Emulator.feed(27,871,(short)24);
		assertEquals(2,other.items.size());
		Emulator.feed(27,871,(short)24);
		assertEquals(1,other.items.size());
		Emulator.feed(27,871,(short)30);
		assertEquals(30,other.dropId);
		// A record carrying item 30 twice must leave the character's item list empty.
		Emulator.feed(3,872,"N",(short)0,(short)0,(byte)0,0,0,0,(byte)2,(short)30,(short)30,(byte)20);
		assertTrue("both pets out",World.findNpc(872).items.isEmpty());
		CityMapScreen.getInstance().showProfile(me(),new Attributes());
		// Toggling the player's own item twice while his profile is shown must leave the city map
		// current.
		Emulator.feed(27,me().id,(short)24);
		Emulator.feed(27,me().id,(short)24);
		assertSame(CityMapScreen.getInstance(),Game.currentScreen);
	}
}
