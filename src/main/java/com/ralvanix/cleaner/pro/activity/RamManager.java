/*
 * Lists running app processes and, when the button is pressed, kills each listed process except
 * this app's own while a circular progress animation plays, then closes the screen. onCreate takes
 * one snapshot into runningProcesses, and both the list adapter and the background kill task use
 * that same snapshot and the same ActivityManager field. The button hides the list, shows the
 * drawable and starts an animator. The animator's start callback launches the kill task, and its
 * end callback shows a toast and finishes the activity.
 */
package com.ralvanix.cleaner.pro.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.ralvanix.cleaner.pro.AdMobHelper;
import com.ralvanix.cleaner.pro.R;
import com.ralvanix.cleaner.pro.model.adapter.RamAdapter;
import com.belnero.circularprogressdrawable.CircularProgressDrawable;

import java.util.List;

public class RamManager extends Activity {

	private ListView listview;
	private Button btn;
	private ActivityManager manager;
	/**
	 * Snapshot taken once in onCreate; processes started afterwards are neither listed nor killed.
	 */
	private List<RunningAppProcessInfo> runningProcesses;
	private ImageView image;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ram_man);
		
		new AdMobHelper(this, "ca-app-pub-0000000000000000/0000000000",0, false);
		
		listview = (ListView) findViewById(R.id.listView1);
		btn = (Button) findViewById(R.id.btn_cleanram);
		image = (ImageView) findViewById(R.id.progress_drawable);
		
		manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		runningProcesses = manager.getRunningAppProcesses();
		    // getRunningAppProcesses may return null, so both null and an empty list lead to the
		    // toast and no adapter.
		    if(runningProcesses!=null && runningProcesses.size()>0)
		    {
		    	listview.setAdapter(new RamAdapter(RamManager.this, runningProcesses));
		    }
		    else
		    {
		    	Toast.makeText(getApplicationContext(), "No application is running", Toast.LENGTH_LONG).show();
		    }
		
		
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CleanRam();
			}
		});

	}
	
	/**
	 * Runs the kills off the UI thread. Each snapshot entry whose pid differs from this app's is
	 * signalled with killProcess, passed by name to killBackgroundProcesses, signalled again, and
	 * logged.
	 */
	class Clearram extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected Void doInBackground(Void... params) {
			 if(runningProcesses!=null)
			    {
			    	for(int i = 0;i<runningProcesses.size();i++)
			    	{
			    		RunningAppProcessInfo  runningAppProcessInfo = runningProcesses.get(i);
			    		// Skipping this app's own pid keeps it alive, so the animation and its end
			    		// callback can still run.
			    		if(runningAppProcessInfo.pid != android.os.Process.myPid())
			    		{
			    			android.os.Process.killProcess(runningAppProcessInfo.pid);
			    			manager.killBackgroundProcesses(runningAppProcessInfo.processName);  // for kill background process by own
			    			android.os.Process.killProcess(runningAppProcessInfo.pid);
			    			Log.d("Kira", "Killed : " + runningAppProcessInfo.processName);
			    		}
			    	}
			    }
			return null;
		} 
	}

	public void CleanRam() {
		// The list and button are hidden so that only the progress drawable shows during cleaning.
		listview.setVisibility(View.GONE);
		btn.setVisibility(View.GONE);
		image.setVisibility(View.VISIBLE);
		CircularProgressDrawable drawable = new CircularProgressDrawable.Builder()
		.setRingWidth(getResources().getDimensionPixelSize(R.dimen.drawable_ring_size))
		.setOutlineColor(getResources().getColor(android.R.color.darker_gray))
		.setRingColor(getResources().getColor(android.R.color.holo_green_light))
		.setCenterColor(getResources().getColor(android.R.color.holo_blue_dark))
		.create();
		// The drawable goes into the view before the animator starts, so the animated properties
		// are drawn on screen.
		image.setImageDrawable(drawable);

		final Animator animator = prepareStyle1Animation(drawable);
		// The kill task runs in parallel with the animation. The screen closes when the 7200 ms
		// animation ends, whether or not the task has finished.
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) 
			{
				Toast.makeText(RamManager.this, "Ram Boosted", Toast.LENGTH_LONG).show();
				RamManager.this.finish();
				super.onAnimationEnd(animation);
			}

			@Override
			public void onAnimationStart(Animator animation) {
				Toast.makeText(RamManager.this, "Cleaning Ram, Please Wait!", Toast.LENGTH_LONG).show();
				new Clearram().execute();
				super.onAnimationStart(animation);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);
			}

			@Override
			public void onAnimationPause(Animator animation) {
				super.onAnimationPause(animation);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				super.onAnimationRepeat(animation);
			}

			@Override
			public void onAnimationResume(Animator animation) {
				super.onAnimationResume(animation);
			}
		});
		animator.start();
	}

	/**
	 * Combines two 7200 ms animators on the drawable, played together: "progress" from 0 to 3600
	 * (10 × 360) and "circleScale" from 0 to 0.75. ObjectAnimator calls the drawable's setters by
	 * these property names, so the names must match setters on the drawable.
	 */
	private Animator prepareStyle1Animation(final CircularProgressDrawable drawable) {
		AnimatorSet animatorSet = new AnimatorSet();

		@SuppressLint("ObjectAnimatorBinding") 
		final ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(drawable, "progress", 0.0f, 10f * 360f);
		rotationAnimator.setDuration(7200);

		@SuppressLint("ObjectAnimatorBinding") 
		ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(drawable, "circleScale", 0f, 0.75f);
		scaleAnimator.setDuration(7200);
		// When the scale animation starts, the drawable becomes indeterminate. When it ends, the
		// rotation is stopped and progress is reset to 0.
		scaleAnimator.addListener(
				new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						drawable.setIndeterminate(true);
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						rotationAnimator.end();
						drawable.setIndeterminate(false);
						drawable.setProgress(0.0f);
					}
				}
				);
		animatorSet.playTogether(scaleAnimator, rotationAnimator);
		return animatorSet;
	}
}
