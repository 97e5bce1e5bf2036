/*
 * Keeps one process-wide Activity that its static helpers use whenever they are passed a null
 * activity. It also offers a storage-permission request and a vibration helper.
 * getAndStaticInstance must run first to set that Activity, and TDSActivity.onCreate does this.
 * Each call replaces the stored Activity, but the singleton is created only once.
 */
package com.selmevio.tdsurvival;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

public class MStaticFunc {
    // 两次点击按钮之间的点击间隔不能少于1000毫秒
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

	/**
	 * volatile makes the double-checked locking below publish a fully constructed instance to
	 * other threads.
	 */
	private static volatile MStaticFunc sManager;
	private static Activity mContext;
    private static boolean isInitADSdk = false;
	
	public static MStaticFunc getAndStaticInstance(Activity context) {
		// This is assigned before the null check on every call, so the most recent Activity
		// replaces the earlier one even after the singleton exists.
		mContext = context;
		if (sManager == null) {
			synchronized (MStaticFunc.class) {
				if (sManager == null) {
					sManager = new MStaticFunc();
				}
			}
		}
		return sManager;
	}
	
	public static void requestPermissionAuto(Activity activity){
		Activity an = activity == null?mContext:activity;
		List<String> list = new ArrayList<String>();
		int writePers = PermissionChecker.checkSelfPermission(an,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (writePers != PackageManager.PERMISSION_GRANTED) {
		    Log.i("Unity", "MStaticFunc requestPermissionAuto");
			// The permission is queued only when no rationale is due, so a user who denied it
			// earlier without choosing never-ask-again gets no new prompt.
			if (!ActivityCompat.shouldShowRequestPermissionRationale(an,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
		}

		if (list.size() != 0) {
			String[] permissions = new String[list.size()];
			list.toArray(permissions);
			// The result reaches the activity's onRequestPermissionsResult with request code 100;
			// TDSActivity only passes it to super.
			ActivityCompat.requestPermissions(an, permissions, 100);
		}
		if (!isInitADSdk) {
		    isInitADSdk = true;
		}

	}
	
	public static void UnityCallShake(Activity android_activity, long milliseconds) {
		Activity an = android_activity == null?mContext:android_activity;
		// The service is taken from the Application context, and milliseconds goes to vibrate
		// unchanged.
		Vibrator vibrator =  (Vibrator) an.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(milliseconds);
	}

}
