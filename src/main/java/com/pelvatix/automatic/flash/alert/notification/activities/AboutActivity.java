/*
 * Shows the about screen with a banner ad. The ad view is looked up once in onCreate, and it gets
 * a new ad request every time the activity resumes.
 */
package com.pelvatix.automatic.flash.alert.notification.activities;

import android.app.Activity;
import android.os.Bundle;

import com.pelvatix.automatic.flash.alert.notification.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AboutActivity extends Activity{

	private AdView bannerAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setupAds();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// This runs after setupAds has run in onCreate, so bannerAd is already bound when the
		// request is made.
		showAds();
	}

	private void setupAds() {
		bannerAd = findViewById(R.id.adView);
	}

	private void showAds() {
		bannerAd.loadAd(new AdRequest.Builder().build());

	}

}
