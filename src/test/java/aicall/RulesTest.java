package aicall;

import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Config;
import unnamed.EmptyRow;
import unnamed.HttpClient;
import unnamed.JsonArray;
import unnamed.JsonObject;
import unnamed.KeyCodes;
import unnamed.PageScreen;
import unnamed.ScrollMenu;
import unnamed.TextLabel;
import unnamed.Widget;

/** Rules the screens rest on: call log times, JSON answers, text wrapping, empty widgets. */
public class RulesTest {
	@BeforeClass
	public static void boot() throws Exception {
		App.boot();
	}

	@Test
	public void callLogShowsHowLongAgo() throws Exception {
		long now = System.currentTimeMillis();
		long[] ago = { 59500, 60500, 3599500, 3600500, 86399500, 86400500 };
		String[] shown = { "59秒钟前", "1分钟前", "59分钟前", "1小时前", "23小时前", "1天前" };
		Config.records = new Vector();
		for (int i = 0; i < ago.length; i++) Config.records.addElement("0201234567" + i + ":" + (now - ago[i]));
		CallRecordScreen page = new CallRecordScreen();
		page.loadRecords();
		Vector items = (Vector) App.get(page, PageScreen.class, "selectable");
		assertEquals(ago.length, items.size());
		for (int i = 0; i < ago.length; i++) {
			assertEquals(shown[i], ((TextLabel) App.get(items.elementAt(i), LabeledValueItem.class, "valueItem")).getText());
		}
	}

	@Test
	public void jsonAnswersAndQueryField() {
		assertEquals("-100", HttpClient.queryResult(null));
		assertEquals(" ", HttpClient.queryResult("<html>busy</html>"));
		assertEquals(" ", HttpClient.queryField("{'result':'0'}", "balance"));
		assertEquals("3.00", HttpClient.queryField("{'result':'0','balance':'3.00'}", "balance"));
		assertEquals("it's", HttpClient.queryField("{'result':'0','name':'it\\'s'}", "name"));
		assertEquals(" ", HttpClient.queryResult("{'result':0}"));
		JsonArray plans = new JsonObject("{'result':'0','package':[{'product':'12'},{'product':'1','exp_time':'2030-01-01'}]}")
				.getArray("package");
		assertEquals(2, plans.size());
		assertEquals("2030-01-01", plans.get(1).getString("exp_time"));
		assertNull(plans.get(0).getString("exp_time"));
	}

	@Test
	public void textLabelWrapsLines() throws Exception {
		int h = Widget.font.getHeight(), w = Widget.font.charWidth('x');
		TextLabel crlf = wrapped("ab\r\ncd", 200);
		assertEquals(2 * h, crlf.getHeight());
		Method lines = TextLabel.class.getDeclaredMethod("wrapLines");
		lines.setAccessible(true);
		assertEquals("[ab, cd]", lines.invoke(crlf).toString());
		assertEquals(2 * h, wrapped("ab\n\n\ncd\n", 200).getHeight());
		String x10 = "xxxxxxxxxx";
		assertEquals(2 * h, wrapped(x10 + x10, 10 * w + 13).getHeight());
		assertEquals(3 * h, wrapped(x10 + x10 + "x", 10 * w + 13).getHeight());
		TextLabel unlimited = new TextLabel("ab\ncd");
		unlimited.setWrapWidth(200);
		assertEquals("[ab]", lines.invoke(unlimited).toString());
		TextLabel two = wrapped("a\nb\ncd", 200);
		two.setMaxLines(2);
		assertEquals("[a, b]", lines.invoke(two).toString());
	}

	@Test
	public void emptyMenuAndBlankRowNeitherThrow() {
		ScrollMenu menu = new ScrollMenu("", 0, 0);
		menu.handleKey(KeyCodes.keyUp);
		assertEquals(0, menu.getSelectedIndex());
		EmptyRow row = new EmptyRow();
		row.setSelected(true);
		row.paint(Image.createImage(240, 320).getGraphics());
		assertEquals(Widget.font.getHeight() + 2, row.getHeight());
	}

	static TextLabel wrapped(String text, int width) {
		TextLabel label = new TextLabel(text);
		label.setWrapWidth(width);
		label.setLimitLines(true);
		return label;
	}
}
