package unnamed;

import java.util.Vector;

/**
 * Persistent settings: the call log and the network mode, kept with ImageLoader.saveRecord in the
 * store RS_AICALL_CONFIG ("1" or "0" for proxy mode, then each log entry). Also fills the shared
 * images.
 */
public final class Config
{
	private static final String STORE_NAME = "RS_AICALL_CONFIG";

	/** Call log, newest first; each entry is "number:millis". */
	public static Vector records = new Vector();

	private static boolean enabled;

	private Config()
	{
	}

	/**
	 * Reads the call log and the network mode.
	 */
	public static synchronized void load()
	{
		records = new Vector();
		String[] values = ImageLoader.loadRecord(STORE_NAME);
		enabled = values != null && values[0].equals("1");
		for (int i = 1; values != null && i < values.length; i++)
		{
			records.addElement(values[i]);
		}
	}

	/**
	 * Writes the call log and the network mode.
	 */
	public static synchronized void save()
	{
		Vector log = records;
		String[] values;
		synchronized (log)
		{
			values = new String[log.size() + 1];
			for (int i = 0; i < log.size(); i++)
			{
				values[i + 1] = (String) log.elementAt(i);
			}
		}
		values[0] = enabled ? "1" : "0";
		ImageLoader.saveRecord(STORE_NAME, values);
	}

	/**
	 * Nothing stays open: every save opens and closes the store.
	 */
	public static void close()
	{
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
	 * Sets the network mode, hands it to HttpClient for the next request and saves it.
	 */
	public static void setEnabled(boolean proxy)
	{
		synchronized (Config.class)
		{
			enabled = proxy;
		}
		HttpClient.transport = proxy ? 0 : 1;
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
}
