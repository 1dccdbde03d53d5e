package aicall;

import static org.junit.Assert.assertEquals;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import stubserver.CallServer;
import unnamed.ChoiceList;
import unnamed.InputTextBox;
import unnamed.KeyCodes;
import unnamed.MainCanvas;
import unnamed.MessageDialog;
import unnamed.PageScreen;
import unnamed.Screen;
import unnamed.ScrollMenu;
import unnamed.TextLabel;

/**
 * Test harness: starts the stand-in server and the MIDlet in MicroEmulator's headless host once
 * per JVM, and drives the app with key codes on its canvas.
 */
final class App {
	static CallServer server;
	/** The stand-in server's log lines ("CallServer: cmd (host) -> body"), one per request. */
	static final Vector<String> log = new Vector<String>();

	static synchronized void boot() throws Exception {
		if (server != null) {
			return;
		}
		System.setOut(new PrintStream(System.out, true) {
			public void println(String s) {
				if (s != null && s.startsWith("CallServer: ")) log.addElement(s);
				super.println(s);
			}
		});
		server = CallServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory",
				"--propertiesjad", "aicall.jad", "aicall.MIDletAicall" });
		waitFor(MainMenuScreen.class);
	}

	static MainCanvas canvas() {
		return Screen.getMainCanvas();
	}

	static Screen screen() {
		return canvas() == null ? null : canvas().getScreen();
	}

	static Displayable current() {
		return Display.getDisplay(MIDletAicall.getInstance()).getCurrent();
	}

	static void key(int code) throws InterruptedException {
		canvas().keyPressed(code);
		Thread.sleep(50);
	}

	/** The value of a private field name declared in type. */
	static Object get(Object o, Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static void tap(Object widget) throws Exception {
		unnamed.Widget w = (unnamed.Widget) widget;
		canvas().pointerPressed(w.getX() + w.getWidth() / 2, w.getY() + w.getHeight() / 2);
		Thread.sleep(50);
	}

	/** Fire on the selected row opened an input box: types text into it and presses its OK. */
	static void type(String text) throws Exception {
		until(() -> current() instanceof InputTextBox, "input box");
		InputTextBox box = (InputTextBox) current();
		box.setString(text);
		box.commandAction((Command) get(box, InputTextBox.class, "okCommand"), box);
		until(() -> current() != box, "input box closed");
	}

	/** Fire on a row with options opened a choice list: picks item index. */
	static void choose(int index) throws Exception {
		until(() -> current() instanceof ChoiceList, "choice list");
		ChoiceList list = (ChoiceList) current();
		list.setSelectedIndex(index, true);
		list.commandAction(List.SELECT_COMMAND, list);
		until(() -> current() != list, "choice list closed");
	}

	static Screen waitFor(Class type) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			if (type.isInstance(screen())) {
				return screen();
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + ", screen is " + screen());
	}

	static void until(Callable<Boolean> done, String what) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** The text of the message dialog on the canvas (waits for one). */
	static String dialogText() throws Exception {
		Screen dialog = waitFor(MessageDialog.class);
		return ((TextLabel) get(dialog, MessageDialog.class, "textLabel")).getText();
	}

	/** Reads the dialog's text and closes it with the right soft key. */
	static String closeDialog() throws Exception {
		String text = dialogText();
		key(KeyCodes.keySoftRight);
		return text;
	}

	/** How many requests for cmd the stand-in server has answered. */
	static int served(String cmd) {
		int n = 0;
		for (Object line : log.toArray()) {
			if (((String) line).startsWith("CallServer: " + cmd + " ")) n++;
		}
		return n;
	}

	/** Back to the home screen with right soft (return / close) presses. */
	static void home() throws Exception {
		for (int i = 0; i < 10 && !(screen() instanceof MainMenuScreen); i++) {
			key(KeyCodes.keySoftRight);
		}
		waitFor(MainMenuScreen.class);
	}

	/** From home: moves to tile i (0 call, 1 account, 2 recharge) and opens it. */
	static void tile(int i) throws Exception {
		MainMenuScreen home = (MainMenuScreen) waitFor(MainMenuScreen.class);
		unnamed.ImageGrid grid = (unnamed.ImageGrid) get(home, MainMenuScreen.class, "hoverBar");
		for (int n = 0; n < 5 && grid.selected != i; n++) {
			key(grid.selected < i ? KeyCodes.keyRight : KeyCodes.keyLeft);
		}
		assertEquals(i, grid.selected);
		key(KeyCodes.keyFire);
	}

	/** On a menu page: moves its ScrollMenu to item i and opens it. */
	static void item(int i) throws Exception {
		ScrollMenu menu = null;
		for (Field f : screen().getClass().getDeclaredFields()) {
			if (f.getType() == ScrollMenu.class) {
				f.setAccessible(true);
				menu = (ScrollMenu) f.get(screen());
			}
		}
		for (int n = 0; n < 10 && menu.getSelectedIndex() != i; n++) {
			key(KeyCodes.keyDown);
		}
		assertEquals(i, menu.getSelectedIndex());
		key(KeyCodes.keyFire);
	}

	static int selected() throws Exception {
		return (Integer) get(screen(), PageScreen.class, "selectedIndex");
	}

	/** On a page: moves the selection to selectable row i with down / up. */
	static void row(int i) throws Exception {
		for (int n = 0; n < 30 && selected() != i; n++) {
			key(selected() < i ? KeyCodes.keyDown : KeyCodes.keyUp);
		}
		assertEquals(i, selected());
	}

	/** On a page: selects text row i, opens its input box and types text. */
	static void fill(int i, String text) throws Exception {
		row(i);
		key(KeyCodes.keyFire);
		type(text);
	}

	/** On a LoginForm: binds phone with password (a tap on 绑定) and closes the success notice. */
	static void bind(String phone, String pwd) throws Exception {
		waitFor(LoginForm.class);
		fill(0, phone);
		fill(1, pwd);
		tap(get(screen(), PageScreen.class, "optionsLabel"));
		assertEquals("绑定成功，可以拨打电话啦！", closeDialog());
	}
}
