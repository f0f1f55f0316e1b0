/*
 * Tests the trading and building side of the client through the emulator: buying from the cart,
 * inventory and store, building codes, the grid, form validation and the forms the server answers,
 * cart filters, products and shop, trade menus, caravans and buffs, unit sorting and the
 * catalogue. Each test starts and ends on the city screen with the player in state 0, so a failed
 * test leaves no screen open for the next. Private fields are read through field() by reflection.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.*;

import main.Game;
import main.GameMidlet;

public class EconomyTest
{
	static CityMapScreen city;

	@BeforeClass public static void up() throws Exception
	{
		Emulator.start();
		Emulator.waitFor("login",() -> Session.getInstance().isLoggedIn());
		city = CityMapScreen.getInstance();
	}

	/**
	 * Runs both before and after each test.
	 */
	@Before @After public void clear()
	{
		Game.closeAll();
		city.show();
		GameMidlet.player.state = 0;
	}

	static Vector tab(int t)
	{
		return TabScreen.getInstance().tabItems[t];
	}

	/**
	 * Reads a private field of o's own class by reflection.
	 */
	static Object field(Object o,String name) throws Exception
	{
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test public void cartPurchase() throws Exception
	{
		ItemListScreen l = ItemListScreen.getInstance();
		l.mode = 0;
		l.enter(GameMidlet.player);
		// Command 0 asks to buy and answer 0 confirms; the wait ends when item 21 shows up in the
		// player's items.
		l.onCommand(0);
		Game.prompt.answer(0);
		Emulator.waitFor("bought",() -> ItemDb.findSlot(GameMidlet.player.items,21) != null);
		assertEquals(21,ItemDb.find(10,((Npc)field(l,"cart")).items).itemId);
	}

	@Test public void inventoryAndStore() throws Exception
	{
		new ItemConfirm(ItemDb.get(101)).execute();
		Emulator.waitFor("bread",() -> ItemDb.findSlot(GameMidlet.player.items,101) != null);
		// Drop id 30 shows up as the last inventory row; it is cleared right after the screen
		// opens.
		GameMidlet.player.dropId = 30;
		Network.getInstance().requestStore();
		Emulator.waitFor("inventory",() -> Game.currentScreen == TabScreen.getInstance());
		GameMidlet.player.dropId = -1;
		Vector v = tab(0);
		assertEquals(30,((ItemSlot)field(v.lastElement(),"slot")).itemId);
		int i = 0;
		while(((ItemSlot)field(v.elementAt(i),"slot")).itemId != 101)
		{i++;}
		((MenuItem)v.elementAt(i)).fire();
		Emulator.waitFor("stored",() -> Game.currentScreen == city && ItemDb.findSlot(GameMidlet.player.items,101) == null);
		Network.getInstance().requestStore();
		Emulator.waitFor("store",() -> Game.currentScreen != city && ItemDb.findSlot(GameMidlet.storeItems,101) != null);
		assertEquals(Strings.useLabel,((MenuItem)tab(1).elementAt(0)).label);
	}

	@Test public void buildCodes() throws Exception
	{
		World.buffs = null;
		// Buildings 0 to 3 each answer differently: buffs, a market with 4 rows, 3 products, then
		// the grid screen.
		city.chooseBuilding(0);
		Emulator.waitFor("caravan",() -> World.buffs != null);
		city.chooseBuilding(1);
		Emulator.waitFor("market",() -> Game.currentScreen != city);
		assertEquals(4,tab(0).size());
		city.chooseBuilding(2);
		Emulator.waitFor("workshop",() -> ItemDb.products.size() == 3);
		city.chooseBuilding(3);
		Emulator.waitFor("tower",() -> Game.currentScreen == GridScreen.getInstance());
	}

	@Test public void grid() throws Exception
	{
		Emulator.feed(26,(short)2,5,0);
		GridScreen g = GridScreen.getInstance();
		// In state 1 command 1 shows the empty message; setState(0,true) returns to the city.
		g.setState(1,false);
		g.onCommand(1);
		assertEquals(Strings.emptyMessage,Game.prompt.text);
		g.setState(0,false);
		g.setState(0,true);
		assertSame(city,Game.currentScreen);
	}

	@Test public void formErrors() throws Exception
	{
		InputField[] f = { new InputField(),new InputField(),new InputField() };
		// Fails both with every field empty and with only the first two filled.
		assertFalse(CityMapScreen.validateForm(f));
		f[0].setText("a");
		f[1].setText("b");
		assertFalse(CityMapScreen.validateForm(f));
		new SaveFormAction(null,"n",new InputField[] { f[2],f[1] }).execute();
		new SaveFormAction(null,"n",new InputField[] { f[1],f[2] }).execute();
		// The two saves leave four stacked prompts, checked newest first: formErrors 4 and 3, then
		// the empty-field errors for fields 0 and 1.
		String[] e = Strings.emptyFieldErrors, w = { Strings.formErrors[4],Strings.formErrors[3],e[0],e[1] };
		for(int i = 0; i < 4; i++)
		{
			assertEquals(w[i],Game.prompt.text);
			Game.closePrompt(Game.prompt);
		}
	}

	@Test public void twoFieldForm() throws Exception
	{
		city.mapButton.fire();
		// Menu entry 12 opens the two-field form; the left command refuses while field 1 is empty.
		Game.menu.pick(12);
		FormScreen f = FormScreen.INSTANCE;
		f.menu.fields[0].setText("a");
		f.leftCommand.fire();
		assertEquals(Strings.emptyFieldErrors[1],Game.prompt.text);
		f.menu.fields[1].setText("b");
		f.leftCommand.fire();
		// A valid form closes its menu and the server's answer prompt names both fields.
		assertNull(f.menu);
		Emulator.waitFor("the answer",() -> Game.prompt != null && Game.prompt.text.equals(Strings.profileLabel + ": a, b"));
		Game.closePrompt(Game.prompt);
	}

	@Test public void nameFormRenamesAndBack() throws Exception
	{
		final String[] n = { GameMidlet.player.name,"Tess" };
		for(int i = 0; i < 2; i++)
		{
			city.showForm();
			InputField[] f = FormScreen.INSTANCE.menu.fields;
			// The first pass renames to Tess with Tess typed twice; the second swaps the values to
			// rename back.
			f[0].setText(n[i]);
			f[1].setText(n[1 - i]);
			f[2].setText(n[1 - i]);
			FormScreen.INSTANCE.leftCommand.fire();
			final String text = "Your name is now " + n[1 - i] + ".";
			Emulator.waitFor(text,() -> Game.prompt != null && Game.prompt.text.equals(text));
			Game.closePrompt(Game.prompt);
		}
	}

	@Test public void cartFilters() throws Exception
	{
		ItemListScreen l = ItemListScreen.getInstance();
		// Each row holds a mode, a digit key sent as 48 plus the digit (so '8' or '2') and the
		// filter that should follow; mode 3 leaves -1.
		int[][] c = { { 0,8,20 },{ 0,2,20 },{ 2,8,40 },{ 2,2,50 },{ 3,8,-1 } };
		for(int i = 0; i < 5; i++)
		{
			l.mode = c[i][0];
			l.enter(GameMidlet.player);
			Game.keyEvent(48 + c[i][1],0,true);
			Integer w = c[i][2];
			Emulator.waitFor("filter",() -> field(l,"filter").equals(w));
		}
		l.onCommand(1);
	}

	@Test public void productsAndShop() throws Exception
	{
		// Cmd 67 loads two products; the shop from cmd 34 then lists one row.
		Emulator.feed(67,(short)2,(short)7,"A",1,10,0,(short)8,"B",2,20,0);
		Emulator.feed(34,"P",2);
		assertEquals(1,tab(0).size());
		int v = GameMidlet.player.getValue() + 1;
		// Cmd 28 sets the player's value, which the test puts back.
		Emulator.feed(28,(short)8,v);
		assertEquals(v,GameMidlet.player.getValue());
		GameMidlet.player.setValue(v - 1);
		city.show();
		// Cmd 35 in variant 1 lists 3 rows and in variant 0 lists 4.
		Emulator.feed(35,(byte)1,2,"O",(short)3,(short)1,(short)2,(short)3,0,(short)0,(short)0);
		assertEquals(3,tab(0).size());
		city.show();
		Emulator.feed(35,(byte)0,2,"S",(short)0,0,(short)0,(short)0);
		assertEquals(4,tab(0).size());
	}

	@Test public void tradeMenu() throws Exception
	{
		CityMapScreen.selectedCity = GameMidlet.player;
		city.openTradeMenu();
		Vector t = tab(0);
		// The trade menu ends with two amount entries; its first entry opens the buy prompt.
		assertTrue(t.lastElement() instanceof AmountEntry && t.elementAt(t.size() - 2) instanceof AmountEntry);
		((MenuItem)t.firstElement()).fire();
		assertEquals(Strings.buyLabel,Game.prompt.title);
	}

	@Test public void caravanAndBuff() throws Exception
	{
		int n = World.objects.size();
		int id = GameMidlet.player.id;
		// A caravan owned by the player is added with the player's y, and cmd 66 appends a buff.
		Emulator.feed(32,(byte)1,100,(short)5,id,(short)0,(short)100);
		Emulator.feed(31,id,50);
		Emulator.feed(66,4242,1,2,3);
		assertTrue(World.buffs.lastElement() instanceof Buff);
		assertEquals(n + 1,World.objects.size());
		for(Object o : World.objects)
		{if(o instanceof Caravan && ((Caravan)o).ownerId == id) {assertEquals(GameMidlet.player.y,((Caravan)o).y);}}
	}

	@Test public void unitsAndSort() throws Exception
	{
		city.showUnitMenu();
		assertSame(ButtonMenu.instance,Game.currentScreen);
		// Paints the menu onto a 240x320 off-screen image.
		ButtonMenu.instance.paint(javax.microedition.lcdui.Image.createImage(240,320).getGraphics());
		Vector v = new Vector();
		v.addElement(new ItemSlot((short)24));
		v.addElement(new ItemSlot((short)21));
		// Button code 2 sorts the list by item id, putting 21 before 24.
		city.makeCityButton(v,2,0).fire();
		assertEquals(21,((ItemSlot)v.firstElement()).itemId);
	}

	@Test public void catalogue() throws Exception
	{
		CatalogScreen c = CatalogScreen.getInstance();
		c.openFrames();
		c.onCommand(2);
		assertEquals(4,((Vector)field(c,"details")).size());
		c.onCommand(1);
	}

	@Test public void theirItemsOpenTheShopCart() throws Exception
	{
		CityMapScreen.selectedCity = GameMidlet.player;
		World.selectionItem.fire();
		// Entry 1 of the selection menu opens their items; the left command goes to the cart and
		// its right command back to the city.
		Game.menu.pick(1);
		TabScreen.getInstance().leftCommand.fire();
		assertSame(ItemListScreen.getInstance(),Game.currentScreen);
		ItemListScreen.getInstance().rightCommand.fire();
		assertSame(city,Game.currentScreen);
	}

	@Test public void giftsAreWearables() throws Exception
	{
		CityMapScreen.selectedCity = GameMidlet.player;
		city.openTradeMenu();
		Vector v = ItemListScreen.getInstance().items;
		// The trade menu fills the item list with exactly two entries, each a GameItem.
		assertEquals(2,v.size());
		for(int i = 0; i < v.size(); i++)
		{assertTrue(v.elementAt(i) instanceof GameItem);}
	}
}
