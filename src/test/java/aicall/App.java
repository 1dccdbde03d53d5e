package aicall;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import stubserver.CallServer;
import unnamed.ChoiceList;
import unnamed.InputTextBox;
import unnamed.MainCanvas;
import unnamed.Screen;

/**
 * Test harness: starts the stand-in server and the MIDlet in MicroEmulator's headless host once
 * per JVM, and drives the app with key codes on its canvas.
 */
final class App {
	static CallServer server;

	static synchronized void boot() throws Exception {
		if (server != null) {
			return;
		}
		server = CallServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory",
				"--propertiesjad", "aicall.jad", "aicall.MIDletAicall" });
		waitFor(MainMenuScreen.class);
	}

	static MainCanvas canvas() {
		return Screen.getCanvas();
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

	/** Fire on the selected row opened an input box: types text into it and presses its OK. */
	static void type(String text) throws Exception {
		InputTextBox box = (InputTextBox) current();
		box.setString(text);
		Field ok = InputTextBox.class.getDeclaredField("okCommand");
		ok.setAccessible(true);
		box.commandAction((Command) ok.get(box), box);
	}

	/** Fire on a row with options opened a choice list: picks item index. */
	static void choose(int index) {
		ChoiceList list = (ChoiceList) current();
		list.setSelectedIndex(index, true);
		list.commandAction(List.SELECT_COMMAND, list);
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
}
