/*
 * Sends GET requests to HTTP services and reads fields from their JSON replies. buildAndFetch
 * turns a Hashtable into a query string. fetchBytes then picks a route from the static transport
 * value, and fetchViaProxy or fetchDirect open the connection and write the route that answered
 * back into transport and Config. queryField keeps the last parsed reply, so several fields can be
 * read from one body without parsing it again. init loads the partner and invite codes before
 * starting the thread, so run can add them to its request.
 */
package unnamed;

import aicall.AppConstants;
import aicall.MIDletAicall;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpClient extends Thread
{
	public static String lastResult;
	public static String lastStatus;
	public static String password;
	public static String servicePhone;
	public static String updateUrl;
	/**
	 * When this is 0, buildAndFetch returns null without touching the network; it starts at -1.
	 */
	public static int failFlag;
	/**
	 * Holds the last text queryField parsed, paired with cachedRequest; callers such as run pass a
	 * reply body here, not a URL.
	 */
	private static String cachedUrl;
	private static JsonObject cachedRequest;
	/**
	 * 0 sends requests through the proxy and 1 connects directly; any other value makes fetchBytes
	 * alternate by requestCount.
	 */
	static int transport;
	
	private static int requestCount;

	static
	{
		lastResult = "";
		lastStatus = "";
		password = "";
		servicePhone = "";
		updateUrl = "";
		failFlag = -1;
		// The first route follows Config.isEnabled: enabled means proxy (0), otherwise direct (1).
		transport = Config.isEnabled() ? 0 : 1;
		requestCount = 0;
	}

	public static String queryResult(String url)
	{
		return queryField(url, "result");
	}

	/**
	 * Synchronized because cachedUrl and cachedRequest are shared between callers and the
	 * background thread; returns "-100" for null text and " " when parsing fails or the field is
	 * absent.
	 */
	public static synchronized String queryField(String url, String name)
	{
		if(url == null) return "-100";
		// Parses only when the text differs from the cached one; cachedUrl is set after a
		// successful parse, so text that fails to parse is parsed again on every call.
		if(!url.equals(cachedUrl))
		{
			try
			{
				cachedRequest = new JsonObject(url);
				cachedUrl =  url;
			}
			catch(HttpException e)
			{
				return " ";
			}
		}
		try
		{
			// A missing field gives " ", the same as a parse failure, so callers cannot tell the
			// two apart.
			return cachedRequest.getString(name) == null ? " " : cachedRequest.getString(name);
		}
		catch(HttpException e1)
		{
			return " ";
		}
	}

	public static String mobileRequest(Hashtable args, String cmd) throws InterruptedException
	{
		return buildAndFetch(args, cmd, "http://mobile.callservice.example:8899/");
	}

	public static String sendMessage(Hashtable args, String action)
	{
		return buildAndFetch(args, action, "http://msg.callservice.example:8899/");
	}

	public static String rechargeRequest(Hashtable args, String cmd)
	{
		return buildAndFetch(args, cmd, "http://pay.callservice.example/recharge/service/");
	}

	private static String buildAndFetch(Hashtable args, String cmd, String baseUrl)
	{
		// failFlag 0 turns off all three request helpers at once.
		if (HttpClient.failFlag == 0)
		{
			return null;
		}
		else
		{
			// Parameter order follows Hashtable enumeration and values go in as they are, without
			// encoding; e.g. {"pv"->"java"} with cmd "get_info" gives baseUrl +
			// "get_info?pv=java".
			Enumeration ite = args.keys();
			String key;
			StringBuffer sb = null;
			
			// build query string
			while(ite.hasMoreElements())
			{
				key = (String) ite.nextElement();
				if(sb == null)
				{
					sb = new StringBuffer();
					sb.append(key).append("=").append(args.get(key));
				}
				else
				{
					sb.append("&").append(key).append("=").append(args.get(key));
				}
			}
			
			// args must hold at least one entry: with none, sb is still null here.
			String query = sb.toString();
			String url = new StringBuffer(baseUrl).append(cmd).append("?").append(query).toString();
			String value = fetchBytes(url);
			if (value == null)
			{
				return null;
			}
			else
			{	
				return value;
			}
		}
	}

	private static String fetchBytes(String url)
	{
		byte[] bytes = null;
		// Counts every call; when transport is neither 0 nor 1, even counts go through the proxy
		// and odd counts go direct, so after a failed fetch leaves transport at -1, call 3 goes
		// direct and call 4 through the proxy.
		requestCount++;
		try
		{
			if(transport == 0)
			{
				bytes = fetchViaProxy(url);
			}
			else if(transport == 1)
			{
				bytes = fetchDirect(url);
			}
			else
			{
				if (requestCount % 2 == 0)
				{
					bytes = fetchViaProxy(url);
				}
				else if (requestCount % 2 != 0)
				{
					bytes = fetchDirect(url);
				}
			}
		}
		catch(IOException e)
		{
			
		}
		
		// bytes stays null when the chosen route failed or threw, and callers then get null.
		if (bytes == null)
		{
			return null;
		}
		else
		{
			String value = null;
			try
			{
				// Replies are decoded as UTF-8, with the platform default encoding as fallback if
				// UTF-8 is unsupported.
				value = new String(bytes, "UTF-8"); // 指定编码格式
			}
			catch (Exception e)
			{
				value = new String(bytes);
			}
			
			return value;
		}
	}

	/**
	 * 加载配置文件到字符串对象中
	 */
	public static void loadProperties()
	{
		// The resource must hold two values separated by ":": the first becomes partnerCode and
		// the second inviteCode; if the resource is missing, both keep their earlier values.
		byte[] bytes;
		if ((bytes = readResource("/ico/aiCall.properties")) == null)
		{
			return;
		}
		
		String cnt = null;
		try {
			cnt = new String(bytes, "UTF-8"); // 指定编码格式
		} catch (Exception e) {
			cnt = new String(bytes);
		}
		
		String[] values = StringUtil.split(cnt, ":");
		AppConstants.partnerCode = values[0];
		AppConstants.inviteCode = values[1];	
	}

	private static byte[] readResource(String filePath)
	{
		byte[] bytes = null;
		
		if (filePath != null)
		{
			DataInputStream is = null;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			// The absolute path is looked up inside the application jar; a missing resource gives
			// a null stream and so a null result.
			InputStream fis = MIDletAicall.getInstance().getClass().getResourceAsStream(filePath);
	
			int b;
			
			try
			{
				if (fis != null)
				{
					is = new DataInputStream(fis);
					// Copies the stream byte by byte; bytes is set only after the whole stream has
					// been read, so a read error returns null.
					while ((b = is.read())!=-1)
					{
						dos.writeByte((byte)b);
					}
					bytes = bos.toByteArray();
				}
			}
			catch (Exception e)
			{
				Config.logError(e, null);
			}
			finally
			{
				if (is != null)
				{
					try
					{
						is.close();
					}
					catch (Exception e)
					{
						Config.logError(e, null);
					}
				}
				
				try
				{
					dos.close();
				}
				catch (Exception e)
				{
					Config.logError(e, null);
				}
				
				try
				{
					bos.close();
				}
				catch (Exception e)
				{
					Config.logError(e, null);
				}
			}
		}
		
		return bytes;
	}
	 
	/**
	 * lastStatus 为空或只含空白时返回 true
	 */
	public static boolean needsBinding()
	{
		if(lastStatus == "" || lastStatus.equals("") || lastStatus == null || lastStatus.trim().length() <= 0)
		{
			return true;
		}
		return false;
	}

	private static byte[] fetchViaProxy(String url) throws IOException
	{
		String ret = null;
		HttpConnection con = null;
		InputStream is = null;
		byte[] bytes;
		ByteArrayOutputStream bo = null;
	    String request;
	    String proxy = "http://10.0.0.172:80";
	    String protocol = "http://";
	    String host = url.substring(protocol.length() + url.indexOf(protocol));
	    
	    int endIndex = host.indexOf("/");
	    // With no slash after the host, endIndex covers the rest of the URL, so the whole
	    // remainder becomes the host.
	    if(endIndex == -1) endIndex = url.length() - (protocol.length() + url.indexOf(protocol));
	    	
	    host = url.substring(protocol.length() + url.indexOf(protocol), protocol.length() + url.indexOf(protocol) + endIndex);
	    if(endIndex != -1) request = proxy + url.substring(protocol.length() + host.length());
	    else request = proxy;
	    
	    // -1 marks a request in progress; it stays -1 if opening or reading fails, which moves
	    // fetchBytes into alternating routes.
	    transport = -1;
	    
		try
		{
			if ((con = (HttpConnection) Connector.open(request, Connector.READ_WRITE, true)) == null)
			{
				MIDletAicall.resetScreen("连接失败,请检查网络设置!");
				return null;
			}
			else
			{
				// The real host travels in the X-Online-Host header, because the connection itself
				// is opened to the proxy.
				con.setRequestProperty("X-Online-Host", host);
				con.setRequestProperty("User-Agent", "Openwave");
				con.setRequestProperty("Accept", "*/*");
				con.setRequestMethod(HttpConnection.GET);

				// A non-OK status still counts this route as working: it returns a fixed reply
				// carrying result -44 instead of null.
				if (con.getResponseCode() != HttpConnection.HTTP_OK)
				{
					transport = 0;
					bytes = "{'result':'-44'}".getBytes();
				    if(con != null)
				    {
				      try {
				        con.close();
				        con = null;
				      }
				      catch (IOException ioex5) {
				    	  
				      }
				    }
				    
					return bytes;
				}
				
				is = con.openInputStream();
				int ch;
				bo = new ByteArrayOutputStream(2048);
				bytes = new byte[2048];
				
				int tries = 0;
				// Reads in 2048-byte chunks for at most 1024 reads, so a body is cut off after
				// 2,097,152 bytes.
				while (((ch = is.read(bytes))!=-1) && (tries < 1024)) {
					bo.write(bytes, 0, ch);
					tries++;
				}
				
				bytes = bo.toByteArray();
			}
		}
		catch (ConnectionNotFoundException cnfe)
		{
			return null;
		}
		catch (IOException ioe)
		{
			return null;
		}
		finally
		{
			if (con != null)
			{
				try {
					con.close();
				} catch (IOException ioe1) {}
			}
	
			if (bo != null) {
				try {
					bo.close();
				} catch (Exception e4) {}
			}
	
			if (is != null) {
				try {
					is.close();
				} catch (Exception e5) {}
			}
			
		}
		
		// On success, records the proxy route and sets Config to enabled so that the starting
		// transport computed in the static block matches it.
		transport = 0;
		
		if(transport != (Config.isEnabled() ? 0 : 1))
		{
			Config.setEnabled(true);
		}
		
		return bytes;
	}

	private static byte[] fetchDirect(String url) throws IOException
	{
		String ret = null;
		HttpConnection con = null;
		InputStream is = null;
		byte[] bytes;
		ByteArrayOutputStream bo = null;
		
		// Works like fetchViaProxy, but opens the URL as given and sends no host header.
		transport = -1;
	    
		try
		{
			if ((con = (HttpConnection) Connector.open(url, Connector.READ_WRITE, true)) == null)
			{
				MIDletAicall.resetScreen("连接失败,请检查网络设置!");
				return null;
			}
			else
			{
				con.setRequestProperty("User-Agent", "Openwave");
				con.setRequestProperty("Accept", "*/*");
				con.setRequestMethod(HttpConnection.GET);

				if (con.getResponseCode() != HttpConnection.HTTP_OK)
				{
					transport = 1;
					bytes = "{'result':'-44'}".getBytes();
				    if(con != null)
				    {
				      try {
				        con.close();
				        con = null;
				      }
				      catch (IOException ioex5) {
				    	  
				      }
				    }
				    
					return bytes;
				}
				
				is = con.openInputStream();
				int ch;
				bo = new ByteArrayOutputStream(2048);
				bytes = new byte[2048];
				
				int tries = 0;
				while (((ch = is.read(bytes))!=-1) && (tries < 1024)) {
					bo.write(bytes, 0, ch);
					tries++;
				}
				
				bytes = bo.toByteArray();
			}
		}
		catch (ConnectionNotFoundException cnfe)
		{
			return null;
		}
		catch (IOException ioe)
		{
			return null;
		}
		finally
		{
			if (con != null)
			{
				try {
					con.close();
				} catch (IOException ioe1) {}
			}
	
			if (bo != null) {
				try {
					bo.close();
				} catch (Exception e4) {}
			}
	
			if (is != null) {
				try {
					is.close();
				} catch (Exception e5) {}
			}
			
		}
		
		// On success, records the direct route and sets Config to disabled to match.
		transport = 1;
		
		if(transport != (Config.isEnabled() ? 0 : 1))
		{
			Config.setEnabled(false);
		}
		
		return bytes;
	}

	/**
	 * Reads /ico/aiCall.properties and starts the background fetch of the service information.
	 */
	public static void init()
	{
		// Properties are loaded before the thread starts so that run sees partnerCode and
		// inviteCode.
		loadProperties();
		new HttpClient().start();
	}

	/**
	 * Fetches the service information once: the service phone (left as it is when the reply has
	 * none), the update URL and the notices shown on the home screen.
	 */
	public void run()
	{
		Hashtable args = new Hashtable();
		args.put("pv", "java");
		if (AppConstants.appVersion != null) args.put("v", AppConstants.appVersion);
		if (AppConstants.partnerCode != null) args.put("partner", AppConstants.partnerCode);
		if (AppConstants.inviteCode != null) args.put("invite", AppConstants.inviteCode);
		String body = sendMessage(args, "get_info");
		// Anything but "0" stops here; a failed fetch gives a null body, so queryResult returns
		// "-100" and run ends.
		if (!"0".equals(queryResult(body))) return;
		String tel = queryField(body, "tel");
		if (tel != null && tel.trim().length() > 0) servicePhone = tel;
		// Unlike tel, url is copied even when blank, so updateUrl can become " ".
		updateUrl = queryField(body, "url");
		try
		{
			// Parses the body again, apart from queryField's cache; a missing notice array leaves
			// MessageCarousel.items as it was.
			JsonArray notices = new JsonObject(body).getArray("notice");
			if (notices == null) return;
			Vector texts = new Vector();
			for (int i = 0; i < notices.size(); i++)
			{
				JsonObject notice = notices.get(i);
				String text = notice == null ? null : notice.getString("text");
				// Notices with missing or blank text are dropped, so from 3 notices with one
				// blank, items gets 2 strings.
				if (text != null && text.trim().length() > 0) texts.addElement(text);
			}
			String[] items = new String[texts.size()];
			texts.copyInto(items);
			MessageCarousel.items = items;
		}
		catch (HttpException e)
		{
			// On a parse failure the error is logged under "get_info" and the carousel is left
			// unchanged.
			Config.logError(e, "get_info");
		}
	}
}
