package aicall;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Config;
import unnamed.HttpClient;
import unnamed.KeyCodes;
import unnamed.MenuScreen;
import unnamed.MessageDialog;
import unnamed.PageScreen;
import unnamed.Screen;
import unnamed.Widget;

/** The home menu: online update, and exit (last: it quits the MIDlet). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HomeTest {
	@BeforeClass
	public static void boot() throws Exception {
		App.boot();
		App.until(() -> HttpClient.servicePhone != "", "service information");
	}

	@Test
	public void a_updateWithoutAnAddressSaysLatestVersion() throws Exception {
		App.key(KeyCodes.keySoftLeft);
		App.waitFor(MenuScreen.class);
		for (int i = 0; i < 3; i++) App.key(KeyCodes.keyDown);
		App.key(KeyCodes.keyFire);
		assertEquals("目前已经是最新版本,不用升级！", App.closeDialog());
		App.waitFor(MainMenuScreen.class);
	}

	/** By touch: the menu label opens the menu, a tapped item opens help, its thumb drags both ways
	 * and taps beside it page, and a tap beside the exit question cancels it. */
	@Test
	public void ab_touchOpensTheMenuItemScrollsHelpAndCancelsExit() throws Exception {
		MainMenuScreen home = (MainMenuScreen) App.waitFor(MainMenuScreen.class);
		App.tap(App.get(home, MainMenuScreen.class, "menuButton"));
		Screen menu = App.waitFor(MenuScreen.class);
		App.until(() -> (Integer) App.get(menu, MenuScreen.class, "itemHeight") > 0, "menu painted");
		int h = (Integer) App.get(menu, MenuScreen.class, "itemHeight");
		App.canvas().pointerPressed(10, (Integer) App.get(menu, MenuScreen.class, "boxY") + 4 * h + h / 2);
		Screen help = App.waitFor(HelpScreen.class);
		Widget thumb = (Widget) App.get(help, PageScreen.class, "scrollTrack");
		App.until(() -> thumb.getHeight() > 0, "help painted");
		int x = thumb.getX() + thumb.getWidth() / 2, y = thumb.getY() + thumb.getHeight() / 2;
		App.canvas().pointerPressed(x, y);
		App.canvas().pointerDragged(x, y + 4);
		App.canvas().pointerDragged(x, y + 2);
		assertEquals(2, App.get(help, PageScreen.class, "scrollOffset"));
		Widget bar = (Widget) App.get(help, PageScreen.class, "upScrollArea");
		App.canvas().pointerPressed(x, bar.getBottom() - 1);
		App.until(() -> thumb.getY() > bar.getY() + 1, "paged down");
		int down = (Integer) App.get(help, PageScreen.class, "scrollOffset");
		App.canvas().pointerPressed(x, bar.getY());
		assertTrue((Integer) App.get(help, PageScreen.class, "scrollOffset") < down);
		App.tap(App.get(help, PageScreen.class, "returnLabel"));
		App.waitFor(MainMenuScreen.class);
		App.tap(App.get(home, MainMenuScreen.class, "exitButton"));
		App.waitFor(MessageDialog.class);
		App.canvas().pointerPressed(2, 2);
		App.waitFor(MainMenuScreen.class);
		assertNotNull(MIDletAicall.getInstance());
	}

	@Test
	public void b_exitConfirmedSavesTheCallLogAndQuits() throws Exception {
		String entry = "13912345678:" + System.currentTimeMillis();
		Config.records.insertElementAt(entry, 0);
		App.key(KeyCodes.keySoftRight);
		assertEquals("您是否要退出云话通?\nhttp://wap.callservice.example", App.dialogText());
		App.key(KeyCodes.keyFire);
		App.until(() -> MIDletAicall.getInstance() == null, "quit");
		Config.load();
		assertTrue(Config.records.contains(entry));
	}
}
