/*
 * Checks, under Robolectric, the calls Unity makes into TDSActivity and MStaticFunc by what
 * reaches FjdSdk, Unity and Android's shadows. FjdSdk calls and messages to Unity are seen only as
 * log lines, gathered per tag by logs. Account and payment state sit in FjdSdk statics that tests
 * set and signOut resets.
 */
package com.selmevio.tdsurvival;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.KeyEvent;

import com.mellevia.sdk.api.FjdSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The jobs that Unity's scripts start through TDSActivity and MStaticFunc. */
@RunWith(RobolectricTestRunner.class)
public class TDSActivityTest {
    private ActivityController<TDSActivity> controller;
    private TDSActivity activity;

    @Before
    public void launch() {
        // setup runs create, start and resume, so each test begins with a resumed activity.
        controller = Robolectric.buildActivity(TDSActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void signOut() {
        // These statics outlive each test's fresh application, so account and payment are reset
        // after every test.
        FjdSdk.setAccount(null, null, null);
        FjdSdk.setPaid(false);
    }

    /** What the tag's log lines say, in order. */
    public static List<String> logs(String tag) {
        List<String> msgs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Only the text is kept, so tests compare plain strings.
            msgs.add(item.msg);
        }
        return msgs;
    }

    /** The messages that reached Unity. */
    static List<String> unity() {
        // Each line reads Object.Method: argument, as in SdkMng.FjdLoginFail: not signed in.
        return logs("UnitySendMessage");
    }

    @Test
    public void launchAndEveryLifecycleEventReachFjdSdk() {
        // Back to resume after a full stop, so the expected order shows onActivityRestart followed
        // by a second start and resume.
        controller.pause().stop().restart().resume().newIntent(new Intent());
        Intent pick = new Intent(Intent.ACTION_PICK);
        activity.startActivityForResult(pick, 1);
        // RESULT_OK is -1, hence the expected line onActivityResult 1 -1 for request code 1.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent());
        controller.pause().stop().destroy();
        assertEquals(List.of("onApplicationCreate", "init", "setSwichAccountListener",
                "onActivityCreate", "onActivityStart", "onActivityResume", "onActivityPause",
                "onActivityStop", "onActivityRestart", "onActivityStart", "onActivityResume",
                "onNewIntent", "onActivityResult 1 -1",
                "onActivityPause", "onActivityStop", "onActivityDestroy"), logs("FjdSdk"));
    }

    @Test
    public void loginFailsUnsignedIsThrottledAndSucceedsWithAnAccount() throws Exception {
        TDSActivity.login();
        assertEquals(List.of("SdkMng.FjdLoginFail: not signed in"), unity());
        assertEquals("not signed in", ShadowToast.getTextOfLatestToast());

        FjdSdk.setAccount("Ann", "u7", "tok");
        // Dropped by the 1000 ms throttle even though the earlier login failed, so unity() still
        // holds one line.
        TDSActivity.login();
        assertEquals("a second login within 1000 ms is dropped", 1, unity().size());

        // 1100 ms clears the 1000 ms window with 100 ms to spare.
        Thread.sleep(1100);
        TDSActivity.login();
        // The reply joins the second, first and third setAccount arguments with &.
        assertEquals("SdkMng.FjdLoginSucc: u7&Ann&tok", unity().get(1));
    }

    @Test
    public void payHandsTheOrderToFjdSdkAndReportsUnpaidAndPaid() {
        TDSActivity.callCHPay("o1", 6.5f, "role9", "p1", "Gems", "extra");
        // The order still reaches FjdSdk though payment fails, as lastOrder shows below.
        assertEquals(List.of("SdkMng.FjdPayFail: not paid"), unity());
        assertEquals("not paid", ShadowToast.getTextOfLatestToast());
        assertEquals("o1", FjdSdk.lastOrder.gameOrderNo);
        // Delta 0 demands an exact match, which holds because 6.5 is exact in float.
        assertEquals(6.5f, FjdSdk.lastOrder.money, 0f);
        assertEquals("role9", FjdSdk.lastOrder.roleId);
        assertEquals("extra", FjdSdk.lastOrder.gamePayExtra);
        assertEquals("p1", FjdSdk.lastOrder.productId);
        assertEquals("Gems", FjdSdk.lastOrder.productName);

        FjdSdk.setPaid(true);
        TDSActivity.callCHPay("o2", 1f, "role9", "p1", "Gems", "extra");
        // The success reply carries this call's game order number.
        assertEquals("SdkMng.FjdPaySucc: o2", unity().get(1));
    }

    @Test
    public void switchAccountTellsUnity() {
        activity.switchAccount();
        // The argument part after the colon is empty.
        assertEquals(List.of("SdkMng.FjdSwitchAccount: "), unity());
    }

    @Test
    public void enterGameHandsTheRoleToFjdSdk() {
        activity.enterGame("ch1", "r1", "Bob", "s1", 7);
        // The arguments are logged in call order, the number 7 last.
        assertTrue(logs("FjdSdk").contains("enterGame ch1 r1 Bob s1 7"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backKeyExitsThroughFjdSdkAndOtherKeysDoNot() {
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(activity.isFinishing());

        // Returns false even for back, yet the activity finishes once FjdSdk has handled the back
        // action.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(logs("FjdSdk").contains("handleBackAction"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storagePermissionIsAskedOnlyWhenNotGranted() {
        shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MStaticFunc.requestPermissionAuto(activity);
        assertNull(shadowOf(activity).getLastRequestedPermission());

        shadowOf(activity.getApplication()).denyPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A null argument still leads to a request on the launched activity, with request code
        // 100.
        MStaticFunc.requestPermissionAuto(null);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);
    }

    @Test
    public void shakeVibratesForTheGivenTime() {
        // The null first argument is accepted; the vibration lasts the 300 ms given.
        MStaticFunc.UnityCallShake(null, 300);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }
}
