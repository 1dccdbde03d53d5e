package unnamed;

/**
 * Thrown when a server reply cannot be read, e.g. a body that is not valid JSON.
 */
public class HttpException extends RuntimeException
{
	public HttpException(String message)
	{
		super(message);
	}
}
