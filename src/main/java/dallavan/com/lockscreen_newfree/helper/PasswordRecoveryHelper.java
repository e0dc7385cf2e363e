package dallavan.com.lockscreen_newfree.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import dallavan.com.lockscreen_newfree.lockscreencore.AE_SetPatternActivity;
import dallavan.com.lockscreen_newfree.password.SetPasswordActivity;
import dallavan.com.lockscreen_newfree.settings.SettingsManager;
import dallavan.com.new_free_app.lockscreenpassword.R;

public class PasswordRecoveryHelper {
    /**
     * The code MainActivity shows while none is stored.
     */
    private static final String FALLBACK_CODE = "33CF4DRTM";

    public interface RecoveryCallback {
        void onSuccess();
    }

    /**
     * Whether a password exists for the stored style: 0 the "Pattern" pattern, 1 the style-1
     * pattern, 2 and 3 the PIN.
     */
    public static boolean isPasswordConfigured(Context context) {
        SharedPreferences lockPrefs = context.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
        int style = SettingsManager.getInstance().getInt(SettingsManager.CURRENT_PASS_STYLE_KEY, 0);
        String password;
        if (style == 0) {
            password = lockPrefs.getString(AE_SetPatternActivity.PATTERN_KEY, null);
        } else if (style == 1) {
            password = SettingsManager.getInstance().getString(SettingsManager.CURRENT_PASS_PATTERN_LOLLIPOP_KEY, null);
        } else {
            password = lockPrefs.getString(SetPasswordActivity.KEY_PASSWORD, null);
        }
        return !TextUtils.isEmpty(password);
    }

    /**
     * Adds a code entry over the lock overlay. The recovery code shown in the home drawer removes
     * it and calls onSuccess; an empty or wrong code says so and the entry stays.
     */
    public static void showRecoveryDialog(final Context context, final WindowManager windowManager,
                                          WindowManager.LayoutParams params, final RecoveryCallback callback) {
        final LinearLayout dialogView = new LinearLayout(context);
        dialogView.setOrientation(LinearLayout.VERTICAL);
        dialogView.setGravity(Gravity.CENTER);
        dialogView.setBackgroundColor(Color.BLACK);

        final TextView message = new TextView(context);
        message.setTextColor(Color.WHITE);
        message.setText(R.string.recovery_explain);
        final EditText codeInput = new EditText(context);
        codeInput.setTextColor(Color.WHITE);
        codeInput.setHint(R.string.recovery_code_hint);
        codeInput.setHintTextColor(Color.GRAY);
        Button unlockButton = new Button(context);
        unlockButton.setText(R.string.recovery_ok);

        dialogView.addView(message);
        dialogView.addView(codeInput);
        dialogView.addView(unlockButton);

        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeInput.getText().toString().trim();
                if (code.isEmpty()) {
                    message.setText(R.string.recovery_empty);
                } else if (!code.equalsIgnoreCase(getRecoveryCode(context))) {
                    message.setText(R.string.recovery_wrong);
                } else {
                    windowManager.removeView(dialogView);
                    callback.onSuccess();
                }
            }
        });
        windowManager.addView(dialogView, params);
    }

    /**
     * The first part of the stored codes, as the drawer shows it.
     */
    private static String getRecoveryCode(Context context) {
        String codes = context.getSharedPreferences("AdmobAsyncTask", Context.MODE_PRIVATE).getString("recovery_codes", null);
        return codes == null ? FALLBACK_CODE : codes.split("-")[0];
    }
}
