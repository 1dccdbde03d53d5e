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

/** The home menu: online update, and exit (last: it quits the MIDlet). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HomeTest {
	@BeforeClass
	public static void boot() throws Exception {
		App.boot();
		App.until(() -> HttpClient.lastData != "", "service information");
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
