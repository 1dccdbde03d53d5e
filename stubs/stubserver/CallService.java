// Stand-in for the service's account, call, recharge and message logic, kept in memory.
// Each answer is computed from the request and this state; sign is not checked, no call is placed
// and a call costs nothing. Only cards registered by a test through CallServer.registerCard are
// valid; such a recharge also extends the account's validity.
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class CallService
{
	static final String MOBILE_HOST = "mobile.callservice.example";
	static final String MSG_HOST = "msg.callservice.example";
	static final String PAY_HOST = "pay.callservice.example";

	static final long TRIAL_CENTS = 300;
	static final long RATE_CENTS = 15;
	static final int VALID_DAYS = 30;

	// What get_info sends: the service phone and the bulletins; no update address (this is the latest version).
	static final String TEL = "4000000000";
	static final String[] NOTICES = { "欢迎使用回拨电话，新用户赠送3元体验话费。", "充值卡充值约2分钟后到账，请稍后查询余额。" };

	private static final class Plan
	{
		String product;
		int minutes;
		LocalDate expiry;
	}

	private static final class Account
	{
		String uid;
		String phone;
		String pwd;
		long cents;
		LocalDate validity;
		boolean recharged;
		final List<Plan> plans = new ArrayList<>();
	}

	private static final class Card
	{
		String pwd;
		int face;
		boolean used;
	}

	private final Map<String, Account> byPhone = new HashMap<>();
	private final Map<String, Account> byUid = new HashMap<>();
	private final Map<String, Card> cards = new HashMap<>();
	private int nextUid = 1;

	synchronized void registerCard(String cardno, String cardpwd, int faceValue)
	{
		Card card = new Card();
		card.pwd = cardpwd;
		card.face = faceValue;
		cards.put(cardno, card);
	}

	/** The JSON body for a command on a host, or null when there is no such command. */
	synchronized String handle(String host, String cmd, Map<String, String> q)
	{
		if (host.equals(MOBILE_HOST))
		{
			if (cmd.equals("bind_phone")) return bindPhone(q);
			if (cmd.equals("get_pwd")) return getPwd(q);
			if (cmd.equals("call")) return call(q);
			if (cmd.equals("search_balance")) return searchBalance(q);
			if (cmd.equals("change_phone")) return changePhone(q);
		}
		else if (host.equals(PAY_HOST))
		{
			if (cmd.equals("pay.php")) return pay(q);
		}
		else if (host.equals(MSG_HOST))
		{
			if (cmd.equals("get_info")) return getInfo();
		}
		return null;
	}

	private String bindPhone(Map<String, String> q)
	{
		String phone = get(q, "phone");
		String pwd = get(q, "pwd");
		if (!digits(phone, 8, 20) || pwd.isEmpty()) return reply("-3").end();
		Account a = byPhone.get(phone);
		if (a == null)
		{
			a = new Account();
			a.uid = String.valueOf(nextUid++);
			a.phone = phone;
			a.pwd = pwd;
			a.cents = TRIAL_CENTS;
			a.validity = LocalDate.now().plusDays(VALID_DAYS);
			byPhone.put(phone, a);
			byUid.put(a.uid, a);
		}
		else if (!a.pwd.equals(pwd))
		{
			return reply("-1").end();
		}
		return reply("0").put("uid", a.uid).end();
	}

	private String getPwd(Map<String, String> q)
	{
		String phone = get(q, "phone");
		if (!digits(phone, 8, 20)) return reply("-3").end();
		Account a = byPhone.get(phone);
		if (a == null) return reply("-2").end();
		return reply("0").put("pwd", a.pwd).put("uid", a.uid).end();
	}

	private String call(Map<String, String> q)
	{
		Account a = byUid.get(get(q, "uid"));
		if (a == null) return reply("-4").end();
		if (!a.pwd.equals(get(q, "pwd"))) return reply("-2").end();
		if (!digits(get(q, "called"), 8, 20)) return reply("-3").end();
		LocalDate today = LocalDate.now();
		if (a.validity.isBefore(today)) return reply("-8").put("validate", a.validity.toString()).end();
		if (a.cents < RATE_CENTS && !hasMinutes(a, today)) return reply("-9").put("balance", money(a.cents)).end();
		return reply("0").put("balance", money(a.cents)).end();
	}

	private String searchBalance(Map<String, String> q)
	{
		Account a = byUid.get(get(q, "uid"));
		if (a == null) return reply("-4").end();
		if (!a.pwd.equals(get(q, "pwd"))) return reply("-2").end();
		StringBuilder list = new StringBuilder("[");
		for (Plan p : a.plans)
		{
			if (list.length() > 1) list.append(',');
			list.append(new Reply().put("product", p.product)
				.put("month_left_time", String.valueOf(p.minutes))
				.put("exp_time", p.expiry.toString()).end());
		}
		list.append(']');
		return reply("0").put("balance", money(a.cents)).put("validate", a.validity.toString())
			.putRaw("package", list.toString()).end();
	}

	private String changePhone(Map<String, String> q)
	{
		String newPhone = get(q, "new_phone");
		if (!digits(newPhone, 8, 20)) return reply("-3").end();
		Account a = byPhone.get(get(q, "old_phone"));
		if (a == null) return reply("-2").end();
		if (!a.pwd.equals(get(q, "pwd"))) return reply("-1").end();
		if (byPhone.containsKey(newPhone)) return reply("-4").end();
		if (!a.recharged) return reply("-5").end();
		byPhone.remove(a.phone);
		a.phone = newPhone;
		byPhone.put(newPhone, a);
		return reply("0").put("uid", a.uid).end();
	}

	private String pay(Map<String, String> q)
	{
		Account a = byUid.get(get(q, "uid"));
		if (a == null) return reply("-3").end();
		String goods = get(q, "goodstype");
		String payType = get(q, "paytype");
		if (!goods.equals("1") && !goods.equals("2")) return reply("-1").end();
		if (!payType.equals("29") && !payType.equals("36") && !payType.equals("98")) return reply("-1").end();
		boolean monthly = goods.equals("1");
		String moneyText = get(q, "money");
		if (!digits(moneyText, 1, 9)) return reply("-5").end();
		int money = Integer.parseInt(moneyText);
		if (!monthly && money < 5) return reply("-5").end();
		if (monthly && planProduct(money) == null) return reply("-5").end();
		String cardno = get(q, "cardno");
		if (!digits(cardno, 6, 20)) return reply("-6").end();
		String cardpwd = get(q, "cardpwd");
		if (!digits(cardpwd, 6, 20)) return reply("-7").end();
		if (monthly && payType.equals("98")) return reply("-70").end();
		Card card = cards.get(cardno);
		if (card == null || card.used || !card.pwd.equals(cardpwd) || card.face != money) return reply("-9").end();

		card.used = true;
		a.recharged = true;
		LocalDate today = LocalDate.now();
		a.validity = (a.validity.isBefore(today) ? today : a.validity).plusDays(VALID_DAYS);
		if (monthly)
		{
			Plan p = new Plan();
			p.product = planProduct(money);
			p.minutes = planMinutes(money);
			p.expiry = LocalDate.now().plusDays(VALID_DAYS);
			a.plans.add(p);
		}
		else
		{
			a.cents += money * 100L;
		}
		return reply("0").end();
	}

	private String getInfo()
	{
		StringBuilder list = new StringBuilder("[");
		for (String text : NOTICES)
		{
			if (list.length() > 1) list.append(',');
			list.append(new Reply().put("text", text).end());
		}
		list.append(']');
		return reply("0").put("tel", TEL).put("url", "").putRaw("notice", list.toString()).end();
	}

	private static String planProduct(int money)
	{
		switch (money)
		{
			case 30: return "1";
			case 50: return "18";
			case 100: return "12";
			case 300: return "13";
			default: return null;
		}
	}

	private static int planMinutes(int money)
	{
		switch (money)
		{
			case 30: return 250;
			case 50: return 590;
			case 100: return 1250;
			default: return 4616;
		}
	}

	private static boolean hasMinutes(Account a, LocalDate today)
	{
		for (Plan p : a.plans)
		{
			if (p.minutes > 0 && !p.expiry.isBefore(today)) return true;
		}
		return false;
	}

	private static boolean digits(String s, int min, int max)
	{
		if (s.length() < min || s.length() > max) return false;
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c < '0' || c > '9') return false;
		}
		return true;
	}

	private static String get(Map<String, String> q, String key)
	{
		String v = q.get(key);
		return v == null ? "" : v;
	}

	private static String money(long cents)
	{
		return String.format(Locale.ROOT, "%d.%02d", cents / 100, cents % 100);
	}

	private static Reply reply(String result)
	{
		return new Reply().put("result", result);
	}

	/** Builds one single-quoted JSON object with string values. */
	private static final class Reply
	{
		private final StringBuilder sb = new StringBuilder("{");

		Reply put(String key, String value)
		{
			return putRaw(key, quote(value));
		}

		Reply putRaw(String key, String json)
		{
			if (sb.length() > 1) sb.append(',');
			sb.append(quote(key)).append(':').append(json);
			return this;
		}

		String end()
		{
			return sb.append('}').toString();
		}

		private static String quote(String s)
		{
			StringBuilder q = new StringBuilder("'");
			for (int i = 0; i < s.length(); i++)
			{
				char c = s.charAt(i);
				if (c == '\'' || c == '\\') q.append('\\');
				q.append(c);
			}
			return q.append('\'').toString();
		}
	}
}
