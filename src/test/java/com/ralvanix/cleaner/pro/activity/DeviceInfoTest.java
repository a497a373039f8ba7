/*
 * Runs the device info screen, which shows model, Android and kernel versions, battery and signal
 * as preference summaries. Battery state comes from a sticky ACTION_BATTERY_CHANGED broadcast sent
 * before the activity starts, and signal strength is pushed through Robolectric's TelephonyManager
 * shadow once it has started.
 */
package com.ralvanix.cleaner.pro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

	private static void battery(Intent extras) {
		// Sticky, so the broadcast is still delivered to the activity when it registers after this
		// call.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(extras.setAction(Intent.ACTION_BATTERY_CHANGED));
	}

	private static Intent charging(int plug) {
		return new Intent().putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
				.putExtra(BatteryManager.EXTRA_PLUGGED, plug);
	}

	private static String summary(DeviceInfoActivity activity, String key) {
		return activity.findPreference(key).getSummary().toString();
	}

	@Test
	public void showsDeviceDetailsAndSignalChanges() {
		battery(charging(BatteryManager.BATTERY_PLUGGED_USB).putExtra(BatteryManager.EXTRA_LEVEL, 45)
				.putExtra(BatteryManager.EXTRA_SCALE, 50));
		DeviceInfoActivity activity = Robolectric.buildActivity(DeviceInfoActivity.class).setup().get();
		assertEquals(Build.MODEL, summary(activity, "model_number"));
		// Only the start and end of the version summary are checked; what lies between is left
		// open.
		assertTrue(summary(activity, "android_version").startsWith("Android v" + Build.VERSION.RELEASE));
		assertTrue(summary(activity, "android_version").endsWith(" : API-" + Build.VERSION.SDK_INT));
		assertTrue(summary(activity, "kernel_version").startsWith("Linux"));
		assertEquals("Charging USB", summary(activity, "battery_status"));
		// A level of 45 on a scale of 50 is 90 percent.
		assertEquals("90.0 %", summary(activity, "battery_level"));

		// -73 dBm is 20 on the GSM scale
		CellSignalStrengthGsm gsm = ReflectionHelpers.callConstructor(CellSignalStrengthGsm.class,
				ClassParameter.from(int.class, -73), ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0));
		// The constructor takes one CellSignalStrength per radio type; only GSM carries a reading,
		// the others are default.
		SignalStrength signal = ReflectionHelpers.callConstructor(SignalStrength.class,
				ClassParameter.from(android.telephony.CellSignalStrengthCdma.class, new android.telephony.CellSignalStrengthCdma()),
				ClassParameter.from(CellSignalStrengthGsm.class, gsm),
				ClassParameter.from(android.telephony.CellSignalStrengthWcdma.class, new android.telephony.CellSignalStrengthWcdma()),
				ClassParameter.from(android.telephony.CellSignalStrengthTdscdma.class, new android.telephony.CellSignalStrengthTdscdma()),
				ClassParameter.from(android.telephony.CellSignalStrengthLte.class, new android.telephony.CellSignalStrengthLte()),
				ClassParameter.from(android.telephony.CellSignalStrengthNr.class, new android.telephony.CellSignalStrengthNr()));
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(signal);
		// The summary follows the pushed signal without restarting the activity.
		assertEquals("20", summary(activity, "signal_strenght"));
	}

	@Test
	public void opensWithoutBluetoothAndBatteryFollowsTheExtras() {
		// Without a Bluetooth adapter the screen must still open, leaving the device name summary
		// unset.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		battery(charging(BatteryManager.BATTERY_PLUGGED_AC));
		DeviceInfoActivity activity = Robolectric.buildActivity(DeviceInfoActivity.class).setup().get();
		assertNull(activity.findPreference("device_name").getSummary());
		assertEquals("Charging AC", activity.getBatteryStatus());
		// This broadcast carries no level or scale, and the expected level is 50.0.
		assertEquals(50.0f, activity.getBatteryLevel(), 0f);

		// A newer sticky broadcast replaces the first; the getters report it without recreating
		// the activity, 1 of 4 giving 25.0.
		battery(new Intent().putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
				.putExtra(BatteryManager.EXTRA_LEVEL, 1).putExtra(BatteryManager.EXTRA_SCALE, 4));
		assertEquals("Discharging", activity.getBatteryStatus());
		assertEquals(25.0f, activity.getBatteryLevel(), 0f);
	}
}
