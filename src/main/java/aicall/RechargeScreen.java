/*
 * Lists the recharge choices in a scrolling menu and opens the payment page for the selected
 * entry, passing it the timeout stored by setTimeout. Each page is created once and then reused.
 * Fire, a tap on an entry, and the "options" and "open" actions all go through openRechargeView,
 * while other keys move the menu and also reach the parent screen.
 */
package aicall;

import unnamed.KeyCodes;
import unnamed.PageScreen;
import unnamed.Screen;
import unnamed.ScrollMenu;
import unnamed.ImageLoader;

public final class RechargeScreen extends PageScreen implements Runnable {

    private ScrollMenu options;
    private CardRechargePage accountRechargeScreen;
    private MonthlyRechargePage packageRechargeScreen;
    private int timeout;

    public RechargeScreen(int i)
    {
        super("充值中心");
        locked = false;
        this.options = new ScrollMenu("", 0, 0);
        this.options.setX(0);
        this.options.setY(15);
        this.options.setWidth(Screen.getWidth());
        this.options.setHeight(200);
        // type 98 only offers the account recharge
        if(i != 98)
        {
            // openRechargeView works from the selected position, so the first entry opens the card
            // page and the second the monthly page.
            this.options.addItem("帐户充值", ImageLoader.load("l_0"), "老用户将长期执行充100送100、充50送30、充30送5，优惠活动除外", 0);
            this.options.addItem("包月充值", ImageLoader.load("l_3"), "30元包250分钟、50元包590分钟、100元包1250分钟、300元包4616分钟", 1);
        } else
        {
            this.options.addItem("帐户充值", ImageLoader.load("l_0"), "云话通卡不可用于充包月，充帐户无话费赠送", 0);
        }
        addWidget(this.options);
        setLeftLabel("确定");
        setRightLabel("返回");
    }

    public final void setTimeout(int i)
    {
        timeout = i;
        // A value of 0 or below becomes 29; if this method is never called, the field keeps its
        // default of 0, and that is what the pages receive.
        if(timeout <= 0)
            timeout = 29;
    }

    public void run()
    {
    }

    public final void handleCommand(int i)
    {
        if(i == unnamed.KeyCodes.keyFire)
        {
            openRechargeView(this.options.getSelectedIndex());
            return;
        } else
        {
            // Keys other than fire move the menu selection and are then also handled by the parent
            // screen.
            this.options.handleKey(i);
            super.handleCommand(i);
            return;
        }
    }

    public final void handlePointer(int x, int y)
    {
        if(optionsLabel.contains(x, y))
            handleCommand(unnamed.KeyCodes.keySoftLeft);
        else
        if(returnLabel.contains(x, y))
            handleCommand(unnamed.KeyCodes.keySoftRight);
        else
        if(this.options.contains(x, y) && this.options.selectAt(x, y))
            handleCommand(unnamed.KeyCodes.keyFire);
    }

    private void openRechargeView(int i)
    {
        // Positions other than 0 and 1 do nothing.
        switch (i)
        {
            case 0:
                // A collection is requested before the page may be built; the page receives the
                // timeout through startPay before it is shown.
                System.gc();
                if(this.accountRechargeScreen == null)
                    this.accountRechargeScreen = new CardRechargePage();
                this.accountRechargeScreen.setParent(this);
                this.accountRechargeScreen.startPay(timeout);
                MIDletAicall.showScreen(this.accountRechargeScreen);
                return;

            case 1:
                System.gc();
                if(this.packageRechargeScreen == null)
                    this.packageRechargeScreen = new MonthlyRechargePage();
                this.packageRechargeScreen.setParent(this);
                this.packageRechargeScreen.startPay(timeout);
                MIDletAicall.showScreen(this.packageRechargeScreen);
                break;
        }
    }

    public final void handleAction(String s)
    {
        if(s.equals("options") || s.equals("open"))
            openRechargeView(this.options.getSelectedIndex());
        else
        if(s.equals("return"))
            MIDletAicall.showScreen(getPrevious());
    }
}
