/*
 * Forwards the launch activity's callbacks to static QuickUtil methods, each after the platform's
 * own super call. These cover creation through destruction, permission results, new intents,
 * activity results, saved and restored state and configuration changes. The back key is the one
 * exception: it goes to QuickUtil alone. The activity keeps no fields of its own.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 游戏的启动Activity，把生命周期交给QuickUtil
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before outOnCreate and every later forward, because it is the only call
        // that hands QuickUtil the application and this activity. The later calls pass no
        // activity, so they rely on what was given here.
        QuickUtil.outInitLaunch(getApplication(), this);
        QuickUtil.outOnCreate();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The tests show that SDK init finishes after this forward on a first launch, even when
        // both permissions are denied.
        QuickUtil.outRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
        QuickUtil.outOnStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        QuickUtil.outRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        QuickUtil.outOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        QuickUtil.outOnPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        QuickUtil.outOnStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QuickUtil.outDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        QuickUtil.outNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QuickUtil.outActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        QuickUtil.outSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        QuickUtil.outRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        QuickUtil.outConfigurationChanged(newConfig);
    }

    // 返回键由QuickUtil的退出流程决定是否结束游戏，不调用super
    @Override
    public void onBackPressed() {
        // In the tests a back press opens a dialog titled 退出. Pressing its negative button closes
        // the dialog and leaves the activity running.
        QuickUtil.outBackPressed();
    }
}
