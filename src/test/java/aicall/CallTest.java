package aicall;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Config;
import unnamed.HttpClient;
import unnamed.ImageLoader;
import unnamed.KeyCodes;
import unnamed.MenuScreen;

/** The call tile: dial, call log, key setup, network setting, and the dial rules. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CallTest {
	static final String PHONE = "13800138000";
	static final String SELF = "对不起，您不能呼叫自己！";

	@BeforeClass
	public static void boot() throws Exception {
		App.boot();
	}

	static void dialPage() throws Exception {
		App.home();
		App.tile(0);
		App.item(0);
		App.waitFor(DialScreen.class);
	}

	static String dial(String number) throws Exception {
		App.fill(0, number);
		App.key(KeyCodes.keySoftLeft);
		return App.closeDialog();
	}

	static String entry(int i) {
		return (String) Config.records.elementAt(i);
	}

	@Test
	public void a_dialBindsFirstThenShowsBalanceAndLogsTheCall() throws Exception {
		App.home();
		App.tile(0);
		App.waitFor(CallMenu.class);
		App.item(0);
		App.bind(PHONE, "pw1234");
		App.waitFor(DialScreen.class);
		assertEquals("呼叫发起成功！爱科电话将首先呼叫您的绑定号码，请注意接听来电。您当前的余额是:3.00元", dial("02087654321"));
		assertTrue(entry(0).startsWith("02087654321:"));
		int calls = App.served("call"), logged = Config.records.size();
		assertEquals("请输入正确的号码\n110之类的号码请直接用本机拨打", dial("0208765"));
		assertEquals(calls, App.served("call"));
		assertEquals(logged, Config.records.size());
	}

	@Test
	public void b_callLogCallsAgainAndDeletes() throws Exception {
		App.home();
		App.tile(0);
		long now = System.currentTimeMillis();
		Config.records.removeAllElements();
		Config.records.addElement("13911112222:" + now);
		Config.records.addElement("02088887777:" + (now - 60000));
		App.item(1);
		App.waitFor(CallRecordScreen.class);
		App.row(1);
		App.key(KeyCodes.keySoftLeft);
		App.waitFor(MenuScreen.class);
		App.key(KeyCodes.keyFire);
		assertTrue(App.closeDialog().startsWith("呼叫发起成功！"));
		assertEquals(2, Config.records.size());
		assertTrue(entry(0).startsWith("02088887777:"));
		App.waitFor(CallRecordScreen.class);
		App.row(1);
		App.key(KeyCodes.keySoftLeft);
		App.waitFor(MenuScreen.class);
		App.key(KeyCodes.keyDown);
		App.key(KeyCodes.keyFire);
		assertEquals(1, Config.records.size());
		assertTrue(entry(0).startsWith("02088887777:"));
		int calls = App.served("call");
		App.row(0);
		App.key(KeyCodes.keyFire); // fire on a record calls it too
		assertTrue(App.closeDialog().startsWith("呼叫发起成功！"));
		assertEquals(calls + 1, App.served("call"));
	}

	@Test
	public void c_keySetupSavesKeysAndStartRestoresThem() throws Exception {
		dialPage();
		for (int i = 0; i < 3; i++) App.key('*');
		App.waitFor(KeySettingCanvas.class);
		String[] codes = { "101", "102", "103", "104", "105", "106", "107" };
		try {
			for (String code : codes) App.key(Integer.parseInt(code));
			App.waitFor(DialScreen.class);
			assertArrayEquals(codes, ImageLoader.loadRecord("RS_AICALL_KEY_SETTING"));
			assertEquals(101, KeyCodes.keySoftLeft);
			assertEquals(107, KeyCodes.keyFire);
			KeyCodes.keyFire = -5;
			KeyCodes.keyUp = -1;
			MIDletAicall.getInstance().startApp();
			assertEquals(107, KeyCodes.keyFire);
			assertEquals(105, KeyCodes.keyUp);
		} finally {
			ImageLoader.saveRecord("RS_AICALL_KEY_SETTING", new String[] { "-6", "-7", "-3", "-4", "-1", "-2", "-5" });
			MIDletAicall.getInstance().startApp();
		}
	}

	/** From home: opens the network setting in the call menu and saves row 0 (CMNET) or 1 (CMWAP). */
	static void chooseNetwork(int row) throws Exception {
		App.home();
		App.tile(0);
		App.item(2);
		App.waitFor(NetworkScreen.class);
		App.row(row);
		App.key(KeyCodes.keyFire);
		App.waitFor(CallMenu.class);
	}

	@Test
	public void d_networkSettingSavesTheChosenRowAndCmwapRequestsUseTheGateway() throws Exception {
		chooseNetwork(1);
		try {
			dialPage();
			assertTrue(dial("02087654321").startsWith("呼叫发起成功！"));
			assertTrue(App.log.lastElement().contains(" via 10.0.0.172:80)"));
			Config.close();
			Config.load();
			assertTrue(Config.isEnabled());
			chooseNetwork(0);
			Config.close();
			Config.load();
			assertFalse(Config.isEnabled());
		} finally {
			Config.setEnabled(false);
		}
	}

	@Test
	public void e_dialChecksRejectBadAndOwnNumbersWithoutARequest() throws Exception {
		dialPage();
		int calls = App.served("call"), logged = Config.records.size();
		assertEquals("号码为空，请输入正确的号码！", dial(""));
		assertEquals("请输入正确的号码\n如果是固定电话号码请加区号！", dial("23456789"));
		assertEquals("号码太长，请输入正确的号码！", dial("1391234567890"));
		assertEquals("请输入正确的号码！", dial("001234567890123456789"));
		assertEquals(SELF, dial(PHONE));
		assertEquals(SELF, dial("0" + PHONE));
		HttpClient.lastResult = "0" + PHONE;
		try {
			assertEquals(SELF, dial(PHONE));
		} finally {
			HttpClient.lastResult = PHONE;
		}
		Thread.sleep(200);
		assertEquals(calls, App.served("call"));
		assertEquals(logged, Config.records.size());
	}

	@Test
	public void f_callLogKeeps81EntriesAndDropsTheOldest() throws Exception {
		dialPage();
		long now = System.currentTimeMillis();
		Config.records.removeAllElements();
		for (int i = 10; i <= 90; i++) Config.records.addElement("020123456" + i + ":" + (now - i * 1000));
		assertTrue(dial("13912345678").startsWith("呼叫发起成功！"));
		assertEquals(81, Config.records.size());
		assertTrue(entry(0).startsWith("13912345678:"));
		assertTrue(entry(80).startsWith("02012345689:"));
	}
}
