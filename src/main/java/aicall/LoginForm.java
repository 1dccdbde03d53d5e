package aicall;

import java.util.Hashtable;

import unnamed.Box;
import unnamed.Button;
import unnamed.HttpClient;
import unnamed.ImageLoader;
import unnamed.KeyCodes;
import unnamed.PageScreen;
import unnamed.Screen;
import unnamed.Signer;
import unnamed.TextField;

/**
 * Binds the phone number that calls are placed from. The server answers with the account's uid,
 * which is kept with the password and the number in RMS_AICALL_USER. Binding the same number with
 * the same password again, as after a reinstall, gives back the same account.
 */
public final class LoginForm extends PageScreen implements Runnable {
	private TextField phone;
	private TextField password;

	public LoginForm() {
		super("绑定号码");

		locked = false;

		phone = new TextField("手机号码：", HttpClient.lastResult, javax.microedition.lcdui.TextField.PHONENUMBER);
		phone.setX(12);
		phone.setWidth(Screen.getWidth() - (phone.getX() << 1));
		phone.setMaxWidth(phone.getWidth() - phone.getLabelWidth());
		addWidget(phone);

		password = new TextField("设置密码：", "", javax.microedition.lcdui.TextField.PASSWORD);
		password.setX(12);
		password.setWidth(Screen.getWidth() - (password.getX() << 1));
		password.setMaxWidth(phone.getMaxWidth());
		addWidget(password);

		Box picture = new Box(ImageLoader.load("ico_22"));
		picture.setX((Screen.getWidth() - picture.getWidth()) / 2);
		addWidget(picture);

		Button bindButton = new Button("立即绑定", "bind");
		bindButton.setX((Screen.getWidth() - bindButton.getWidth()) / 2);
		addWidget(bindButton);

		setLeftLabel("绑定");
		setRightLabel("返回");
	}

	public final void reset() {
		pendingAction = null;
		locked = false;
		phone.setText(HttpClient.lastResult);
		password.setText("");
	}

	public final void handleCommand(int keyCode) {
		if (keyCode == KeyCodes.keySoftRight) {
			handleAction("return");
			return;
		} else if (keyCode == KeyCodes.keySoftLeft) {
			handleAction("bind");
			return;
		}
		super.handleCommand(keyCode);
	}

	public final void handlePointer(int x, int y) {
		if (optionsLabel.contains(x, y)) {
			handleCommand(KeyCodes.keySoftLeft);
		} else if (returnLabel.contains(x, y)) {
			handleCommand(KeyCodes.keySoftRight);
		} else {
			super.handlePointer(x, y);
		}
	}

	public final void handleAction(String command) {
		if (locked) {
			return;
		}
		if (command.equals("return")) {
			MIDletAicall.showScreen(getPrevious());
		} else if (command.equals("bind")) {
			if ((phone.getText().trim().length() < 8) || (phone.getText().trim().length() > 20)) {
				messageBox.show("请输入正确的手机号码！");
				return;
			} else if (password.getText().trim().equals("")) {
				messageBox.show("请输入密码！");
				return;
			}
			setStatusText("正在提交绑定请求,请稍后...");
			setLeftLabel("");
			pendingAction = "bind";
			locked = true;
			Screen.requestRepaint();
		}
	}

	public final void run() {
		if (!locked || pendingAction == null) {
			return;
		}
		pendingAction = null;
		String phoneStr = phone.getText().trim();
		String pwdStr = password.getText();
		Hashtable params = new Hashtable();
		params.put("phone", phoneStr);
		params.put("pwd", ImageLoader.encode(pwdStr));
		params.put("pv", "java");
		params.put("v", AppConstants.appVersion);
		if (AppConstants.partnerCode != null) {
			params.put("partner", AppConstants.partnerCode);
		}
		if (AppConstants.inviteCode != null) {
			params.put("invite", AppConstants.inviteCode);
		}
		params.put("sign", Signer.sign(phoneStr + "<SIGN_SALT>"));
		String response = null;
		try {
			response = HttpClient.mobileRequest(params, "bind_phone");
		} catch (InterruptedException e) {
		}
		String errorCode = HttpClient.queryResult(response);
		locked = false;
		setLeftLabel("绑定");
		if (errorCode.equals("0")) {
			keepUser(HttpClient.queryField(response, "uid"), pwdStr, phoneStr);
			MIDletAicall.showScreen(getPrevious());
			RecommendScreen.showAlert("绑定成功，可以拨打电话啦！");
		} else if (errorCode.equals("-1")) {
			messageBox.show("该号码已绑定，密码错误！");
		} else if (errorCode.equals("-3")) {
			messageBox.show("输入的号码格式错误！");
		} else if (errorCode.equals("-100")) {
			messageBox.show("无法连接网络！");
		} else {
			messageBox.show("提交请求失败，请稍后再试！");
		}
		Screen.requestRepaint();
	}

	/** The bound account: kept in HttpClient for the requests and in RMS_AICALL_USER for the next start. */
	static void keepUser(String uid, String pwd, String phone) {
		HttpClient.lastStatus = uid;
		HttpClient.password = pwd;
		HttpClient.lastResult = phone;
		ImageLoader.saveRecord("RMS_AICALL_USER", new String[] { uid, pwd, phone });
	}
}
