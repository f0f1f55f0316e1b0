package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Resource, image and record-store helpers, and integer maths. Angles are whole degrees, counted
 * counter-clockwise from the positive x axis with y pointing up; sin and cos are fixed point with
 * 1024 as one.
 */
public final class MathUtil
{
	private static final Random RANDOM = new Random();
	/** SIN[d] = sin(d degrees) * 1024 for d = 0..90. */
	private static final int[] SIN = new int[91];

	static
	{
		for(int d = 0; d <= 90; d++)
		{SIN[d] = (int)(Math.sin(Math.toRadians(d)) * 1024.0 + 0.5);}
	}

	private MathUtil()
	{
	}

	/** The resource at path (for example "/res/citiMap"), or null when there is none. */
	public static InputStream openResource(String path)
	{
		return MathUtil.class.getResourceAsStream(path);
	}

	/** The PNG resource at path, or null when it is missing or unreadable. */
	public static Image createImage(String path)
	{
		try
		{
			return Image.createImage(path);
		}
		catch(IOException e)
		{
			return null;
		}
	}

	/** An image decoded from PNG bytes. */
	public static Image createImage(byte[] data)
	{
		return Image.createImage(data,0,data.length);
	}

	/** Stores data as the single record of the record store name, replacing what was there. */
	public static void saveRecord(String name,byte[] data) throws RecordStoreException
	{
		RecordStore store = RecordStore.openRecordStore(name,true);
		try
		{
			if(store.getNumRecords() > 0)
			{store.setRecord(1,data,0,data.length);}
			else
			{store.addRecord(data,0,data.length);}
		}
		finally
		{
			store.closeRecordStore();
		}
	}

	/** A random number from 0 to n - 1. */
	public static int random(int n)
	{
		if(n <= 0)
		{return 0;}
		return (RANDOM.nextInt() >>> 1) % n;
	}

	/** Straight-line distance between two points, rounded down. */
	public static int distance(int x1,int y1,int x2,int y2)
	{
		long dx = x2 - x1;
		long dy = y2 - y1;
		return (int)Math.sqrt((double)(dx * dx + dy * dy));
	}

	/** Direction of the vector dx,dy (y up) in degrees, 0 to 359. */
	public static int angle(int dx,int dy)
	{
		if(dx == 0 && dy == 0)
		{return 0;}
		int ax = Math.abs(dx);
		int ay = Math.abs(dy);
		// The first-quadrant angle is the d whose sine is nearest ay / length.
		double length = Math.sqrt((double)ax * ax + (double)ay * ay);
		int s = (int)(ay * 1024.0 / length + 0.5);
		int d = 0;
		while(d < 90 && SIN[d + 1] <= s)
		{d++;}
		if(d < 90 && s - SIN[d] > SIN[d + 1] - s)
		{d++;}
		if(dx >= 0)
		{return dy >= 0 ? d : (360 - d) % 360;}
		return dy >= 0 ? 180 - d : 180 + d;
	}

	public static int sin(int degrees)
	{
		int d = ((degrees % 360) + 360) % 360;
		if(d <= 90)
		{return SIN[d];}
		if(d <= 180)
		{return SIN[180 - d];}
		if(d <= 270)
		{return -SIN[d - 180];}
		return -SIN[360 - d];
	}

	public static int cos(int degrees)
	{
		return sin(degrees + 90);
	}
}
