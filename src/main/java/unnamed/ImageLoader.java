package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Static helpers: images from the /ico/ resources, small string-array record stores, SMS,
 * the clock text and the shared images drawn by the frames (filled by Config.loadImages).
 */
public final class ImageLoader
{
	public static Image topBarImage;
	public static Image bottomBarImage;
	public static Image progressOutStartImage;
	public static Image progressOutMiddleImage;
	public static Image progressOutEndImage;
	public static Image progressStartImage;
	public static Image progressMiddleImage;
	public static Image progressEndImage;
	public static Image flowerImage;

	private static int screenWidth;
	private static final Hashtable cache = new Hashtable();

	private ImageLoader()
	{
	}

	/**
	 * Keeps the screen width; the bar images are tiled to it.
	 */
	public static void init(int width)
	{
		screenWidth = width;
	}

	static int getScreenWidth()
	{
		return screenWidth;
	}

	/**
	 * The image "/ico/" + name + ".png", loaded once and cached; null when it is missing.
	 */
	public static Image load(String name)
	{
		if (name == null)
		{
			return null;
		}
		Image image = (Image) cache.get(name);
		if (image == null)
		{
			try
			{
				image = Image.createImage("/ico/" + name + ".png");
				cache.put(name, image);
			}
			catch (Exception e)
			{
				return null;
			}
		}
		return image;
	}

	/**
	 * The values last saved with saveRecord, in their order; null when the store is missing or
	 * holds nothing.
	 */
	public static String[] loadRecord(String store)
	{
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore(store, false);
			RecordEnumeration records = rs.enumerateRecords(null, null, false);
			byte[] data = records.hasNextElement() ? records.nextRecord() : null;
			records.destroy();
			if (data == null)
			{
				return null;
			}
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			String[] values = new String[in.readInt()];
			for (int i = 0; i < values.length; i++)
			{
				values[i] = in.readUTF();
			}
			in.close();
			return values.length == 0 ? null : values;
		}
		catch (RecordStoreNotFoundException e)
		{
			return null;
		}
		catch (Exception e)
		{
			Config.logError(e, "loadRecord " + store);
			return null;
		}
		finally
		{
			closeStore(rs);
		}
	}

	/**
	 * Replaces the whole content of the store with values (a null value is saved as "").
	 */
	public static void saveRecord(String store, String[] values)
	{
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore(store, true);
			RecordEnumeration records = rs.enumerateRecords(null, null, false);
			while (records.hasNextElement())
			{
				rs.deleteRecord(records.nextRecordId());
			}
			records.destroy();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			int count = values == null ? 0 : values.length;
			out.writeInt(count);
			for (int i = 0; i < count; i++)
			{
				out.writeUTF(values[i] == null ? "" : values[i]);
			}
			out.close();
			byte[] data = bytes.toByteArray();
			rs.addRecord(data, 0, data.length);
		}
		catch (Exception e)
		{
			Config.logError(e, "saveRecord " + store);
		}
		finally
		{
			closeStore(rs);
		}
	}

	/**
	 * Deletes the store; a store that does not exist is ignored.
	 */
	public static void deleteRecord(String store)
	{
		try
		{
			RecordStore.deleteRecordStore(store);
		}
		catch (RecordStoreNotFoundException e)
		{
		}
		catch (Exception e)
		{
			Config.logError(e, "deleteRecord " + store);
		}
	}

	/**
	 * Percent-encodes the UTF-8 bytes of s for a query string; A-Z a-z 0-9 - _ . ~ stay as they
	 * are.
	 */
	public static String encode(String s)
	{
		if (s == null)
		{
			return "";
		}
		byte[] data;
		try
		{
			data = s.getBytes("UTF-8");
		}
		catch (Exception e)
		{
			data = s.getBytes();
		}
		String hex = "0123456789ABCDEF";
		StringBuffer sb = new StringBuffer(data.length * 3);
		for (int i = 0; i < data.length; i++)
		{
			int b = data[i] & 0xff;
			if ((b >= 'A' && b <= 'Z') || (b >= 'a' && b <= 'z') || (b >= '0' && b <= '9')
					|| b == '-' || b == '_' || b == '.' || b == '~')
			{
				sb.append((char) b);
			}
			else
			{
				sb.append('%').append(hex.charAt(b >> 4)).append(hex.charAt(b & 0x0f));
			}
		}
		return sb.toString();
	}

	/**
	 * Sends text as an SMS to phone; false when anything fails.
	 */
	public static boolean sendSms(String text, String phone)
	{
		MessageConnection connection = null;
		try
		{
			String address = "sms://" + phone;
			connection = (MessageConnection) Connector.open(address);
			TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE, address);
			message.setPayloadText(text);
			connection.send(message);
			return true;
		}
		catch (Throwable e)
		{
			Config.logError(e, "sendSms");
			return false;
		}
		finally
		{
			if (connection != null)
			{
				try
				{
					connection.close();
				}
				catch (Throwable e)
				{
				}
			}
		}
	}

	/**
	 * The current time as "HH:mm".
	 */
	public static String getStatusText()
	{
		Calendar now = Calendar.getInstance();
		int hour = now.get(Calendar.HOUR_OF_DAY);
		int minute = now.get(Calendar.MINUTE);
		StringBuffer sb = new StringBuffer(5);
		if (hour < 10)
		{
			sb.append('0');
		}
		sb.append(hour).append(':');
		if (minute < 10)
		{
			sb.append('0');
		}
		sb.append(minute);
		return sb.toString();
	}

	public static void sleep(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
		}
	}

	/**
	 * src repeated horizontally to width w, transparency kept; src itself when it is null or w is
	 * not positive.
	 */
	public static Image tileImage(Image src, int w)
	{
		if (src == null || w <= 0)
		{
			return src;
		}
		int sw = src.getWidth();
		int h = src.getHeight();
		int[] pixels = new int[sw * h];
		src.getRGB(pixels, 0, sw, 0, 0, sw, h);
		int[] tiled = new int[w * h];
		for (int y = 0; y < h; y++)
		{
			for (int x = 0; x < w; x++)
			{
				tiled[y * w + x] = pixels[y * sw + x % sw];
			}
		}
		return Image.createRGBImage(tiled, w, h, true);
	}

	private static void closeStore(RecordStore rs)
	{
		if (rs != null)
		{
			try
			{
				rs.closeRecordStore();
			}
			catch (Exception e)
			{
			}
		}
	}
}
