/*
 * Shows the account's phone number, balance, expiry date and monthly packages, filled in by a
 * balance query in run(). The screen depends on the locked flag. AccountMenu sets it and resets
 * the labels, run() queries only while it is set and clears it when done, and handleAction drops
 * every command until then. Its button opens a recharge page that is created once and reused.
 */
package aicall;

import java.util.Hashtable;

import unnamed.JsonArray;
import unnamed.JsonObject;
import unnamed.KeyCodes;
import unnamed.HttpClient;
import unnamed.ImageLoader;
import unnamed.Signer;

public final class BalanceScreen extends unnamed.PageScreen implements Runnable {
    /**
     * The four labels are package-visible so AccountMenu can reset their text before each query.
     */
    unnamed.TextLabel phoneLabel = new unnamed.TextLabel("手机号码：连接中...");
    unnamed.TextLabel balanceLabel;
    unnamed.TextLabel validLabel;
    unnamed.TextLabel packageLabel;
    
    private RechargeCenterPage payScreen;
    
    public BalanceScreen(){
        super("账户余额");
        phoneLabel.setX(22);
        phoneLabel.setColor(0xc6e7ff);
        this.addWidget(phoneLabel);
        
        balanceLabel = new unnamed.TextLabel("可用余额：连接中...");
        balanceLabel.setX(22);
        balanceLabel.setColor(0xc6e7ff);
        this.addWidget(balanceLabel);
        
        validLabel = new unnamed.TextLabel("有效期至：连接中...");
        validLabel.setX(22);
        validLabel.setColor(0xc6e7ff);
        this.addWidget(validLabel);
        
        packageLabel = new unnamed.TextLabel("套餐详情：无");
        packageLabel.setX(22);
        packageLabel.setColor(0xc6e7ff);
        // Wraps at the screen width minus the left margin on both sides. On a 240-pixel screen
        // with x at 22, that is 240 - 44 = 196 pixels.
        packageLabel.setWrapWidth(unnamed.Screen.getWidth() - (packageLabel.getX()<<1));
        packageLabel.setLimitLines(true);
        this.addWidget(packageLabel);
        
        // The image is centred 10 pixels below the package label, and the button 20 pixels below
        // the image. Both positions use the package label's height at construction time.
        unnamed.Box imageItem = new unnamed.Box(unnamed.ImageLoader.load("ico_22"));
        imageItem.setX((unnamed.Screen.getWidth() - imageItem.getWidth())/2);
        imageItem.setY(packageLabel.getBottom()+10);
        this.addWidget(imageItem);
        
        // The command dopay is what handleAction matches to open the recharge page.
        unnamed.Button rechargeButton = new unnamed.Button("立即充值", "dopay");
        rechargeButton.setX((unnamed.Screen.getWidth() - rechargeButton.getWidth())/2);
        rechargeButton.setY(imageItem.getBottom()+20);
        this.addWidget(rechargeButton);
        
        this.setLeftLabel("");
        this.setRightLabel("返回");
    }
    
    public final void run()
    {
        if (!locked) return;

        if(locked){
            // The request carries the stored user id, the encoded password and a signature
            // computed from the user id. If mobileRequest is interrupted, result stays null.
            Hashtable data = new Hashtable();//查余额
            data.put("uid", HttpClient.lastStatus);
            data.put("pwd", ImageLoader.encode(HttpClient.password));
            data.put("sign", Signer.sign(HttpClient.lastStatus+"SIGN_SALT"));
            String result = null;
            try {
                result = HttpClient.mobileRequest(data,"search_balance");
            } catch (InterruptedException ex) {
            }
            // The result code picks the outcome: 0 fills the labels, -100 reports no network, and
            // any other code reports a failed request.
            String errorCode = HttpClient.queryResult(result);
            if(errorCode.equals("0")){
                try {
                    String userSet = "套餐详情：无";
                    String balance = HttpClient.queryField(result,"balance");
                    String valid = HttpClient.queryField(result,"validate");
                    phoneLabel.setText("手机号码："+HttpClient.lastResult);
                    balanceLabel.setText("可用余额："+balance+"元");
                    validLabel.setText("有效期至："+valid);
                    // Each package entry adds three lines. Product codes 1, 18, 12 and 13 become
                    // named monthly plans, and other codes are shown as they are. For example,
                    // product 18 with month_left_time 120 and exp_time E adds the 50-yuan plan
                    // name, 120 分钟 and E. Entries whose product is empty add nothing, and an empty
                    // array keeps the default none text.
                    JsonObject bean = new JsonObject(result);
                    JsonArray items = bean.getArray("package");
                    if(items.size()>0){
                        String name="",left_time="",exp_time="";
                        userSet = "";
                        for(int i=0;i<items.size();i++){
                            left_time = items.get(i).getString("month_left_time");
                            exp_time = items.get(i).getString("exp_time");
                            name = items.get(i).getString("product");
                            if(left_time!=null){
                                left_time = left_time+" 分钟";
                            }
                            if(name.equals("1")){
                                name = "30元包月";
                            }else if(name.equals("18")){
                                name = "50元包月";
                            }else if(name.equals("12")){
                                name = "100元包月";
                            }else if(name.equals("13")){
                                name = "300元包月";
                            }
                            if(name.length()>0){
                                userSet += "\n套餐名称："+name;
                                userSet += "\n剩余时间："+left_time;
                                userSet += "\n包月到期："+exp_time;
                            }
                        }
                    }
                    packageLabel.setText(userSet);
                } catch (Exception e) {
                }
                
            }else if(errorCode.equals("-100")){
                messageBox.show("无法连接网络！");
            }else{
                messageBox.show("提交请求失败，请稍后再试！");
            }
            
            // Whatever the outcome, the soft labels are restored and locked is cleared, so
            // handleAction accepts commands again.
            System.gc();
            this.setLeftLabel("确定");
            this.setRightLabel("返回");
            locked = false;
        }
    }
    
    /**
     * Soft-left and fire run the command of the selected widget when it is a Button. All other
     * keys go to the superclass.
     */
    public void handleCommand(int key)
    {
        if(key==KeyCodes.keySoftLeft || key==KeyCodes.keyFire){
            unnamed.TextField item = (unnamed.TextField)selectable.elementAt(selectedIndex);
            if(item instanceof unnamed.Button){
                handleAction(((unnamed.Button)item).getCommand());
            }
        }else{
            super.handleCommand(key);
        }
    }
    
    /**
     * A tap on a selectable widget selects it and then acts like fire, so tapping the recharge
     * button opens the recharge page.
     */
    public void handlePointer(int x, int y)
    {
        if(optionsLabel.contains(x,y)) {
            handleCommand(KeyCodes.keySoftLeft);
        }else if(returnLabel.contains(x,y)) {
            handleCommand(KeyCodes.keySoftRight);
        }else{
            unnamed.Widget widget;
            if((widget = unnamed.Screen.findWidget(selectable, x, y)) != null)
            {
                selectedIndex = selectable.indexOf(widget);
                handleCommand(KeyCodes.keyFire);
            }
        }
    }
    
    /**
     * While a query is in progress, every command is dropped, including return.
     */
    public void handleAction(String command){
        if(locked) return;
        
        if(command.equals("return")){
            locked=false;
            MIDletAicall.showScreen(getPrevious());
        }else if(command.equals("dopay")){
            if(payScreen==null){
                payScreen = new RechargeCenterPage();
            }
            payScreen.setParent(this);
            MIDletAicall.showScreen(payScreen);
        }
    }
}
