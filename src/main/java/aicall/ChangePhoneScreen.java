/*
 * Runs the change-phone flow in two stages. Asking for a code checks the new number, then run()
 * makes a four-digit code and texts it to that number. Submitting checks every field and the code,
 * then run() posts the change with a signed request. On success run() stores the returned uid, the
 * password and the new number. handleAction only checks input and sets pendingAction. The locked
 * flag picks which run() branch may act, and while a submit is pending handleAction ignores all
 * input.
 */
package aicall;

import java.util.Hashtable;
import java.util.Random;

import unnamed.Box;
import unnamed.Button;
import unnamed.HttpClient;
import unnamed.ImageLoader;
import unnamed.KeyCodes;
import unnamed.PageScreen;
import unnamed.Screen;
import unnamed.Signer;
import unnamed.TextField;
import unnamed.Widget;

public final class ChangePhoneScreen extends PageScreen implements Runnable {
	private TextField oldPhone;
	private TextField newPhone;
	private TextField password;
	private TextField verifyCodeInput;
	/**
	 * Last code texted to the new number; 0 means none, and the submit check refuses any code
	 * while it is 0.
	 */
	private int code = 0;

	public ChangePhoneScreen() {
		super("更改手机号");

		locked = false;

		oldPhone = new TextField("原手机号码：", HttpClient.lastResult, javax.microedition.lcdui.TextField.PHONENUMBER);
		oldPhone.setX(12);
		oldPhone.setY(40);
		// Width is the screen width minus the left margin twice (<<1 doubles it), e.g. 240 - 24 =
		// 216, so the field has equal margins.
		oldPhone.setWidth(Screen.getWidth() - (oldPhone.getX() << 1));
		// Room left for typed text once the label is drawn; the fields below reuse this value.
		oldPhone.setMaxWidth(oldPhone.getWidth() - oldPhone.getLabelWidth());
		addWidget(oldPhone);

		newPhone = new TextField("新手机号码：", "", javax.microedition.lcdui.TextField.PHONENUMBER);
		newPhone.setX(12);
		newPhone.setY(oldPhone.getBottom() + 5);
		newPhone.setWidth(Screen.getWidth() - (newPhone.getX() << 1));
		newPhone.setMaxWidth(oldPhone.getMaxWidth());
		addWidget(newPhone);

		password = new TextField("原设的密码：", "", javax.microedition.lcdui.TextField.PASSWORD);
		password.setX(12);
		password.setY(newPhone.getBottom() + 5);
		password.setWidth(Screen.getWidth() - (password.getX() << 1));
		password.setMaxWidth(oldPhone.getMaxWidth());
		addWidget(password);

		verifyCodeInput = new TextField("收到验证码：", "", javax.microedition.lcdui.TextField.NUMERIC);
		verifyCodeInput.setX(12);
		verifyCodeInput.setY(password.getBottom() + 5);
		verifyCodeInput.setWidth(Screen.getWidth() - (verifyCodeInput.getX() << 1));
		verifyCodeInput.setMaxWidth(oldPhone.getMaxWidth());
		addWidget(verifyCodeInput);

		Box picture = new Box(ImageLoader.load("ico_22"));
		picture.setX((Screen.getWidth() - picture.getWidth()) / 2);
		picture.setY(verifyCodeInput.getBottom() + 10);
		addWidget(picture);

		Button otherNumberOption = new Button("获取验证码", "getcode");
		otherNumberOption.setX((Screen.getWidth() - otherNumberOption.getWidth()) / 2);
		otherNumberOption.setY(picture.getBottom() + 5);
		addWidget(otherNumberOption);

		Widget saveOption = new Button("确定更改", "chgmobile");
		// Centred with the other button's width, so both buttons share the same left edge.
		saveOption.setX((Screen.getWidth() - otherNumberOption.getWidth()) / 2);
		saveOption.setY(otherNumberOption.getBottom() + 5);
		addWidget(saveOption);

		setLeftLabel("确定");
		setRightLabel("返回");
	}

	/**
	 * Puts the screen back to its first state, including any code from an earlier visit, so a new
	 * visit needs a new code. The old number is prefilled again from HttpClient.lastResult.
	 */
	public final void reset() {
		code = 0;
		pendingAction = null;
		locked = false;
		oldPhone.setText(HttpClient.lastResult);
		newPhone.setText("");
		password.setText("");
		verifyCodeInput.setText("");
		setStatusText("正在提交改绑请求,请稍后...");
		selectedIndex = -1;
	}

	/**
	 * Left soft key always means submit and right soft key means return; other keys go to the
	 * PageScreen handling.
	 */
	public final void handleCommand(int keyCode) {
		if (keyCode == KeyCodes.keySoftRight) {
			handleAction("return");
			return;
		} else if (keyCode == KeyCodes.keySoftLeft) {
			handleAction("chgmobile");
			return;
		}
		super.handleCommand(keyCode);
	}

	// 事件控制
	public final void handleAction(String command) {
		// While a submit waits for run(), every command, including return, is dropped.
		if (locked) {
			return;
		}
		if (command.equals("return")) {
			locked = false;
			MIDletAicall.showScreen(this.getPrevious());
		} else if (command.equals("getcode")) {
			// The new number must be non-blank, 8 to 20 characters once trimmed, and differ from
			// the old field. The equality test uses untrimmed text, so trailing spaces make it
			// differ.
			if (newPhone.getText().trim().equals("") || newPhone.getText().equals(oldPhone.getText()) || (newPhone.getText().trim().length() < 8) || (newPhone.getText().trim().length() > 20)) {
				messageBox.show("请输入正确的新手机号！");
				return;
			} else if (!HttpClient.lastResult.equals("") && newPhone.getText().equals(HttpClient.lastResult)) {
				messageBox.show("请输入正确的新手机号！");
				return;
			}
			setLeftLabel("");
			pendingAction = "getcode";
			// Stays unlocked because run() sends a code only when locked is false.
			locked = false;
			Screen.requestRepaint();
		} else if (command.equals("chgmobile")) {
			if (oldPhone.getText().trim().equals("") || (oldPhone.getText().trim().length() < 8) || (oldPhone.getText().trim().length() > 20)) {
				messageBox.show("请输入正确的原手机号！");
				return;
			} else if (newPhone.getText().trim().equals("") || newPhone.getText().equals(oldPhone.getText()) || (newPhone.getText().trim().length() < 8) || (newPhone.getText().trim().length() > 20)) {
				messageBox.show("请输入正确的新手机号！");
				return;
			} else if (!HttpClient.lastResult.equals("") && newPhone.getText().equals(HttpClient.lastResult)) {
				messageBox.show("请输入正确的新手机号！");
				return;
			}else if (password.getText().trim().equals("")) {
				messageBox.show("请输入原设置的密码！");
				return;
			} else if (!HttpClient.password.equals("") && !password.getText().equals(HttpClient.password)) {
				messageBox.show("输入的密码不正确！");
				return;
			} else if (verifyCodeInput.getText().equals("")) {
				messageBox.show("请输入手机收到的验证码！");
				return;
			} else if (code == 0 || !verifyCodeInput.getText().equals(String.valueOf(code))) {
				messageBox.show("验证码错误，请输入正确的验证码");
				return;
			}
			// Locks input so run() takes the submit branch and no second request can be queued.
			locked = true;
			selectedIndex = -1;
			// Clearing the code makes each one good for a single submit; after a failed reply the
			// user must get a new code.
			code = 0;
			pendingAction = "chgmobile";
			setLeftLabel("");
			Screen.requestRepaint();
		}
	}

	// 触摸事件控制
	public final void handlePointer(int eventX, int eventY) {
		// Taps on the soft-key labels act like the keys. A tap on a selectable widget selects it
		// and acts like the fire key.
		if (optionsLabel.contains(eventX, eventY)) {
			handleCommand(KeyCodes.keySoftLeft);
		} else if (returnLabel.contains(eventX, eventY)) {
			handleCommand(KeyCodes.keySoftRight);
		} else {
			Widget itemUnderPointer = Screen.findWidget(selectable, eventX, eventY);
			if (itemUnderPointer != null) {
				selectedIndex = selectable.indexOf(itemUnderPointer);
				handleCommand(KeyCodes.keyFire);
			}
		}
	}

	public final void run() {
		if (pendingAction == null) {
			return;
		}
		// Only an unlocked getcode request sends a code; a locked one falls through to the cleanup
		// below.
		if (!locked && pendingAction.equals("getcode")) {
			Random rand = new Random();
			code = rand.nextInt(10000);
			if (code < 1000) {
				// Raises codes under 1000 before the reduction below, e.g. 123 * 9999 = 1229877,
				// which becomes 9877.
				code = code * 9999;
			}
			// Masking clears the sign bit, so the remainder is always 0 to 9999.
			code = (code & 2147483647) % 10000;
			StringBuffer sb = new StringBuffer();
			sb.append("蓝鲸电话提醒您\r\n").append("本次更改绑定号码的验证码是：").append(code);
			boolean isSended = ImageLoader.sendSms(sb.toString(), newPhone.getText());
			if (isSended) {
				messageBox.show("发送验证码短信成功，请查收消息");
			} else {
				messageBox.show("发送验证码短信失败，请稍后再试");
			}
		} else if (locked && pendingAction.equals("chgmobile")) {
			Hashtable params = new Hashtable();
			String oldPhoneStr = oldPhone.getText();
			String newPhoneStr = newPhone.getText();
			String pwdStr = password.getText();
			params.put("pwd", ImageLoader.encode(pwdStr));
			params.put("old_phone", oldPhoneStr);
			params.put("new_phone", newPhoneStr);
			// Signature is computed over the old number followed by a fixed string.
			params.put("sign", Signer.sign(new StringBuffer().append(oldPhoneStr).append("<SIGN_SALT>").toString()));
			String interfaceStr = "change_phone";
			String response = null;
			try {
				response = HttpClient.mobileRequest(params, interfaceStr);
			} catch (InterruptedException localInterruptedException) {
			}
			// Result codes: 0 success, -1 wrong password, -2 old number not bound, -3 bad number
			// format, -4 new number taken, -5 no recharge yet, -100 no network; anything else is a
			// general failure.
			String errorCode = HttpClient.queryResult(response);
			if (errorCode.equals("0")) {
				HttpClient.lastResult = newPhoneStr;
				HttpClient.password = pwdStr;
				HttpClient.lastStatus = HttpClient.queryField(response, "uid");
				// Replaces the stored user record with uid, password and new number in that order.
				ImageLoader.deleteRecord("RMS_AICALL_USER");
				ImageLoader.saveRecord("RMS_AICALL_USER", new String[] { HttpClient.lastStatus, pwdStr, newPhoneStr });
				// The new number becomes the old-number field, ready for a later change.
				oldPhone.setText(newPhoneStr);
				pendingAction = null;
				MIDletAicall.showScreen(getPrevious());
				messageBox.show("改绑号码成功，可以拨打电话啦！");
			} else if (errorCode.equals("-1")) {
				messageBox.show("输入的密码错误！");
			} else if (errorCode.equals("-2")) {
				messageBox.show("原号码未绑定使用！");
			} else if (errorCode.equals("-3")) {
				messageBox.show("输入的号码格式错误！");
			} else if (errorCode.equals("-4")) {
				messageBox.show("请求改绑的手机号已被使用！");
			} else if (errorCode.equals("-5")) {
				messageBox.show("没有充过值不允许改绑！");
			} else if (errorCode.equals("-100")) {
				messageBox.show("无法连接网络！");
			} else {
				messageBox.show("提交请求失败，请稍后再试！");
			}
		}
		// Cleanup runs after every branch, so both kinds of request are one-shot and the submit
		// label comes back.
		pendingAction = null;
		locked = false;
		setLeftLabel("确定");
		Screen.requestRepaint();
	}
}
