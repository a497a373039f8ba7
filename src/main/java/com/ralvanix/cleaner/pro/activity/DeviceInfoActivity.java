/*
 * Shows device, battery, network and build facts as the summaries of preference rows, finding each
 * row by its key. onCreate loads the preference layout first and then fills each row from system
 * services, Build fields, the sticky battery broadcast, a uname command and reflection over the
 * version codes. The telephony manager and the Wi-Fi connection info are fetched once and kept in
 * fields for the rows that use them. Only the nested signal listener writes to the screen later,
 * and it can find its row only after the layout is loaded.
 */
package com.ralvanix.cleaner.pro.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import com.ralvanix.cleaner.pro.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;

/**
 * Read-only device details screen. Every summary comes from R.xml.deviceinfo and is filled once in
 * onCreate, so values do not refresh while the screen stays open, except the signal strength.
 */
public class DeviceInfoActivity extends PreferenceActivity {

	private WifiInfo wifiinfo;
	private TelephonyManager manager;
	/**
	 * Receives signal-strength callbacks and writes the raw GSM strength, as a decimal string,
	 * into the "signal_strenght" row, which is looked up again on each update.
	 */
	class GetRssi extends PhoneStateListener {
		@Override
		public void onSignalStrengthsChanged(SignalStrength s) {
			super.onSignalStrengthsChanged(s);
			Preference signal_strenght = findPreference("signal_strenght");
			signal_strenght.setSummary(s.getGsmSignalStrength() + "");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		wifiinfo =wifiManager.getConnectionInfo();
		addPreferencesFromResource(R.xml.deviceinfo);
		// Registered only after the layout is added, because the callback finds its row by key and
		// would get nothing before that.
		manager.listen(new GetRssi(), PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		
		Preference device_name = findPreference("device_name");
		// A device without Bluetooth has no default adapter, and shows no name.
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		device_name.setSummary(bluetooth == null ? null : bluetooth.getName());
		
		Preference modelNumber = findPreference("model_number");
		modelNumber.setSummary(Build.MODEL);
		
		Preference andriodversion = findPreference("android_version");
		andriodversion.setSummary(getandroidversion());
		
		Preference basebandVersion = findPreference("baseband_version");
		String baseband = "";
		// getRadioVersion is tried first; if it throws an exception, the static Build.RADIO field
		// fills the row instead.
		try {
			baseband = Build.getRadioVersion();
		} catch (Exception e) {
			baseband = Build.RADIO;
		}
		basebandVersion.setSummary(baseband);

		Preference kernel_version = findPreference("kernel_version");
		kernel_version.setSummary(readKernelVersion());
		
		Preference buildnumber = findPreference("build_number");
		buildnumber.setSummary(Build.DISPLAY);
		
		Preference battery_status = findPreference("battery_status");
		battery_status.setSummary(getBatteryStatus());
		
		Preference battery_level = findPreference("battery_level");
		// getBatteryLevel returns a float, so a level of 45 out of 100 shows as "45.0 %".
		battery_level.setSummary(getBatteryLevel() + " %");
		
		Preference network_opreator = findPreference("network_opreator");
		network_opreator.setSummary(manager.getNetworkOperatorName());
		
		Preference roaming = findPreference("roaming");
		roaming.setSummary(manager.isNetworkRoaming() + "");
		
		Preference mobile_network_state = findPreference("mobile_network_state");
		int state = manager.getDataState();
		// Any data state other than the four listed constants keeps this label.
		String string_state = "UNKNOWN";
		switch (state) {
		case TelephonyManager.DATA_DISCONNECTED:
			string_state = "DISCONNECTED";
			break;
		case TelephonyManager.DATA_CONNECTING:
			string_state = "CONNECTING";
			break;
		case TelephonyManager.DATA_CONNECTED:
			string_state = "CONNECTED";
			break;
		case TelephonyManager.DATA_SUSPENDED:
			string_state = "SUSPENDED";
			break;
		}
		mobile_network_state.setSummary(string_state);
		
		Preference imei_sv = findPreference("imei_sv");
		imei_sv.setSummary(manager.getDeviceSoftwareVersion());
		
		Preference ip_address = findPreference("ip_Address");
		ip_address.setSummary(Formatter.formatIpAddress(wifiinfo
				.getIpAddress()));
		
		Preference mac = findPreference("mac");
		mac.setSummary(wifiinfo.getMacAddress());
		
		Preference serial_num = findPreference("serial_num");
		serial_num.setSummary(Build.SERIAL);

	}

	/**
	 * Passing a null receiver returns the last sticky battery broadcast and registers nothing. A
	 * charging or full status reports "Charging USB" for a USB plug and "Charging AC" for any
	 * other plug value, including -1. Every other status, a missing one included, reports
	 * "Discharging".
	 */
	public String getBatteryStatus() {

		Intent intent = registerReceiver(null,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		if (status == BatteryManager.BATTERY_STATUS_CHARGING
				|| status == BatteryManager.BATTERY_STATUS_FULL) {
			int chargePlug = intent.getIntExtra(
					BatteryManager.EXTRA_PLUGGED, -1);
			if (chargePlug == BatteryManager.BATTERY_PLUGGED_USB) {
				return "Charging USB";
			} else {
				return "Charging AC";
			}
		}
		return "Discharging";
	}

	/**
	 * Level over scale as a percentage, so level 180 with scale 200 gives 90.0. If either extra is
	 * missing, the fixed value 50.0 is returned.
	 */
	public float getBatteryLevel() {
		Intent batteryIntent = registerReceiver(null,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		if (level == -1 || scale == -1) {
			return 50.0f;
		}
		return ((float) level / scale) * 100.0f;
	}

	/**
	 * Runs "uname -a" and returns only its first line of output, or the first error line when the
	 * command exits non-zero. waitFor blocks the caller, which here is onCreate on the UI thread.
	 * Any exception becomes an "ERROR: " string and is not thrown.
	 */
	public static String readKernelVersion() {
		try {
			Process p = Runtime.getRuntime().exec("uname -a");
			InputStream in = null;
			int response = p.waitFor();
			if (response == 0) {
				in = p.getInputStream();
			} else {
				in = p.getErrorStream();
			}

			BufferedReader b = new BufferedReader(new InputStreamReader(in),
					1024);
			String line = b.readLine();
			b.close();
			return (line);
		} catch (Exception e) {
			return ("ERROR: " + e.getMessage());
		}
	}

	/**
	 * Builds "Android v" plus the release string, then appends " : NAME : API-n" for every public
	 * field of Build.VERSION_CODES whose value equals SDK_INT. If several names share that level,
	 * each one adds its own suffix.
	 */
	private String getandroidversion() {
		StringBuilder builder = new StringBuilder();
		builder.append("Android v")
				.append(android.os.Build.VERSION.RELEASE);

		Field[] fields = Build.VERSION_CODES.class.getFields();
		for (Field field : fields) {
			String fieldName = field.getName();
			int fieldValue = -1;

			try {
				// The fields are static, so getInt ignores the object argument. A field that
				// cannot be read keeps -1 and never matches.
				fieldValue = field.getInt(new Object());
			} catch (IllegalArgumentException e) {

				e.printStackTrace();
			} catch (IllegalAccessException e) {

				e.printStackTrace();
			} catch (NullPointerException e) {

				e.printStackTrace();
			}

			if (fieldValue == android.os.Build.VERSION.SDK_INT) {
				builder.append(" : ").append(fieldName).append(" : ");
				builder.append("API-").append(fieldValue);
			}
		}
		return builder.toString();

	}
	
	}
