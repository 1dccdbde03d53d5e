/*
 * Sends a recommendation text message to a friend's number. The message is editable and prefilled
 * with text that ends with HttpClient.lastResult. handleAction checks the number and sets
 * pendingAction to "commend". run() then sends the SMS, shows whether it went out, and clears the
 * pending action. reset() clears only the number, so edits to the message text stay between
 * visits.
 */
package aicall;

import unnamed.Button;
import unnamed.HttpClient;
import unnamed.ImageLoader;
import unnamed.KeyCodes;
import unnamed.PageScreen;
import unnamed.Rect;
import unnamed.Screen;
import unnamed.TextField;
import unnamed.Widget;

public final class RecommendFriendScreen extends PageScreen implements Runnable {
	private TextField friendPhone;
	private TextField messageText;

	public RecommendFriendScreen() {
		super("推荐好友");
		locked = false;

		friendPhone = new TextField("好友手机号：", "", javax.microedition.lcdui.TextField.PHONENUMBER);
		friendPhone.setX(12);
		friendPhone.setWidth(Screen.getWidth() - (friendPhone.getX() << 1) - 2);
		// Text room is the field width minus its label, so the number never runs under the label.
		friendPhone.setMaxWidth(friendPhone.getWidth() - friendPhone.getLabelWidth());
		addWidget(friendPhone);

		messageText = new TextField("推荐短信内容：", "我正在使用蓝鲸手机软件打电话,方便又便宜!充一百送一百五还免费送3元试用,真不错你也可以试试,手机上网到http://wap.bluewhale.example/a" + HttpClient.lastResult, javax.microedition.lcdui.TextField.ANY);
		messageText.setX(12);
		messageText.setWidth(Screen.getWidth() - (messageText.getX() << 1) - 10);
		// Message field grows to at most six lines.
		messageText.setMaxLines(6);
		addWidget(messageText);

		// 空行
		Rect divider = new Rect();
		divider.setHeight(4);
		addWidget(divider);

		Button recommendButton = new Button("确定推荐", "commend");
		recommendButton.setX((Screen.getWidth() - recommendButton.getWidth()) / 2);
		addWidget(recommendButton);

		setLeftLabel("推荐");
		setRightLabel("返回");
	}

	public final void reset() {
		pendingAction = null;
		friendPhone.setText("");
	}

	// 事件控制
	public final void handleAction(String command) {
		if (command.equals("return")) {
			locked = false;
			MIDletAicall.showScreen(getPrevious());
		} else if (command.equals("options") || command.equals("commend")) {
			// Number must be non-blank and 8 to 20 characters once trimmed, e.g. "13800138000"
			// (11) passes and "1234567" (7) fails.
			if (friendPhone.getText().trim().equals("") || (friendPhone.getText().trim().length() < 8) || (friendPhone.getText().trim().length() > 20)) {
				messageBox.show("请输入正确的好友手机号！");
				return;
			}
			// Empty left label shows a send is pending until run() puts it back.
			setLeftLabel("");
			pendingAction = "commend";
			Screen.requestRepaint();
		}
	}

	// 触摸事件控制
	public final void handlePointer(int eventX, int eventY) {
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

		// Only "commend" is acted on; any other pending value is left as it is.
		if (pendingAction.equals("commend")) {
			boolean isSended = false;
			String messageStr = messageText.getText();
			// Sends exactly what is in the message field, with any edits the user made.
			isSended = ImageLoader.sendSms(messageStr, friendPhone.getText());
			if (isSended) {
				messageBox.show("推荐成功！");
			} else {
				messageBox.show("推荐失败！");
			}
			pendingAction = null;
			setLeftLabel("推荐");
			Screen.requestRepaint();
		}
	}
}
