// Stand-in for the game SDK (sign-in, billing, exit dialog). Each call logs its name under the tag
// "FjdSdk". Sign-in fails until setAccount gives an account; billing answers unpaid until a test
// calls setPaid(true); the exit dialog is always confirmed.
package com.mellevia.sdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.mellevia.sdk.moduel.pay.GameMoneyInfo;

public class FjdSdk {
    private static String[] account;
    private static boolean paid;
    private static SwitchAccountCallBack switchListener;
    /** The last order handed to onlinePay. */
    public static GameMoneyInfo lastOrder;

    private static void log(String msg) {
        Log.i("FjdSdk", msg);
    }

    /** Signs in as this account from the next login on; null signs out. */
    public static void setAccount(String userName, String userId, String token) {
        account = userName == null ? null : new String[] {userName, userId, token};
    }

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void onApplicationCreate(Application app) {
        log("onApplicationCreate");
    }

    public static void init(Activity activity, int orientation, Runnable done) {
        log("init");
        done.run();
    }

    public static void setSwichAccountListener(SwitchAccountCallBack listener) {
        log("setSwichAccountListener");
        switchListener = listener;
    }

    public static void onActivityCreate(Activity activity) {
        log("onActivityCreate");
    }

    public static void onActivityStart(Activity activity) {
        log("onActivityStart");
    }

    public static void onActivityResume(Activity activity) {
        log("onActivityResume");
    }

    public static void onActivityPause(Activity activity) {
        log("onActivityPause");
    }

    public static void onActivityStop(Activity activity) {
        log("onActivityStop");
    }

    public static void onActivityRestart(Activity activity) {
        log("onActivityRestart");
    }

    public static void onActivityDestroy(Activity activity) {
        log("onActivityDestroy");
    }

    public static void onNewIntent(Intent intent) {
        log("onNewIntent");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode);
    }

    public static void login(Activity activity, LoginCallBack callBack, boolean showUi) {
        log("login");
        if (account == null) {
            callBack.failed("not signed in");
        } else {
            callBack.success(account[0], account[1], account[2]);
        }
    }

    public static void onlinePay(Activity activity, GameMoneyInfo info, PayCallBack callBack) {
        log("onlinePay " + info.gameOrderNo);
        lastOrder = info;
        if (paid) {
            callBack.success(info.gameOrderNo);
        } else {
            callBack.failed("not paid");
        }
    }

    public static void switchAccount(Activity activity) {
        log("switchAccount");
        account = null;
        if (switchListener != null) {
            switchListener.finish();
        }
    }

    public static void enterGame(Activity activity, String channelId, String roleId,
            String roleName, String serverId, int roleLevel, EnterGameCallBack callBack) {
        log("enterGame " + channelId + " " + roleId + " " + roleName + " " + serverId + " "
                + roleLevel);
        callBack.success();
    }

    public static void handleBackAction(Activity activity, ExitCallBack callBack) {
        log("handleBackAction");
        callBack.exit();
    }
}
