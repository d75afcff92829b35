/*
 * Connects a Cocos2d-x JavaScript game to the QuickSDK channel SDK on Android. outInitLaunch
 * stores the Activity in static state and registers listeners for init, login, logout, account
 * switch, payment and exit. The out* methods pass the Activity's lifecycle calls on to the SDK.
 * login, pay, outInGame and exit are entry points that post their SDK calls to the UI thread,
 * while logout calls the SDK directly. Results come back through the listeners and reach the game
 * as quickSDK.callBackFunc evaluations on the GL thread. outInitLaunch must run before any other
 * method, since they all read _act.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickUtil {
    /**
     * The product code and key are passed to Sdk.init from both outOnCreate and
     * outRequestPermissionsResult.
     */
    private static String _productCode = "YOUR_PRODUCT_CODE";
    private static String _productKey = "YOUR_PRODUCT_KEY";
    public static Application _app;
    /**
     * Only outInitLaunch sets this field. Every SDK call, Toast and dialog uses it as its context,
     * so these calls fail until it is set.
     */
    public static Activity _act;

    //初始化SDK
    public static void outInitLaunch(Application _application, Activity _activity) {
        _app = _application;
        _act = _activity;

        // 1.初始化事件
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            // Init success and failure are only logged, and no callback reaches the game.
            public void onSuccess() {
                // 通知已经初始化成功
                System.out.println("setInitNotifier ---->  OK");
            }

            @Override
            public void onFailed(String message, String trace) {
                System.out.println("setInitNotifier ----> Fail" + message + trace);
            }
        });

        //2.登录
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            public void onSuccess(UserInfo userInfo) {
                // 登录成功
                System.out.println("setLoginNotifier ----> onSuccess" + userInfo.getUID());
                // Toasts here and in the other listeners use _act, so these listeners expect
                // outInitLaunch to have run with a live Activity.
                Toast.makeText(_act, "登陆成功", Toast.LENGTH_SHORT).show();

                // The token and UID go to the game through loginSuccess. Login failure and cancel
                // only show a toast and send nothing to the game.
                loginSuccess(userInfo.getToken(), userInfo.getUID());
            }

            public void onFailed(String message, String trace) {
                // 登录失败
                System.out.println("setLoginNotifier ----> onFailed" + message + trace);
                Toast.makeText(_act, "登录失败", Toast.LENGTH_SHORT).show();
            }

            public void onCancel() {
                // 登录时用户取消
                System.out.println("setLoginNotifier ----> onCancel");
                Toast.makeText(_act, "登录取消", Toast.LENGTH_SHORT).show();
            }
        });

        //3.注销
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            public void onSuccess() {
                // 账号登出成功，游戏需在此实现角色退出或游戏的切换账号功能
                System.out.println("setLogoutNotifier ----> onSuccess");
                Toast.makeText(_act, "注销成功", Toast.LENGTH_SHORT).show();
                // After a logout the game receives callBackFunc('LOGINOUT') with no further
                // arguments.
                callLoginout();
            }

            public void onFailed(String message, String trace) {
                // 账号登出失败
                System.out.println("setLogoutNotifier ----> onFailed");
                Toast.makeText(_act, "注销失败", Toast.LENGTH_SHORT).show();
            }
        });

        //4.切换用户
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            public void onSuccess(UserInfo userInfo) {
                // 切换账号成功，需游戏实现重新加载游戏场景流程
                // userInfo是新用户的信息

                System.out.println("setSwitchAccountNotifier ----> onSuccess" + userInfo.getUID());
                Toast.makeText(_act, "切换账号成功", Toast.LENGTH_SHORT).show();

                // Uses the same argument shape as login but with the tag SWITCHLOGIN, so the game
                // receives the new account under a separate tag. Switch failure and cancel send
                // nothing.
                switchSuccess(userInfo.getToken(), userInfo.getUID());
            }

            public void onFailed(String message, String trace) {
                // 账号切换失败，需游戏实现注销当前角色流程
                System.out.println("setSwitchAccountNotifier ----> onFailed" + message + trace);
                Toast.makeText(_act, "切换账号失败", Toast.LENGTH_SHORT).show();
            }

            public void onCancel() {
                // 切换账号时用户取消了，保持当前用户的在线状态即可
                System.out.println("setSwitchAccountNotifier ----> onCancel");
                Toast.makeText(_act, "切换账号取消", Toast.LENGTH_SHORT).show();
            }
        });

        //5.支付
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            public void onSuccess(String quickOrderID, String cpOrderID, String extrasParams) {
                // 支付成功
                System.out.println("setPayNotifier ----> onSuccess");
                Toast.makeText(_act, "支付成功", Toast.LENGTH_SHORT).show();
                // Success reports "0" plus both order IDs. For example, quick order "q1" and cp
                // order "c1" become callBackFunc('PAY','0','q1','c1').
                payCallback("0", quickOrderID, cpOrderID);

            }

            public void onFailed(String cpOrderID, String message, String trace) {
                // 支付失败
                System.out.println("cpOrderID ----> onCancel");
                // Failure and cancel both report "1" with empty IDs, so the game receives the same
                // callback for either case and gets no order ID.
                payCallback("1", "", "");

            }

            public void onCancel(String cpOrderID) {
                // 支付时用户取消
                System.out.println("setPayNotifier ----> onCancel");
                payCallback("1", "", "");
            }
        });

        //6.退出
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onFailed(String message, String trace) {
                // 用户取消退出游戏
                System.out.println("setExitNotifier ----> onFailed");
            }

            @Override
            public void onSuccess() {
                // 退出sdk成功,游戏可以直接在这个接口中退出
                System.out.println("setExitNotifier ----> onSuccess");
                // The Activity is finished and then the process is killed. This runs when the
                // SDK's own exit flow succeeds, which is reached from exit() when the SDK shows
                // its exit dialog.
                _act.finish();
                System.exit(0);

            }
        });
    }


    /**
     * 在Activity的初始化方法onCreate中调用Sdk的onCreate
     */

    public static void outOnCreate() {
        // Init requires both the phone-state and storage permissions. If either is missing, both
        // are requested with request code 1 and init happens later in outRequestPermissionsResult.
        try {
            int phoneStatePermission = ContextCompat.checkSelfPermission(_act, Manifest.permission.READ_PHONE_STATE);
            int storagePermission = ContextCompat.checkSelfPermission(_act, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (phoneStatePermission == PackageManager.PERMISSION_GRANTED && storagePermission == PackageManager.PERMISSION_GRANTED) {
                // 请根据自己游戏的实际情况，调用具体的接口进行初始化
                Sdk.getInstance().init(_act, _productCode, _productKey);
            } else {
                ActivityCompat.requestPermissions(_act, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } catch (Exception e) {
            // Any exception thrown during the check falls back to the same permission request.
            ActivityCompat.requestPermissions(_act, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        // Sdk.onCreate runs on every path. When permissions were just requested, it runs before
        // init.
        Sdk.getInstance().onCreate(_act);
    }

    /**
     * 请求权限回传方法
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public static void outRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Init runs for any requestCode and whatever grantResults holds, so the SDK starts after
        // the permission dialog closes no matter what the user chose.
        Sdk.getInstance().init(_act, _productCode, _productKey);
    }

    /**
     * 在Activity的onStart方法中调用Sdk的onStart
     */
    public static void outOnStart() {
        Sdk.getInstance().onStart(_act);
    }

    /**
     * 在Activity的onRestart方法中调用Sdk的onRestart
     */
    public static void outRestart() {
        Sdk.getInstance().onRestart(_act);
    }

    /**
     * 在Activity的onResume方法中调用Sdk的onResume
     */
    public static void outOnResume() {
        Sdk.getInstance().onResume(_act);
    }

    /**
     * 在Activity的onPause方法中调用Sdk的onPause
     */
    public static void outOnPause() {
        Sdk.getInstance().onPause(_act);
    }

    /**
     * 在Activity的onStop方法中调用Sdk的onStop
     */
    public static void outOnStop() {
        Sdk.getInstance().onStop(_act);
    }

    /**
     * 在Activity的onDestroy方法中调用Sdk的onDestroy
     */
    public static void outDestroy() {
        Sdk.getInstance().onDestroy(_act);
    }

    /**
     * This hook is empty, as are outRestoreInstanceState and outConfigurationChanged, so nothing
     * is forwarded to the SDK for these events.
     */
    public static void outSaveInstanceState(Bundle outState) {
    }

    public static void outRestoreInstanceState(Bundle savedInstanceState) {
    }

    /**
     * 在Activity的OnNewIntent方法中调用Sdk的OnNewIntent
     */
    public static void outNewIntent(Intent intent) {
        Sdk.getInstance().onNewIntent(intent);
    }

    /**
     * 在Activity的OnActivityResult方法中调用Sdk的OnActivityResult
     */
    public static void outActivityResult(int requestCode, int resultCode, Intent data) {
        Sdk.getInstance().onActivityResult(_act, requestCode, resultCode, data);
    }

    public static void outConfigurationChanged(Configuration newConfig) {
    }

    /**
     * 在Activity的OnBackPressed方法中调用，弹出退出流程
     */
    public static void outBackPressed() {
        // A back press does not close the Activity directly; it always goes through the exit flow.
        exit();
    }


    // 登录接口
    public static void login() {

        /*
         * 该接口为用户登录接口
		 * 调用该方法前情确认已经调用了初始化接口，否则会影响部分的运营统计功能
		 */
        _act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The SDK login is posted to the UI thread because the JS bridge may call login
                // from the GL thread.
                User.getInstance().login(_act);
            }
        });

    }

    public static void loginSuccess(String token, String uid) {
        // Evaluating script must happen on the GL thread, where the JS engine runs. The SDK
        // listeners fire on other threads, so every callback is posted with runOnGLThread.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The uid comes before the token in the call, although the method takes the token
                // first. For example, token "t9" and uid "u1" give
                // quickSDK.callBackFunc('LOGIN','u1','t9').
                Cocos2dxJavascriptJavaBridge.evalString(
                        String.format("quickSDK.callBackFunc('%s','%s','%s')", "LOGIN", uid, token));
            }
        });
    }

    public static void switchSuccess(String token, String uid) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(
                        String.format("quickSDK.callBackFunc('%s','%s','%s')", "SWITCHLOGIN", uid, token));
            }
        });
    }

    public static void callLoginout() {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(
                        String.format("quickSDK.callBackFunc('%s')", "LOGINOUT"));
            }
        });
    }

    // 调用该接口上的数据，用于日志统计
    public static void outInGame(String json) {
        // Most role fields are read from the game's JSON. Server ID, party, party role, profession
        // and friend list are fixed constants.
        final GameRoleInfo roleinfo = new GameRoleInfo();
        try {
            JSONObject obj = new JSONObject(json);
            roleinfo.setServerID("1");//为游戏区服ID 若接入渠道的需要游戏后台服务器及SDK上报需要填写正确，否则会出现无法创建订单等问题
            roleinfo.setServerName(obj.getString("serverName"));//为游戏区服名称
            roleinfo.setGameRoleName(obj.getString("playerName"));//角色名称 角色名称，用于在第三方用户中心内标识用户。
            roleinfo.setGameRoleID(obj.getString("playerId"));//角色ID，用于区分用户
            roleinfo.setGameBalance(obj.getString("ingot"));//游戏币余额
            roleinfo.setVipLevel(obj.getString("vipLevel"));//VIP等级
            roleinfo.setGameUserLevel(obj.getString("playerLevel"));//等级
            roleinfo.setPartyName("无敌联盟");//帮派
            roleinfo.setRoleCreateTime(obj.getString("roleCTime"));//角色创建时间
            roleinfo.setPartyId(obj.getString("campId"));
            roleinfo.setGameRoleGender(obj.getString("roleSex"));
            roleinfo.setGameRolePower(obj.getString("careerId"));
            roleinfo.setPartyRoleId("11");//帮派角色ID
            roleinfo.setPartyRoleName("帮主");//帮派角色
            roleinfo.setProfessionId("38");//职业ID，例如：1-弓箭手   2-刺客   3-魔法师……
            roleinfo.setProfession("法师");//职业，例如：弓箭手、刺客、魔法师……
            roleinfo.setFriendlist("无");//好友关系列表，无固定格式，游戏自定义即可
            // A sceneValue of "1" reports role creation (isCreateRole is true). Any other value,
            // such as "2", passes false.
            final boolean isCreateRole = "1".equals(obj.getString("sceneValue"));
            _act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    User.getInstance().setGameRoleInfo(_act, roleinfo, isCreateRole);
                }
            });

        } catch (JSONException e) {
            // A missing key or malformed JSON throws before the UI-thread post, so no role info
            // reaches the SDK.
            e.printStackTrace();
        }
    }


    // 退出接口
    public static void exit() {
        // If the channel shows its own exit dialog, the exit is handed to the SDK and the process
        // ends in ExitNotifier.onSuccess. Otherwise a local confirmation dialog is shown.
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(_act);
        } else {
            new AlertDialog.Builder(_act)
                    .setTitle("退出")
                    .setMessage("是否退出游戏?")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Sdk.getInstance().exit(_act);

                                    // On the local path the Activity finishes and the process
                                    // exits right after Sdk.exit, without waiting for the
                                    // ExitNotifier. Pressing cancel only closes the dialog.
                                    _act.finish();
                                    System.exit(0);
                                }
                            })
                    .setNegativeButton("取消", null).show();
        }
    }

    // 注销接口
    public static void logout() {
        // Runs on the calling thread, unlike login. The result arrives through LogoutNotifier.
        User.getInstance().logout(_act);
    }

    // 支付接口
    public static void pay(String cpOrderID, String price, String goodsName, String json) {

        // Both objects are final so that the UI-thread Runnable can capture them.
        final OrderInfo order = new OrderInfo();
        final GameRoleInfo roleinfo = new GameRoleInfo();
        try {
            //解析游戏道具json数据
            JSONObject obj = new JSONObject(json);

            roleinfo.setServerID("1");//为游戏区服ID 若接入渠道的需要游戏后台服务器及SDK上报需要填写正确，否则会出现无法创建订单等问题
            roleinfo.setServerName(obj.getString("serverName"));//为游戏区服名称
            roleinfo.setGameRoleName(obj.getString("playerName"));//角色名称 角色名称，用于在第三方用户中心内标识用户。
            roleinfo.setGameRoleID(obj.getString("playerId"));//角色ID，用于区分用户
            roleinfo.setGameUserLevel(obj.getString("playerLevel"));//等级
            roleinfo.setVipLevel(obj.getString("vipLevel"));//VIP等级
            roleinfo.setGameBalance(obj.getString("ingot"));//游戏币余额
            roleinfo.setPartyName("无敌联盟");//帮派
            roleinfo.setRoleCreateTime(obj.getString("roleCTime"));//角色创建时间
            order.setCpOrderID(cpOrderID);//支付订单号
            order.setGoodsName(goodsName);//道具名称

            // Each order is for one unit, and amount and price come from the same price string.
            // For example, "6.00" gives count 1, amount 6.0 and price 6.0.
            order.setCount(1);
            order.setAmount(Double.parseDouble(price));
            order.setGoodsID(obj.getString("goodsId"));
            order.setGoodsDesc(goodsName);
            order.setPrice(Double.parseDouble(price));
            order.setExtrasParams("额外参数");
            _act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Payment.getInstance().pay(_act, order, roleinfo);
                }
            });
        } catch (Exception e) {
            // Catches any Exception, so a non-numeric price or a missing JSON key stops pay before
            // Payment.pay is posted. In that case no PAY callback reaches the game.
            e.printStackTrace();
        }

    }

    /**
     * succ is "0" for success and "1" for failure or cancel, as passed by the PayNotifier above.
     */
    public static void payCallback(final String succ, final String sdkOrderID, final String cpOrderID) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(
                        String.format("quickSDK.callBackFunc('%s','%s','%s','%s')", "PAY", succ, sdkOrderID, cpOrderID));
            }
        });
    }

}
