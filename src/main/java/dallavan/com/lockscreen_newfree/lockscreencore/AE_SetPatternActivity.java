/*
 * Lets the user set an unlock pattern by drawing it twice and stores it as a string under
 * PATTERN_KEY in the "SettingPreference" file. The pattern view's listener moves the step field
 * forward or back as drawings are detected, and the OK button commits only after a matching second
 * drawing. When a pattern is already stored, it must be drawn correctly before any new one is
 * accepted. On save the activity returns RESULT_OK with the intent that started it.
 */
package dallavan.com.lockscreen_newfree.lockscreencore;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import dallavan.com.lockscreen_newfree.internal.widget.LockPatternView;
import dallavan.com.lockscreen_newfree.internal.widget.Point;
import dallavan.com.lockscreen_newfree.internal.widget.PatternUtils;
import dallavan.com.new_free_app.lockscreenpassword.R;

import java.util.List;

/**
 * Class for new lock pattern
 */
public class AE_SetPatternActivity extends Activity{
	/**
	 * The stored value is the string built by PatternUtils.patternToString, so any reader must
	 * compare it against the same encoding.
	 */
	public static final String PATTERN_KEY = "Pattern";
	TextView titleMessage, errorMessage;
	LockPatternView patternView;
	Button okButton, cancelButton;
	private String savedPattern = "";
	private String firstPattern = "", secondPattern = "";
	/**
	 * 0 = drawing the saved pattern, 1 = first drawing, 2 = confirming it. OK moves 1 to 2, then
	 * in 2 saves and finishes.
	 */
	private int step = 0;
	/**
	 * Created while the activity is built on the main thread; it runs the delayed clearing of a
	 * wrong drawing after 1000 ms.
	 */
	protected Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_setpattern);
		titleMessage = (TextView) findViewById(R.id.title_message);
		errorMessage = (TextView) findViewById(R.id.error_message);
		
		patternView = (LockPatternView) findViewById(R.id.pattern);
		patternView.setPracticeMode(true);
		patternView.setTactileFeedbackEnabled(true);
		
		okButton = (Button) findViewById(R.id.ok_btn);
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Step 1 already holds the first drawing in firstPattern; OK stays disabled in
				// step 2 until a matching drawing arrives.
				if(step==1){
					step=2;
					patternView.clearPattern();
					patternView.invalidate();
					okButton.setEnabled(false);
					titleMessage.setText(getString(R.string.pattern_draw_again));
				}else if(step==2){
					// Saving firstPattern is correct here because OK is enabled in step 2 only
					// when secondPattern equals it; commit writes synchronously before the result
					// is set.
					SharedPreferences sharedPrefs = getSharedPreferences(
							"SettingPreference", MODE_PRIVATE);
					sharedPrefs.edit().putString(PATTERN_KEY, firstPattern).commit();
					setResult(RESULT_OK, getIntent());
					finish();
				}
			}
		});
		// Starts disabled because nothing has been drawn yet.
		okButton.setEnabled(false);

		cancelButton = (Button) findViewById(R.id.cancel_btn);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		SharedPreferences sharedPrefs = getSharedPreferences("SettingPreference",
				MODE_PRIVATE);
		// An empty default means no stored pattern, which leads to step 1 below.
		savedPattern = sharedPrefs.getString(PATTERN_KEY, "");
		// Every launch starts at the first-drawing step, unless a pattern is saved: that one must
		// be drawn first (step 0), and OK and cancel show once it matches.
		step = 1;
		if (!TextUtils.isEmpty(savedPattern)) {
			step = 0;
			okButton.setVisibility(View.INVISIBLE);
			cancelButton.setVisibility(View.INVISIBLE);
			titleMessage.setText(getString(R.string.pattern_draw_old));
		}
		
		
		patternView.setOnPatternListener(new LockPatternView.PatternListener() {
			
			@Override
			public void onPatternStart() {
				// Each new stroke clears the old error and disables OK, so a half-drawn pattern
				// can't be confirmed.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						errorMessage.setText("");
						okButton.setEnabled(false);
					}
				});
				
			}
			
			@Override
			public void onPatternDetected(List<Point> pattern) {
				if(step==0){
					String input = PatternUtils.patternToString(pattern);
					// A null encoding never matches, so it counts as a wrong drawing.
					if(input!=null && input.equals(savedPattern)){
						step++;
						cancelButton.setVisibility(View.VISIBLE);
						okButton.setVisibility(View.VISIBLE);
						patternView.clearPattern();
						patternView.invalidate();
						titleMessage.setText(getString(R.string.pattern_draw));
					}else{
						// A wrong old pattern shows no message and keeps step 0; the drawing is
						// wiped after one second so the user can retry.
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								if(patternView.isPatternDisplayed()){
									patternView.clearPattern();
									patternView.invalidate();
								}
							}
						}, 1000);
					}
				}else{
					if(step == 1){//1st input
						firstPattern = PatternUtils.patternToString(pattern);
						okButton.setEnabled(true);
					}else{//2nd input
						secondPattern = PatternUtils.patternToString(pattern);
						// Example: a first drawing of A and a second of B fail here, so step
						// returns to 1 and the next drawing replaces firstPattern.
						if(firstPattern.equals(secondPattern)){
							okButton.setEnabled(true);
						}else{
							//Else input should start from scrach
							errorMessage.setText(getString(R.string.pattern_not_match));
							handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									if(patternView.isPatternDisplayed()){
										patternView.clearPattern();
										patternView.invalidate();
									}
								}
							}, 1000);
							// The step resets at once, while the clearing of the shown drawing
							// waits one second.
							step=1;
							titleMessage.setText(getString(R.string.pattern_draw));
						}
					}
				}
			}

			@Override
			public void onPatternCleared() {
				// Any cleared drawing disables OK again.
				okButton.setEnabled(false);
			}

			@Override
			public void onPatternCellAdded(List<Point> pattern) {
				
			}
		});

		patternView.setPracticeMode(true);
	}
}
