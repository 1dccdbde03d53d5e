package aicall;

import static org.junit.Assert.*;

import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.HttpClient;
import unnamed.JsonObject;
import unnamed.KeyCodes;

/** The recharge tile: card and monthly recharge, recommend a friend, and the card rules. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RechargeTest {
	static final String PHONE = "13800138000";

	@BeforeClass
	public static void boot() throws Exception {
		App.boot();
	}

	/** Home → recharge tile → item (binding first when unbound). */
	static void open(int item) throws Exception {
		App.home();
		App.tile(2);
		App.waitFor(RechargeCenterPage.class);
		App.item(item);
		if (HttpClient.needsBinding() && item < 3) {
			App.bind(PHONE, "pw1234");
			App.waitFor(RechargeCenterPage.class);
			App.item(item);
		}
	}

	/** The account as search_balance gives it. */
	static JsonObject account() throws Exception {
		Hashtable args = new Hashtable();
		args.put("uid", HttpClient.lastStatus);
		args.put("pwd", HttpClient.password);
		return new JsonObject(HttpClient.mobileRequest(args, "search_balance"));
	}

	/** On a card page: card number, password and, on the account page, the amount; then submit. */
	static String submit(String cardno, String pwd, String amount) throws Exception {
		App.fill(0, cardno);
		App.fill(1, pwd);
		if (amount != null) App.fill(2, amount);
		App.key(KeyCodes.keySoftLeft);
		return App.closeDialog();
	}

	/** Types text into row i, submits and gives the notice. */
	static String check(int i, String text) throws Exception {
		App.fill(i, text);
		App.key(KeyCodes.keySoftLeft);
		return App.closeDialog();
	}

	@Test
	public void a_cardRechargeCreditsOnlyARegisteredCard() throws Exception {
		open(0);
		App.waitFor(RechargeScreen.class);
		App.item(0);
		App.waitFor(CardRechargePage.class);
		assertEquals("充值卡号或者密码错误！", submit("111122223", "123456", "50"));
		App.key(KeyCodes.keyFire); // a request leaves no row selected: fire does nothing
		App.server.registerCard("111122224", "123456", 50);
		assertEquals("提交成功正在处理中，请在2分钟以后查询余额！", submit("111122224", "123456", "50"));
		assertEquals("53.00", account().getString("balance"));
	}

	@Test
	public void b_monthlyRechargeSendsTheChosenPlan() throws Exception {
		open(2); // the third card offers only the account recharge: up wraps round to it
		App.waitFor(RechargeScreen.class);
		App.key(KeyCodes.keyUp);
		App.key(KeyCodes.keyFire);
		App.waitFor(CardRechargePage.class);
		open(0);
		App.waitFor(RechargeScreen.class);
		App.item(1);
		App.waitFor(MonthlyRechargePage.class);
		App.server.registerCard("444455556", "223344", 100);
		App.row(2);
		App.key(KeyCodes.keyFire);
		App.until(() -> App.current() instanceof unnamed.ChoiceList, "choice list");
		assertEquals(1, ((unnamed.ChoiceList) App.current()).getSelectedIndex()); // the 50 plan shown
		App.choose(2);
		assertEquals("提交成功正在处理中，请在2分钟以后查询余额！", submit("444455556", "223344", null));
		assertEquals("12", account().getArray("package").get(0).getString("product"));
	}

	@Test
	public void c_recommendSendsTheMessageToTheFriend() throws Exception {
		open(3);
		App.waitFor(RecommendScreen.class);
		App.key(KeyCodes.keySoftLeft);
		App.waitFor(RecommendFriendScreen.class);
		App.fill(0, "13512345678");
		App.key(KeyCodes.keySoftLeft);
		assertEquals("推荐成功！", App.closeDialog());
		String sms = org.microemu.cldc.sms.Connection.sent.lastElement();
		assertTrue(sms, sms.startsWith("SMS to sms://13512345678: 我正在使用"));
		assertTrue(sms, sms.endsWith("/a" + HttpClient.lastResult));
	}

	@Test
	public void d_cardChecksShowANoticeAndSendNothing() throws Exception {
		open(0);
		App.waitFor(RechargeScreen.class);
		App.item(0);
		App.waitFor(CardRechargePage.class);
		int pays = App.served("pay.php");
		App.fill(1, "12345");
		App.fill(2, "50");
		assertEquals("请输入正确的充值卡序列号！", check(0, "12345"));
		assertEquals("请输入正确的充值卡密码！", check(0, "123456"));
		App.fill(1, "123456");
		assertEquals("请核对后输入正确的充值卡面额", check(2, ""));
		assertEquals("请核对后输入正确的充值卡面额", check(2, "4"));
		Thread.sleep(200);
		assertEquals(pays, App.served("pay.php"));
	}
}
