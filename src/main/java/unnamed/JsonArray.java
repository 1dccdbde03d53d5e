package unnamed;

import java.util.Vector;

/**
 * A parsed JSON array; the server's arrays hold objects.
 */
public class JsonArray
{
	private final Vector elements;

	JsonArray(Vector elements)
	{
		this.elements = elements;
	}

	public int size()
	{
		return elements.size();
	}

	/**
	 * The element at index as an object, or null when that element is not an object.
	 */
	public JsonObject get(int index)
	{
		Object value = elements.elementAt(index);
		return value instanceof JsonObject ? (JsonObject) value : null;
	}
}
