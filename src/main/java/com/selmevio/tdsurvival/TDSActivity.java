/*
 * Hosts the Unity player and connects the game to the Fjd SDK. onCreate stores this activity for
 * the static helpers, initializes the SDK and registers an account-switch listener. Each lifecycle
 * callback is forwarded to the SDK after super. The static entry points (login, callCHPay,
 * initAdSdk, showFjdAD) read mContext and move their SDK calls to the UI thread with
 * runOnUiThread. Results go back to Unity through UnitySendMessage to the SdkMng object, using
 * method names such as FjdLoginSucc and FjdPayFail.
 */
package com.selmevio.tdsurvival;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.mellevia.adsdk.FJDADManager;
import com.mellevia.adsdk.FjdAdInitCallBack;
import com.mellevia.adsdk.FjdAdLifeCallBack;
import com.mellevia.sdk.api.EnterGameCallBack;
import com.mellevia.sdk.api.ExitCallBack;
import com.mellevia.sdk.api.FjdSdk;
import com.mellevia.sdk.api.LoginCallBack;
import com.mellevia.sdk.api.PayCallBack;
import com.mellevia.sdk.api.SwitchAccountCallBack;
import com.mellevia.sdk.moduel.pay.GameMoneyInfo;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Calendar;

public class TDSActivity extends UnityPlayerActivity {
    public final static int    MIN_CLICK_DELAY_TIME = 1000;
    /**
     * This is the throttle timestamp for login. It starts at 0, so the first call always passes.
     */
    private static       long   lastClickTime        = 0;
    /**
     * This is set in onCreate. If a static method runs before that, it hits a
     * NullPointerException, which its catch block prints.
     */
    private static       Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity as the fallback that MStaticFunc helpers use when they are given
        // a null activity.
        MStaticFunc.getAndStaticInstance(this);// 初始化
        mContext = this;
        Log.i("Unity", "TDS MStaticFunc getAndStaticInstance");
        initSdk();
        FjdSdk.onActivityCreate(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }


    private void initSdk() {
        try {
            // The completion Runnable is empty, so nothing here waits for initialization to
            // finish.
            FjdSdk.init(this, 1, new Runnable() {
                @Override
                public void run() {

                }
            });

            // When the SDK reports an account switch, SdkMng receives FjdSwitchAccount with an
            // empty payload.
            FjdSdk.setSwichAccountListener(new SwitchAccountCallBack() {
                @Override
                public void finish() {
                    UnityPlayer.UnitySendMessage("SdkMng", "FjdSwitchAccount", "");
                }
            });
        } catch (Exception e) {
            // The exception is only logged, so onCreate continues and FjdSdk.onActivityCreate
            // still runs.
            Log.e("Unity", "Exception:  " + Log.getStackTraceString(e));
        }
    }


    @Override
    protected void onStart() {
        //sdk生命周期回调
        super.onStart();
        FjdSdk.onActivityStart(this);

    }

    @Override
    protected void onStop() {
        //sdk生命周期回调
        super.onStop();
        FjdSdk.onActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        //sdk生命周期回调
        super.onDestroy();
        FjdSdk.onActivityDestroy(this);
    }

    @Override
    protected void onResume() {
        //sdk生命周期回调
        super.onResume();
        FjdSdk.onActivityResume(this);
    }

    @Override
    protected void onRestart() {
        //sdk生命周期回调
        super.onRestart();
        FjdSdk.onActivityRestart(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        //sdk生命周期回调
        super.onNewIntent(intent);
        FjdSdk.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        //sdk生命周期回调
        super.onPause();
        FjdSdk.onActivityPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //sdk生命周期回调
        super.onActivityResult(requestCode, resultCode, data);
        FjdSdk.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The Back key is handed to the SDK, and the activity finishes only if the SDK invokes
            // exit.
            FjdSdk.handleBackAction(this, new ExitCallBack() {
                @Override
                public void exit() {
                    finish();
                }
            });

        }
        // Every key returns false and super is never called, so closing on Back goes through the
        // SDK's exit callback.
        return false;
    }

    //进入游戏
    public void enterGame(String channelId, String roleId, String roleName, String serverId,
            int roleLevel) {
        // Unlike the static entry points, this instance method calls the SDK on the calling
        // thread.
        try {
            FjdSdk.enterGame(this, channelId, roleId, roleName, serverId, roleLevel,
                    new EnterGameCallBack() {
                        @Override
                        public void success() {

                        }

                        @Override
                        public void exit() {
                            finish();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //调用登录
    public static void login() {
        try {
            /**
             * * 该代码用来对按钮进行1000毫秒的时间节流
             */
            long currentTime = Calendar.getInstance()
                    .getTimeInMillis();
            // Example: with lastClickTime 0, a call at 5000 passes and stores 5000. A call at 5800
            // (difference 800) returns silently, and one at 6001 (difference 1001) passes. Because
            // the test is <=, a call exactly 1000 ms later is still rejected.
            if (currentTime - lastClickTime <= MIN_CLICK_DELAY_TIME) {
                //不允许快速点击
                return;
            }
            // The timestamp is updated before login is dispatched, so a failed login also blocks a
            // retry for one second.
            lastClickTime = currentTime;

            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FjdSdk.login(mContext, new LoginCallBack() {
                        @Override
                        public void success(String userName, String userId, String token) {
                            Log.i("Unity",
                                    "loginSucc userName" + userName + " userId" + userId);
                            // The payload joins the fields with '&', for example userId 42,
                            // userName bob and token abc give "42&bob&abc".
                            UnityPlayer.UnitySendMessage("SdkMng", "FjdLoginSucc",
                                    userId + "&" + userName + "&" + token);
                        }

                        @Override
                        public void failed(String msg) {
                            // The failure message goes to Unity as FjdLoginFail and is also shown
                            // as a short toast.
                            UnityPlayer.UnitySendMessage("SdkMng", "FjdLoginFail", msg);
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void exit() {
                            // The exit callback finishes the activity stored in mContext, not an
                            // activity captured at call time.
                            mContext.finish();
                        }
                    }, true);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void callCHPay(String orderId, float price, String payExt, String tcbProductId, String tcbProductName, String customInfo ) {
        try {

            // On success, FjdPaySucc is sent directly from the callback's thread. On failure, the
            // toast and FjdPayFail are posted to the UI thread.
            final PayCallBack payCallBack = new PayCallBack() {
                @Override
                public void success(final  String msg) {
                    UnityPlayer.UnitySendMessage("SdkMng", "FjdPaySucc",msg);
                }

                @Override
                public void failed(final String msg) {

                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            UnityPlayer.UnitySendMessage("SdkMng", "FjdPayFail",msg);

                        }
                    });
                }
            };
            // The order fields are copied from the arguments, and price goes into money as the
            // same float.
            final GameMoneyInfo info = new GameMoneyInfo();
            info.gameOrderNo = orderId;
            // payExt is sent as the role id and customInfo as the pay extra.
            info.gamePayExtra = customInfo;
            info.money = price;
            info.roleId = payExt;
            info.productId = tcbProductId;
            info.productName = tcbProductName;

            // The try/catch covers only the scheduling of this Runnable; an exception thrown
            // inside run() is not caught here.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FjdSdk.onlinePay(mContext, info , payCallBack);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    //切换账号
    public void switchAccount() {
        // No callback is given here; the result arrives through the listener registered in
        // initSdk, which sends FjdSwitchAccount.
        FjdSdk.switchAccount(this);
    }


    public static void initAdSdk(final FjdAdInitCallBack adCB) {
        try {

            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // adCB is passed to the ad manager unchanged, so every init result is reported
                    // through the caller's callback.
                    FJDADManager.getInstance().init(mContext, adCB);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showFjdAD(final FjdAdLifeCallBack adCB) {
        try {

            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The reward ad is shown on the UI thread, and its lifecycle events go to the
                    // caller's adCB.
                    FJDADManager.getInstance().showRewardAd(mContext, adCB);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
