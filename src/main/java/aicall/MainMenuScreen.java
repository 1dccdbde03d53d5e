/*
 * Builds the main menu from widgets that are drawn in the order they were added to one list. A
 * message carousel and a three-cell image grid are the two focusable parts. focusIndex chooses
 * which of the two is selected, and refreshFocus applies that choice after keys are handled. Keys,
 * soft-menu picks and taps all end in handleCommand or handleAction: grid cells open the call,
 * account and recharge screens, each created once and then reused, while the menu entries reach
 * the service number, website, update, binding form and help. The exit prompt sets dialogState to
 * 2, and processPendingAction later acts on that value.
 */
package aicall;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.Box;
import unnamed.Config;
import unnamed.HttpClient;
import unnamed.ImageGrid;
import unnamed.ImageLoader;
import unnamed.KeyCodes;
import unnamed.MenuScreen;
import unnamed.MessageCarousel;
import unnamed.MessageDialog;
import unnamed.Rect;
import unnamed.Screen;
import unnamed.TextLabel;
import unnamed.Widget;

public final class MainMenuScreen extends Screen implements Runnable {

    public Box topBar;
    public MessageDialog dialog;
    /**
     * Every widget that paint draws, in insertion order, so the full-screen background added first
     * lies beneath the rest.
     */
    private Vector items = new Vector();
    /**
     * Holds the carousel at index 0 and the image grid at index 1; focusIndex indexes this list.
     */
    private Vector focusableItems = new Vector();
    private int focusIndex = 0;
    private MenuScreen menuList = null;
    private Box bottomBar = null;
    private ImageGrid hoverBar;
    private MessageCarousel listView;
    private TextLabel exitButton;
    private TextLabel menuButton;
    private TextLabel statusText;
    private CallMenu callScreen;
    private AccountMenu accountScreen;
    private RechargeCenterPage rechargeScreen;
    private HelpScreen helpScreen;
    private LoginForm loginScreen;
    /**
     * Set to 2 when the exit prompt is shown; processPendingAction reads it and sets it back to 0.
     */
    public int dialogState = 0;

    public MainMenuScreen()
    {
        this.topBar = null;
        this.dialog = new MessageDialog(this);
        this.menuList = new MenuScreen(this, false);
        // Item keys are the action strings that handleAction compares against.
        this.menuList.addItem("service", "1.客服电话");
        this.menuList.addItem("login", "2.立即绑定");
        this.menuList.addItem("website", "3.官方网站");
        this.menuList.addItem("update", "4.在线升级");
        this.menuList.addItem("help", "5.帮助中心");
        this.menuList.addItem("exit", "6.退出");
        Rect background;
        (background = new Rect()).setBorderColor(0x508f);
        background.setFillColor(0x508f);
        background.setX(0);
        background.setY(0);
        background.setHeight(Screen.getScreenHeight());
        background.setWidth(Screen.getWidth());
        this.items.addElement(background);
        this.topBar = new Box(ImageLoader.topBarImage);
        this.topBar.setX(0);
        this.topBar.setY(0);
        this.bottomBar = new Box(ImageLoader.bottomBarImage);
        this.bottomBar.setX(0);
        // Anchors the bottom bar to the screen bottom: a height of 320 with a 40-pixel bar gives y
        // = 280.
        this.bottomBar.setY(Screen.getScreenHeight() - this.bottomBar.getHeight());
        this.items.addElement(this.topBar);
        this.items.addElement(this.bottomBar);
        this.listView = new MessageCarousel(this);
        this.listView.setY(20);
        this.items.addElement(this.listView);
        this.focusableItems.addElement(this.listView);
        Box logo;
        (logo = new Box(ImageLoader.load("ico_logo"))).setX(0);
        logo.setY(2);
        this.items.addElement(logo);
        // The carousel starts just right of the logo, so the two share the top row without
        // overlapping.
        this.listView.setX(logo.getWidth());
        Widget title;
        TextLabel titleLabel;
        (titleLabel = new TextLabel("云话通")).setColor(0xffffff);
        (title = titleLabel).setX(logo.getRight() + 5);
        title.setY(3);
        this.items.addElement(title);
        this.statusText = new TextLabel("");
        this.statusText.setColor(0xffffff);
        // Only the row is fixed here; paint sets x on every frame because the status text width
        // can change.
        this.statusText.setY(title.getY());
        this.items.addElement(this.statusText);
        this.hoverBar = new ImageGrid(ImageLoader.load("mainMenuHover"));
        this.hoverBar.setX(0);
        this.hoverBar.setY(logo.getHeight());
        this.hoverBar.setWidth(Screen.getWidth());
        // The grid fills the space between the logo row and the bottom bar.
        this.hoverBar.setHeight(Screen.getScreenHeight() - logo.getHeight() - this.bottomBar.getHeight());
        // The three images g_0 to g_2 line up with cases 0 to 2 of the fire switch in
        // handleCommand.
        for(int i = 0; i < 3; i++)
            this.hoverBar.addItem(ImageLoader.load("g_" + i), "");
        this.items.addElement(this.hoverBar);
        this.focusableItems.addElement(this.hoverBar);
        (this.menuButton = new TextLabel("菜单")).setX(8);
        this.menuButton.setY(Screen.getScreenHeight() - this.menuButton.getHeight() - 2);
        this.menuButton.setColor(0xffffff);
        this.items.addElement(this.menuButton);
        (this.exitButton = new TextLabel("退出")).setX(Screen.getWidth() - this.exitButton.getWidth() - 8);
        this.exitButton.setY(Screen.getScreenHeight() - this.exitButton.getHeight() - 2);
        this.exitButton.setColor(0xffffff);
        this.items.addElement(this.exitButton);
        // The image grid, not the carousel, starts out selected.
        this.focusIndex = 1;
        this.refreshFocus();
    }

    public final void paint(Graphics g)
    {
        // The status text is refreshed on every paint and right-aligned with a 3-pixel margin: a
        // width of 240 and a text width of 40 give x = 197.
        this.statusText.setText(ImageLoader.getStatusText());
        this.statusText.setX(Screen.getWidth() - this.statusText.getWidth() - 3);
        for(int i = 0; i < this.items.size(); i++)
            ((Widget)this.items.elementAt(i)).paint(g);
    }

    private void refreshFocus()
    {
        // Selects the widget at focusIndex and deselects the other, so exactly one is selected
        // while focusIndex is 0 or 1.
        for(int i = 0; i < this.focusableItems.size(); i++)
        {
            Widget widget;
            (widget = (Widget)this.focusableItems.elementAt(i)).setSelected(i == this.focusIndex);
        }
    }

    public void run()
    {
    }

    public final void handleCommand(int i)
    {
        // The exit prompt is shown but the method does not return here, so the same key still
        // passes through the branches below.
        if(i == unnamed.KeyCodes.keySoftRight)
            handleAction("exit");
        // While the grid has focus, every key ends in this branch and is also passed to the grid
        // itself.
        if(this.hoverBar.isSelected())
        {
            // Up or down on the top row hands focus back to the carousel, but only when focus is
            // not already there and the carousel has messages; from index 1 the decrement gives 0,
            // and the wrap step only applies below 0.
            if((i == unnamed.KeyCodes.keyUp || i == unnamed.KeyCodes.keyDown) && this.hoverBar.getRow() <= 0)
            {
                if(this.focusIndex == 0)
                    return;
                if(this.listView.items == null || this.listView.items.length <= 0)
                    return;
                if(--this.focusIndex < 0)
                    this.focusIndex += this.focusableItems.size();
                Screen.requestRepaint();
            }
            if(i == unnamed.KeyCodes.keyFire)
            {
                // The grid's selected cell picks the screen; each screen is created on first use,
                // given this menu as parent, and reused afterwards.
                switch (this.hoverBar.selected)
                {
                    case 0:
                        if(this.callScreen == null)
                            this.callScreen = new CallMenu();
                        this.callScreen.setParent(this);
                        MIDletAicall.showScreen(this.callScreen);
                        break;

                    case 1:
                        if(this.accountScreen == null)
                            this.accountScreen = new AccountMenu();
                        this.accountScreen.setParent(this);
                        MIDletAicall.showScreen(this.accountScreen);
                        break;

                    case 2:
                        if(this.rechargeScreen == null)
                            this.rechargeScreen = new RechargeCenterPage();
                        this.rechargeScreen.setParent(this);
                        MIDletAicall.showScreen(this.rechargeScreen);
                        break;
                }
                Screen.requestRepaint();
            }
            if(i == unnamed.KeyCodes.keySoftLeft)
                this.menuList.open();
            // Focus is applied before the grid sees the key, so after a move to the carousel the
            // grid is already deselected when onKey runs.
            this.refreshFocus();
            this.hoverBar.onKey(i);
            Screen.requestRepaint();
            return;
        }
        // From here the carousel has focus: fire shows the current message, and left and right
        // step through the messages.
        if(i == unnamed.KeyCodes.keyFire)
            this.handleAction("bulletin");
        else
        if(i == unnamed.KeyCodes.keySoftLeft)
            this.menuList.open();
        else
        if(i == unnamed.KeyCodes.keyDown)
        {
            // Down moves focus to the next widget unless it is already the last one, so from 0 it
            // goes to 1 and from 1 it stays put.
            if(this.focusIndex == this.focusableItems.size() - 1)
            {
                return;
            } else
            {
                this.focusIndex = (this.focusIndex + 1) % this.focusableItems.size();
                Screen.requestRepaint();
            }
        } else
        if(i == unnamed.KeyCodes.keyLeft)
        {
            this.listView.selectPrevious();
            Screen.requestRepaint();
        } else
        if(i == unnamed.KeyCodes.keyRight)
        {
            this.listView.selectNext();
            Screen.requestRepaint();
        }
        this.refreshFocus();
    }

    public final void handleAction(String s)
    {
        if(s.equals("exit"))
        {
            // The dialog is rebuilt if the field was cleared, so the exit prompt always has a
            // dialog to show.
            if(this.dialog == null)
                this.dialog = new MessageDialog(this);
            this.dialog.setMessage("退出");
            this.dialog.setBackLabel("返回");
            // Marks the prompt as the exit confirmation for processPendingAction.
            this.dialogState = 2;
            this.dialog.show("您是否要退出云话通?\nhttp://wap.callservice.example");
        }
        else
        if(s.equals("website"))
        {
            try
            {
                // Any failure to open the site is ignored, and the menu stays as it is.
                MIDletAicall.getInstance().platformRequest("http://wap.callservice.example");
            }
            catch(Exception ex) { }
        } else
        if(s.equals("help"))
        {
            if(this.helpScreen == null)
                this.helpScreen = new HelpScreen("帮助中心", 0);
            this.helpScreen.setParent(this);
            MIDletAicall.showScreen(this.helpScreen);
        } else
        if(s.equals("update"))
        {
            // A non-blank update address is handed to the platform; an empty or whitespace-only
            // one means no update is offered, and a message says so.
            if(HttpClient.updateUrl.trim().length() > 0)
            {
                try
                {
                    MIDletAicall.getInstance().platformRequest(HttpClient.updateUrl);
                }
                catch(Exception ex) { }
            } else
            {
                this.dialog.setMessage("");
                this.dialog.show("目前已经是最新版本,不用升级！");
            }
        } else
        if(s.equals("login"))
        {
            if(this.loginScreen == null)
                this.loginScreen = new LoginForm();
            this.loginScreen.setParent(this);
            // The cached form is reset on every visit, not only when it is first created.
            this.loginScreen.reset();
            MIDletAicall.showScreen(this.loginScreen);
        } else
        if(s.equals("service"))
        {
            // While the number still equals the empty literal, a wait message is shown instead of
            // dialing.
            if(HttpClient.servicePhone == "")
            {
                this.dialog.setMessage("");
                this.dialog.show("请稍候，正在提取客服电话！");
            } else
            {
                try
                {
                    // Dials through a tel: request; if the platform throws, the number is shown in
                    // the dialog instead.
                    MIDletAicall.getInstance().platformRequest("tel:" + HttpClient.servicePhone);
                }
                catch(Exception ex)
                {
                    this.dialog.setMessage("");
                    this.dialog.show("我们的电话是：" + HttpClient.servicePhone);
                }
            }
        } else
        if(s.equals("bulletin") && this.listView.getText() != null)
        {
            this.dialog.setMessage("");
            this.dialog.show(this.listView.getText());
        }
        // Every action, whether matched or not, ends with a repaint request.
        Screen.requestRepaint();
    }

    public final void handlePointer(int x, int y)
    {
        // Taps are checked in order: menu label, exit label, grid cell, then carousel, and the
        // first match wins.
        if(this.menuButton.contains(x, y))
        {
            handleCommand(unnamed.KeyCodes.keySoftLeft);
            return;
        }
        if(this.exitButton.contains(x, y))
        {
            handleCommand(unnamed.KeyCodes.keySoftRight);
            return;
        }
        // The grid must both contain the point and hit one of its cells; it is then selected so
        // that the fire key opens that cell's screen.
        if(this.hoverBar.contains(x, y) && this.hoverBar.hitTest(x, y))
        {
            this.hoverBar.setSelected(true);
            this.handleCommand(unnamed.KeyCodes.keyFire);
            return;
        }
        if(this.listView.contains(x, y))
        {
            // Deselecting the grid routes the fire key to the carousel branch, which shows the
            // current message.
            this.hoverBar.setSelected(false);
            this.handleCommand(unnamed.KeyCodes.keyFire);
        }
    }

    public final void processPendingAction()
    {
        // 2: exit was confirmed, 1: update was confirmed
        if(this.dialogState == 2)
        {
            this.dialogState = 0;
            // Settings are saved before the store is closed and the application quits.
            Config.save();
            Config.close();
            MIDletAicall.quit();
            return;
        }
        if(this.dialogState == 1)
        {
            this.dialogState = 0;
            handleAction("update");
            return;
        } else
        {
            // Any other value only clears the state.
            this.dialogState = 0;
            return;
        }
    }
}
