/*
 * Builds the device description sent with feedback as a JSON object. It holds the device id,
 * model, app version name and code and OS release, plus country, language and a whole-hour
 * timezone offset from the system locale. Fields are added in order within one try block, so a
 * SecurityException or JSONException stops filling and returns what was added so far. With no
 * TelephonyManager the object comes back empty.
 */
package com.veldevik.ftouch.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.veldevik.ftouch.activities.FaceTouchActivity;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo {

	private static String timeZoneName;

	static {
		timeZoneName = TimeZone.getDefault().getDisplayName();
	}

	public static JSONObject collectDeviceInfo() {

		JSONObject jsonobject = new JSONObject();
		try {
			TelephonyManager telephonyManager = (TelephonyManager) FaceTouchActivity
					.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				String device_id = telephonyManager.getDeviceId();
				// The device id key is left out entirely when the id is null or empty.
				if (!TextUtils.isEmpty(device_id)) {
					jsonobject.put("device_id", device_id);
				}
				jsonobject.put("device_model", android.os.Build.MODEL);
				int i = 0;
				try {
					String version = FaceTouchActivity
							.getInstance()
							.getPackageManager()
							.getPackageInfo(
									FaceTouchActivity.getInstance()
											.getPackageName(), i).versionName;
					i = FaceTouchActivity
							.getInstance()
							.getPackageManager()
							.getPackageInfo(
									FaceTouchActivity.getInstance()
											.getPackageName(), 0).versionCode;
					jsonobject.put("app_version", version);
					jsonobject.put("app_version_code", i);
					jsonobject.put("os_version",
							android.os.Build.VERSION.RELEASE);
					android.content.res.Configuration configuration = new android.content.res.Configuration();
					Settings.System.getConfiguration(FaceTouchActivity
							.getInstance().getContentResolver(), configuration);
					if (configuration.locale != null) {
						jsonobject.put("country",
								configuration.locale.getCountry());
						jsonobject.put("language",
								configuration.locale.toString());
						Calendar calendar = Calendar
								.getInstance(configuration.locale);
						if (calendar != null) {
							TimeZone timezone = calendar.getTimeZone();
							if (timezone != null) {
								// getRawOffset is in milliseconds; dividing by HOUR_IN_MILLIS
								// gives whole hours truncated toward zero, so +5:30 gives 5 and
								// -3:30 gives -3, and daylight saving is not included.
								jsonobject.put("timezone",
										timezone.getRawOffset() / DateUtils.HOUR_IN_MILLIS);
							} else {
								// -1 is stored when no calendar or zone is available.
								jsonobject.put("timezone", -1);
							}
						} else {
							jsonobject.put("timezone", -1);
						}
					}
				} catch (android.content.pm.PackageManager.NameNotFoundException e) {
					// Version fields get fallbacks, but the OS, country, language and timezone
					// fields are skipped because they sit in the same try block.
					jsonobject.put("app_version", "unknown");
					jsonobject.put("app_version_code", -1);
				}
			}
		} catch (JSONException e) {

		} catch (SecurityException e) {

		}
		return jsonobject;
	}
}
