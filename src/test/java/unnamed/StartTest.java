package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import main.Game;
import main.GameMidlet;

public class StartTest
{
	/** The MIDlet logs in to the stand-in server and ends on the city map with the player on it. */
	@Test
	public void startReachesTheCityMapWithThePlayer() throws Exception
	{
		Emulator.start();
		Emulator.waitFor("the city map",new Emulator.Check() { public boolean done() {
			return (Game.currentScreen == CityMapScreen.getInstance()) && World.objects.contains(GameMidlet.player); } });
		assertEquals("Tester",GameMidlet.player.name);
		assertTrue(GameMidlet.player.id > 0);
		assertEquals(1000,GameMidlet.player.values[1]);
		assertEquals(1,GameMidlet.player.homeCity);
		assertEquals(10,GameMidlet.playerAttributes.health);
	}
}
