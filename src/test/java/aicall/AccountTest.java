package aicall;

import static org.junit.Assert.*;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.HttpClient;
import unnamed.ImageLoader;
import unnamed.InputTextBox;
import unnamed.KeyCodes;

/** The account tile: bind, change number, retrieve password, balance. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountTest {
	static final String PHONE = "13800138000", NEW_PHONE = "13700137000", PWD = "pw1234";

	@BeforeClass
	public static void boot() throws Exception {
		App.boot();
	}

	static void open(int item) throws Exception {
		App.home();
		App.tile(1);
		App.waitFor(AccountMenu.class);
		App.item(item);
	}

	/** The code in the last SMS sent to phone. */
	static String smsCode(String phone) {
		String sms = org.microemu.cldc.sms.Connection.sent.lastElement();
		assertTrue(sms, sms.startsWith("SMS to sms://" + phone + ": "));
		return sms.replaceAll("(?s).*?(\\d+)$", "$1");
	}

	/** Buys with a card registered for it: goods "1" monthly, "2" account. */
	static String pay(String goods, int money, String cardno) throws Exception {
		App.server.registerCard(cardno, "135790", money);
		Hashtable args = new Hashtable();
		args.put("uid", HttpClient.lastStatus);
		args.put("paytype", "29");
		args.put("goodstype", goods);
		args.put("money", String.valueOf(money));
		args.put("cardno", cardno);
		args.put("cardpwd", "135790");
		return HttpClient.queryResult(HttpClient.rechargeRequest(args, "pay.php"));
	}

	@Test
	public void a_bindRejectsAShortNumberAndSavesTheUser() throws Exception {
		open(1);
		App.waitFor(LoginForm.class);
		App.fill(0, "1380013");
		App.key(KeyCodes.keyFire);
		App.until(() -> App.current() instanceof InputTextBox, "input box");
		InputTextBox box = (InputTextBox) App.current();
		box.setString(PHONE);
		java.lang.reflect.Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		for (Object c : (Vector) commands.invoke(box)) {
			if (((Command) c).getLabel().equals("取消")) box.commandAction((Command) c, box);
		}
		App.until(() -> App.current() != box, "input box cancelled");
		assertEquals("1380013", ((unnamed.TextField) App.get(App.screen(), LoginForm.class, "phone")).getText());
		App.fill(1, PWD);
		App.key(KeyCodes.keySoftLeft);
		assertEquals("请输入正确的手机号码！", App.closeDialog());
		assertEquals(0, App.served("bind_phone"));
		App.bind(PHONE, PWD);
		assertEquals("1", HttpClient.lastStatus);
		assertEquals(PWD, HttpClient.password);
		assertEquals(PHONE, HttpClient.lastResult);
		assertArrayEquals(new String[] { "1", PWD, PHONE }, ImageLoader.loadRecord("RMS_AICALL_USER"));
	}

	@Test
	public void b_changeNumberNeedsTheSmsCodeAndARecharge() throws Exception {
		open(2);
		App.waitFor(ChangePhoneScreen.class);
		App.fill(1, NEW_PHONE);
		App.fill(2, PWD);
		App.row(4);
		App.key(KeyCodes.keyFire);
		assertEquals("发送验证码短信成功，请查收消息", App.closeDialog());
		App.fill(3, smsCode(NEW_PHONE));
		App.key(KeyCodes.keySoftLeft);
		assertEquals("没有充过值不允许改绑！", App.closeDialog());
		assertEquals("0", pay("2", 30, "600000001"));
		App.row(4);
		App.key(KeyCodes.keyFire);
		App.closeDialog();
		App.fill(3, smsCode(NEW_PHONE));
		App.key(KeyCodes.keySoftLeft);
		assertEquals("改绑号码成功，可以拨打电话啦！", App.closeDialog());
		assertEquals(NEW_PHONE, HttpClient.lastResult);
		assertEquals(NEW_PHONE, ImageLoader.loadRecord("RMS_AICALL_USER")[2]);
	}

	@Test
	public void c_retrievePasswordNeedsTheSmsCode() throws Exception {
		open(3);
		App.waitFor(PasswordForm.class);
		App.row(2);
		App.key(KeyCodes.keyFire);
		assertEquals("发送验证码短信成功，请查收消息", App.closeDialog());
		String code = smsCode(HttpClient.lastResult);
		App.fill(1, "0000");
		App.key(KeyCodes.keySoftLeft);
		assertEquals("验证码错误，请输入正确的验证码", App.closeDialog());
		assertEquals(0, App.served("get_pwd"));
		App.fill(1, code);
		App.key(KeyCodes.keySoftLeft);
		assertEquals("您的密码是：" + PWD, App.closeDialog());
	}

	@Test
	public void d_balanceShowsTheMonthlyPlan() throws Exception {
		assertEquals("0", pay("1", 50, "600000002"));
		open(0);
		BalanceScreen page = (BalanceScreen) App.waitFor(BalanceScreen.class);
		App.until(() -> !page.locked, "balance");
		assertEquals("可用余额：33.00元", page.balanceLabel.getText());
		assertTrue(page.packageLabel.getText(), page.packageLabel.getText().startsWith("\n套餐名称：50元包月\n剩余时间：590 分钟\n包月到期："));
	}
}
