/*
 * Starts the application. The constructor sets up the shared canvas, configuration, network client
 * and images, restores the saved user and shows a splash screen. startApp then puts the canvas on
 * the display and restores custom key codes. Static helpers let other screens switch what is
 * shown, read properties and quit.
 */
package aicall;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

import unnamed.Config;
import unnamed.HttpClient;
import unnamed.ImageLoader;
import unnamed.KeyCodes;
import unnamed.MainCanvas;
import unnamed.Platform;
import unnamed.Screen;
import unnamed.Widget;

public class MIDletAicall extends MIDlet
{
    private static MIDletAicall instance;
    private static MainCanvas mainCanvas;
    
    public MIDletAicall()
    {
        // A 16-point plain font is used only when the platform reports this one name; elsewhere
        // the widget font is left as it is.
        if("SunMicrosystems*wtk".equals(Platform.getName())){
            Widget.font = Font.getFont(Font.FONT_STATIC_TEXT,Font.STYLE_PLAIN,16);
        }
        
        Runtime.getRuntime().freeMemory();
        
        instance = this;
        mainCanvas = new MainCanvas();
        Screen.setCanvas(mainCanvas);
        
        Config.load();
        
        HttpClient.init();
        
        // ImageLoader is given the width of the canvas created above, so the canvas must exist
        // first.
        ImageLoader.init(mainCanvas.getWidth());
        
        String[] user_data;
        // The saved user record holds three entries in fixed order: user id, password, and the
        // value BalanceScreen shows as the phone number.
        if((user_data = ImageLoader.loadRecord("RMS_AICALL_USER")) !=null){
            HttpClient.lastStatus = user_data[0];
            HttpClient.password = user_data[1];
            HttpClient.lastResult = user_data[2];
        }
        
        Config.loadImages();
        
        SplashScreen splash = new SplashScreen();
        mainCanvas.setScreen(splash);
    }

    public void startApp(){
        Display.getDisplay(instance).setCurrent(mainCanvas);
        String[] keys;
        // The seven entries follow the order KeySettingCanvas saves them. Integer.parseInt throws
        // NumberFormatException if an entry is not a number.
        if((keys = ImageLoader.loadRecord("RS_AICALL_KEY_SETTING"))!=null){
            KeyCodes.keySoftLeft = Integer.parseInt(keys[0]);
            KeyCodes.keySoftRight = Integer.parseInt(keys[1]);
            KeyCodes.keyLeft = Integer.parseInt(keys[2]);
            KeyCodes.keyRight = Integer.parseInt(keys[3]);
            KeyCodes.keyUp = Integer.parseInt(keys[4]);
            KeyCodes.keyDown = Integer.parseInt(keys[5]);
            KeyCodes.keyFire = Integer.parseInt(keys[6]);
        }
    }
    public void pauseApp(){}
    public void destroyApp(boolean unconditional){
    }
    
    //quit
    public static void quit(){
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }
    
    public static MIDletAicall getInstance()
    {
        return instance;
    }
    
    /**
     * A Displayable replaces the main canvas on the Display, while the Screen overload below swaps
     * screens inside the main canvas.
     */
    public static void showScreen(Displayable screen)
    {
        Display.getDisplay(instance).setCurrent(screen);
    }
    
    public static void showScreen(Screen canvas)
    {
        mainCanvas.setScreen(canvas);
    }
    
    public static void resetScreen(String msg)
    {
        mainCanvas.clear();
        Screen.resetAll();
    }
    
    public static String getProperty(String key)
    {
        return instance.getAppProperty(key);
    }
}
