package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The item catalogue, read once from the resource res/items.txt. Besides the items it fills the
 * sprite bank (sheets, regions, catalogue sprites), the icon table and the furniture pictures.
 *
 * The file is plain text, one record a line, fields separated by '|', '#' starting a comment:
 *   sheet|index|image name (res/name.png)
 *   region|index|sheet|x|y|width|height
 *   icon|id|region
 *   image|index|region                       (furniture picture)
 *   frame|index|name|label|offset|offsetX|offsetY|width|cols|originX|originY|regions
 *   type|id|name|bodyType
 *   item|ITEM                                (plain item)
 *   wear|ITEM|lookId|regions|offsets         (wearable: one region and x:y offset per frame)
 *   furniture|ITEM|type|image|offsetX|offsetY|blockType|footprint (x:y tile offsets)
 * ITEM = id|name|category|bodyType|kindId|tab|durability|price|premiumPrice|shopId|resultId|icon|stats|description
 * Lists are comma separated; stats are six numbers in Attributes order.
 */
public final class ItemDb
{
	/** Items by id; ids without item are null. */
	public static Item[] entries = new Item[0];
	/** The furniture (ItemInfo) in catalogue order. */
	public static Vector items = new Vector();
	/** Products the server offers (Product), filled from its product list. */
	public static Vector products = new Vector();
	/** Furniture pictures, regions of the sprite bank. */
	public static Region[] images = new Region[0];

	private static boolean loaded;

	static
	{
		// Direct use of the arrays above reads the catalogue first.
		ready();
	}

	private ItemDb()
	{
	}

	/** Reads the catalogue on first use. */
	static void ready()
	{
		if(!loaded)
		{
			loaded = true;
			load(MathUtil.openResource(Strings.getResourcePath() + "/items.txt"));
		}
	}

	public static Item get(int id)
	{
		ready();
		return id >= 0 && id < entries.length ? entries[id] : null;
	}

	/** The first slot whose item is of this category, or null. */
	public static ItemSlot find(int category,Vector slots)
	{
		for(int i = 0; slots != null && i < slots.size(); i++)
		{
			ItemSlot slot = (ItemSlot)slots.elementAt(i);
			Item item = get(slot.itemId);
			if(item != null && item.category == category)
			{return slot;}
		}
		return null;
	}

	/** The first slot holding item itemId, or null. */
	public static ItemSlot findSlot(Vector slots,int itemId)
	{
		for(int i = 0; slots != null && i < slots.size(); i++)
		{
			ItemSlot slot = (ItemSlot)slots.elementAt(i);
			if(slot.itemId == itemId)
			{return slot;}
		}
		return null;
	}

	/** The wearable worn in this category, or null. */
	public static GameItem findByCategory(Vector slots,int category)
	{
		ItemSlot slot = find(category,slots);
		if(slot == null)
		{return null;}
		Item item = get(slot.itemId);
		return item instanceof GameItem ? (GameItem)item : null;
	}

	/** The body itself (30 body, 40 face, 50 look): the only layers shown where clothes are not. */
	public static boolean isDrawable(int category)
	{
		return category == 30 || category == 40 || category == 50;
	}

	/** Items the player can put on from the inventory: clothes (10, 20) and pets (-1). */
	public static boolean isUsable(int category)
	{
		return category == 10 || category == 20 || category == -1;
	}

	public static String describe(Item item)
	{
		if(item.description == null || item.description.length() == 0)
		{return item.name;}
		return new StringBuffer(item.name).append(" - ").append(item.description).toString();
	}

	/** The item's non-zero stat bonuses, for example "Power +2, Speed -1". */
	public static String describeStats(Item item)
	{
		StringBuffer text = new StringBuffer();
		for(int i = 0; i < item.stats.length; i++)
		{
			if(item.stats[i] == 0)
			{continue;}
			if(text.length() > 0)
			{text.append(", ");}
			text.append(Strings.attributeLabels[i]).append(item.stats[i] > 0 ? " +" : " ").append(item.stats[i]);
		}
		return text.toString();
	}

	/** Draws furniture picture index at x,y with a MIDP anchor. */
	public static void drawImage(Graphics g,int index,int x,int y,int anchor)
	{
		drawImage(g,index,x,y,anchor,0);
	}

	/** Draws furniture picture index at x,y with a MIDP anchor and Sprite transform (2 mirrors it). */
	public static void drawImage(Graphics g,int index,int x,int y,int anchor,int transform)
	{
		ready();
		if(index >= 0 && index < images.length && images[index] != null)
		{
			Region region = images[index];
			int scale = BaseScreen.scale;
			if(region.sheet >= 0 && region.sheet < SpriteBank.sheets.length && SpriteBank.sheets[region.sheet] != null)
			{g.drawRegion(SpriteBank.sheets[region.sheet],region.x * scale,region.y * scale,region.width * scale,region.height * scale,transform,x,y,anchor);}
		}
	}

	/** The first record of the record store name, or null when there is none. */
	public static DataInputStream openRecord(String name)
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore(name,false);
			try
			{
				if(store.getNumRecords() == 0)
				{return null;}
				return new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
			}
			finally
			{
				store.closeRecordStore();
			}
		}
		catch(Exception e)
		{
			return null;
		}
	}

	private static void load(InputStream in)
	{
		if(in == null)
		{return;}
		Vector sheetList = new Vector();
		Vector regionList = new Vector();
		Vector iconList = new Vector();
		Vector imageList = new Vector();
		Vector frameList = new Vector();
		Vector itemList = new Vector();
		try
		{
			Reader reader = new InputStreamReader(in,"UTF-8");
			StringBuffer line = new StringBuffer();
			int c;
			do
			{
				c = reader.read();
				if(c == '\n' || c == -1)
				{
					String[] f = split(line.toString().trim(),'|');
					line.setLength(0);
					if(f.length < 2 || f[0].startsWith("#"))
					{continue;}
					String kind = f[0];
					if(kind.equals("sheet"))
					{put(sheetList,num(f[1]),MathUtil.createImage(Strings.getResourcePath() + "/" + f[2] + ".png"));}
					else if(kind.equals("region"))
					{put(regionList,num(f[1]),new Region(num(f[2]),num(f[3]),num(f[4]),num(f[5]),num(f[6])));}
					else if(kind.equals("icon"))
					{put(iconList,num(f[1]),new Integer(num(f[2])));}
					else if(kind.equals("image"))
					{put(imageList,num(f[1]),new Integer(num(f[2])));}
					else if(kind.equals("frame"))
					{put(frameList,num(f[1]),readFrame(f));}
					else if(kind.equals("type"))
					{
						ItemType type = new ItemType();
						type.id = (short)num(f[1]);
						type.name = f[2];
						type.bodyType = (byte)num(f[3]);
						type.kindId = -2;
						put(itemList,type.id,type);
					}
					else if(kind.equals("item"))
					{
						Item item = new Item();
						readItem(item,f);
						put(itemList,item.id,item);
					}
					else if(kind.equals("wear"))
					{put(itemList,num(f[1]),readWear(f));}
					else if(kind.equals("furniture"))
					{
						ItemInfo info = readFurniture(f);
						put(itemList,info.id,info);
						items.addElement(info);
					}
				}
				else if(c != '\r')
				{line.append((char)c);}
			}
			while(c != -1);
			in.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		SpriteBank.sheets = new javax.microedition.lcdui.Image[sheetList.size()];
		sheetList.copyInto(SpriteBank.sheets);
		SpriteBank.regions = new Region[regionList.size()];
		regionList.copyInto(SpriteBank.regions);
		SpriteBank.frames = new SpriteFrame[frameList.size()];
		frameList.copyInto(SpriteBank.frames);
		IconRegistry.icons = new short[iconList.size()];
		for(int i = 0; i < IconRegistry.icons.length; i++)
		{
			Integer region = (Integer)iconList.elementAt(i);
			IconRegistry.icons[i] = (short)(region == null ? -1 : region.intValue());
		}
		images = new Region[imageList.size()];
		for(int i = 0; i < images.length; i++)
		{
			Integer region = (Integer)imageList.elementAt(i);
			images[i] = region == null ? null : SpriteBank.region(region.intValue());
		}
		entries = new Item[itemList.size()];
		itemList.copyInto(entries);
	}

	/** Sets list[index] = value, growing the list with nulls. */
	private static void put(Vector list,int index,Object value)
	{
		while(list.size() <= index)
		{list.addElement(null);}
		list.setElementAt(value,index);
	}

	private static int num(String s)
	{
		return Integer.parseInt(s.trim());
	}

	private static String[] split(String s,char separator)
	{
		Vector parts = new Vector();
		int start = 0;
		int end;
		while((end = s.indexOf(separator,start)) != -1)
		{
			parts.addElement(s.substring(start,end));
			start = end + 1;
		}
		parts.addElement(s.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	private static short[] shorts(String list)
	{
		if(list.trim().length() == 0)
		{return new short[0];}
		String[] parts = split(list,',');
		short[] values = new short[parts.length];
		for(int i = 0; i < parts.length; i++)
		{values[i] = (short)num(parts[i]);}
		return values;
	}

	/** Fields 1..14 of an item record: the ITEM part. */
	private static void readItem(Item item,String[] f)
	{
		item.id = (short)num(f[1]);
		item.name = f[2];
		item.category = (byte)num(f[3]);
		item.bodyType = (byte)num(f[4]);
		item.kindId = (byte)num(f[5]);
		item.tab = (byte)num(f[6]);
		item.durability = (short)num(f[7]);
		item.price[0] = num(f[8]);
		item.price[1] = num(f[9]);
		item.shopId = num(f[10]);
		item.resultId = (short)num(f[11]);
		item.icon = (short)num(f[12]);
		short[] stats = shorts(f[13]);
		for(int i = 0; i < stats.length && i < item.stats.length; i++)
		{item.stats[i] = (byte)stats[i];}
		item.description = f[14];
	}

	private static GameItem readWear(String[] f)
	{
		GameItem item = new GameItem();
		readItem(item,f);
		item.lookId = num(f[15]);
		item.layers = shorts(f[16]);
		String[] offsets = f[17].trim().length() == 0 ? new String[0] : split(f[17],',');
		item.offsetX = new short[offsets.length];
		item.offsetY = new short[offsets.length];
		for(int i = 0; i < offsets.length; i++)
		{
			String[] xy = split(offsets[i],':');
			item.offsetX[i] = (short)num(xy[0]);
			item.offsetY[i] = (short)num(xy[1]);
		}
		return item;
	}

	private static ItemInfo readFurniture(String[] f)
	{
		ItemInfo info = new ItemInfo();
		readItem(info,f);
		info.type = (byte)num(f[15]);
		info.imageIndex = (short)num(f[16]);
		info.offsetX = num(f[17]);
		info.offsetY = num(f[18]);
		info.blockType = (byte)num(f[19]);
		String[] cells = f[20].trim().length() == 0 ? new String[0] : split(f[20],',');
		for(int i = 0; i < cells.length; i++)
		{
			String[] xy = split(cells[i],':');
			info.footprint.addElement(new Move(num(xy[0]),num(xy[1])));
		}
		return info;
	}

	private static SpriteFrame readFrame(String[] f)
	{
		SpriteFrame frame = new SpriteFrame();
		frame.name = f[2];
		frame.label = f[3];
		frame.offset = (short)num(f[4]);
		frame.offsetX = (short)num(f[5]);
		frame.offsetY = (short)num(f[6]);
		frame.width = (short)num(f[7]);
		frame.cols = (short)num(f[8]);
		frame.origin[0] = (short)num(f[9]);
		frame.origin[1] = (short)num(f[10]);
		frame.frameIndices = shorts(f[11]);
		return frame;
	}
}
