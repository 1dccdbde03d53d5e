/*
 * Shows the recommendation reward rules and a button that opens the friend-recommend screen.
 * Options, open and commend all lead to that screen. Return goes back to the previous screen.
 * showAlert is a static helper that shows a dialog over whatever screen the main canvas holds.
 */
package aicall;

import unnamed.Button;
import unnamed.KeyCodes;
import unnamed.MessageDialog;
import unnamed.PageScreen;
import unnamed.Screen;
import unnamed.TextLabel;
import unnamed.Widget;

// 推荐奖励界面
public final class RecommendScreen extends PageScreen implements Runnable {
	/**
	 * Created the first time it is needed and then reused, so later visits keep its message text.
	 */
	private RecommendFriendScreen friendScreen;

	public RecommendScreen() {
		super("推荐服务");
		locked = false;

		TextLabel titleLabel = new TextLabel("推荐奖励：");
		titleLabel.setX(8);
		titleLabel.setColor(0x29CFF7);
		addWidget(titleLabel);

		TextLabel label = new TextLabel(" 1、只要您和您的好友成功充值，您作为推荐人将获得8元/人话费奖励；\n" + " 2、每成功推荐1位奖励8元，发送10条推荐短信就可能获得80元奖励哦！\n" + " 3、推荐好友话费未到帐的，请及时联系我们客服人员赠送");
		label.setX(8);
		label.setColor(0xC6E7FF);
		label.setWrapWidth(Screen.getWidth() - (label.getX() << 1));
		label.setLimitLines(true);
		addWidget(label);

		Button recommendButton = new Button("现在推荐", "commend");
		recommendButton.setX((Screen.getWidth() - recommendButton.getWidth()) / 2);
		addWidget(recommendButton);

		setLeftLabel("推荐");
		setRightLabel("返回");
	}

	// 事件控制
	public final void handleAction(String command) {
		if (command.equals("return")) {
			locked = false;
			MIDletAicall.showScreen(getPrevious());
		} else if (command.equals("options") || command.equals("open") || command.equals("commend")) {
			if (friendScreen == null) friendScreen = new RecommendFriendScreen();
			// Reset before each showing clears the friend number and any pending send, and
			// setParent makes this screen its parent.
			friendScreen.reset();
			friendScreen.setParent(this);
			MIDletAicall.showScreen(friendScreen);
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
	}

	/**
	 * Shows text in a dialog over the current screen, which closing returns to.
	 */
	public static void showAlert(String text) {
		new MessageDialog(Screen.getMainCanvas().getScreen()).show(text);
	}
}
