package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A parsed JSON object from a server reply. The server quotes its strings with single quotes and
 * sends every value as a string, an object or an array; a backslash keeps the next character as
 * it is. Malformed text throws HttpException.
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
			expect('\'');
			String key = readString();
			skipSpace();
			expect(':');
			into.put(key, readValue());
			skipSpace();
			char c = next();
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
		char c = next();
		if (c == '\'')
		{
			return readString();
		}
		if (c == '{')
		{
			Hashtable inner = new Hashtable();
			readMembers(inner);
			return new JsonObject(inner);
		}
		if (c == '[')
		{
			return readArray();
		}
		throw error("value expected");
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
			elements.addElement(readValue());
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

	// called after the opening quote
	private String readString()
	{
		StringBuffer sb = new StringBuffer();
		while (true)
		{
			char c = next();
			if (c == '\'')
			{
				return sb.toString();
			}
			sb.append(c == '\\' ? next() : c);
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
