/*
 * Shows a five-item account menu and opens the sub-screen for the chosen item. Each sub-screen is
 * created on first use and kept in a field for reuse. Fire, menu taps and the open and options
 * commands all call openSubScreen with the menu's selected index. Checking the balance goes
 * through the login form whenever HttpClient reports that binding is needed. Otherwise it primes
 * the balance screen's labels and lock before showing it.
 */
package aicall;

import unnamed.KeyCodes;
import unnamed.HttpClient;
import unnamed.ImageLoader;
import unnamed.PageScreen;
import unnamed.ScrollMenu;
import unnamed.Screen;

public final class AccountMenu extends PageScreen implements Runnable{

    private ScrollMenu menu;
    private BalanceScreen balanceScreen;
    private ChangePhoneScreen changeNumberForm;
    private LoginForm bindNumberForm;
    private PasswordForm passwordForm;
    private HelpScreen feeForm;
    
    public AccountMenu(){
        super("帐户服务");
        locked = false;
        
        // Item order must match the cases 0 to 4 in openSubScreen, because the selected index
        // alone picks the sub-screen.
        menu = new ScrollMenu("",0,0);
        menu.setX(0);
        menu.setY(15);
        menu.setWidth(Screen.getWidth());
        menu.setHeight(200);
        menu.addItem("查询余额", ImageLoader.load("l_9"), "如查询通话清单，请在电脑上用绑定号和密码登录www.callservice.example", 0);
        menu.addItem("绑定号码", ImageLoader.load("l_8"), "设置接听号码，随时随地方便打电话", 1);
        menu.addItem("更改号码", ImageLoader.load("l_7"), "换卡[换号码]后请更改为您新的号码，余额轻松转移", 2);
        menu.addItem("取回密码", ImageLoader.load("l_6"), "通过验证码，方便快速找回您的密码", 3);
        menu.addItem("资费说明", ImageLoader.load("l_1"), "详情请登录www.callservice.example查询", 4);
        addWidget(menu);
        
        setLeftLabel("确定");
        setRightLabel("返回");
    }
    
    public final void run()
    {
    }
    
    /**
     * Fire opens the selected item. Any other key first moves the menu selection and is then
     * passed on to the superclass as well.
     */
    public void handleCommand(int key)
    {
        if(key == KeyCodes.keyFire){
            openSubScreen(menu.getSelectedIndex());
        }else{
            menu.handleKey(key);
            super.handleCommand(key);
        }
    }

    /**
     * Taps on the two soft labels become soft-key presses. A tap inside the menu opens an item
     * only when selectAt returns true.
     */
    public void handlePointer(int x, int y)
    {
        if(optionsLabel.contains(x,y)) {
            handleCommand(KeyCodes.keySoftLeft);
        } else if(returnLabel.contains(x,y)) {
            handleCommand(KeyCodes.keySoftRight);
        }
        else if(menu.contains(x,y)){
            if(menu.selectAt(x, y)){
               handleCommand(KeyCodes.keyFire); 
            }
        }
    }
    
    /**
     * Each case requests garbage collection before it may allocate a new screen, and sets this
     * menu as parent before showing. An index outside 0 to 4 does nothing.
     */
    private void openSubScreen(int index){
        switch(index){
            case 0:
                System.gc();
                // When binding is needed, the login form is shown instead of the balance. Unlike
                // case 1, reset() is not called on it here.
                if(HttpClient.needsBinding()){
                    if(bindNumberForm==null){
                        bindNumberForm = new LoginForm();
                    }
                    bindNumberForm.setParent(this);
                    MIDletAicall.showScreen(bindNumberForm);
                }else{
                    if(balanceScreen == null){
                        balanceScreen = new BalanceScreen();
                    }
                    balanceScreen.setParent(this);
                    // Setting locked makes BalanceScreen.run perform the query and makes its
                    // handleAction ignore commands until run clears the lock. The labels get
                    // placeholder text so figures from an earlier visit are not shown meanwhile.
                    balanceScreen.locked=true;
                    balanceScreen.setLeftLabel("");
                    balanceScreen.setRightLabel("取消");
                    balanceScreen.phoneLabel.setText("手机号码："+HttpClient.lastResult);
                    balanceScreen.balanceLabel.setText("可用余额：连接中...");
                    balanceScreen.validLabel.setText("有效期至：连接中...");
                    balanceScreen.packageLabel.setText("套餐详情：无");
                    balanceScreen.setStatusText("正在提取余额信息,请稍候...");
                    balanceScreen.animationFrame = -1;
                    MIDletAicall.showScreen(balanceScreen);
                }
            break;
            case 1:
                System.gc();
                if(bindNumberForm==null){
                    bindNumberForm = new LoginForm();
                }
                bindNumberForm.setParent(this);
                bindNumberForm.reset();
                MIDletAicall.showScreen(bindNumberForm);
            break;
            case 2:
                System.gc();
                if(changeNumberForm==null){
                    changeNumberForm = new ChangePhoneScreen();
                }
                changeNumberForm.setParent(this);
                changeNumberForm.reset();
                MIDletAicall.showScreen(changeNumberForm);
            break;
            case 3:
                System.gc();
                if(passwordForm==null){
                    passwordForm = new PasswordForm();
                }
                passwordForm.setParent(this);
                passwordForm.reset();
                MIDletAicall.showScreen(passwordForm);
            break;
            case 4:
                System.gc();
                if(feeForm==null){
                    feeForm = new HelpScreen("资费说明", 3);
                }
                feeForm.setParent(this);
                MIDletAicall.showScreen(feeForm);
            break;
        }
    }
    
    /**
     * Any command other than options, open or return is ignored.
     */
    public final void handleAction(String command)
    {
        if(command.equals("options")||command.equals("open")){
            openSubScreen(menu.getSelectedIndex());
        }else if(command.equals("return")){
            locked = false;
            MIDletAicall.showScreen(getPrevious());
        }
    }
}
