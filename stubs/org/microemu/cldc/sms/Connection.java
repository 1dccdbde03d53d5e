// Stand-in for the handset's SMS: replaces MicroEmulator's empty org.microemu.cldc.sms.Connection
// (put it on the classpath before microemu-jsr-120-2.0.3.jar). Connector.open("sms://NUMBER")
// gets one of these; send prints "SMS to sms://NUMBER: TEXT" and keeps the line in `sent`.
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection
{
	/** Every line sent, in order, for tests to read. */
	public static final Vector<String> sent = new Vector<String>();

	private String address;

	public javax.microedition.io.Connection open(String name) throws IOException
	{
		Connection c = new Connection();
		c.address = name;
		return c;
	}

	public Message newMessage(String type)
	{
		return newMessage(type, address);
	}

	public Message newMessage(String type, String address)
	{
		if (!TEXT_MESSAGE.equals(type)) throw new IllegalArgumentException("only text messages: " + type);
		Text m = new Text();
		m.address = address;
		return m;
	}

	public int numberOfSegments(Message msg)
	{
		String text = msg instanceof TextMessage ? ((TextMessage) msg).getPayloadText() : null;
		return text == null || text.length() <= 160 ? 1 : (text.length() + 152) / 153;
	}

	public Message receive() throws IOException
	{
		throw new IOException("no incoming SMS in this stand-in");
	}

	public void send(Message msg) throws IOException
	{
		if (!(msg instanceof TextMessage)) throw new IllegalArgumentException("not a text message");
		if (msg.getAddress() == null) throw new IllegalArgumentException("no address");
		String text = ((TextMessage) msg).getPayloadText();
		String line = "SMS to " + msg.getAddress() + ": " + (text == null ? "" : text);
		System.out.println(line);
		sent.addElement(line);
	}

	public void setMessageListener(MessageListener listener) throws IOException
	{
	}

	public void close() throws IOException
	{
	}

	private static final class Text implements TextMessage
	{
		String address;
		String text;

		public String getAddress()
		{
			return address;
		}

		public void setAddress(String address)
		{
			this.address = address;
		}

		public Date getTimestamp()
		{
			return null;
		}

		public String getPayloadText()
		{
			return text;
		}

		public void setPayloadText(String text)
		{
			this.text = text;
		}
	}
}
