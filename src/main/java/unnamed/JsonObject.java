package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A parsed JSON object from a server reply. The server quotes its strings with single quotes;
 * double quotes are accepted too. Numbers, true and false are kept as their text; null members
 * count as absent. Malformed text throws HttpException.
 */
public class JsonObject
{
	private final Hashtable members;

	// parse state, used only while the constructor runs
	private String text;
	private int pos;

	public JsonObject(String text)
	{
		if (text == null)
		{
			throw new HttpException("no text");
		}
		this.text = text;
		this.pos = 0;
		if (text.length() > 0 && text.charAt(0) == '\uFEFF')
		{
			pos = 1;
		}
		skipSpace();
		expect('{');
		members = new Hashtable();
		readMembers(members);
		skipSpace();
		if (pos != text.length())
		{
			throw error("text after the object");
		}
		this.text = null;
	}

	private JsonObject(Hashtable members)
	{
		this.members = members;
	}

	/**
	 * The member's value as a string, or null when it is absent (or is an object or array).
	 */
	public String getString(String key)
	{
		Object value = members.get(key);
		return value instanceof String ? (String) value : null;
	}

	/**
	 * The member's value as an array, or null when it is absent or not an array.
	 */
	public JsonArray getArray(String key)
	{
		Object value = members.get(key);
		return value instanceof JsonArray ? (JsonArray) value : null;
	}

	// called after the opening brace
	private void readMembers(Hashtable into)
	{
		skipSpace();
		if (peek() == '}')
		{
			pos++;
			return;
		}
		while (true)
		{
			skipSpace();
			char c = peek();
			if (c != '\'' && c != '"')
			{
				throw error("member name expected");
			}
			String key = readString();
			skipSpace();
			expect(':');
			Object value = readValue();
			if (value != null)
			{
				into.put(key, value);
			}
			skipSpace();
			c = next();
			if (c == '}')
			{
				return;
			}
			if (c != ',')
			{
				throw error("',' or '}' expected");
			}
		}
	}

	private Object readValue()
	{
		skipSpace();
		char c = peek();
		if (c == '\'' || c == '"')
		{
			return readString();
		}
		if (c == '{')
		{
			pos++;
			Hashtable inner = new Hashtable();
			readMembers(inner);
			return new JsonObject(inner);
		}
		if (c == '[')
		{
			pos++;
			return readArray();
		}
		int start = pos;
		while (pos < text.length())
		{
			c = text.charAt(pos);
			if (c == ',' || c == '}' || c == ']' || c <= ' ')
			{
				break;
			}
			pos++;
		}
		String word = text.substring(start, pos);
		if (word.length() == 0)
		{
			throw error("value expected");
		}
		if (word.equals("null"))
		{
			return null;
		}
		if (word.equals("true") || word.equals("false"))
		{
			return word;
		}
		for (int i = 0; i < word.length(); i++)
		{
			c = word.charAt(i);
			if ((c < '0' || c > '9') && c != '-' && c != '+' && c != '.' && c != 'e' && c != 'E')
			{
				throw error("bad value " + word);
			}
		}
		return word;
	}

	// called after the opening bracket
	private JsonArray readArray()
	{
		Vector elements = new Vector();
		skipSpace();
		if (peek() == ']')
		{
			pos++;
			return new JsonArray(elements);
		}
		while (true)
		{
			Object value = readValue();
			elements.addElement(value == null ? (Object) "" : value);
			skipSpace();
			char c = next();
			if (c == ']')
			{
				return new JsonArray(elements);
			}
			if (c != ',')
			{
				throw error("',' or ']' expected");
			}
		}
	}

	private String readString()
	{
		char quote = next();
		StringBuffer sb = new StringBuffer();
		while (true)
		{
			char c = next();
			if (c == quote)
			{
				return sb.toString();
			}
			if (c != '\\')
			{
				sb.append(c);
				continue;
			}
			c = next();
			switch (c)
			{
			case 'n':
				sb.append('\n');
				break;
			case 't':
				sb.append('\t');
				break;
			case 'r':
				sb.append('\r');
				break;
			case 'b':
				sb.append('\b');
				break;
			case 'f':
				sb.append('\f');
				break;
			case 'u':
				if (pos + 4 > text.length())
				{
					throw error("bad escape");
				}
				int code = 0;
				for (int i = 0; i < 4; i++)
				{
					int digit = Character.digit(text.charAt(pos++), 16);
					if (digit < 0)
					{
						throw error("bad escape");
					}
					code = code * 16 + digit;
				}
				sb.append((char) code);
				break;
			default:
				// \' \" \\ \/ and anything else stand for the character itself
				sb.append(c);
			}
		}
	}

	private void skipSpace()
	{
		while (pos < text.length() && text.charAt(pos) <= ' ')
		{
			pos++;
		}
	}

	private char peek()
	{
		if (pos >= text.length())
		{
			throw error("unexpected end");
		}
		return text.charAt(pos);
	}

	private char next()
	{
		char c = peek();
		pos++;
		return c;
	}

	private void expect(char c)
	{
		if (next() != c)
		{
			throw error("'" + c + "' expected");
		}
	}

	private HttpException error(String what)
	{
		return new HttpException("JSON: " + what + " at " + pos);
	}
}
