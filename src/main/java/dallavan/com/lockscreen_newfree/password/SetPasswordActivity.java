/*
 * Runs a four-digit PIN setup screen: the user types a PIN, types it again, and on a match it is
 * saved in the "SettingPreference" preferences, the lock is marked enabled, LockScreenService is
 * started and the activity finishes with RESULT_OK. onCreate picks either a photo keypad or a
 * plain keypad, wires every key to onClick, and tints the four progress dots with the primary
 * colour. onClick adds a digit to password or deletes one, then hands off to onPinComplete.
 * onPinComplete fills the dot for the current count and, on the fourth digit, moves through the
 * stage values. The fields stage, digitCount, password and firstPassword are the state these
 * methods share, and they are always reset together.
 */
package dallavan.com.lockscreen_newfree.password;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import dallavan.com.lockscreen_newfree.helper.DrawableFactory;
import dallavan.com.lockscreen_newfree.helper.GlideImageLoader;
import dallavan.com.lockscreen_newfree.helper.MyImageView;
import dallavan.com.lockscreen_newfree.helper.PinButtonDrawables;
import dallavan.com.lockscreen_newfree.helper.ViewScaleAnimator;
import dallavan.com.lockscreen_newfree.screen.LockScreenService;
import dallavan.com.lockscreen_newfree.settings.SettingsManager;
import dallavan.com.lockscreen_newfree.utils.AppConfig;
import dallavan.com.lockscreen_newfree.utils.ColorUtils;
import dallavan.com.lockscreen_newfree.utils.DisplayUtils;
import dallavan.com.new_free_app.lockscreenpassword.R;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;

import java.io.File;

public class SetPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Entry stages: stageA checks the saved PIN, stageB takes the new PIN, and stageAgain takes
     * the confirmation.
     */
    public static final int stageA = 0;
    public static final int stageB = 1;
    public static final int stageAgain = 2;
    public static final String KEY_PASSWORD = "KEY_PASSWORD";
    public static final String KEY_ENABLE = "KEY_ENABLE";
    /**
     * Digit indexes passed to PinButtonDrawables; keys 0 and 2 pass literals instead.
     */
    public static final int number1 = 1;
    public static final int number3 = 3;
    public static final int number4 = 4;
    public static final int number5 = 5;
    public static final int number6 = 6;
    public static final int number7 = 7;
    public static final int number8 = 8;
    public static final int number9 = 9;
    ImageView number0btn;
    ImageView number1btn;
    ImageView number2btn;
    ImageView number3btn;
    ImageView number4btn;
    ImageView number5btn;
    ImageView number6btn;
    ImageView number7btn;
    ImageView number8btn;
    ImageView number9btn;
    TextView txtDialogTitle;
    ImageView txtDigit1;
    ImageView txtDigit2;
    ImageView txtDigit3;
    ImageView txtDigit4;
    ImageView btnClear;
    ImageView reservedImage;
    ImageView reservedIcon;
    /**
     * Starts at stageB, so the first four digits typed are taken as the new PIN.
     */
    int stage = stageB;
    /**
     * Digits in the current entry; it selects which dot onPinComplete fills.
     */
    int digitCount = 0;
    Handler handler = new Handler();
    Drawable filledCircle = null;
    Drawable hintCircle = null;
    StringBuilder password = new StringBuilder();
    /**
     * PIN from the first pass, compared against the second pass in stageAgain.
     */
    String firstPassword = null;
    PasswordCallback callback = null;
    SharedPreferences settingPrefs;
    private AppConfig appConfig = null;
    /**
     * Button drawable style; onCreate replaces this default with the "select_lock_style_key"
     * preference, which is separate from the keypad layout choice.
     */
    int style = 2;
    public interface PasswordCallback {
        void onDone();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password_keypad);
        settingPrefs = getSharedPreferences("SettingPreference", MODE_PRIVATE);

        ViewGroup keypadContainer = (ViewGroup) findViewById(R.id.parentNumpad);
        int styleInSetting = SettingsManager.getInstance().getInt("KEY_CURRENT_PASS_STYLE", 0);
        // A FINAL_STYLE_POS extra overrides the saved style after subtracting 2; for example, an
        // extra of 3 gives style 1. With no extra, the value -1 falls back to
        // KEY_CURRENT_PASS_STYLE.
        int finalStylePos = getIntent().getIntExtra("FINAL_STYLE_POS", -1);
        int currentStyle;
        if (finalStylePos == -1) {
            currentStyle = styleInSetting;
        } else {
            finalStylePos -= 2;
            currentStyle = finalStylePos;
        }
        // Style 1 inflates the photo keypad; any other value inflates the plain keypad.
        if (currentStyle == 1) {
            keypadContainer.addView(getLayoutInflater().inflate(R.layout.photo_numpad_layout, null, false));
        } else {
            keypadContainer.addView(getLayoutInflater().inflate(R.layout.numpad_layout, null, false));
        }
        style = settingPrefs.getInt("select_lock_style_key", 1);
        appConfig = new AppConfig(this);
        // Started here and released either when the PIN is saved or when Back is pressed.
        appConfig.start();

        txtDialogTitle = (TextView) findViewById(R.id.txt_set_passwd_title);

        number0btn = (ImageView) findViewById(R.id.txtNum0);
        number0btn.setOnClickListener(this);
        PinButtonDrawables.setPinButtonDrawable(number0btn, style, 0);
        number1btn = (ImageView) findViewById(R.id.txtNum1);
        number1btn.setOnClickListener(this);
        PinButtonDrawables.setPinButtonDrawable(number1btn, style, number1);
        number2btn = (ImageView) findViewById(R.id.txtNum2);
        number2btn.setOnClickListener(this);
        PinButtonDrawables.setPinButtonDrawable(number2btn, style, 2);
        number3btn = (ImageView) findViewById(R.id.txtNum3);
        number3btn.setOnClickListener(this);
        PinButtonDrawables.setPinButtonDrawable(number3btn, style, number3);
        number4btn = (ImageView) findViewById(R.id.txtNum4);
        number4btn.setOnClickListener(this);
        PinButtonDrawables.setPinButtonDrawable(number4btn, style, number4);
        number5btn = (ImageView) findViewById(R.id.txtNum5);
        number5btn.setOnClickListener(this);
        PinButtonDrawables.setPinButtonDrawable(number5btn, style, number5);
        number6btn = (ImageView) findViewById(R.id.txtNum6);
        number6btn.setOnClickListener(this);
        PinButtonDrawables.setPinButtonDrawable(number6btn, style, number6);
        number7btn = (ImageView) findViewById(R.id.txtNum7);
        number7btn.setOnClickListener(this);
        PinButtonDrawables.setPinButtonDrawable(number7btn, style, number7);
        number8btn = (ImageView) findViewById(R.id.txtNum8);
        number8btn.setOnClickListener(this);
        PinButtonDrawables.setPinButtonDrawable(number8btn, style, number8);
        number9btn = (ImageView) findViewById(R.id.txtNum9);
        number9btn.setOnClickListener(this);
        PinButtonDrawables.setPinButtonDrawable(number9btn, style, number9);


        txtDigit1 = (ImageView) findViewById(R.id.txtPass1);
        txtDigit2 = (ImageView) findViewById(R.id.txtPass2);
        txtDigit3 = (ImageView) findViewById(R.id.txtPass3);
        txtDigit4 = (ImageView) findViewById(R.id.txtPass4);
        // The clear key is looked up as a MyImageView, so the layout must declare it with that
        // type.
        btnClear = (MyImageView) findViewById(R.id.txtXBtn_Xoa);
        btnClear.setOnClickListener(this);
        PinButtonDrawables.setDeleteButtonDrawable(btnClear, style);
        int shapeType = settingPrefs.getInt("SHAPE_TYPE", 1);
        setShapeType(shapeType);
        loadWallpaper();


        // Both dot drawables are tinted with the primary colour; filledCircle marks a typed digit
        // and hintCircle marks an empty slot.
        filledCircle = DrawableFactory.with(this).setColor(SettingsManager.getPrimaryColor(this), true)
                .setDrawable(R.drawable.locked_symbol).build().getDrawable();
        hintCircle = DrawableFactory.with(this).setColor(SettingsManager.getPrimaryColor(this), true)
                .setDrawable(R.drawable.empty_lock).build().getDrawable();
        txtDigit1.setImageDrawable(hintCircle);
        txtDigit2.setImageDrawable(hintCircle);
        txtDigit3.setImageDrawable(hintCircle);
        txtDigit4.setImageDrawable(hintCircle);

        // Photo keys get cached pictures and borders only with the photo layout, whose keys
        // applyNumpadBorders casts to CircularImageView.
        if (currentStyle == 1) {
            ImageView[] numpadButtons = {
                    number0btn, number1btn, number2btn, number3btn, number4btn,
                    number5btn, number6btn, number7btn, number8btn, number9btn
            };
            applyNumpadBorders(this, numpadButtons);
        }
    }

    private static void loadNumpadImage(Context context, ImageView imageView, int index) {
        // Uses the cached picture "numpad_cropped" plus the key index if it exists; otherwise uses
        // the default button drawable id stored in settings.
        File imageFile = new File(context.getCacheDir(), "numpad_cropped" + index);
        if (imageFile.exists()) {
            GlideImageLoader.loadImageInto(context, imageFile, imageView);
        } else {
            imageView.setImageResource(SettingsManager.getInstance().getInt("KEY_CURRENT_DEF_BUTTON", R.drawable.picture_add));
        }
    }

    private static void setBorderStyle(CircularImageView imageView, int borderColor, int borderWidth) {
        imageView.setBorderWidth(borderWidth);
        imageView.setBorderColor(borderColor);
    }

    /**
     * Array position is the cache index, so buttons must be ordered 0 to 9 to match their
     * pictures. Every element must be a CircularImageView or the cast below fails.
     */
    public static void applyNumpadBorders(Context context, ImageView[] buttons) {
        for (int i = 0; i < buttons.length; i++) {
            loadNumpadImage(context, buttons[i], i);
        }
        int alpha;
        int width;
        int color = SettingsManager.getPrimaryColor(context);
        // Border defaults are shown, alpha 80, width 2, with the primary colour at that alpha;
        // turning the frame off sets width 0 and colour 0.
        boolean showFrame = SettingsManager.getInstance().getBoolean("KEY_SHOW_FRAME", true);
         alpha = SettingsManager.getInstance().getInt("KEY_BORDER_ALPHA", 80);
         width = SettingsManager.getInstance().getInt("KEY_BORDER_WIDTH", 2);
        if (showFrame) {
            int colorWithAlpha = ColorUtils.withAlpha(color, alpha);
            for (ImageView buttonView : buttons) {
                setBorderStyle((CircularImageView) buttonView, colorWithAlpha, width);
            }
        } else {
            for (ImageView buttonView : buttons) {
                setBorderStyle((CircularImageView) buttonView, 0, 0);
            }
        }
    }



    private void applyCircleStyle() {
        int primaryColor = SettingsManager.getPrimaryColor(this);
        Drawable mask = DrawableFactory.with(this).setColor(primaryColor, true)
                .setDrawable(R.drawable.circle_shape).build().getDrawable();

    }


    private void setShapeType(int shapeType) {
    }

    @Override
    public void onClick(View v) {
        // Counted before the switch on every click; the delete branch overwrites it with the real
        // length.
        digitCount++;
        switch (v.getId()) {
            case R.id.txtNum0:
                password.append('0');
                break;
            case R.id.txtNum1:
                password.append('1');
                break;
            case R.id.txtNum2:
                password.append('2');
                break;
            case R.id.txtNum3:
                password.append('3');
                break;
            case R.id.txtNum4:
                password.append('4');
                break;
            case R.id.txtNum5:
                password.append('5');
                break;
            case R.id.txtNum6:
                password.append('6');
                break;
            case R.id.txtNum7:
                password.append('7');
                break;
            case R.id.txtNum8:
                password.append('8');
                break;
            case R.id.txtNum9:
                password.append('9');
                break;
            // Delete resets digitCount to the shortened length and redraws the dots. For example,
            // "123" becomes "12" with digitCount 2 and dots 1 and 2 filled. On an empty password,
            // deleteCharAt throws and the catch returns with digitCount already set to 0.
            case R.id.txtXBtn_Xoa:
                try {
                    Log.d("tag", "before: " + password.length());
                    digitCount = password.toString().length();
                    password.deleteCharAt(password.toString().length() - 1);
                    digitCount = digitCount > 0 ? digitCount - 1 : digitCount;
                    clearDots();
                    // Only three dots are handled because a fourth digit always starts a new
                    // entry, so at most three digits remain after a delete.
                    for (int i = 0; i < password.toString().length(); i++) {
                        if (i == 0)
                            txtDigit1.setImageDrawable(filledCircle);
                        else if (i == 1)
                            txtDigit2.setImageDrawable(filledCircle);
                        else if (i == 2)
                            txtDigit3.setImageDrawable(filledCircle);
                    }
                    Log.d("tag", "after: " + password.length());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
        // Only digit keys reach here; delete always returns earlier.
        onPinComplete();
    }

    private void onPinComplete() {
        // Counts 1 to 3 fill one dot and shrink it; clearDots scales the dots back up.
        if (digitCount == 1) {
            txtDigit1.setImageDrawable(filledCircle);
            ViewScaleAnimator.scaleDown(txtDigit1);
        } else if (digitCount == 2) {
            txtDigit2.setImageDrawable(filledCircle);
            ViewScaleAnimator.scaleDown(txtDigit2);
        } else if (digitCount == 3) {
            txtDigit3.setImageDrawable(filledCircle);
            ViewScaleAnimator.scaleDown(txtDigit3);
        } else if (digitCount == 4) {
            txtDigit4.setImageDrawable(filledCircle);
            ViewScaleAnimator.scaleDown(txtDigit4);
            // First full entry: the PIN is kept in firstPassword and entry restarts for
            // confirmation, so the fourth dot is cleared right after it is filled.
            if (stage == stageB) {
                stage = stageAgain;
                digitCount = 0;
                clearDots();
                txtDialogTitle.setText(R.string.set_passwd_again_title);
                firstPassword = password.toString();
                password = new StringBuilder();
                Log.d("TAG", "currentPasswd length: " + firstPassword.length());
            } else if (stage == stageAgain) {
                String currentPasswd = password.toString();
                if (currentPasswd.equals(firstPassword)) {
                    // commit writes synchronously, so the PIN is stored before the service starts
                    // and the activity finishes.
                    settingPrefs.edit().putString(KEY_PASSWORD, currentPasswd).commit();
                    // The activity's own launch intent is returned as the result.
                    setResult(RESULT_OK, getIntent());
                    startService(new Intent(this, LockScreenService.class));
                    finish();

                    // finish() does not leave this method, so these lines still run and set
                    // "check_box" in the shared settings and KEY_ENABLE here.
                    if (this.appConfig != null) this.appConfig.release();
                    SettingsManager.getInstance().getSettingPreferences().edit().putBoolean("check_box", true).apply();
                    settingPrefs.edit().putBoolean(KEY_ENABLE, true).apply();

                } else {
                    txtDialogTitle.setText(R.string.passwd_not_matched);
                    // On a mismatch, the posted reset shakes the dot row, returns to stageB so
                    // both entries must be retyped, and restores the first title.
                    password = new StringBuilder();
                    // handler.post runs it on the main thread, where the activity created the
                    // handler, so the view calls inside are made there.
                    Runnable restart = new Runnable() {
                        @Override
                        public void run() {
                            Animation shake = AnimationUtils.loadAnimation(SetPasswordActivity.this, R.anim.shake);
                            findViewById(R.id.li0).startAnimation(shake);
                            digitCount = 0;
                            stage = stageB;
                            clearDots();
                            txtDialogTitle.setText(R.string.set_passwd_title);
                        }
                    };
                    handler.post(restart);
                }
            } else if (stage == stageA) {
                // Checks the typed PIN against the stored KEY_PASSWORD; a match moves on to stageB
                // to take a new PIN.
                firstPassword  = password.toString();
                password = new StringBuilder();
                String savedPasswd = settingPrefs.getString(KEY_PASSWORD, "");
                if (savedPasswd.equals(firstPassword)) {
                    txtDialogTitle.setText(R.string.set_passwd_title);
                    stage = stageB;
                    digitCount = 0;
                    clearDots();
                } else {
                    Runnable shakeAndClear = new Runnable() {
                        @Override
                        public void run() {
                            Animation shake = AnimationUtils.loadAnimation(SetPasswordActivity.this, R.anim.shake);
                            findViewById(R.id.li0).startAnimation(shake);
                            digitCount = 0;
                            clearDots();
                        }
                    };
                    // A wrong PIN shakes the dot row and clears it but stays in stageA.
                    handler.post(shakeAndClear);
                }

            }
        } else {
            // Any count outside 1 to 4 resets the counter and blanks all four dots.
            digitCount = 0;
            clearDots();
        }
    }

    /**
     * Restores all four slots to the hint drawable and reverses the shrink applied when each one
     * was filled.
     */
    private void clearDots() {
        txtDigit1.setImageDrawable(hintCircle);
        txtDigit2.setImageDrawable(hintCircle);
        txtDigit3.setImageDrawable(hintCircle);
        txtDigit4.setImageDrawable(hintCircle);
        ViewScaleAnimator.scaleUp(txtDigit1);
        ViewScaleAnimator.scaleUp(txtDigit2);
        ViewScaleAnimator.scaleUp(txtDigit3);
        ViewScaleAnimator.scaleUp(txtDigit4);

    }

    private void loadWallpaper() {
        ImageView mainBackground = (ImageView) findViewById(R.id.layout_parent_bg);
        Point screenSize = DisplayUtils.getScreenSize(this);

        // Loads the fixed a9 drawable sized to the screen and centre-cropped, with a black
        // placeholder and no fade.
        Glide.with(this)
                .load(Integer.valueOf(R.drawable.a9))
                .override(screenSize.x, screenSize.y)
                .centerCrop()
                .dontAnimate()
                .placeholder(R.color.black)
                .into(mainBackground);
    }

    @Override
    public void onBackPressed() {
        // super handles Back first, then appConfig is released, matching the start in onCreate.
        super.onBackPressed();
        if (appConfig != null) this.appConfig.release();
    }
}
