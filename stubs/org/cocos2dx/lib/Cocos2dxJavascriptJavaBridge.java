// Stand-in for the Cocos2d-x engine's script bridge: the game's script engine is not here, so the
// script that it is handed goes to the Android log (tag "Cocos2dxJavascriptJavaBridge").
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String value) {
        Log.d("Cocos2dxJavascriptJavaBridge", value);
    }
}
