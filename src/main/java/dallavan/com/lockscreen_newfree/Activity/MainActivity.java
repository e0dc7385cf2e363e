/*
 * Drives the app's home screen: a grid of image tiles, a navigation drawer and four ad slots. Tile
 * clicks and drawer items both route to screen launches or AppLinks helpers. In onCreate,
 * initViews runs before an AdLoaderTask starts. The task's callback hands the loaded ads to
 * showNativeAds, which fills the four slots and replaces their click listeners so that each slot
 * opens its ad's link. The back button first tries to show a rate-app dialog. The activity closes
 * only after the user answers that dialog, or right away when the dialog isn't shown.
 */
package dallavan.com.lockscreen_newfree.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dallavan.com.lockscreen_newfree.component.MySwitch;
import dallavan.com.lockscreen_newfree.helper.PasswordRecoveryHelper;
import dallavan.com.lockscreen_newfree.password.PasswordStyleActivity;
import dallavan.com.lockscreen_newfree.screen.LockScreenService;
import dallavan.com.lockscreen_newfree.settings.SettingsManager;
import dallavan.com.lockscreen_newfree.utils.AppLinks;
import dallavan.com.new_free_app.lockscreenpassword.R;

import com.aes.aesadsnetwork.ads.AdApp;
import com.aes.aesadsnetwork.ads.AdLoaderTask;
import com.aes.aesadsnetwork.util.RecoveryCodeLoader;
import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.andexert.library.RippleView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    public static final int REQUEST_CODE_MAIN = 215;
    public static final int REQUEST_SET_PASSWORD = 202;
    public static final String PREFS_NAME = "KEY_PREF";
    public static final String RANDOM_WALLPAPER_KEY = "KEY_RANDOM_WALLPAPER";
    public static final String CURRENT_WALLPAPER_KEY = "KEY_CURRENT_WALLPAPER";
    private static final int REQUEST_PASSWORD_STYLE = 1202;
    public static final int REQUEST_CODE_EXTRA = 4545;
    ImageView  feedbackImage;
    ImageView  ezGameImage;
    ImageView  fileManagerImage;
    ImageView  fakeCallImage;
    MySwitch lockSwitch;

    RippleView adView;
    SharedPreferences preferences;
    Toolbar toolbar;
    ImageView adIconImage;
    TextView adTitleText;
    TextView ezGameTitle;
    TextView fileManagerTitle;
    TextView fakeCallTitle;

    ImageView themeImage;
    ImageView passwordImage;
    ImageView wallpaperImage;
    ImageView settingImage;
    ImageView rateAppImage;
    AdApp adData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nav_main_activity);

        // Each tile sends its clicks to onClick below, which switches on the view id. The four
        // ad-slot views (QuangCao, ezGame, FakeCall, FileManager) start with these listeners, and
        // showNativeAds swaps them out once four ads arrive.
        themeImage = (ImageView)findViewById(R.id.ImgTheme);
        themeImage.setOnClickListener(this);
        passwordImage = (ImageView)findViewById(R.id.ImgPassword);
        passwordImage.setOnClickListener(this);
        wallpaperImage = (ImageView)findViewById(R.id.ImgWallpaper);
        wallpaperImage.setOnClickListener(this);
        settingImage = (ImageView)findViewById(R.id.ImgSetting);
        settingImage.setOnClickListener(this);
        rateAppImage = (ImageView)findViewById(R.id.Image_Rateapp);
        rateAppImage.setOnClickListener(this);
        feedbackImage = (ImageView)findViewById(R.id.ImgFeedback);
        feedbackImage.setOnClickListener(this);
        adView = (RippleView) findViewById(R.id.QuangCao);
        adView.setOnClickListener(this);
        ezGameImage = (ImageView)findViewById(R.id.ezGame);
        ezGameImage.setOnClickListener(this);
        fakeCallImage = (ImageView)findViewById(R.id.FakeCall);
        fakeCallImage.setOnClickListener(this);
        fileManagerImage = (ImageView)findViewById(R.id.FileManager);
        fileManagerImage.setOnClickListener(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState matches the toolbar's drawer icon to the drawer's current open or closed
        // state. It must follow creating the toggle, or the icon can disagree with the drawer
        // after a restart.
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // initViews runs before the ad task starts, so the ad icon and title fields that
        // showNativeAds writes into are already assigned.
        initViews();

        // The listener runs when the task reports its ad list. The activity is passed as the
        // task's context.
        new AdLoaderTask(new AdLoaderTask.Listener() {
            @Override
            public void onAdsLoaded(List<AdApp> ads) {
                // Images can't load into a screen that was closed while the ads loaded.
                if (Build.VERSION.SDK_INT >= 17 && isDestroyed()) return;
                // nativeAds is an element-by-element copy of the loaded list, in the same order,
                // so the two lists have the same size.
                List<AdApp> nativeAds = new ArrayList<>();
                for (AdApp item : ads) {
                    nativeAds.add(item);
                }


                // Both branches reach showNativeAds, which does nothing below four ads. With 3
                // ads, for example, every slot keeps its layout image, its title and its original
                // onClick destination.
                if (nativeAds.size() < 4) {
                    showNativeAds(ads);
                } else {
                    showNativeAds(nativeAds);
                }
            }
        }, this).execute();

    }

    /**
     * Looks up the ad icon and the slot titles that showNativeAds fills, and applies the first-run
     * defaults.
     */
    private void initViews() {

        adIconImage = (ImageView)findViewById(R.id.main_ads_img_icon);
        adTitleText = (TextView)findViewById(R.id.main_ads_title_app);
        ezGameTitle = (TextView)findViewById(R.id.ezGameTitle);
        fileManagerTitle = (TextView)findViewById(R.id.fmTitle);
        fakeCallTitle = (TextView)findViewById(R.id.fcTitle);

        // The flag defaults to true when absent, so this block runs only until it first stores
        // false. On that first launch it also stores password style 2.
        if(SettingsManager.getInstance().getBoolean("KEY_APP_FRIST_RUN", true)){
            SettingsManager.getInstance().putBoolean2("KEY_APP_FRIST_RUN",false);
            SettingsManager.getInstance().putInt2("KEY_CURRENT_PASS_STYLE",2);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through and nothing happens.
        switch (v.getId()) {

            case R.id.QuangCao: {
                AppLinks.openMoreApps(this);

                break;
            }
            case R.id.ImgTheme: {
                startActivity(new Intent(this, ThemesActivity.class));
                break;
            }
            case R.id.ImgPassword: {
                // With a password already set, the style screen opens with SHOW_LOCKER set to true
                // through showLocker. Otherwise it opens with no extras, so the user can pick and
                // configure a style.
                if (PasswordRecoveryHelper.isPasswordConfigured(this)) {
                    showLocker();
                } else {
                    startActivity(new Intent(this, PasswordStyleActivity.class));
                }
                break;
            }
            case R.id.ImgWallpaper: {
                startActivity(new Intent(this, WallpaperActivity.class));
                break;
            }
            case R.id.Image_Rateapp: {
                AppLinks.rateApp(this);
                break;
            }
            case R.id.ImgSetting: {
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            }
            case R.id.ImgFeedback: {
                AppLinks.sendFeedback(this);
                break;
            }
            case R.id.ezGame:{
                AppLinks.openEzGame(this);
                break;
            }
            case R.id.FileManager:{
                AppLinks.openFileManager(this);

                break;
            }
            case R.id.FakeCall:{
                AppLinks.openFakeCall(this);
                break;
            }
        }
    }

    /**
     * Opens the password style screen with request code REQUEST_PASSWORD_STYLE (1202), so a
     * returned result can be matched to this request.
     */
    private void startPasswordStyleForResult() {
        startActivityForResult(new Intent(this, PasswordStyleActivity.class),REQUEST_PASSWORD_STYLE);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each branch hands off to a helper or finishes the activity. Unmatched ids do nothing,
        // but they still reach the drawer-closing step below.
        if (id ==  R.id.nav_fb_page) {
            SettingsActivity.openFacebookPage(this);

        } else if (id == R.id.nav_tweet_us) {
            AppLinks.openTwitter(this);

        } else if (id == R.id.nav_rate_app) {
            AppLinks.rateApp(this);

        } else if (id == R.id.nav_more_apps) {

            AppLinks.openMoreApps(this);


        } else if (id == R.id.nav_exit_app) {

            finish();
        } else if (id == R.id.nav_share) {
            AppLinks.shareApp(this);
        } else if (id == R.id.nav_MaKhoiPhuc) {
            showRecoveryCode();
        }

        // The drawer closes for every item, including exit, and returning true marks the item as
        // handled and shown as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Reads recovery codes from the "AdmobAsyncTask" preferences file and shows the first one in a
     * dialog. A built-in fallback string is used when nothing is stored yet.
     */
    private void showRecoveryCode() {
        try {
            SharedPreferences prefs = getSharedPreferences("AdmobAsyncTask", MODE_PRIVATE);
            // Null here means the key has never been written. In that case the fallback is shown
            // and RecoveryCodeLoader.load is called with this activity.
            String codes = prefs.getString("recovery_codes", null);
            if (codes == null) {
                // fallback code while none is stored yet
                codes = "33CF4DRTM-33CF4DRTM";
                RecoveryCodeLoader.load(this);
            }
            // The stored value holds codes joined by '-', and only the first is displayed. For
            // example, "AB12-CD34" shows "AB12". A value with no dash is shown whole.
            String[] recoveryCode = codes.split("-");

            AlertDialogWrapper.Builder dialog = new AlertDialogWrapper.Builder(this);
            dialog.setTitle(getString(R.string.nav_recovery));
            dialog.setMessage(getString(R.string.recovery_code_hint) + ": " + recoveryCode[0] + "\n" + getString(R.string.recovery_explain));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the same password style screen as first setup, but with the SHOW_LOCKER extra set to
     * true so that screen can tell it was launched from here.
     */
    private void showLocker() {
        Intent locker = new Intent(this, PasswordStyleActivity.class);
        locker.putExtra("SHOW_LOCKER", true);
        startActivity(locker);
    }


    /**
     * Maps ads by position. Ad 0 goes to the banner icon, its title and the QuangCao click area.
     * Ads 1, 2 and 3 go to the ezGame, FileManager and FakeCall slots in that order. Ads past the
     * fourth are ignored.
     */
    private void showNativeAds(List<AdApp> nativeAds) {
        if (nativeAds.size() >= 4) {
            final AdApp firstAd = nativeAds.get(0);
            final AdApp secondAd = nativeAds.get(1);
            final AdApp thirdAd = nativeAds.get(2);
            final AdApp fourthAd = nativeAds.get(3);

            // Each title is set inside onResourceReady, so a slot's icon and title change
            // together. A slot whose icon fails to load keeps its old icon and title, but it still
            // gets the new click listener below.
            Glide.with(this).load(firstAd.iconUrl).asBitmap().into(new SimpleTarget<Bitmap>(adIconImage.getWidth(), adIconImage.getHeight()) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    adIconImage.setImageBitmap(resource);
                    adTitleText.setText(firstAd.title);
                }
            });

            Glide.with(this).load(secondAd.iconUrl).asBitmap().into(new SimpleTarget<Bitmap>(ezGameImage.getWidth(), ezGameImage.getHeight()) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    ezGameImage.setImageBitmap(resource);
                    ezGameTitle.setText(secondAd.title);
                }
            });

            Glide.with(this).load(thirdAd.iconUrl).asBitmap().into(new SimpleTarget<Bitmap>(fileManagerImage.getWidth(), fileManagerImage.getHeight()) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    fileManagerImage.setImageBitmap(resource);
                    fileManagerTitle.setText(thirdAd.title);
                }
            });

            Glide.with(this).load(fourthAd.iconUrl).asBitmap().into(new SimpleTarget<Bitmap>(fakeCallImage.getWidth(), fakeCallImage.getHeight()) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    fakeCallImage.setImageBitmap(resource);
                    fakeCallTitle.setText(fourthAd.title);
                }
            });



            // From here on, the banner click opens ad 0's link. AppLinks.openMoreApps from onClick
            // no longer runs for this view.
            adView.setOnClickListener(null);
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLinks.openLink(v.getContext(), firstAd.link);
                }
            });

            // The ezGame tile now opens ad 1's link instead of AppLinks.openEzGame.
            ezGameImage.setOnClickListener(null);
            ezGameImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLinks.openLink(v.getContext(), secondAd.link);
                }
            });

            // The file manager tile now opens ad 2's link instead of AppLinks.openFileManager.
            fileManagerImage.setOnClickListener(null);
            fileManagerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLinks.openLink(v.getContext(), thirdAd.link);
                }
            });

            // The fake call tile now opens ad 3's link instead of AppLinks.openFakeCall.
            fakeCallImage.setOnClickListener(null);
            fakeCallImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLinks.openLink(v.getContext(), fourthAd.link);
                }
            });

        }
    }

    /**
     * Sets up AppRate so its dialog qualifies with zero days since install and one launch, and
     * waits 99 days after "later". monitor() records the launch that the conditions check counts.
     */
    private void showExitAd() {
        AppRate.with(MainActivity.this)
                .setInstallDays(0)
                .setLaunchTimes(1)
                .setRemindInterval(99)
                .setShowLaterButton(true)
                .setDebug(false)
                .setOnClickButtonListener(new OnClickButtonListener() {
                    @Override
                    public void onClickButton(int which) {
                        // Any dialog button calls the superclass back handling directly. This
                        // skips this class's onBackPressed, so the dialog isn't set up again and
                        // the activity closes after any answer.
                        MainActivity.super.onBackPressed();
                    }
                })
                .monitor();
    }

    @Override
    public void onBackPressed() {

        // Setup must come before the check on the next line, because the check reads the
        // conditions that showExitAd just set.
        showExitAd();
        // If the dialog appears, LockScreenService.initAds is skipped for this press. The activity
        // then closes through the dialog's button listener.
        if (AppRate.showRateDialogIfMeetsConditions(this)) return; // the dialog handles the back press
        LockScreenService.initAds();
        super.onBackPressed();
    }

}
