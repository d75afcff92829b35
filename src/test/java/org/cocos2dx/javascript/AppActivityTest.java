/*
 * Each test builds AppActivity through Robolectric, usually via launch(), which grants both
 * permissions first. It then calls QuickUtil or the activity and checks what the stubs recorded:
 * script calls logged under Cocos2dxJavascriptJavaBridge, lifecycle names logged under QuickSDK,
 * and the last role and order kept by the User and Payment singletons. Standard output is also
 * captured in a buffer so that the init message can be found. tearDown undoes the output
 * redirection and clears the signed-in account and paid flag, because those singletons outlive a
 * test.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 每个测试像游戏脚本、玩家或系统那样启动AppActivity，再读取结果：
 * 引擎替身写给脚本的日志、SDK替身的生命周期日志、Toast、对话框和权限请求
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The exact text, two spaces included, that the tests look for in standard output to know that
     * SDK init completed.
     */
    private static final String INIT_OK = "setInitNotifier ---->  OK";

    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream console;

    @Before
    public void setUp() {
        // 应用自己的输出照旧打印到控制台，同时留给测试读取
        console = System.out;
        // Each byte is copied to the buffer and to the real console. With autoflush on and UTF-8
        // encoding, printed() can decode the Chinese text.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                printed.write(b);
                console.write(b);
            }
        }, true, StandardCharsets.UTF_8));
        // Robolectric log lines also pass through the tee, so they land in the buffer too.
        ShadowLog.stream = System.out;
    }

    @After
    public void tearDown() {
        System.setOut(console);
        // Resets the User and Payment singletons, so a sign-in or paid flag set by one test does
        // not change the next test's outcome.
        User.getInstance().signIn(null);
        Payment.getInstance().setPaid(false);
    }

    @Test
    public void startAsksForPermissionsThenInitialisesTheSdk() {
        // Built without launch(), so the permissions are not granted and the activity has to ask
        // for them.
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        System.out.println(activity.getPackageName() + " asks for " + Arrays.toString(request.requestedPermissions) + " with code " + request.requestCode);
        assertEquals("com.zenrarex.monster", activity.getPackageName());
        assertEquals(1, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // Before any permission answer, init has not run, yet the three lifecycle calls below have
        // already reached the SDK.
        assertFalse(printed().contains(INIT_OK));
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume"), logged("QuickSDK"));

        // 拒绝权限也会初始化
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(printed().contains(INIT_OK));

        // The buffer is cleared so that the check below sees only the second launch, where granted
        // permissions mean no prompt and an immediate init.
        printed.reset();
        activity = launch().get();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(printed().contains(INIT_OK));
    }

    @Test
    public void lifecycleReachesTheSdk() {
        ActivityController<AppActivity> controller = launch();
        controller.pause().stop().restart().resume().newIntent(new Intent());
        // This is called directly on the activity between the two controller chains, so it is
        // logged after onNewIntent.
        controller.get().onActivityResult(7, Activity.RESULT_OK, null);
        controller.pause().stop().destroy();
        // restart() produces both onRestart and onStart, which is why onStart appears twice.
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart", "onStart", "onResume",
                "onNewIntent", "onActivityResult", "onPause", "onStop", "onDestroy"), logged("QuickSDK"));
    }

    @Test
    public void loginGivesTheScriptUidThenToken() {
        launch();
        // The stub reports the signed-in account, and the script receives the uid before the
        // token.
        User.getInstance().signIn(new UserInfo("u-1", "t-1"));
        QuickUtil.login();
        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("quickSDK.callBackFunc('LOGIN','u-1','t-1')"), logged("Cocos2dxJavascriptJavaBridge"));

        User.getInstance().signIn(null);
        QuickUtil.login();
        assertEquals("登录取消", ShadowToast.getTextOfLatestToast());
        // A cancel only shows a toast: the bridge log still holds the one earlier call.
        assertEquals(1, logged("Cocos2dxJavascriptJavaBridge").size());
    }

    @Test
    public void accountSwitchGivesTheScriptSwitchLogin() {
        launch();
        // This notifier is non-null only because launch() made QuickUtil register it.
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo("u-2", "t-2"));
        assertEquals(Arrays.asList("quickSDK.callBackFunc('SWITCHLOGIN','u-2','t-2')"), logged("Cocos2dxJavascriptJavaBridge"));
    }

    @Test
    public void logoutGivesTheScriptLoginout() {
        launch();
        QuickUtil.logout();
        assertEquals(Arrays.asList("quickSDK.callBackFunc('LOGINOUT')"), logged("Cocos2dxJavascriptJavaBridge"));
    }

    @Test
    public void roleReportHandsTheSdkTheRole() throws Exception {
        launch();
        JSONObject json = role().put("sceneValue", "1");
        QuickUtil.outInGame(json.toString());
        GameRoleInfo role = User.getInstance().getGameRoleInfo();
        // Shows how JSON keys map to role fields. For example, playerName goes to gameRoleName,
        // ingot to gameBalance, roleCTime to roleCreateTime, campId to partyId, roleSex to
        // gameRoleGender and careerId to gameRolePower.
        assertEquals(Arrays.asList("s-1", "name-1", "p-1", "30", "5", "100", "1700000000", "c-1", "1", "k-1"),
                Arrays.asList(role.getServerName(), role.getGameRoleName(), role.getGameRoleID(), role.getGameUserLevel(),
                        role.getVipLevel(), role.getGameBalance(), role.getRoleCreateTime(), role.getPartyId(),
                        role.getGameRoleGender(), role.getGameRolePower()));
        // sceneValue "1" marks a newly created role, and "2" does not.
        assertTrue(User.getInstance().isCreateRole());

        QuickUtil.outInGame(json.put("sceneValue", "2").toString());
        assertFalse(User.getInstance().isCreateRole());

        role = User.getInstance().getGameRoleInfo();
        json.remove("careerId");
        QuickUtil.outInGame(json.toString());
        // A report without careerId never reaches the stub: the same GameRoleInfo object is still
        // stored.
        assertSame(role, User.getInstance().getGameRoleInfo());
    }

    @Test
    public void paymentTellsTheScriptTheResult() throws Exception {
        launch();
        String json = role().put("goodsId", "g-1").toString();
        QuickUtil.pay("cp-1", "6", "宝石", json);
        OrderInfo order = Payment.getInstance().getOrder();
        assertEquals("cp-1", order.getCpOrderID());
        assertEquals("g-1", order.getGoodsID());
        assertEquals(1, order.getCount());
        // A price of "6" becomes a count of 1 with amount and price both 6.0. The unpaid stub
        // answers through onFailed, which the script sees as PAY with '1' and empty ids.
        assertEquals(6.0, order.getAmount(), 0);
        assertEquals(6.0, order.getPrice(), 0);
        assertEquals(Arrays.asList("quickSDK.callBackFunc('PAY','1','','')"), logged("Cocos2dxJavascriptJavaBridge"));

        Payment.getInstance().setPaid(true);
        QuickUtil.pay("cp-1", "6", "宝石", json);
        // The quick order id is matched loosely because the stub's order counter is never reset
        // between tests.
        assertTrue(logged("Cocos2dxJavascriptJavaBridge").get(1).matches("quickSDK\\.callBackFunc\\('PAY','0','[^']+','cp-1'\\)"));

        order = Payment.getInstance().getOrder();
        QuickUtil.pay("cp-2", "6元", "宝石", json);
        // A price such as "6元", which is not a plain number, sends no order to Payment and no
        // message to the script.
        assertSame(order, Payment.getInstance().getOrder());
        assertEquals(2, logged("Cocos2dxJavascriptJavaBridge").size());
    }

    @Test
    public void backKeyAsksBeforeExit() {
        Activity activity = launch().get();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the main looper's pending work so that the dialog dismissal takes effect before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    private ActivityController<AppActivity> launch() {
        // Granting both permissions up front skips the prompt, so init completes during setup().
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    private JSONObject role() throws Exception {
        return new JSONObject().put("serverName", "s-1").put("playerName", "name-1").put("playerId", "p-1")
                .put("playerLevel", "30").put("vipLevel", "5").put("ingot", "100").put("roleCTime", "1700000000")
                .put("campId", "c-1").put("roleSex", "1").put("careerId", "k-1");
    }

    private String printed() {
        return new String(printed.toByteArray(), StandardCharsets.UTF_8);
    }

    private List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        // Collects the messages logged under one tag, in the order they were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
