/*
 * Fetches a text list of wallpaper URLs for one category off the main thread and hands it to a
 * listener on the main thread. The constructor's category number picks the list file in buildUrl.
 * loadInBackground, called from doInBackground, reads that file line by line, and onPostExecute
 * passes the result through deliverResult to the listener set by setListener. The list is never
 * null: a failure returns whatever lines were read so far, possibly none.
 */
package dallavan.com.lockscreen_newfree.Wallpaper;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class WallpaperListTask extends AsyncTask<Void, Void, List<String>> {

    /**
     * The host part of both constants is swapped at load time for the wallpapers.server system
     * property when that property is set.
     */
    private static final String FEATURED_URL = "https://wallpapers.example/wallpaper_featured.txt";
    private static final String CATEGORY_URL_FORMAT = "https://wallpapers.example/wallpaper_%s.txt";
    private static final String CATEGORY_LOVES = "loves";
    private static final String CATEGORY_ANIMALS = "animals";
    private static final String CATEGORY_FLOWERS = "flowers";
    private static final String CATEGORY_LANDSCAPE = "landscape";
    private static final String CATEGORY_FESTIVAL = "festival";
    private static final String CATEGORY_OTHERS = "others";

    /**
     * Optional; with no listener the loaded list is dropped.
     */
    private OnWallpaperListListener listener = null;

    public WallpaperListTask() {

    }

    public WallpaperListTask(int category) {
        this.category = category;
    }

    /**
     * Values 0 to 6 choose the featured list or one of six named categories; the no-arg
     * constructor keeps 0, the featured list.
     */
    private int category = 0;

    private String buildUrl() {
        String url;
        // Example: category 3 formats CATEGORY_URL_FORMAT with "flowers", giving
        // wallpaper_flowers.txt; values outside 0 to 6, negatives included, fall back to the
        // featured list.
        switch (category) {
            case 0:
                url = FEATURED_URL;
                break;
            case 1:
                url = String.format(CATEGORY_URL_FORMAT, CATEGORY_LOVES);
                break;
            case 2:
                url = String.format(CATEGORY_URL_FORMAT, CATEGORY_ANIMALS);
                break;
            case 3:
                url = String.format(CATEGORY_URL_FORMAT, CATEGORY_FLOWERS);
                break;
            case 4:
                url = String.format(CATEGORY_URL_FORMAT, CATEGORY_LANDSCAPE);
                break;
            case 5:
                url = String.format(CATEGORY_URL_FORMAT, CATEGORY_FESTIVAL);
                break;
            case 6:
                url = String.format(CATEGORY_URL_FORMAT, CATEGORY_OTHERS);
                break;
            default:
                url = FEATURED_URL;
                break;
        }
        return url;
    }

    protected List<String> loadInBackground(Void... voids) {
        BufferedReader reader = null;
        List<String> urls = new ArrayList<>();

        try {
            // System.getProperty returns the given default when the property is unset, so the
            // replace then leaves the URL unchanged.
            URL url = new URL(buildUrl().replace("https://wallpapers.example", System.getProperty("wallpapers.server", "https://wallpapers.example")));
            URLConnection connection = url.openConnection();
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line, blank ones included, becomes one entry, in file order.
                urls.add(line);
            }
            reader.close();

        } catch (Exception e) {
            // Any exception is printed and swallowed; the lines gathered before it are still
            // returned.
            e.printStackTrace();
        }
        return urls;
    }

    public interface OnWallpaperListListener {
        public void onListLoaded(List<String> result);

        public void onLoadStarted();
    }

    /**
     * Returns this so the call can be chained after the constructor and before execute.
     */
    public WallpaperListTask setListener(OnWallpaperListListener listener) {
        this.listener = listener;

        return this;
    }

    protected void deliverResult(List<String> data) {
        // AsyncTask's base onPostExecute does nothing; the listener call is what carries the
        // result.
        super.onPostExecute(data);
        if (listener != null)
            listener.onListLoaded(data);
    }

    @Override
    protected List<String> doInBackground(Void[] params) {
        // Runs on the AsyncTask worker thread.
        return loadInBackground(params);
    }

    @Override
    protected void onPostExecute(List<String> result) {
        // Runs on the main thread, so the listener may update views.
        deliverResult(result);
    }
}
