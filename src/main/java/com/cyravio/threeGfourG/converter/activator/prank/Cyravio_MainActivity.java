/*
 * Home screen that loads the main layout and, when its one image button is tapped, starts
 * Cyravio_AnalyseDevice.
 */
package com.cyravio.threeGfourG.converter.activator.prank;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

/**
 * The home screen: its one button opens the analyse device screen.
 */
public class Cyravio_MainActivity extends Activity implements OnClickListener {

	ImageButton analyseDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		analyseDevice = (ImageButton) findViewById(R.id.analyseDevice);
		// The activity is the listener, so onClick runs for any view it is set on and never checks
		// which view was tapped.
		analyseDevice.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent analyseIntent = new Intent(Cyravio_MainActivity.this,
				Cyravio_AnalyseDevice.class);
		startActivity(analyseIntent);
	}
}
