package dallavan.com.lockscreen_newfree.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;

import java.util.Locale;

/**
 * The links the home screen and its drawer open. The addresses are placeholders.
 */
public class AppLinks {
    private static final String STORE_PAGE = "market://details?id=";
    private static final String MORE_APPS_PAGE = "market://search?q=pub:Example+Developer";
    private static final String FEEDBACK_EMAIL = "feedback@example.com";
    private static final String TWITTER_PAGE = "https://twitter.com/example";
    private static final String EZ_GAME_PACKAGE = "com.example.ezgame";
    private static final String FILE_MANAGER_PACKAGE = "com.example.filemanager";
    private static final String FAKE_CALL_PACKAGE = "com.example.fakecall";

    public static void openLink(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void rateApp(Context context) {
        openLink(context, STORE_PAGE + context.getPackageName());
    }

    public static void openMoreApps(Context context) {
        openLink(context, MORE_APPS_PAGE);
    }

    public static void openTwitter(Context context) {
        openLink(context, TWITTER_PAGE);
    }

    public static void openEzGame(Context context) {
        openLink(context, STORE_PAGE + EZ_GAME_PACKAGE);
    }

    public static void openFileManager(Context context) {
        openLink(context, STORE_PAGE + FILE_MANAGER_PACKAGE);
    }

    public static void openFakeCall(Context context) {
        openLink(context, STORE_PAGE + FAKE_CALL_PACKAGE);
    }

    public static void sendFeedback(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FEEDBACK_EMAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
        context.startActivity(intent);
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, STORE_PAGE + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Makes the language the locale of the app's resources, so a screen created after this shows
     * its labels in that language.
     */
    public static void setLanguage(String language, Context context) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getApplicationContext().getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
