package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Field readers shared by the message handlers. Counts and lengths on the wire are shorts.
 */
public abstract class MessageHandlerBase {

	/**
	 * Fills a character from its record: int id, UTF name, short x, short y, byte facing,
	 * int value, int altValue, int experience, byte count, count x short itemId (a pet among them is
	 * out: the readers release it), byte petCondition.
	 */
	protected static Npc readNpc(Npc npc, DataInputStream in) throws IOException {
		npc.id = in.readInt();
		npc.setName(in.readUTF());
		npc.x = in.readShort();
		npc.y = in.readShort();
		npc.facing = in.readByte();
		npc.setValue(in.readInt());
		npc.setAltValue(in.readInt());
		npc.setExperience(in.readInt());
		npc.items = new Vector();
		byte count = in.readByte();
		for (int i = 0; i < count; i++) {
			npc.addItem(new ItemSlot(in.readShort()));
		}
		npc.petCondition = in.readByte();
		return npc;
	}

	protected static byte[] readBytes(DataInputStream in) throws IOException {
		byte[] data = new byte[in.readUnsignedShort()];
		in.readFully(data);
		return data;
	}

	/** Everything left in the message. */
	protected static byte[] readRest(DataInputStream in) throws IOException {
		byte[] data = new byte[in.available()];
		in.readFully(data);
		return data;
	}

	protected static short[] readShorts(DataInputStream in) throws IOException {
		short[] data = new short[in.readUnsignedShort()];
		for (int i = 0; i < data.length; i++) {
			data[i] = in.readShort();
		}
		return data;
	}

	protected static int[] readInts(DataInputStream in) throws IOException {
		int[] data = new int[in.readUnsignedShort()];
		for (int i = 0; i < data.length; i++) {
			data[i] = in.readInt();
		}
		return data;
	}

	protected static String[] readStrings(DataInputStream in) throws IOException {
		String[] data = new String[in.readUnsignedShort()];
		for (int i = 0; i < data.length; i++) {
			data[i] = in.readUTF();
		}
		return data;
	}

	/** A PNG as length and bytes; length 0 means no image. */
	protected static Image readImage(DataInputStream in) throws IOException {
		byte[] data = readBytes(in);
		if (data.length == 0) {
			return null;
		}
		return Image.createImage(data, 0, data.length);
	}
}
