/*
 * Lets the user choose between the CMNET and CMWAP network options and stores the choice through
 * Config. The selected index maps to the setting: 1 turns Config on and 0 turns it off. reset()
 * selects the row that matches the current setting. Saving writes it and returns to the previous
 * screen; returning leaves it as it was.
 */
package aicall;

import javax.microedition.lcdui.Image;

import unnamed.Box;
import unnamed.Button;
import unnamed.Config;
import unnamed.ImageLoader;
import unnamed.KeyCodes;
import unnamed.PageScreen;
import unnamed.Screen;
import unnamed.TextLabel;
import unnamed.Widget;

public final class NetworkScreen extends PageScreen implements Runnable {
	private Button networkOption;

	public NetworkScreen() {
		super("联网设置");
		locked = false;

		networkOption = new Button("CMNET", "");
		networkOption.setX(10);
		networkOption.setY(15);
		networkOption.setSelected(!Config.isEnabled());
		networkOption.setWidth(Screen.getWidth() - networkOption.getX() - 10);
		addWidget(networkOption);

		// The field is reused, so after this it points to the CMWAP button, and the hint label
		// below is placed under that button.
		networkOption = new Button("CMWAP", "");
		networkOption.setX(10);
		networkOption.setY(15);
		networkOption.setSelected(Config.isEnabled());
		networkOption.setWidth(Screen.getWidth() - networkOption.getX() - 10);
		addWidget(networkOption);

		Image img = ImageLoader.load("ico_22");
		Box picture = new Box(img);
		picture.setX((Screen.getWidth() - picture.getWidth()) / 2);
		addWidget(picture);

		TextLabel label = new TextLabel("   温馨提示：\n          一般情况下选择[cnwap]，如果出现网络繁忙或者连接不上网络等情况，请选择[cmnet]");
		label.setX(8);
		label.setY(networkOption.getBottom() + 10);
		label.setColor(0x29CFF7);
		label.setWrapWidth(Screen.getWidth() - (label.getX() << 1));
		label.setLimitLines(true);
		addWidget(label);

		setLeftLabel("保存");
		setRightLabel("返回");
	}

	public final void reset() {
		// Row 0 is CMNET and row 1 is CMWAP, matching the order the buttons were added.
		selectedIndex = Config.isEnabled() ? 1 : 0;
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

	// 事件控制
	public final void handleAction(String command) {
		if (command.equals("options") || command.equals("open")) {
			// Any selection other than index 1 saves the setting as off.
			Config.setEnabled(selectedIndex == 1);
			MIDletAicall.showScreen(this.getPrevious());
		} else if (command.equals("return")) {
			MIDletAicall.showScreen(this.getPrevious());
		}
	}

	public final void run() {
	}
}
