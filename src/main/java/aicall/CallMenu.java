/*
 * Shows a three-item calling menu and opens the matching sub-screen: dialing, call records or
 * network settings. Each sub-screen is created on first use and cached. Fire, menu taps and the
 * open and options commands all call openSubScreen with the selected index. Dialing goes through
 * the login form when HttpClient reports that binding is needed.
 */
package aicall;

import unnamed.KeyCodes;
import unnamed.HttpClient;
import unnamed.ImageLoader;
import unnamed.ScrollMenu;
import unnamed.Screen;

public final class CallMenu extends unnamed.PageScreen implements Runnable{

    private ScrollMenu menu;
    private DialScreen dialScreen;
    private CallRecordScreen recordsScreen;
    private NetworkScreen networkScreen;
    
    private LoginForm loginScreen;
    
    public CallMenu(){
        super("星联通讯");
        locked = false;
        
        // Item order must match the cases 0 to 2 in openSubScreen.
        menu = new ScrollMenu("",0,0);
        menu.setX(0);
        menu.setY(15);
        menu.setWidth(Screen.getWidth());
        menu.setHeight(200);
        menu.addItem("拨打电话", ImageLoader.load("l_4"), "星联通讯国内长途最低至7分5/分钟", 0);
        menu.addItem("拨打记录", ImageLoader.load("l_5"), "查询已拨电话记录，可方便快捷重呼", 1);
        menu.addItem("联网设置", ImageLoader.load("l_8"), "两种联网方式，保障您电话正常使用", 2);
        addWidget(menu);
        
        setLeftLabel("确定");
        setRightLabel("返回");
    }
    
    public void run()
    {
    }

    /**
     * Other keys move the menu selection and are also passed on to the superclass.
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
     * Each case requests garbage collection before a possible allocation. An index outside 0 to 2
     * does nothing.
     */
    private void openSubScreen(int index){
        switch (index){
            case 0:
                System.gc();
                if(dialScreen == null){
                    dialScreen = new DialScreen();
                }
                dialScreen.setParent(this);
                // The dial screen's lock is cleared on every visit, before deciding whether it or
                // the login form is shown.
                dialScreen.locked = false;
                
                if(HttpClient.needsBinding()){
                    if(loginScreen == null){
                        loginScreen = new LoginForm();
                    }
                    // The login form gets the dial screen as its parent, whereas every other
                    // sub-screen here gets this menu.
                    loginScreen.setParent(dialScreen);
                    MIDletAicall.showScreen(loginScreen);
                }else{
                    MIDletAicall.showScreen(dialScreen);
                }
            break;
            case 1:
                System.gc();
                if(recordsScreen == null){
                    recordsScreen = new CallRecordScreen();
                }
                recordsScreen.setParent(this);
                // Records are reloaded on every visit, not only when the screen is first created.
                recordsScreen.loadRecords();
                MIDletAicall.showScreen(recordsScreen);
            break;
            case 2:
                System.gc();
                if (networkScreen==null){
                    networkScreen = new NetworkScreen();
                }
                networkScreen.setParent(this);
                networkScreen.reset();
                MIDletAicall.showScreen(networkScreen);
            break;
        }
    }

    /**
     * Soft-label taps become soft-key presses. A menu tap opens an item only when selectAt returns
     * true.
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
    
    public void handleAction(String command){
        if(command.equals("options")||command.equals("open")){
            openSubScreen(menu.getSelectedIndex());
        }else if(command.equals("return")){
            MIDletAicall.showScreen(getPrevious());
        }
    }
}
