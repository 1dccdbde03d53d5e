package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Persistent settings: the call log and the network mode, kept in one record of the store
 * RS_AICALL_CONFIG (a boolean: proxy mode; an int: the number of log entries; then each entry as
 * UTF). Also fills the shared images.
 */
public final class Config
{
	private static final String STORE_NAME = "RS_AICALL_CONFIG";

	/** Call log, newest first; each entry is "number:millis". */
	public static Vector records = new Vector();

	private static boolean enabled;
	private static RecordStore store;
	private static int recordId = -1;

	private Config()
	{
	}

	/**
	 * Opens the store and reads the call log and the network mode.
	 */
	public static synchronized void load()
	{
		records = new Vector();
		enabled = false;
		recordId = -1;
		try
		{
			open();
			if (store.getNumRecords() <= 0)
			{
				return;
			}
			recordId = firstRecordId();
			byte[] data = store.getRecord(recordId);
			if (data == null)
			{
				return;
			}
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			enabled = in.readBoolean();
			int count = in.readInt();
			for (int i = 0; i < count; i++)
			{
				records.addElement(in.readUTF());
			}
			in.close();
		}
		catch (Exception e)
		{
			logError(e, "Config.load");
		}
	}

	/**
	 * Writes the call log and the network mode.
	 */
	public static synchronized void save()
	{
		try
		{
			open();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeBoolean(enabled);
			Vector log = records;
			String[] entries;
			synchronized (log)
			{
				entries = new String[log.size()];
				log.copyInto(entries);
			}
			out.writeInt(entries.length);
			for (int i = 0; i < entries.length; i++)
			{
				out.writeUTF(entries[i] == null ? "" : entries[i]);
			}
			out.close();
			byte[] data = bytes.toByteArray();
			if (recordId == -1 && store.getNumRecords() > 0)
			{
				recordId = firstRecordId();
			}
			if (recordId == -1)
			{
				recordId = store.addRecord(data, 0, data.length);
			}
			else
			{
				store.setRecord(recordId, data, 0, data.length);
			}
		}
		catch (Exception e)
		{
			logError(e, "Config.save");
		}
	}

	/**
	 * Closes the store; a later save opens it again.
	 */
	public static synchronized void close()
	{
		if (store != null)
		{
			try
			{
				store.closeRecordStore();
			}
			catch (Exception e)
			{
				logError(e, "Config.close");
			}
			store = null;
		}
	}

	/**
	 * The canvas was hidden (call, exit): keep what we have.
	 */
	public static void onHide()
	{
		save();
	}

	/**
	 * true = requests go through the CMWAP proxy; false (the default) = direct.
	 */
	public static synchronized boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Sets the network mode and saves it.
	 */
	public static void setEnabled(boolean proxy)
	{
		synchronized (Config.class)
		{
			enabled = proxy;
		}
		save();
	}

	/**
	 * Fills ImageLoader's shared images; the bars are tiled to the width given to
	 * ImageLoader.init.
	 */
	public static void loadImages()
	{
		int width = ImageLoader.getScreenWidth();
		ImageLoader.topBarImage = ImageLoader.tileImage(ImageLoader.load("topBar"), width);
		ImageLoader.bottomBarImage = ImageLoader.tileImage(ImageLoader.load("bottomBar"), width);
		ImageLoader.progressOutStartImage = ImageLoader.load("progressOutStart");
		ImageLoader.progressOutMiddleImage = ImageLoader.load("progressOutMiddle");
		ImageLoader.progressOutEndImage = ImageLoader.load("progressOutEnd");
		ImageLoader.progressStartImage = ImageLoader.load("progressStart");
		ImageLoader.progressMiddleImage = ImageLoader.load("progressMiddle");
		ImageLoader.progressEndImage = ImageLoader.load("progressEnd");
		ImageLoader.flowerImage = ImageLoader.load("flower");
	}

	/**
	 * Debug output for an error that the caller otherwise ignores.
	 */
	public static void logError(Throwable e, String where)
	{
		System.out.println("[aicall] " + (where == null ? "" : where + ": ") + e);
		if (e != null)
		{
			e.printStackTrace();
		}
	}

	private static int firstRecordId() throws Exception
	{
		RecordEnumeration ids = store.enumerateRecords(null, null, false);
		try
		{
			return ids.nextRecordId();
		}
		finally
		{
			ids.destroy();
		}
	}

	private static void open() throws Exception
	{
		if (store == null)
		{
			store = RecordStore.openRecordStore(STORE_NAME, true);
		}
	}
}
