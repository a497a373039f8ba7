/*
 * Shows the cleaner layout and forwards its two buttons to static CleanerFragment methods:
 * Btn_Clean starts the junk clean and Btn_Refresh reloads the list.
 */
package com.ralvanix.cleaner.pro.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ralvanix.cleaner.pro.R;
import com.ralvanix.cleaner.pro.fragment.CleanerFragment;

public class CleanerActivity extends AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cleaner_activity);
    }
    public void Btn_Clean(View v) {
         CleanerFragment.cleanjunk();
    }
    public void Btn_Refresh(View v) {
        CleanerFragment.Refreshlist();
    }

}
