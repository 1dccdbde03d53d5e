// Stand-in for the service's servers (mobile, msg and pay hosts): a small local HTTP/1.1 server.
// The app reaches it through -Dhttp.proxyHost/-Dhttp.proxyPort, so request lines are absolute
// (proxy form). Routing is by service host (X-Online-Host, else the request line's host, else Host)
// and command (last path segment); the answers come from CallService.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class CallServer
{
	private final ServerSocket socket;
	private final CallService service = new CallService();
	private final Thread acceptor;

	private CallServer(int port) throws IOException
	{
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		acceptor = new Thread(this::acceptLoop, "CallServer-" + socket.getLocalPort());
		acceptor.setDaemon(true);
	}

	/** Starts the server on a daemon thread; port 0 picks a free port. */
	public static CallServer start(int port)
	{
		try
		{
			CallServer server = new CallServer(port);
			server.acceptor.start();
			return server;
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	public int getPort()
	{
		return socket.getLocalPort();
	}

	/** Makes one prepaid card valid (tests only); nothing else can. */
	public synchronized void registerCard(String cardno, String cardpwd, int faceValue)
	{
		service.registerCard(cardno, cardpwd, faceValue);
	}

	public static void main(String[] args) throws InterruptedException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		CallServer server = start(port);
		System.out.println("CallServer listening on " + server.getPort());
		server.acceptor.join();
	}

	private void acceptLoop()
	{
		while (true)
		{
			final Socket s;
			try
			{
				s = socket.accept();
			}
			catch (IOException e)
			{
				System.out.println("CallServer: accept failed: " + e);
				continue;
			}
			Thread t = new Thread(() -> serve(s), "CallServer-conn");
			t.setDaemon(true);
			t.start();
		}
	}

	/** One request per connection, answered with Connection: close. */
	private void serve(Socket s)
	{
		try (Socket c = s)
		{
			c.setSoTimeout(10000);
			InputStream in = c.getInputStream();
			String requestLine = readLine(in);
			if (requestLine == null || requestLine.isEmpty()) return;
			Map<String, String> headers = new HashMap<>();
			String line;
			while ((line = readLine(in)) != null && !line.isEmpty())
			{
				int colon = line.indexOf(':');
				if (colon > 0)
				{
					headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
				}
			}
			String length = headers.get("content-length");
			if (length != null)
			{
				long n = Long.parseLong(length.trim());
				while (n > 0 && in.read() != -1) n--;
			}

			String[] parts = requestLine.split(" ");
			String method = parts[0];
			String target = parts.length > 1 ? parts[1] : "/";
			String lineHost = null;
			int scheme = target.indexOf("://");
			if (scheme > 0 && scheme < 6)
			{
				int slash = target.indexOf('/', scheme + 3);
				lineHost = slash < 0 ? target.substring(scheme + 3) : target.substring(scheme + 3, slash);
				target = slash < 0 ? "/" : target.substring(slash);
			}
			String host = headers.get("x-online-host");
			if (host == null || host.isEmpty()) host = lineHost;
			if (host == null || host.isEmpty()) host = headers.get("host");
			if (host == null) host = "";

			int hash = target.indexOf('#');
			if (hash >= 0) target = target.substring(0, hash);
			int q = target.indexOf('?');
			String path = q < 0 ? target : target.substring(0, q);
			String query = q < 0 ? "" : target.substring(q + 1);
			String cmd = path.substring(path.lastIndexOf('/') + 1);

			String name = host;
			int colon = name.lastIndexOf(':');
			if (colon >= 0) name = name.substring(0, colon);
			name = name.toLowerCase(Locale.ROOT);

			String body = service.handle(name, cmd, parseQuery(query));
			int status = 200;
			if (body == null)
			{
				status = 404;
				body = "{'result':'-1'}";
			}
			String via = headers.containsKey("x-online-host") ? " via " + lineHost : "";
			System.out.println("CallServer: " + cmd + " (" + host + via + ") -> " + (status == 200 ? "" : "404 ") + body);
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			String head = "HTTP/1.1 " + (status == 200 ? "200 OK" : "404 Not Found") + "\r\n"
				+ "Content-Type: text/plain; charset=utf-8\r\n"
				+ "Content-Length: " + bytes.length + "\r\n"
				+ "Connection: close\r\n\r\n";
			OutputStream out = c.getOutputStream();
			out.write(head.getBytes(StandardCharsets.ISO_8859_1));
			if (!method.equalsIgnoreCase("HEAD")) out.write(bytes);
			out.flush();
		}
		catch (IOException | RuntimeException e)
		{
			System.out.println("CallServer: bad request: " + e);
		}
	}

	/** Reads one line (CRLF or LF) as UTF-8; null at end of stream. */
	private static String readLine(InputStream in) throws IOException
	{
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n')
		{
			if (buf.size() > 65536) throw new IOException("line too long");
			buf.write(b);
		}
		if (b == -1 && buf.size() == 0) return null;
		String s = new String(buf.toByteArray(), StandardCharsets.UTF_8);
		return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
	}

	/** Splits a query string; values are percent-decoded (UTF-8), '+' means space only in pwd. */
	static Map<String, String> parseQuery(String query)
	{
		Map<String, String> map = new HashMap<>();
		for (String pair : query.split("&"))
		{
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String key = decode(eq < 0 ? pair : pair.substring(0, eq), false);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			if (!map.containsKey(key)) map.put(key, decode(value, key.equals("pwd")));
		}
		return map;
	}

	private static String decode(String s, boolean plusIsSpace)
	{
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2)))
			{
				buf.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			}
			else if (c == '+' && plusIsSpace)
			{
				buf.write(' ');
			}
			else
			{
				byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				if (Character.isHighSurrogate(c) && i + 1 < s.length())
				{
					b = s.substring(i, i + 2).getBytes(StandardCharsets.UTF_8);
					i++;
				}
				buf.write(b, 0, b.length);
			}
		}
		return new String(buf.toByteArray(), StandardCharsets.UTF_8);
	}

	private static boolean isHex(char c)
	{
		return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
	}
}
