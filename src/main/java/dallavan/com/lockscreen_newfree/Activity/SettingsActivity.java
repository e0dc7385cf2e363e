/*
 * Runs the settings screen. It shows the current language and time format, changes them through
 * dialogs, saves the vibrate-on-unlock switch and opens the system screen for setting a device
 * lock. A language change is saved, applied through AppLinks.setLanguage, and then the screen
 * restarts itself so its text reloads. Two preference sources are used:
 * SettingsManager.getPreferences() for the language, password and enable keys, and
 * getSettingPreferences() for the time format, check_box and Pattern. Static openFacebookPage is
 * also called from the home screen's drawer.
 */
package dallavan.com.lockscreen_newfree.Activity;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import dallavan.com.lockscreen_newfree.component.MySwitch;
import dallavan.com.lockscreen_newfree.helper.MyTextView;
import dallavan.com.lockscreen_newfree.lockscreencore.AE_MainActivity;
import dallavan.com.lockscreen_newfree.lockscreencore.AE_SetPatternActivity;
import dallavan.com.lockscreen_newfree.password.SetPasswordActivity;
import dallavan.com.lockscreen_newfree.screen.LockScreenService;
import dallavan.com.lockscreen_newfree.settings.SettingsManager;
import dallavan.com.lockscreen_newfree.utils.AppLinks;
import dallavan.com.lockscreen_newfree.utils.DebugLog;
import dallavan.com.new_free_app.lockscreenpassword.R;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.andexert.library.RippleView;

import java.util.Locale;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    RippleView timeFormatButton;
    RippleView languageButton;
    RippleView removeLockButton;

    /**
     * Taken from SettingsManager in onCreate, so it is null until onCreate runs. Every method that
     * reads it runs after that.
     */
    SharedPreferences prefs;
    MySwitch protectSwitch;
    MyTextView timeFormatText;
    MyTextView languageText;
    Toolbar toolbar = null;


    /**
     * Request code used when the checked-change handler has to send the user to set a password
     * first.
     */
    public static final int REQUEST_SET_PASSWORD = 202;
    private final static String SECRET_RECORDER_PACKAGE = "com.aes.secretvideorecorder";

    public SettingsActivity() {
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_activity);
        prefs = SettingsManager.getInstance().getPreferences();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.setting));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        timeFormatButton = (RippleView) findViewById(R.id.TimeFormat);
        timeFormatButton.setOnClickListener(this);
        languageButton = (RippleView) findViewById(R.id.Language);
        languageButton.setOnClickListener(this);
        removeLockButton = (RippleView) findViewById(R.id.RemoveSystemLock);
        removeLockButton.setOnClickListener(this);

        protectSwitch = (MySwitch)findViewById(R.id.mySwitch_BaoRungMoKhoa);
        protectSwitch.setOnClickListener(this);

        // Restores the switch from the saved flag. It reads false when the flag has never been
        // saved.
        protectSwitch.setChecked(SettingsManager.getInstance().getBoolean("KEY_BaoRungMoKhoa",false));

        timeFormatText = (MyTextView)findViewById(R.id.View_TimeFormat);
        languageText = (MyTextView)findViewById(R.id.View_Language);

        // With a saved code, the default Locale is set first. getDisplayLanguage then names the
        // language in itself, so "fr" shows as "français". Without a saved code, the name comes
        // from the resources' configuration locale.
        String lang = prefs.getString("MyLang",null);
        if(lang != null){
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            languageText.setText(locale.getDisplayLanguage());

        }else{
            Locale locale = getResources().getConfiguration().locale;
            if(locale != null){
                languageText.setText(locale.getDisplayLanguage());
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.Language:{
                showLanguageDialog();
                break;
            }

            case R.id.RemoveSystemLock: {
                // Opens the system screen for choosing or removing the device's own lock. This app
                // doesn't change the system lock itself.
                startActivity(new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD));
                break;
            }

            case R.id.TimeFormat:{
                showTimeFormatDialog();
                break;
            }

            case R.id.mySwitch_BaoRungMoKhoa:{

                // Saves whatever checked state the switch reports when it is clicked.
                SettingsManager.getInstance().putBoolean2("KEY_BaoRungMoKhoa", protectSwitch.isChecked());
                break;
            }

        }
    }


    private void showTimeFormatDialog(){
        // The key holds true for 24-hour time, and it reads true when it has never been saved.
        boolean is24TimeFormat = SettingsManager.getInstance().getSettingPreferences().getBoolean("format_time_12_24", true);

        final AlertDialogWrapper.Builder dialog = new AlertDialogWrapper.Builder(this);
        View formatView = getLayoutInflater().inflate(R.layout.date_format_activity, null, false);
        dialog.setView(formatView);
        dialog.setCancelable(true);
        dialog.show();

        // The radios are found in formatView, the view given to the dialog, so they can be set
        // after show().
        final RadioButton radio12h = (RadioButton) formatView.findViewById(R.id.time_12h);
        // Only one radio is checked at the start: 12-hour when the flag is false, 24-hour when it
        // is true.
        radio12h.setChecked(!is24TimeFormat);
        radio12h.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radio12h.isChecked()) {
                    SettingsManager.getInstance().getSettingPreferences().edit().putBoolean("format_time_12_24", false).apply();
                    timeFormatText.setText(getResources().getString(R.string.hours12));
                }
            }
        });

        final RadioButton radio24h = (RadioButton) formatView.findViewById(R.id.time_24h);
        radio24h.setChecked(is24TimeFormat);
        radio24h.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radio24h.isChecked()) {
                    SettingsManager.getInstance().getSettingPreferences().edit().putBoolean("format_time_12_24", true).apply();
                }
                timeFormatText.setText(getResources().getString(R.string.hours24));
            }
        });
    }

    /**
     * Lists each language code from the resource array by its display name. Picking one saves it,
     * applies it and restarts this screen.
     */
    private void showLanguageDialog(){
        try {
            final String[] languageCodes = getResources().getStringArray(R.array.entries_list_language);
            final String[] languages = new String[languageCodes.length];

            // getDisplayLanguage uses the default Locale, so this makes the list names appear in
            // the saved language, or in English when none is saved. Under "en", for example, the
            // code "de" is listed as "German".
            Locale.setDefault(new Locale(prefs.getString("MyLang", "en")));

            for (int i = 0; i < languageCodes.length; i++) {
                Locale locale = new Locale(languageCodes[i]);
                languages[i] = locale.getDisplayLanguage();
            }

            AlertDialogWrapper.Builder dialog = new AlertDialogWrapper.Builder(this);
            dialog.setTitle(getString(R.string.language));

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice, languages);

            dialog.setNegativeButton(getResources().getString(R.string.str_06) , new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            // `which` is the tapped row. Rows follow the order of languageCodes, so `which`
            // indexes the code directly.
            dialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try{

                        prefs.edit().putString("MyLang",languageCodes[which]).apply();
                        AppLinks.setLanguage(languageCodes[which],  getBaseContext());

                    }catch (Exception ex){
                        prefs.edit().putString("MyLang","en").apply();
                        AppLinks.setLanguage("en",  getBaseContext());
                        ex.printStackTrace();
                    }

                    // Finishing and then starting the same intent rebuilds the screen, so all text
                    // reloads in the new language.
                    finish();
                    startActivity(getIntent());

                }
            });

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries the Facebook app's own link scheme first. If starting it throws, for example when no
     * app handles that scheme, it opens the page's web address in its place.
     */
    public static void openFacebookPage(Context context) {
        try {
            Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/123456789012345"));
            context.startActivity(facebookIntent);
        } catch (Exception e) {
            Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/example.page"));
            context.startActivity(facebookIntent);
        }
    }

    private void openMarketPage(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        startActivity(intent);
    }


    /**
     * With no KEY_PASSWORD saved, it opens SetPasswordActivity for a result and leaves KEY_ENABLE
     * unchanged. Otherwise it saves the new checked state and starts or stops LockScreenService to
     * match.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (prefs.getString("KEY_PASSWORD", null) == null) {
            startActivityForResult(new Intent(this, SetPasswordActivity.class),
                    REQUEST_SET_PASSWORD);
        } else {
            prefs.edit().putBoolean("KEY_ENABLE", isChecked).apply();
            if (isChecked) {
                startService(new Intent(this, LockScreenService.class));
            } else {
                stopService(new Intent(this, LockScreenService.class));
            }
        }
    }

    /**
     * Follows the check_box setting, which reads false when unset. When true, it starts the lock
     * service. When false, it stops the running instance through its static getter, and does
     * nothing if no instance exists.
     */
    public void updateLockService() {
        boolean isCheckedSwitch = SettingsManager.getInstance().getSettingPreferences().getBoolean("check_box", false);
        if (isCheckedSwitch) startService(new Intent(this, LockScreenService.class));
        else if (LockScreenService.getInstance() != null)
            LockScreenService.getInstance().stopSelf();
    }



    /**
     * REQUEST_NEW_PASSWORD means no pattern is stored yet. REQUEST_CHANGE_PASSWORD means one
     * exists, so results can tell first setup from a change.
     */
    private void changePassword(){
        DebugLog.log("change password click");
        Intent i = new Intent(SettingsActivity.this, AE_SetPatternActivity.class);
        // TextUtils.isEmpty treats a missing (null) pattern and an empty one the same way.
        if (TextUtils.isEmpty(SettingsManager.getInstance().getSettingPreferences().getString("Pattern", null))) {
            startActivityForResult(i, AE_MainActivity.REQUEST_NEW_PASSWORD);
        } else {
            startActivityForResult(i, AE_MainActivity.REQUEST_CHANGE_PASSWORD);
        }
    }
}
