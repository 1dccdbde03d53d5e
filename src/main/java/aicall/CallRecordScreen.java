/*
 * Lists the call history kept in Config.records, where each entry is a "number:millis" string with
 * the newest at index 0, and lets the user redial or delete an entry. A redial starts in
 * handleAction, which sets busy and pendingAction and starts a thread on this screen. run then
 * signs and sends the "call" request through HttpClient and shows a message chosen by the result
 * code. Along the way saveRecord moves the number to the top of the history and loadRecords
 * rebuilds the rows. While busy is set, handleAction ignores all input.
 */
package aicall;

import java.util.Calendar;
import java.util.Hashtable;

import unnamed.Config;
import unnamed.Signer;
import unnamed.HttpClient;
import unnamed.ImageLoader;
import unnamed.KeyCodes;
import unnamed.MenuScreen;
import unnamed.PageScreen;
import unnamed.Screen;
import unnamed.StringUtil;
import unnamed.TextLabel;
import unnamed.Widget;

public final class CallRecordScreen extends PageScreen implements Runnable {
	/**
	 * Created on the first redial and reused for later ones.
	 */
	private WaitScreen waitScreen;

	private TextLabel emptyLabel;

	/**
	 * Set by handleAction just before the call thread starts and cleared by run as it takes the
	 * job; while true, every handleAction call returns at once.
	 */
	private boolean busy;

	/**
	 * Holds the split of the record last read by loadRecords: index 0 is the number, index 1 the
	 * call time in milliseconds.
	 */
	private String[] parts;

	public CallRecordScreen() {
		super("\u62e8\u6253\u8bb0\u5f55"); // 拨打记录
		emptyLabel = new TextLabel("");
		busy = false;
		locked = false;

		navigator = new MenuScreen(this, false);
		navigator.addItem("callrend", "\u7231\u79d1\u62e8\u6253"); // 爱科拨打
		navigator.addItem("delrend", "\u5220\u9664\u8bb0\u5f55"); // 删除记录

		emptyLabel.setText("\u65e0\u547c\u53eb\u8bb0\u5f55\uff01"); // 无呼叫记录！
		emptyLabel.setX(10);
		// The wrap width leaves the 10-pixel margin on both sides: screen width minus 2 × 10.
		emptyLabel.setWrapWidth(Screen.getWidth()
				- (emptyLabel.getX() << 1));
		emptyLabel.setLimitLines(true);
		emptyLabel.setColor(0xC6E7FF);

		setLeftLabel("\u83dc\u5355"); // 菜单
		setRightLabel("\u8fd4\u56de"); // 返回
	}

	/**
	 * Rebuilds the rows from Config.records in list order, so the newest call is on top; an empty
	 * list shows only emptyLabel.
	 */
	public final void loadRecords() {

		locked = false;
		clearRows();

		if (Config.records.size() <= 0) {
			addWidget(emptyLabel);
			return;
		}

		for (int i = 0; i < Config.records.size(); i++) {
			parts = StringUtil.split((String) Config.records.elementAt(i), ":");
			String phone = (String) parts[0];
			// Numbers longer than 12 characters are cut to their first 10 plus "...", so a
			// 13-character number shows as 10 characters and an ellipsis.
			if (phone.length() > 12) {
				phone = new StringBuffer(phone.substring(0, 10)).append("...").toString();
			}
			String time = parts[1];
			Calendar rightNow = Calendar.getInstance();
			// Age of the call in whole seconds: the current time minus the stored millis, divided
			// by 1000.
			long theTime = rightNow.getTime().getTime() - Long.parseLong(time);
			theTime = theTime / 1000;
			StringBuffer timing = new StringBuffer();
			// Each band uses integer division: 90 s gives 1 minute, 7200 s gives 2 hours, and
			// 200000 s gives 200000/3600 = 55, then 55/24 = 2 days.
			if (theTime < 60) {
				timing.append(theTime).append("\u79d2\u949f\u524d"); // 秒钟前
			} else if (theTime < 3600) {
				timing.append(theTime / 60).append("\u5206\u949f\u524d");
				// 分钟前
			} else if (theTime < 24 * 3600) {
				timing.append(theTime / 3600).append("\u5c0f\u65f6\u524d");
				// 小时前
			} else {
				timing.append(theTime / 3600 / 24).append("\u5929\u524d"); // 天前
			}

			LabeledValueItem item = new LabeledValueItem(phone, timing.toString(), "");
			item.setX(10);
			item.setWidth(Screen.getWidth() - (item.getX() << 1));
			addWidget(item);
			Screen.requestRepaint();
		}
	}

	public final void handleCommand(int keyCode) {
		if (keyCode == KeyCodes.keySoftRight) {
			handleAction("return"); // 返回
		} else {
			super.handleCommand(keyCode);
		}
	}
	
	/**
	 * A tap on a soft label is turned into the matching soft key; a tap on a selectable widget
	 * selects it and is passed on as a fire key.
	 */
	public final void handlePointer(int x,int y)
	{
		if(optionsLabel.contains(x,y))
		{
			handleCommand(KeyCodes.keySoftLeft);
		}
		else if(returnLabel.contains(x,y))
		{
			handleCommand(KeyCodes.keySoftRight);
		}
		else
		{
			Widget item=Screen.findWidget(selectable, x, y);
			if(item!=null)
			{
				selectedIndex=selectable.indexOf(item);
				handleCommand(KeyCodes.keyFire);
			} 
		}
	}

	
	/**
	 * Returns the number part of the record at selectedIndex, or null when the history is empty;
	 * selectedIndex is expected to lie inside the list.
	 */
	private String getSelectedNumber()
	{
		if (Config.records.size() <= 0) {
			return null;
		}

		String number = (String) Config.records.elementAt(selectedIndex);
		String[] parts = StringUtil.split(number, ":");

		return parts[0];
	}
	
	public final void handleAction(String action) {
		if (busy) {
			return;
		}

		// "return" shows the previous screen; "open" and "callrend" both start a redial of the
		// selected entry.
		if (action.equals("return")) { // 返回
			busy = false;
			MIDletAicall.showScreen(this.getPrevious());

		} else if ((action.equals("open")) || (action.equals("callrend"))) {
			// 察看、爱科拨打
			if (selectedIndex < 0) {
				return;
			}

			if (Config.records.size() <= 0) {
				return;
			}

			String callto;

			callto=getSelectedNumber();
			
			// An empty stored number is not dialed.
			if (callto.length() <= 0) {
				return;
			}
			Screen.requestRepaint();
			// busy and pendingAction are set before the thread starts, because run does nothing
			// unless both are present.
			busy = true;
			pendingAction = "callrend";
			new Thread(this).start();
			if (waitScreen == null) {
				waitScreen = new WaitScreen();
			}
			waitScreen.setListener(this);
			waitScreen.progress = -1;
			waitScreen.cancelable = false;
			waitScreen.setMessage("\u6b63\u5728\u63d0\u4ea4\u547c\u53eb\u8bf7\u6c42,\u8bf7\u7a0d\u4faf...");
			// 正在提交呼叫请求,请稍侯...

			MIDletAicall.showScreen(waitScreen);

		} else if (action.equals("options")) { // 选项
			navigator.open();

		} else if (action.equals("delrend")) { // 删除记录
			if (Config.records.size() <= 0) {
				return;
			}

			// Removes the selected entry and moves the selection up one, clamped at 0: deleting
			// index 3 selects 2, and deleting index 0 keeps 0.
			if ((selectedIndex >= 0) && (selectedIndex < Config.records.size())) {
				Config.records.removeElementAt(selectedIndex);
				this.selectedIndex--;
				if (selectedIndex <= 0) {
					selectedIndex = 0;
				}
				loadRecords();
			}
		}
	}

	/**
	 * Runs on the thread started by handleAction. It clears both flags, builds and signs the
	 * request, sends it with the "call" action, saves the record, and maps the result code to a
	 * message.
	 */
	public final void run() {
		if ((!busy) || (pendingAction == null)) {
			return;
		}

		if ((busy) && (pendingAction.equals("callrend"))) {
			pendingAction = null;
			busy = false;

			if (Config.records.size() <= 0) {
				return;
			}

			
			String callto,result = null;
			
			// The request carries uid from HttpClient.lastStatus, the password passed through
			// ImageLoader.encode, the platform "java" and the app version.
			Hashtable arguments = new Hashtable();
			arguments.put("uid", HttpClient.lastStatus);
			arguments.put("pwd", ImageLoader.encode(HttpClient.password));
			arguments.put("pv", "java");
			arguments.put("v", AppConstants.appVersion);
			
			callto=getSelectedNumber();

			// All leading '+' signs are removed, so "+8613800138000" is sent as "8613800138000".
			while (callto.startsWith("+")) {
				callto = callto.substring(1);
			}

			arguments.put("called", callto);
			// Signer computes the sign over lastStatus followed by a fixed suffix.
			String ss = Signer.sign(new StringBuffer(
					String.valueOf(HttpClient.lastStatus)).append("SIGN_SECRET")
					.toString());

			arguments.put("sign", ss);

			try {
				result = HttpClient.mobileRequest(arguments, "call");
			} catch (InterruptedException e) {
			}

			String form = HttpClient.queryResult(result);
			// The record is saved before the result is checked, so the number moves to the top of
			// the history whatever the outcome.
			saveRecord();
			// "0" means the call was placed, and the message appends the response's balance field;
			// "-8" and "-9" also read fields from the same response.
			if (form.equals("0")) {
				messageBox
						.show(new StringBuffer(
								"呼叫发起成功！爱科电话将首先呼叫您的绑定号码，请注意接听来电。您当前的余额是:")
								.append(HttpClient.queryField(result, "balance"))
								.append("元").toString());
		
			} else if (form.equals("-2")) {
				messageBox.show("\u5bc6\u7801\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u7ed1\u5b9a\uff01");
				// 密码错误，请重新绑定！	
			} else if (form.equals("-3")) {
				messageBox.show("\u53f7\u7801\u9519\u8bef\uff0c\u8bf7\u6ce8\u610f\u672c\u5730\u5916\u5730\u56fa\u5b9a\u7535\u8bdd\u53f7\u7801\u987b\u52a0\u533a\u53f7\uff01");
				// 号码错误，请注意本地外地固定电话号码须加区号！
			} else if ((form.equals("-4")) || (form.equals("-7"))) {
				messageBox
						.show("\u8d26\u6237\u4e0d\u5b58\u5728\uff0c\u8bf7\u5728\u201c\u5e10\u6237\u670d\u52a1\u201d\u91cc\u8bbe\u7f6e\u60a8\u7684\u53f7\u7801\uff01");
				// 账户不存在，请在“帐户服务”里设置您的号码！
			} else if (form.equals("-8")) {
				messageBox.show(new StringBuffer("您的帐户已于").append(
						HttpClient.queryField(result, "validate")).append(
						"过期,须充值激活").toString());
				// 您的帐户已于xxxx-xx-xx过期,须充值激活
			} else if (form.equals("-9")) {
				messageBox
						.show(new StringBuffer("余额不足，您的余额是:").append(
								HttpClient.queryField(result, "balance")).append(
								"，请充值！").toString());
				// 余额不足，您的余额是:xx,请充值
			} else if (form.equals("-10")) {
				messageBox.show("帐户已被冻结，请联系客服人员!");
				// 帐户已被冻结，请联系客服人员
			} else if (form.equals("-100")) {
				// 通信失败！ 
				messageBox.show("\u65e0\u6cd5\u8fde\u63a5\u7f51\u7edc\uff01");
			} else {
				// 提交请求失败，请稍后再试！
				messageBox.show("\u63d0\u4ea4\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
			}
		}

		// Reached after a handled call and also when pendingAction is not "callrend"; the early
		// returns above skip it.
		setLeftLabel("\u83dc\u5355");
		Screen.requestRepaint();
	}
	
	
	private void saveRecord() {
		// The prefix ends in ':' so that "123" matches "123:..." but not "1234:...".
		String callto=new StringBuffer(String.valueOf(getSelectedNumber())).append(":").toString();
	
		String record;
		for (int i = 0; i < Config.records.size(); i++) {
			record = ((String) Config.records.elementAt(i)).trim();
			// Only the first matching entry is removed, and the selection resets to 0 to follow
			// the record to the front.
			if (record.startsWith(callto)) {
				Config.records.removeElementAt(i);
				selectedIndex=0;
				break;
			}
		}

		
		// With 81 entries the last one is dropped before the insert, which keeps the list at 81.
		// With 80 entries nothing is dropped, and the insert makes 81.
		if (Config.records.size() > 80) {
			Config.records.removeElementAt(Config.records.size() - 1);
		}

		record = new StringBuffer(callto).append(System.currentTimeMillis())
				.toString();
		// Index 0 keeps the newest call first; loadRecords then redraws the list.
		Config.records.insertElementAt(record, 0);
		loadRecords();
	}
	

}
