package com.tencent.ICLib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;

import com.example.iclibtest.R;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// prepare the list data at first, or call showList() every time
		InterCallAgent.sharedInstance(this).prepareList("qqyj");
		
		// delayed on the main thread, for test
		Handler h = new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				// show the list view using given uid and qq number
				InterCallAgent.sharedInstance(MainActivity.this).showList(MainActivity.this, "qqyj", "112312312", null);
			}
		};
		// One second delay gives the fetch started above a chance to finish before showing.
		h.sendEmptyMessageDelayed(0, 1000);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
}
