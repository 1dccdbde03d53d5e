package unnamed;

/**
 * Device information.
 */
public final class Platform
{
	private Platform()
	{
	}

	/**
	 * The microedition.platform system property, or "" when the device does not set it.
	 */
	public static String getName()
	{
		String name = System.getProperty("microedition.platform");
		return name == null ? "" : name;
	}
}
