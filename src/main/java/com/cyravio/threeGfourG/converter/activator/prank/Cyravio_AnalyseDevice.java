/*
 * Shows device details one line at a time on timers, then runs a timed wait dialog and a random
 * outcome dialog when the convert button is pressed. All delayed work goes through one Handler
 * created in onCreate, which onDestroy clears along with the wait dialog stored in waitDialog.
 * Each press draws rn: 1 opens the success dialog, while 2 and 3 open error dialogs whose retry
 * starts another eight-second wait and then opens the success dialog. Each time an interstitial is
 * shown, loadinterstitial is called so that a new ad is requested for the next show.
 */
package com.cyravio.threeGfourG.converter.activator.prank;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

/**
 * Acts as its own OnClickListener, so one onClick handles both the cancel and convert buttons by
 * view id.
 */
public class Cyravio_AnalyseDevice extends Activity implements OnClickListener {

	/**
	 * The dialog buttons are reassigned each time a dialog opens, so these fields refer to the
	 * buttons of the most recently opened dialog.
	 */
	ImageButton cancel, convert, rateUs, tryAgain, nothanks, no;
	Random r;
	/**
	 * Read when the posted outcome runnable runs, not when it is posted, so a second press within
	 * the eight seconds changes the value that every pending runnable sees.
	 */
	int rn;
	TextView analyseData1, analyseData2, analyseData3, analyseData4,
			analyseData5;
	/**
	 * Filled in onCreate before the runnables that display them are posted.
	 */
	String _OSVERSION, _DEVICE, _MODEL, _HARDWARE;
	/**
	 * Created on the main thread in onCreate, so every runnable posted to it runs on the UI thread
	 * and may touch views.
	 */
	Handler handler;
	/**
	 * Holds only the latest wait dialog, because each new one overwrites it, so onDestroy
	 * dismisses only the most recent.
	 */
	ProgressDialog waitDialog;

	// Admob integration
	InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.activity_analyse_device);
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		// Admob integration
		loadinterstitial();

		// Creating some views
		cancel = (ImageButton) findViewById(R.id.cancel);
		convert = (ImageButton) findViewById(R.id.convert3Gto4g);
		analyseData1 = (TextView) findViewById(R.id.analyseData1);
		analyseData2 = (TextView) findViewById(R.id.analyseData2);
		analyseData3 = (TextView) findViewById(R.id.analyseData3);
		analyseData4 = (TextView) findViewById(R.id.analyseData4);
		analyseData5 = (TextView) findViewById(R.id.analyseData5);

		// Getting System specifications
		_OSVERSION = System.getProperty("os.version");
		_DEVICE = android.os.Build.DEVICE;
		_MODEL = android.os.Build.MODEL;
		_HARDWARE = android.os.Build.HARDWARE;

		// Handler object instantiated
		handler = new Handler();

		// Performing analysing term on Analyse Device Activity

		// First Line
		Runnable delayRunnable = new Runnable() {

			@Override
			public void run() {
				analyseData1.setText("OS Version: " + _OSVERSION);
			}
		};
		// Each delay counts from this onCreate call and is not chained to the previous one, so the
		// five lines appear 1, 2, 3.5, 5.5 and 7 seconds after creation.
		handler.postDelayed(delayRunnable, 1000);

		// Second Line
		Runnable delayRunnable2 = new Runnable() {

			@Override
			public void run() {
				analyseData2.setText("Device: " + _DEVICE);
			}
		};
		handler.postDelayed(delayRunnable2, 2000);

		// Third Line
		Runnable delayRunnable3 = new Runnable() {

			@Override
			public void run() {
				analyseData3.setText("Model: " + _MODEL);
			}
		};
		handler.postDelayed(delayRunnable3, 3500);

		// Fourth Line
		Runnable delayRunnable4 = new Runnable() {

			@Override
			public void run() {
				analyseData4.setText("Hardware: " + _HARDWARE);
			}
		};
		handler.postDelayed(delayRunnable4, 5500);

		// Fifth Line
		Runnable delayRunnable5 = new Runnable() {

			@Override
			public void run() {
				analyseData5.setText("Analyse Completed. . !! Convert Now");
			}
		};
		handler.postDelayed(delayRunnable5, 7000);

		// Registering the Buttons
		cancel.setOnClickListener(this);
		// Only these two buttons use this activity as listener, while the dialog buttons get their
		// own anonymous listeners.
		convert.setOnClickListener(this);
	}

	// Implementing on Click Listener on buttons
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			Intent homeScreenIntent = new Intent(Cyravio_AnalyseDevice.this,
					Cyravio_MainActivity.class);
			// The finish call takes this screen off the back stack, so going back from the main
			// screen does not return here, and onDestroy then drops any lines still pending.
			startActivity(homeScreenIntent);
			finish();
			break;

		case R.id.convert3Gto4g:

			// Admob integration
			if (interstitial.isLoaded()) {
				interstitial.show();
				loadinterstitial();
			}

			// generates a random number from 1 to 3 and stores it in rn:
			// if rn==1 show success dialog,
			// if rn==2 or rn==3 show an error dialog with a retry button

			r = new Random();
			// nextInt(3) returns 0 to 2, so adding 1 gives 1, 2 or 3 with equal chance; for
			// example, a draw of 0 makes rn 1, and the success dialog opens.
			rn = r.nextInt(3) + 1;

			// Progress Bar or Loading Screen
			final ProgressDialog ringDialog = ProgressDialog.show(
					Cyravio_AnalyseDevice.this, "Please wait ...",
					"Upgrading Device to 4G. . .", true);
			// With cancelling off, back cannot close the wait dialog. Only the sleeping thread
			// below, or onDestroy, dismisses it.
			ringDialog.setCancelable(false);
			waitDialog = ringDialog;
			// The thread only sleeps and then dismisses, so the wait dialog lasts about as long as
			// the 8000 ms delay before delayRunnable1 runs.
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(8000);
					} catch (Exception e) {

					}
					ringDialog.dismiss();
				}
			}).start();

			// Posted with the same 8000 ms as the wait thread's sleep, so the outcome dialog opens
			// at about the time the wait dialog closes.
			Runnable delayRunnable1 = new Runnable() {

				@Override
				public void run() {

					// The branch is chosen from rn at run time, and the else arm takes any value
					// outside 1 to 3.
					if (rn == 1) {
						final Dialog dialog = new Dialog(
								Cyravio_AnalyseDevice.this,
								R.style.Theme_Dialog);
						dialog.setContentView(R.layout.activity_success);
						// Because the dialog is not cancelable, only the noThanks or rateUs button
						// can close it.
						dialog.setCancelable(false);
						dialog.show();

						nothanks = (ImageButton) dialog
								.findViewById(R.id.noThanksBtn);
						rateUs = (ImageButton) dialog.findViewById(R.id.rateUsBtn);

						nothanks.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Admob integration
								if (interstitial.isLoaded()) {
									interstitial.show();
									loadinterstitial();
								}
								// Dismissing ends this flow, and the user can press convert again
								// to make a new draw.
								dialog.dismiss();
								return;
							}
						});
						dialog.setCancelable(false);
						rateUs.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								// The market URI names this app's own package.
								Uri uri = Uri
										.parse("market://details?id="
												+ getApplicationContext()
														.getPackageName());
								Intent goToMarket = new Intent(
										Intent.ACTION_VIEW, uri);
								// queryIntentActivities checks that some activity can open the
								// URI, so without a store app the press only closes the dialog.
								if (getPackageManager()
										.queryIntentActivities(goToMarket, 0)
										.size() > 0) {
									startActivity(goToMarket);
								}
							}
						});
					}

					else if (rn == 2) {
						// Retry here does not draw rn again; it always ends in the success dialog
						// after another wait.
						final Dialog dialog = new Dialog(
								Cyravio_AnalyseDevice.this,
								R.style.Theme_Dialog);
						dialog.setContentView(R.layout.activity_error_one);
						dialog.setCancelable(false);
						dialog.show();

						no = (ImageButton) dialog.findViewById(R.id.noBtn);
						tryAgain = (ImageButton) dialog.findViewById(R.id.retryBtn);

						no.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								return;
							}
						});
						dialog.setCancelable(false);
						tryAgain.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Admob integration
								if (interstitial.isLoaded()) {
									interstitial.show();
									loadinterstitial();
								}

								// The error dialog closes before the new wait dialog opens, so
								// only one of them is on screen.
								dialog.dismiss();

								// Progress Bar or Loading Screen
								final ProgressDialog ringDialog = ProgressDialog
										.show(Cyravio_AnalyseDevice.this,
												"Please wait ...",
												"Upgrading Device to 4G. . .",
												true);
								ringDialog.setCancelable(false);
								// Overwrites waitDialog so that onDestroy dismisses this newer
								// wait dialog.
								waitDialog = ringDialog;
								new Thread(new Runnable() {
									public void run() {
										try {
											Thread.sleep(8000);
										} catch (Exception e) {

										}
										ringDialog.dismiss();
									}
								}).start();

								Runnable delayRunnable2 = new Runnable() {

									@Override
									public void run() {

										// This local dialog shadows the outer error dialog, which
										// is already dismissed, and its noThanks button shows no
										// interstitial.
										final Dialog dialog = new Dialog(
												Cyravio_AnalyseDevice.this,
												R.style.Theme_Dialog);
										dialog.setContentView(R.layout.activity_success);
										dialog.setCancelable(false);
										dialog.show();

										nothanks = (ImageButton) dialog
												.findViewById(R.id.noThanksBtn);
										rateUs = (ImageButton) dialog
												.findViewById(R.id.rateUsBtn);

										nothanks.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												dialog.dismiss();
												return;
											}
										});

										dialog.setCancelable(false);

										rateUs.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												dialog.dismiss();
												Uri uri = Uri
														.parse("market://details?id="
																+ getApplicationContext()
																		.getPackageName());
												Intent goToMarket = new Intent(
														Intent.ACTION_VIEW,
														uri);
												if (getPackageManager()
														.queryIntentActivities(
																goToMarket, 0)
														.size() > 0) {
													startActivity(goToMarket);
												}
											}
										});
									}
								};
								// Uses the same 8000 ms as the sleep of the retry wait thread, so
								// success appears at about the time that wait dialog goes away.
								handler.postDelayed(delayRunnable2, 8000);
							}
						});
					}

					else if (rn == 3) {
						final Dialog dialog = new Dialog(
								Cyravio_AnalyseDevice.this,
								R.style.Theme_Dialog);
						// Uses the activity_error_two layout, and its retry follows the same
						// wait-then-success path without showing an interstitial.
						dialog.setContentView(R.layout.activity_error_two);
						dialog.setCancelable(false);
						dialog.show();

						no = (ImageButton) dialog.findViewById(R.id.noBtn);
						tryAgain = (ImageButton) dialog.findViewById(R.id.retryBtn);

						no.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								return;

							}
						});
						dialog.setCancelable(false);
						tryAgain.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();

								// Progress Bar or Loading Screen
								final ProgressDialog ringDialog = ProgressDialog
										.show(Cyravio_AnalyseDevice.this,
												"Please wait ...",
												"Upgrading Device to 4G. . .",
												true);
								ringDialog.setCancelable(false);
								waitDialog = ringDialog;
								new Thread(new Runnable() {
									public void run() {
										try {
											Thread.sleep(8000);
										} catch (Exception e) {

										}
										ringDialog.dismiss();
									}
								}).start();

								Runnable delayRunnable2 = new Runnable() {

									@Override
									public void run() {

										final Dialog dialog = new Dialog(
												Cyravio_AnalyseDevice.this,
												R.style.Theme_Dialog);
										dialog.setContentView(R.layout.activity_success);
										dialog.setCancelable(false);
										dialog.show();

										nothanks = (ImageButton) dialog
												.findViewById(R.id.noThanksBtn);
										rateUs = (ImageButton) dialog
												.findViewById(R.id.rateUsBtn);

										nothanks.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												dialog.dismiss();
												return;
											}
										});

										dialog.setCancelable(false);

										rateUs.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												dialog.dismiss();
												Uri uri = Uri
														.parse("market://details?id="
																+ getApplicationContext()
																		.getPackageName());
												Intent goToMarket = new Intent(
														Intent.ACTION_VIEW,
														uri);
												if (getPackageManager()
														.queryIntentActivities(
																goToMarket, 0)
														.size() > 0) {
													startActivity(goToMarket);
												}

											}
										});
									}
								};
								handler.postDelayed(delayRunnable2, 8000);
							}
						});
					}

					else {
						final Dialog dialog = new Dialog(
								Cyravio_AnalyseDevice.this,
								R.style.Theme_Dialog);
						// Opens the same success dialog as rn 1, but its noThanks button shows no
						// interstitial.
						dialog.setContentView(R.layout.activity_success);
						dialog.setCancelable(false);
						dialog.show();

						nothanks = (ImageButton) dialog
								.findViewById(R.id.noThanksBtn);
						rateUs = (ImageButton) dialog.findViewById(R.id.rateUsBtn);

						nothanks.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								return;
							}
						});

						dialog.setCancelable(false);

						rateUs.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								Uri uri = Uri
										.parse("market://details?id="
												+ getApplicationContext()
														.getPackageName());
								Intent goToMarket = new Intent(
										Intent.ACTION_VIEW, uri);
								if (getPackageManager()
										.queryIntentActivities(goToMarket, 0)
										.size() > 0) {
									startActivity(goToMarket);
								}
							}
						});
					}
				}
			};
			// Because it goes through handler, onDestroy cancels it if the screen closes before
			// the eight seconds are up.
			handler.postDelayed(delayRunnable1, 8000);
		}

	}

	// Pending lines and results must not show on this screen once it is gone, and the wait
	// dialog closes with it so that its thread's later dismiss finds nothing to remove.
	@Override
	protected void onDestroy() {
		// Passing null as the token matches everything, so every runnable posted through this
		// handler is dropped at once.
		handler.removeCallbacksAndMessages(null);
		// waitDialog stays null until the first convert press.
		if (waitDialog != null) {
			waitDialog.dismiss();
		}
		super.onDestroy();
	}

	// Admob integration
	private void loadinterstitial() {
		// Each call builds a new InterstitialAd and replaces the previous object in the field, so
		// the field holds the ad whose load was requested last.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getResources().getString(
				R.string.interstitial_id));
		AdRequest adRequest = new AdRequest.Builder().build();
		// loadAd returns before the ad arrives, and isLoaded stays false until loading completes,
		// which is why every show is guarded by isLoaded.
		interstitial.loadAd(adRequest);
		return;
	}
}
