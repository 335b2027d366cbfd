/*
 * Hosts a single HighFragment in R.id.layout_fragm and decides where back navigation goes.
 * initView adds the fragment under the tag "0" and commits it even if state has already been
 * saved. onBackPressed compares the class name of the top task's base activity with the packname
 * string resource. If they differ, it starts MainActivity before finishing.
 */
package com.synorio.www.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.synorio.www.MainActivity;
import com.synorio.www.R;
import com.synorio.www.dao.BaseFramActivity;
import com.synorio.www.fragment.HighFragment;
import com.synorio.www.utils.L;

public class HighReturnActivity extends BaseFramActivity{

	private FragmentManager fmanger;
	private Fragment[] fragments;
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_high_return);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void initView() {
		fmanger = getSupportFragmentManager();
		// One-element array; the slot index doubles as the fragment's tag "0".
		fragments = new Fragment[1];
		fragments[0] = new HighFragment();
		FragmentTransaction ft = fmanger.beginTransaction();
		ft.add(R.id.layout_fragm, fragments[0], "0");
		ft.show(fragments[0]);
		// Unlike commit, this does not throw after the activity's state is saved, but the added
		// fragment may be lost if that state is restored.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// open the main screen unless the task was started from it
		String info = getRunningActivityName();
        // Compares the full class name with the packname string resource; only an exact match
        // finishes without starting MainActivity.
        if(info.equals(getResources().getString(R.string.packname))){
        	finish();
        }else{
        	startActivity(new Intent(this, MainActivity.class));
        	finish();
        }
	}
	 private String getRunningActivityName(){
	        ActivityManager activityManager=(ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	        // getRunningTasks(1) asks for the single most recent task; get(0) takes it, and
	        // baseActivity is the activity that started that task.
	        String runningActivity=activityManager.getRunningTasks(1).get(0).baseActivity.getClassName();
	    	L.i(runningActivity);
	        return runningActivity;
	    }
}
