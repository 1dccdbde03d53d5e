/*
 * Shows one of four fixed help texts in a wrapped label on a paged screen, chosen by the index
 * passed to the constructor, with a right soft label that leads back. A tap on the return label
 * becomes the right soft key command, and the resulting "return" action clears the lock flag and
 * shows the previous screen.
 */
package aicall;

import unnamed.KeyCodes;
import unnamed.PageScreen;
import unnamed.Screen;
import unnamed.TextLabel;

public final class HelpScreen extends PageScreen {

    public HelpScreen(String s, int i)
    {
        super(s);
        locked = false;
        String text = "";
        // Indexes 0 to 3 each pick a text; any other index leaves the label empty.
        switch (i)
        {
            case 0:
                text = "    1、拨打电话：固定电话号码前请加拨区号\n    2、绑定号码：不会收取您任何费用，请放心绑定；更换手机或重装软件后需再次保存设置\n    3、更改号码：您更换了手机号码，需要输入新号码以获取验证码，按下“更改号码”按钮后，便可将原号码上的余额转移到现号码上\n    4、充值说明\n      a、移动、联通、电信卡充值 ：仅支持“全国卡”，充值时需确保充值金额与卡面值一致\n      b、其他充值方式 ： 您还可以选择网上银行、支付宝、财付通、银行汇款等方式， 详情请登录http://www.callservice.example";
                break;
            case 1:
                text = " （1）新用户首次充100送150、充50送50、充30送10，老用户长期执行充100送100、充50送30、充30送5[优惠活动除外]\n （2）支持的充值卡类型为移动、联通、电信“全国卡”\n （3）支付金额必须与充值卡面值的实际金额一致，否则将导致不成功或余额丢失\n （4）充值成功后，请等待3—5分钟后再查询余额\n （5）永远享受赠送，永远享受折扣后的低资费";
                break;
            case 2:
                text = "30元包月可免费打250分钟，折合1角2/分钟；50元包月可免费打590分钟，折合8分5/分钟；100元包月可免费打1250分钟，折合8分钱/分钟；300元包月可免费打4616分钟，折合6分5/分钟\n注意：\n1.本套餐限拨打国内电话，不包括国际长途电话的费用\n2.包月套餐的时效：订购套餐后30天为有效期，过期自动结束本次包月，余额不退返、不延续。若提前订购了新的套餐，系统将自动启用新的包月套餐";
                break;
            case 3:
                text = " (1)云话通不存在漫游费、长途费，资费与市话等同\n (2)云话通国内资费为1毛5/分钟，您可以通过充值赠送或选择包月方式获得最低6分/分钟的优惠，详情请登陆官方网站查询\n (3)云话通采用双向呼出模式，接听完全免费。拨打电话从对方接通开始计费，不接通不计费\n (4)使用过程中需向手机运营商支付少量的GPRS上网费，为节省费用，建议您开通GPRS包月套餐，详情请咨询手机运营商\n (5)永远享受赠送，永远享受折扣后的低资费";
                break;
        }
        TextLabel textLabel;
        (textLabel = new TextLabel(text)).setLimitLines(true);
        textLabel.setX(8);
        textLabel.setColor(0xc6e7ff);
        // The wrap width leaves the left margin on both sides: on a 240-pixel screen with x = 8 it
        // is 240 - 16 = 224.
        textLabel.setWrapWidth(Screen.getWidth() - (textLabel.getX() << 1));
        addWidget(textLabel);
        setLeftLabel("");
        setRightLabel("返回");
    }

    public final void handlePointer(int x, int y)
    {
        if(returnLabel.contains(x, y))
            handleCommand(unnamed.KeyCodes.keySoftRight);
        else
            super.handlePointer(x, y);
    }

    public final void handleAction(String s)
    {
        if(s.equals("return"))
        {
            // Clears the lock flag before switching back to the screen that opened this one.
            locked = false;
            MIDletAicall.showScreen(getPrevious());
        }
    }

    public void run()
    {
    }
}
