/*
 * Acts as the home screen: it shows storage and RAM gauges, four feature icons and a settings
 * icon, and opens the matching activity for each tap. onCreate runs init first, which computes the
 * two gauge percentages and wires the click handlers and animations. It then asks for permission
 * to read external storage, initializes the image loader and paints the background and icons for
 * the saved theme. The gauges stay empty until the main button is tapped. AnimateUI then starts a
 * background task that counts each gauge up to its percentage while the icons appear with their
 * animations. Back must be pressed twice within two seconds to leave.
 */
package com.ralvanix.cleaner.pro.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.ralvanix.cleaner.pro.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.io.RandomAccessFile;

public class Splash extends AppCompatActivity implements View.OnClickListener  {

	private ImageView img_1, img_2, img_3, img_4, settings;
	private ImageButton imgB_main;
	/**
	 * Time of the last Back press in milliseconds. It starts at 0, so the first press always shows
	 * the hint.
	 */
	long backpress;
	private Animation anim1, anim2, anim3, anim4;
	private DonutProgress  ram;
	private DonutProgress  storege;
	/**
	 * Holds total, available and used storage in MB, in that order, as returned by getusage.
	 */
	private long[] storagedata;
	private int ramprogress;
	private int storageprogress;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		getSupportActionBar().hide();

		init();
		requestPermission();
		imageLoader=ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		
		LinearLayout splash=(LinearLayout)findViewById(R.id.splast_main);

		SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);
		// The theme index is stored as a string and defaults to "0".
		String theme = sharedPreferences.getString("theme", "0");


		// Background and the icons..
		switch (theme) { 
		// A theme value outside "0" to "4" matches no case and leaves the background and icons as
		// the layout sets them.
		case "0":
			splash.setBackgroundResource(R.drawable.firstscreen_bg);
			imageLoader.displayImage("drawable://" + R.drawable.junkcleaner_0, img_1);
			imageLoader.displayImage("drawable://" + R.drawable.rammanager_0, img_2);
			imageLoader.displayImage("drawable://" + R.drawable.appmanager_0, img_3);
			imageLoader.displayImage("drawable://" + R.drawable.deviceinfo_0, img_4);
			break;
		case "1":
			splash.setBackgroundResource(R.drawable.firstscreen_bg1);
			imageLoader.displayImage("drawable://" + R.drawable.junkcleaner_1, img_1);
			imageLoader.displayImage("drawable://" + R.drawable.rammanager_1, img_2);
			imageLoader.displayImage("drawable://" + R.drawable.appmanager_1, img_3);
			imageLoader.displayImage("drawable://" + R.drawable.deviceinfo_1, img_4);
			break;
		case "2":
			splash.setBackgroundResource(R.drawable.firstscreen_bg2);
			imageLoader.displayImage("drawable://" + R.drawable.junkcleaner_2, img_1);
			imageLoader.displayImage("drawable://" + R.drawable.rammanager_2, img_2);
			imageLoader.displayImage("drawable://" + R.drawable.appmanager_2, img_3);
			imageLoader.displayImage("drawable://" + R.drawable.deviceinfo_2, img_4);
			break;
		case "3":
			splash.setBackgroundResource(R.drawable.firstscreen_bg3);
			imageLoader.displayImage("drawable://" + R.drawable.junkcleaner_3, img_1);
			imageLoader.displayImage("drawable://" + R.drawable.rammanager_3, img_2);
			imageLoader.displayImage("drawable://" + R.drawable.appmanager_3, img_3);
			imageLoader.displayImage("drawable://" + R.drawable.deviceinfo_3, img_4);
			break;
		case "4":
			splash.setBackgroundResource(R.drawable.firstscreen_bg4);
			imageLoader.displayImage("drawable://" + R.drawable.junkcleaner_4, img_1);
			imageLoader.displayImage("drawable://" + R.drawable.rammanager_4, img_2);
			imageLoader.displayImage("drawable://" + R.drawable.appmanager_4, img_3);
			imageLoader.displayImage("drawable://" + R.drawable.deviceinfo_4, img_4);
			break;
		}
	}
	
	
	 /**
	  * Request code 1 is the code that onRequestPermissionsResult checks.
	  */
	 private void requestPermission() {
		    ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
					1);
		  }
	 @Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 1: {

				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Nothing to do when the permission is granted.
				} else {

					// Denial only shows this toast; the storage figures were already computed in
					// init either way.
					Toast.makeText(Splash.this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
				}
				return;
			}
		}
	}

	private void AnimateUI() {
		// Each tap starts a new counting task, beginning again from 0.
		new IncreseProgress().execute();
		img_1.setVisibility(View.VISIBLE);
		img_2.setVisibility(View.VISIBLE);
		img_3.setVisibility(View.VISIBLE);
		img_4.setVisibility(View.VISIBLE);
		img_1.startAnimation(anim1);
		img_2.startAnimation(anim2);
		img_3.startAnimation(anim3);
		img_4.startAnimation(anim4);	
		
	}

	private void init() {
		storege = (DonutProgress) findViewById(R.id.circle_progress_storage);
		ram = (DonutProgress) findViewById(R.id.circle_progress_ram);
		storagedata = getusage();



		storege.setMax(100);
		storege.setInnerBackgroundColor(Color.parseColor("#2b1c1c"));
		// Used over total as a percentage: 8000 MB used of 32000 MB gives 25. With a total of 0,
		// 0/0 gives NaN and the int cast yields 0.
		storageprogress = (int) (((float) storagedata[2] / storagedata[0]) * 100.0);
		storege.setUnfinishedStrokeColor(Color.parseColor("#382424"));

		
		ram.setFinishedStrokeColor(Color.parseColor("#0090ff"));
		ram.setInnerBackgroundColor(Color.parseColor("#2b1c1c"));
		// Free RAM over total RAM, so the gauge shows the free share. For example, 1500 MB free of
		// 4000 MB gives 37.5, truncated to 37.
		ramprogress = (int) (((float) getFreeRam() / getTotalRAM()) * 100.0);
		ram.setFinishedStrokeColor(Color.parseColor("#0090ff"));
		ram.setUnfinishedStrokeColor(Color.parseColor("#382424"));

		img_1 = (ImageView) findViewById(R.id.imgV_junkclener);
		img_2 = (ImageView) findViewById(R.id.imgV_rammanager);
		img_3 = (ImageView) findViewById(R.id.imgV_appmanager);
		img_4 = (ImageView) findViewById(R.id.imgV_deviceinfo);
		settings = (ImageView) findViewById(R.id.image_settings);
		imgB_main = (ImageButton) findViewById(R.id.ImgB_main);

		img_1.setOnClickListener(this);
		img_2.setOnClickListener(this);
		img_3.setOnClickListener(this);
		img_4.setOnClickListener(this);
		imgB_main.setOnClickListener(this);

		anim1 = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.anim_junk_clener_icon);
		anim2 = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.anim_ram_manager_icon);
		anim3 = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.anim_app_manager_icon);
		anim4 = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.anim_device_info_icon);
		settings.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgV_junkclener:
			startActivity(new Intent(Splash.this, CleanerActivity.class));
			break;
		case R.id.imgV_rammanager:
			startActivity(new Intent(Splash.this, RamManager.class));
			break;
		case R.id.imgV_appmanager:
			startActivity(new Intent(Splash.this, AppManager.class));
			break;
		case R.id.imgV_deviceinfo:
			startActivity(new Intent(Splash.this, DeviceInfoActivity.class));
			break;
		case R.id.ImgB_main:
			AnimateUI();
			break;
			
		case R.id.image_settings:
			startActivity(new Intent(Splash.this, SettingsActivity.class));
			// Unlike the other entries, opening settings finishes this screen, so Back from
			// settings does not return to this instance.
			finish();
			break;
		}
	}
	private static final long KILOBYTE = 1024;

	/**
	 * Returns total, available and used space in MB, summing the system partition and external
	 * storage. Below API 18 the int getters are cast to long before multiplying so the byte count
	 * cannot overflow an int: 2,000,000 blocks of 4096 bytes is 8,192,000,000 bytes, which gives
	 * 7812 MB.
	 */
	public long[] getusage() {
		long Total = 0;
		long Available = 0;
		long Used = 0;

		StatFs root = new StatFs(Environment.getRootDirectory()
				.getAbsolutePath());
		StatFs ext = new StatFs(Environment.getExternalStorageDirectory()
				.getAbsolutePath());

		if (Build.VERSION.SDK_INT >= 18) {
			long rootSize = (root.getBlockCountLong()
					* root.getBlockSizeLong() / 1048576);
			long rootFreeSize = (root.getAvailableBlocksLong()
					* root.getBlockSizeLong() / 1048576);
			long extSize = (ext.getBlockCountLong()
					* ext.getBlockSizeLong() / 1048576);
			long extFreeSize = (ext.getAvailableBlocksLong()
					* ext.getBlockSizeLong() / 1048576);
			
			Total = rootSize + extSize;
			Available = rootFreeSize + extFreeSize;
			Used = Total - Available;
		
		} else {
			long rootSize = ((long) root.getBlockCount()
					* (long) root.getBlockSize() / 1048576);
			long rootFreeSize = ((long) root.getAvailableBlocks()
					* (long) root.getBlockSize() / 1048576);
			long extSize = ((long) ext.getBlockCount()
					* (long) ext.getBlockSize() / 1048576);
			long extFreeSize = ((long) ext.getAvailableBlocks()
					* (long) ext.getBlockSize() / 1048576);
			Total = rootSize + extSize;
			Available = rootFreeSize + extFreeSize;
			Used = Total - Available;
		}
		return new long[] { Total, Available, Used };
	}

	/**
	 * Returns total RAM in MB. The older path parses the first meminfo line, such as "MemTotal:
	 * 2048000 kB": the text between the colon and the last space trims to 2048000, and dividing by
	 * KILOBYTE gives 2000 MB.
	 */
	public long getTotalRAM() {
		// MemoryInfo.totalMem exists from API 16; older versions read /proc/meminfo.
		if (Build.VERSION.SDK_INT >= 16) {
			ActivityManager actManager = (ActivityManager) this
					.getSystemService(Context.ACTIVITY_SERVICE);
			MemoryInfo memInfo = new ActivityManager.MemoryInfo();
			actManager.getMemoryInfo(memInfo);
			return memInfo.totalMem / 1048576; // in mb
		} else {
			String line = null;
			try {
				RandomAccessFile reader = new RandomAccessFile(
						"/proc/meminfo", "r");
				line = reader.readLine();
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Total, in mb
			return Long.valueOf(line.substring(line.indexOf(":") + 1,
					line.lastIndexOf(" ")).trim()) / KILOBYTE;
		}
		
	}

	/**
	 * Returns available memory in MB, from availMem bytes divided by 1048576.
	 */
	public long getFreeRam() {
		ActivityManager actManager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		actManager.getMemoryInfo(memInfo);
		return memInfo.availMem / 1048576; // in mb
	}
	
	@Override
	public void onBackPressed() {
		// A second press within 2000 ms of the previous one exits. Otherwise the hint shows and
		// the timer restarts from this press.
		if(backpress+2000>System.currentTimeMillis())
		{
			super.onBackPressed();
			}
		else
		{
			
			Toast.makeText(getApplicationContext(), "Tap Once More to Exit",Toast.LENGTH_SHORT).show();
			
			backpress=System.currentTimeMillis();
		}
	}
	
	/**
	 * Counts the gauges up on a worker thread, storage first and then RAM, one percent every 10
	 * ms, and posts each step to the UI thread. For example, targets of 25 and 37 take 26 and 38
	 * steps, about 640 ms in all.
	 */
	class IncreseProgress extends AsyncTask<Void, Void, Void>
	{
		/**
		 * This field is shared by the loop and the posted runnables. The runnables read it when
		 * they run, so a shown step can be later than the one that was posted.
		 */
		int progress;
		@Override
		protected Void doInBackground(Void... params) {
			try {
			
			
				for(progress = 0 ; progress <= storageprogress; progress++)
				{
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							storege.setProgress(progress);
						}
					});
				Thread.sleep(10);
				}
			progress = 0;
			for(progress = 0 ; progress <= ramprogress; progress++)
			{
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ram.setProgress(progress);
					}
				});
				Thread.sleep(10);

			}
			}
			catch (final Exception e) {
				// An exception, such as an interrupted sleep, ends the counting early and is shown
				// as a toast on the UI thread.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
							 Toast.makeText(getApplicationContext(),e.toString(), Toast.LENGTH_LONG).show();
					}
				});
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// The exact targets are set at the end because the last posted runnables may read
			// progress after the loop has moved it one past the target.
			storege.setProgress(storageprogress);
			ram.setProgress(ramprogress);
			super.onPostExecute(result);
		}
	}
}
