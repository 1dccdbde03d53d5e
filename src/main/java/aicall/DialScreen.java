/*
 * Lets the user type a number and place a call through the server. handleAction checks the
 * number's length, its leading digits and the user's own number, then sets busy and pendingAction
 * and starts a thread on this screen. run sends the signed "call" request with the number exactly
 * as typed. It stores the number at the front of Config.records through saveRecord and shows a
 * message for the result code. Pressing '*' three times in a row opens KeySettingCanvas instead of
 * dialing.
 */
package aicall;

import java.util.Hashtable;

import unnamed.Box;
import unnamed.Button;
import unnamed.Config;
import unnamed.Signer;
import unnamed.HttpClient;
import unnamed.ImageLoader;
import unnamed.KeyCodes;
import unnamed.PageScreen;
import unnamed.Screen;
import unnamed.TextField;
import unnamed.TextLabel;
import unnamed.Widget;

public final class DialScreen extends PageScreen implements Runnable {
	/**
	 * The only input; validation, run and saveRecord all read its text directly, so the number
	 * sent is the one on screen when the thread runs.
	 */
	private TextField numberField;

	/**
	 * Set just before the call thread starts and cleared by run; while true, handleAction ignores
	 * every action.
	 */
	private boolean busy;

	private TextLabel hintText;

	private WaitScreen waitScreen;

	/**
	 * Counts consecutive '*' presses; every other key resets it to 0.
	 */
	private int pressCount;

	public DialScreen() {
		super("\u62e8\u6253\u7535\u8bdd"); // 拨打电话
		busy = false;
		hintText = new TextLabel("");
		pressCount = 0;
		locked = false;

		TextLabel tip = new TextLabel("\u8bf7\u8f93\u5165\u60a8\u8981\u62e8\u6253\u7684\u53f7\u7801\uff1a");
		// 请输入您要拨打的号码：
		tip.setX(8);
		tip.setColor(0xC6E7FF);

		numberField = new TextField("", "", 3);
		numberField.setX(8);
		numberField.setWidth(Screen.getWidth()
				- (numberField.getX() << 1));
		// Text may use the field width minus 8 pixels.
		numberField.setMaxWidth(numberField.getWidth() - 8);

		Button dailButton = new Button("\u5f00\u59cb\u62e8\u6253", "nowdail"); // 开始拨打
		// Centered horizontally, x = (screen width − button width) / 2, and placed 10 pixels below
		// the number field.
		dailButton.setX((Screen.getWidth() - dailButton.getWidth()) / 2);
		dailButton.setY(numberField.getBottom() + 10);

		Box picture = new Box(ImageLoader.load("ico_22"));
		picture.setX((Screen.getWidth() - picture.getWidth()) / 2);

		hintText
				.setX(8);
		hintText
				.setText(
						"1.\u672c\u5730\u56fa\u5b9a\u7535\u8bdd\u53f7\u7801\u524d\u8bf7\u52a0\u533a\u53f7\n"
								+ "2.\u62e8\u6253\u9a9a\u6270\u7535\u8bdd\u7cfb\u7edf\u5c06\u51bb\u7ed3\u5e10\u6237\n"
								+ "3.\u6c38\u8fdc\u4eab\u53d7\u8d60\u9001\uff0c\u6c38\u8fdc\u4eab\u53d7\u6298\u540e\u7684\u4f4e\u8d44\u8d39\uff0c\u9996\u6b21\u5145\u503c\u6700\u4f4e\u81f36\u5206\u94b1/\u5206\u949f");
		// The wrap width leaves the 8-pixel margin on both sides.
		hintText.setWrapWidth(Screen.getWidth()
				- (hintText.getX() << 1));
		hintText.setLimitLines(true);
		hintText.setColor(0x29CFF7);

		addWidget(tip);
		addWidget(numberField);
		addWidget(dailButton);
		addWidget(picture);
		addWidget(hintText);

		setLeftLabel("\u62e8\u6253"); // 拨打
		setRightLabel("\u8fd4\u56de"); // 返回
	}

	/**
	 * Soft-right returns, soft-left dials, and every other key except '*' goes to the PageScreen
	 * handler; each path resets the '*' counter.
	 */
	public final void handleCommand(int keyCode) {
		if (keyCode == KeyCodes.keySoftRight) {
			handleAction("return"); // 返回
			pressCount = 0;
		} else if (keyCode == KeyCodes.keySoftLeft) {
			handleAction("nowdail");
			pressCount = 0;
		} else if (keyCode == 42) {
			// pressing '*' three times opens the key configuration
			pressCount += 1;
			// Presses must be consecutive: '*', '*', '5', '*' counts 1, 2, 0, 1 and does not open
			// the canvas.
			if (pressCount == 3) {
				KeySettingCanvas canvas = new KeySettingCanvas(this);
				// The canvas starts at its first step, and its hint names keyNames[0]. The hint is
				// centered inside the background: x = (background width − label width) / 2, with y
				// worked out the same way from the background's top.
				canvas.stepIndex = 0;
				// 请按下“…”
				canvas.hintLabel.setText(new StringBuffer("\u8bf7\u6309\u4e0b\u201c")
						.append(canvas.keyNames[canvas.stepIndex]).append("\u201d").toString());
				canvas.hintLabel.setX((canvas.background.getWidth() - canvas.hintLabel.getWidth()) / 2);
				canvas.hintLabel.setY(canvas.background.getY()
						+ (canvas.background.getHeight() - canvas.hintLabel.getHeight()) / 2);
				Screen.getMainCanvas().setScreen(canvas);
				pressCount = 0;
			}
		} else {
			super.handleCommand(keyCode);
			pressCount = 0;
		}
	}

	/**
	 * A tap on a soft label is turned into that soft key; a tap on a selectable widget selects it
	 * and is passed on as a fire key.
	 */
	public final void handlePointer(int x, int y) {
		if (optionsLabel.contains(x, y)) {
			handleCommand(KeyCodes.keySoftLeft);
		} else if (returnLabel.contains(x, y)) {
			handleCommand(KeyCodes.keySoftRight);
		} else {
			Widget item = Screen.findWidget(selectable, x, y);
			if (item != null) {
				selectedIndex = selectable.indexOf(item);
				handleCommand(KeyCodes.keyFire);
			}
		}
	}

	public final void handleAction(String action) {
		if (busy) {
			return;
		}

		
		if(action.equals("return"))
		{
			busy=false;
			MIDletAicall.showScreen(this.getPrevious());
		} else if (action.equals("nowdail") || action.equals("options")) { //  开始拨
			
			// Dialing needs a bound number first, as reported by HttpClient.needsBinding.
			if (HttpClient.needsBinding()) {
				// 请先绑定您的号码！
				messageBox.show("\u8bf7\u5148\u7ed1\u5b9a\u60a8\u7684\u53f7\u7801\uff01");
				return;
			}

			if(numberField.getText().trim().equals("")){
				messageBox.show("\u53f7\u7801\u4e3a\u7a7a\uff0c\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u53f7\u7801\uff01");
				return;
			}
			
			// Fewer than 8 characters after trimming is refused, so a short number such as "110"
			// is not sent.
			if(numberField.getText().trim().length()<8){
				messageBox.show("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u53f7\u7801\n110\u4e4b\u7c7b\u7684\u53f7\u7801\u8bf7\u76f4\u63a5\u7528\u672c\u673a\u62e8\u6253");
				return;
			}

			// The number must start with '0' or '1'.
			if((numberField.getText().charAt(0)!='0')&&(numberField.getText().charAt(0)!='1')){
				messageBox.show("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u53f7\u7801\n\u5982\u679c\u662f\u56fa\u5b9a\u7535\u8bdd\u53f7\u7801\u8bf7\u52a0\u533a\u53f7\uff01");
				return;
			}
			
			if((numberField.getText().charAt(0)=='0')||(numberField.getText().charAt(0)=='1'))
			{
				// Unless the second character is also '0', at most 12 characters are allowed: an
				// 11-digit "13800138000" passes, while a 13-character number is refused.
				if((numberField.getText().charAt(1)!='0')&&(numberField.getText().trim().length()>12)){
					messageBox.show("号码太长，请输入正确的号码！");
		 			return;
				}
			}
			
			// Numbers starting with "00" may have up to 20 characters; 21 or more are refused.
			if((numberField.getText().charAt(0)=='0')&&(numberField.getText().charAt(1)=='0')){
				if(numberField.getText().trim().length()>20){
					messageBox.show("请输入正确的号码！");
		 			return;
				}	
			}

			// The own-number checks allow for a leading '0' on either side. With lastResult
			// "13800138000", typing "013800138000" is refused. With lastResult "013800138000",
			// typing "13800138000" is refused. Equal strings are refused by the last check.
			if(numberField.getText().charAt(0)=='0'){
				if(HttpClient.lastResult.charAt(0)!='0'){
					String str="0"+HttpClient.lastResult;
					if(numberField.getText().equals(str)){
						messageBox.show("对不起，您不能呼叫自己！");
						return;
					}
				}
			}

			if(numberField.getText().charAt(0)!='0'){
				if(HttpClient.lastResult.charAt(0)=='0'){
					String str="0"+numberField.getText();
					if(HttpClient.lastResult.equals(str)){
						messageBox.show("对不起，您不能呼叫自己！");
						return;
					}
				}
			}
			
			if (numberField.getText().equals(HttpClient.lastResult)) {
				//+ 对不起，您不能呼叫自己！
				messageBox.show("\u5bf9\u4e0d\u8d77\uff0c\u60a8\u4e0d\u80fd\u547c\u53eb\u81ea\u5df1\uff01");
				return;
			}

			Screen.requestRepaint();
			// busy and pendingAction must be set before the thread starts, since run returns at
			// once without them.
			this.busy = true;
			this.pendingAction = action;
			new Thread(this).start();
			if (this.waitScreen == null) {
				this.waitScreen = new WaitScreen();
			}
			this.waitScreen.setListener(this);
			this.waitScreen.progress = -1;
			this.waitScreen.cancelable = false;
			this.waitScreen.setMessage("正在提交呼叫请求,请稍侯...");
			//正在提交呼叫请求,请稍侯...
			MIDletAicall.showScreen(waitScreen);
		}
	}

	/**
	 * Stores the typed number at the front of Config.records with the current time, after removing
	 * its first older entry. The ':' ends the match prefix, so "123" does not match "1234:...". No
	 * rows are rebuilt here.
	 */
	private void saveRecord() {
		String record = new StringBuffer(numberField.getText()).append(":")
				.toString();

		for (int i = 0; i < Config.records.size(); i++) {
			String rec = (String) Config.records.elementAt(i);
			if (rec.startsWith(record)) {
				Config.records.removeElementAt(i);
				this.selectedIndex = 0;
				break;
			}
		}

		// With 81 entries the last one is dropped before the insert, which keeps the list at 81;
		// with 80 the insert makes 81.
		if (Config.records.size() > 80) {
			Config.records.removeElementAt(Config.records.size() - 1);
		}

		record = new StringBuffer(record).append(System.currentTimeMillis())
				.toString();
		Config.records.insertElementAt(record, 0);
	}

	/**
	 * Clears both flags, then builds the request from lastStatus, the encoded password, the
	 * platform, the app version and the number exactly as typed, with no '+' removed.
	 */
	public final void run() {
		if (!busy) {
			return;
		}

		
		if (this.busy && (this.pendingAction != null)) {
			
			String result = "";
			pendingAction = null;
			busy = false;
			Hashtable h = new Hashtable();
			h.put("uid", HttpClient.lastStatus);
			h.put("pwd", ImageLoader.encode(HttpClient.password));
			h.put("pv", "java");
			h.put("v", AppConstants.appVersion);
			h.put("called", numberField.getText()); // 被叫号码

			// Signer computes the sign over lastStatus followed by a fixed suffix.
			String ss = Signer.sign(new StringBuffer(
					String.valueOf(HttpClient.lastStatus)).append("SIGN_SECRET")
					.toString());
			h.put("sign", ss);
			String response=null;
			try{
				response = HttpClient.mobileRequest(h, "call");
			}catch(InterruptedException e){
			}
			
			result = HttpClient.queryResult(response);

			// Saved before the result is read, so the number enters the history whatever the
			// outcome.
			saveRecord();

			// The result code picks the message: "0" and "-9" append the balance field from the
			// response, and "-8" appends the validate field.
			if (result.equals("0")) {
				//+ 呼叫发起成功！
				//+ 爱科电话将首先呼叫您的绑定号码，请注意接听来电。
				//+ 您当前的余额是:
				messageBox
						.show(new StringBuffer(
								"\u547c\u53eb\u53d1\u8d77\u6210\u529f\uff01\u7231\u79d1\u7535\u8bdd\u5c06\u9996\u5148\u547c\u53eb\u60a8\u7684\u7ed1\u5b9a\u53f7\u7801\uff0c\u8bf7\u6ce8\u610f\u63a5\u542c\u6765\u7535\u3002\u60a8\u5f53\u524d\u7684\u4f59\u989d\u662f:")
								.append(HttpClient.queryField(response, "balance"))
								.append("\u5143").toString()); // 元

			} else if (result.equals("-2")) {
				// 密码错误，请重新绑定！
				messageBox.show("\u5bc6\u7801\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u7ed1\u5b9a\uff01");
			} else if (result.equals("-3")) {
				// 号码错误，请注意本地外地固定电话号码须加区号！
				messageBox.show("\u53f7\u7801\u9519\u8bef\uff0c\u8bf7\u6ce8\u610f\u672c\u5730\u5916\u5730\u56fa\u5b9a\u7535\u8bdd\u53f7\u7801\u987b\u52a0\u533a\u53f7\uff01");
			} else if ((result.equals("-4")) || (result.equals("-7"))) {
				// 账户不存在，请在“帐户服务”里设置您的号码！
				messageBox
						.show("\u8d26\u6237\u4e0d\u5b58\u5728\uff0c\u8bf7\u5728\u201c\u5e10\u6237\u670d\u52a1\u201d\u91cc\u8bbe\u7f6e\u60a8\u7684\u53f7\u7801\uff01");
			} else if (result.equals("-8")) {
				//+ 您的帐户已于xxxx-xx-xx过期,须充值激活
				messageBox.show(new StringBuffer("您的帐户已于").append(
						HttpClient.queryField(response, "validate")).append(
						"过期,须充值激活").toString());
			} else if (result.equals("-9")) {
				//+ 余额不足，您的余额是:xx,请充值
				messageBox
						.show(new StringBuffer("余额不足，您的余额是:").append(
								HttpClient.queryField(response, "balance")).append(
								"，请充值！").toString());
			} else if (result.equals("-10")) {
				//+ 帐户已被冻结，请联系客服人员
				messageBox.show("帐户已被冻结，请联系客服人员!");
			} else if (result.equals("-100")) {
				// 通信失败！ 
				messageBox.show("\u65e0\u6cd5\u8fde\u63a5\u7f51\u7edc\uff01");
			} else {
				// 提交请求失败，请稍后再试！
				messageBox.show("\u63d0\u4ea4\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
			}
		}

		// Restores the dial soft label and repaints once the request is handled; the early return
		// at the top skips this.
		this.setLeftLabel("\u62e8\u6253");
		Screen.requestRepaint();
	}

}
