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

/**
 * Retrieves the password of a bound number. As on the change-number page, a code is sent to the
 * number by SMS and checked here before the server is asked; the password it gives back is shown
 * and, for the number bound on this phone, stored again.
 */
public final class PasswordForm extends PageScreen implements Runnable {
	private TextField phone;
	private TextField verifyCodeInput;
	private int code = 0;

	public PasswordForm() {
		super("取回密码");

		locked = false;

		phone = new TextField("手机号码：", HttpClient.lastResult, javax.microedition.lcdui.TextField.PHONENUMBER);
		phone.setX(12);
		phone.setWidth(Screen.getWidth() - (phone.getX() << 1));
		phone.setMaxWidth(phone.getWidth() - phone.getLabelWidth());
		addWidget(phone);

		verifyCodeInput = new TextField("收到验证码：", "", javax.microedition.lcdui.TextField.NUMERIC);
		verifyCodeInput.setX(12);
		verifyCodeInput.setWidth(Screen.getWidth() - (verifyCodeInput.getX() << 1));
		verifyCodeInput.setMaxWidth(verifyCodeInput.getWidth() - verifyCodeInput.getLabelWidth());
		addWidget(verifyCodeInput);

		Box picture = new Box(ImageLoader.load("ico_22"));
		picture.setX((Screen.getWidth() - picture.getWidth()) / 2);
		addWidget(picture);

		Button codeButton = new Button("获取验证码", "getcode");
		codeButton.setX((Screen.getWidth() - codeButton.getWidth()) / 2);
		addWidget(codeButton);

		Button passwordButton = new Button("取回密码", "getpwd");
		passwordButton.setX((Screen.getWidth() - passwordButton.getWidth()) / 2);
		addWidget(passwordButton);

		setLeftLabel("确定");
		setRightLabel("返回");
	}

	public final void reset() {
		code = 0;
		pendingAction = null;
		locked = false;
		phone.setText(HttpClient.lastResult);
		verifyCodeInput.setText("");
	}

	public final void handleCommand(int keyCode) {
		if (keyCode == KeyCodes.keySoftRight) {
			handleAction("return");
			return;
		} else if (keyCode == KeyCodes.keySoftLeft) {
			handleAction("getpwd");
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
		} else if (command.equals("getcode") || command.equals("getpwd")) {
			if ((phone.getText().trim().length() < 8) || (phone.getText().trim().length() > 20)) {
				messageBox.show("请输入正确的手机号码！");
				return;
			}
			if (command.equals("getpwd")) {
				if (verifyCodeInput.getText().equals("")) {
					messageBox.show("请输入手机收到的验证码！");
					return;
				} else if (code == 0 || !verifyCodeInput.getText().equals(String.valueOf(code))) {
					messageBox.show("验证码错误，请输入正确的验证码");
					return;
				}
				code = 0;
				setStatusText("正在提交取回密码请求,请稍后...");
				locked = true;
			}
			setLeftLabel("");
			pendingAction = command;
			Screen.requestRepaint();
		}
	}

	public final void run() {
		if (pendingAction == null) {
			return;
		}
		String phoneStr = phone.getText().trim();
		if (!locked && pendingAction.equals("getcode")) {
			code = 1000 + new Random().nextInt(9000);
			boolean isSended = ImageLoader.sendSms("本次取回密码的验证码是：" + code, phoneStr);
			if (isSended) {
				messageBox.show("发送验证码短信成功，请查收消息");
			} else {
				messageBox.show("发送验证码短信失败，请稍后再试");
			}
		} else if (locked && pendingAction.equals("getpwd")) {
			Hashtable params = new Hashtable();
			params.put("phone", phoneStr);
			params.put("pv", "java");
			params.put("v", AppConstants.appVersion);
			params.put("sign", Signer.sign(phoneStr + "<SIGN_SALT>"));
			String response = null;
			try {
				response = HttpClient.mobileRequest(params, "get_pwd");
			} catch (InterruptedException e) {
			}
			String errorCode = HttpClient.queryResult(response);
			if (errorCode.equals("0")) {
				String pwdStr = HttpClient.queryField(response, "pwd");
				if (HttpClient.needsBinding() || phoneStr.equals(HttpClient.lastResult)) {
					LoginForm.keepUser(HttpClient.queryField(response, "uid"), pwdStr, phoneStr);
				}
				messageBox.show("您的密码是：" + pwdStr);
			} else if (errorCode.equals("-2")) {
				messageBox.show("该号码尚未绑定！");
			} else if (errorCode.equals("-3")) {
				messageBox.show("输入的号码格式错误！");
			} else if (errorCode.equals("-100")) {
				messageBox.show("无法连接网络！");
			} else {
				messageBox.show("提交请求失败，请稍后再试！");
			}
		}
		pendingAction = null;
		locked = false;
		setLeftLabel("确定");
		Screen.requestRepaint();
	}
}
