package unnamed;

import java.util.Vector;

/**
 * String helpers missing from CLDC.
 */
public final class StringUtil
{
	private StringUtil()
	{
	}

	/**
	 * Splits s at every occurrence of sep and returns all the pieces in order, empty ones
	 * included ("a::b" gives "a", "", "b"). An empty or null separator gives s itself.
	 */
	public static String[] split(String s, String sep)
	{
		if (s == null)
		{
			return new String[0];
		}
		if (sep == null || sep.length() == 0)
		{
			return new String[] { s };
		}
		Vector pieces = new Vector();
		int start = 0;
		int index;
		while ((index = s.indexOf(sep, start)) != -1)
		{
			pieces.addElement(s.substring(start, index));
			start = index + sep.length();
		}
		pieces.addElement(s.substring(start));
		String[] result = new String[pieces.size()];
		pieces.copyInto(result);
		return result;
	}
}
