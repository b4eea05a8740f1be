/*
 * Reads the device ID and the app's version name and code through the shared application context
 * SXYApplication.appContext2. Each method catches its lookup failure and returns an empty string
 * or 0 instead.
 */
package com.example.zyh.sxymiaocai.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.example.zyh.sxymiaocai.SXYApplication;

public class DeviceInfo {
	// 获取手机IMEI号
	public static String getIMEI() {
		String imei = "";
		try{
			TelephonyManager telephonyManager = (TelephonyManager) SXYApplication.appContext2.
			getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception here, such as missing phone-state permission, leaves imei as the empty
			// string.
			imei =  telephonyManager.getDeviceId();
		} catch(Exception ex){

		}
		return imei;
	}

	public static String getVersion() {
		String version = "";
		try {
			Context context = SXYApplication.appContext2;
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = pi.versionName;
			// A null or empty version name is returned as the empty string.
			if(version == null || version.length() <= 0) {
			   return "";
			}
		} catch (Exception  e) {

		}
		return version;
	}

	/**
	 * 获取版本号
	 * @return 当前应用的版本号
	 */
	public static int getVersionCode() {
		PackageManager manager = SXYApplication.appContext2.getPackageManager();
		int code = 0;
		try {
			code = manager.getPackageInfo(SXYApplication.appContext2.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Stays 0 when the package lookup throws NameNotFoundException.
		return code;
	}

}
