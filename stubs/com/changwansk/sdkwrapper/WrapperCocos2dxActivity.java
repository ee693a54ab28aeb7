package com.changwansk.sdkwrapper;

import android.app.Activity;

/**
 * Stand-in for the game wrapper SDK's Cocos2d-x game activity (the game engine is not here);
 * YunApp recognises game activities by this class name.
 */
public class WrapperCocos2dxActivity extends Activity {
}
