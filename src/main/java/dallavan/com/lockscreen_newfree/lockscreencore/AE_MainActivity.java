/*
 * Holds shared preference keys, request codes and mode constants, plus an exit path that offers an
 * app-rating prompt before the normal back action runs.
 */
package dallavan.com.lockscreen_newfree.lockscreencore;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AE_MainActivity extends Activity {

	public static final String PIN_ON_STATUS_KEY = "Pin_on_status";
	public static final String BACKGROUND_KEY = "BACKGROUND";
	public static final int REQUEST_CODE_2711 = 2711;
	public static final int REQUEST_CHANGE_PASSWORD = 112;
	private static final int PERMISSION_REQUEST = 1001;
	protected static final String TAG = AE_MainActivity.class.getSimpleName();
	CheckBox checkBoxFirst, checkBoxSecond;
	SharedPreferences preferences;

	public static final int REQUEST_NEW_PASSWORD = 11;
	public static final int REQUEST_CODE_10 = 10;

	InterstitialAd interstitialAd;
	AdView adView;

	View view;
	private static final boolean ADS_ENABLED = true;
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";


	RelativeLayout layout = null;


	/**
	 * Configures the rating prompt so it qualifies from the first launch with no waiting days,
	 * then either shows it or goes back at once; either way the activity ends with the default
	 * back behaviour.
	 */
	private void showExitDialog() {
		AppRate.with(this).setInstallDays(0).setLaunchTimes(1).setRemindInterval(99).setShowLaterButton(true).setDebug(false)
				.setOnClickButtonListener(new OnClickButtonListener() {

					@Override
					public void onClickButton(int which) {
						// Every dialog button, whatever the value of which, leads to the default
						// back action, so the activity always leaves after the prompt.
						AE_MainActivity.super.onBackPressed();
					}
				}).monitor();
		// Leave directly when the rating dialog is not shown
		if (!AppRate.showRateDialogIfMeetsConditions(this)) {
			super.onBackPressed();
		}

	}


	static final int MODE_NONE = 0;

	static final int MODE_ONE = 1;

	static final int MODE_TWO = 2;
}
