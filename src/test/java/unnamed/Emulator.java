package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Test helper: starts the stand-in server (stubs/GameServer.java) on a free loopback port and the
 * game's MIDlet in MicroEmulator's headless device, and logs in as a player would, once for the
 * whole test run.
 */
final class Emulator
{
	static int port;
	private static Process server;

	static synchronized void start() throws Exception
	{
		if(server != null)
		{return;}
		ServerSocket probe = new ServerSocket(0,1,InetAddress.getLoopbackAddress());
		port = probe.getLocalPort();
		probe.close();
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		server = new ProcessBuilder(java,"stubs/GameServer.java",String.valueOf(port)).inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread() { public void run() { server.destroy(); } });
		waitFor("the stand-in server",new Check() { public boolean done() {
			try { new Socket("localhost",port).close(); return true; } catch(Exception e) { return false; } } });
		File jad = File.createTempFile("game",".jad");
		jad.deleteOnExit();
		FileWriter w = new FileWriter(jad);
		w.write("MIDlet-Name: game\nServer-Address: socket://localhost:" + port + "\nPlayer-Name: Tester\n");
		w.close();
		org.microemu.app.Headless.main(new String[] { "--appclassloader","system","main.GameMidlet","--propertiesjad",jad.getPath() });
		press(IntroScreen.getInstance(),false);
		press(StartScreen.INSTANCE,true);
	}

	/** Waits for the screen, then fires its left or right soft key as the player would. */
	static void press(final BaseScreen screen,boolean left) throws Exception
	{
		waitFor(screen.getClass().getName(),new Check() { public boolean done() { return main.Game.currentScreen == screen; } });
		(left ? screen.leftCommand : screen.rightCommand).fire();
	}

	/** Builds a server message: ints, shorts, bytes, booleans and UTF strings in the order given. */
	static Message message(int command,Object... fields) throws Exception
	{
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
		for(Object f : fields)
		{
			if(f instanceof Integer) { out.writeInt((Integer)f); }
			else if(f instanceof Short) { out.writeShort((Short)f); }
			else if(f instanceof Byte) { out.writeByte((Byte)f); }
			else if(f instanceof Boolean) { out.writeBoolean((Boolean)f); }
			else if(f instanceof byte[]) { out.write((byte[])f); }
			else { out.writeUTF((String)f); }
		}
		return new Message((byte)command,bytes.toByteArray());
	}

	/** Hands a server message to the program's dispatcher, as the game thread does. */
	static void feed(int command,Object... fields) throws Exception
	{
		NetworkController.getInstance().dispatch(message(command,fields));
	}

	interface Check { boolean done() throws Exception; }

	static void waitFor(String what,Check check) throws Exception
	{
		long end = System.currentTimeMillis() + 30000;
		while(!check.done())
		{
			if(System.currentTimeMillis() > end)
			{throw new AssertionError("timed out waiting for " + what);}
			Thread.sleep(50);
		}
	}
}
