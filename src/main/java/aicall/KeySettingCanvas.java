/*
 * Walks the user through pressing seven navigation keys in turn, storing each key code in its
 * KeyCodes field. When the last key is pressed, all seven are saved to a record store.
 * MIDletAicall.startApp reads that record back in the same order. Only a bottom band with a
 * one-line hint is painted.
 */
package aicall;

import javax.microedition.lcdui.Graphics;

import unnamed.KeyCodes;
import unnamed.ImageLoader;

public final class KeySettingCanvas extends unnamed.Screen
{
    //widgets
    unnamed.Rect background = new unnamed.Rect();
    unnamed.TextLabel hintLabel = new unnamed.TextLabel("");
    
    /**
     * Index into keyNames of the key being asked for; it also picks which KeyCodes field the next
     * press overwrites.
     */
    int stepIndex;
    String[] keyNames = new String[7];
    
    public KeySettingCanvas(unnamed.Screen form)
    {
        stepIndex = 0;
        
        setParent(form);
        
        background.setFillColor(0xffdd77);
        background.setBorderColor(0xffdd77);
        background.setX(0);
        background.setWidth(unnamed.Screen.getWidth());
        background.setHeight(60);
        // The band is 60 pixels tall and sits flush with the bottom of the screen.
        background.setY(unnamed.Screen.getScreenHeight() - background.getHeight());
        
        keyNames[0] = "左软键";
        keyNames[1] = "右软键";
        keyNames[2] = "左方向键";
        keyNames[3] = "右方向键";
        keyNames[4] = "上方向键";
        keyNames[5] = "下方向键";
        keyNames[6] = "中间确认键";
        
        hintLabel.setColor(0);
    }
    
    public void paint(Graphics g)
    {
        background.paint(g);
        hintLabel.paint(g);
    }

    public final void run()
    {

    }

    public void handleAction(String command)
    {
        
    }
    
    public void handleCommand(int key)
    {
        // '*' leaves the key setup
        if(key == 42){
            // Leaving this way keeps any keys already assigned in KeyCodes but saves nothing.
            unnamed.Screen.getMainCanvas().setScreen(this.getPrevious());
        }else{
            if(stepIndex == 0){
                KeyCodes.keySoftLeft = key;
            }else if(stepIndex == 1){
                KeyCodes.keySoftRight = key;
            }else if(stepIndex == 2){
                KeyCodes.keyLeft = key;
            }else if(stepIndex == 3){
                KeyCodes.keyRight = key;
            }else if(stepIndex == 4){
                KeyCodes.keyUp = key;
            }else if(stepIndex == 5){
                KeyCodes.keyDown = key;
            }else if(stepIndex == 6){
                KeyCodes.keyFire = key;
            }

            // After the seventh press, stepIndex reaches 7, which equals keyNames.length, so the
            // screen returns and the record is written. The array order must match the parse order
            // in MIDletAicall.startApp.
            stepIndex++;

            if(stepIndex == this.keyNames.length){
                unnamed.Screen.getMainCanvas().setScreen(this.getPrevious());
                String[] keys = {
                    String.valueOf(KeyCodes.keySoftLeft),
                    String.valueOf(KeyCodes.keySoftRight),
                    String.valueOf(KeyCodes.keyLeft),
                    String.valueOf(KeyCodes.keyRight),
                    String.valueOf(KeyCodes.keyUp),
                    String.valueOf(KeyCodes.keyDown),
                    String.valueOf(KeyCodes.keyFire)
                };
                ImageLoader.saveRecord("RS_AICALL_KEY_SETTING", keys);
                return;
            }

            // Otherwise the hint names the next key and is centred in the band. With a 240-pixel
            // band and a 100-pixel label, x is 70.
            hintLabel.setText("请按下“"+keyNames[stepIndex]+"”");
            hintLabel.setX((background.getWidth()-hintLabel.getWidth())/2);
            unnamed.Screen.requestRepaint();
        }
    }
    
    public void handlePointer(int x, int y)
    {

    }
}
