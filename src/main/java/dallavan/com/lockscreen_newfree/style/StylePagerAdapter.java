/*
 * Supplies the three option pages and their tab icons for the style editor's ViewPager and
 * MaterialTabs. getItem builds a StyleOptionsFragment for a position, passing the position as
 * "FRAGMENT_POS" and the mode as "STYLE_TYPE". It keeps each fragment in a map, so repeated
 * requests for a position return the same instance. Titles and icons are looked up by position in
 * parallel arrays, and the titles array's length sets the page count.
 */
package dallavan.com.lockscreen_newfree.style;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import dallavan.com.new_free_app.lockscreenpassword.R;

import io.karim.MaterialTabs;

import java.util.HashMap;
import java.util.Map;

public class StylePagerAdapter extends FragmentPagerAdapter implements MaterialTabs.CustomTabProvider {
    private static final int MAX_PAGES = 6;

    private static final int[] TAB_TITLES = {R.string.tab_fonts, R.string.tab_frames, R.string.tab_colors};
    private static final int[] TAB_ICONS = {R.drawable.ic_format_size_24dp, R.drawable.ic_star_24dp, R.drawable.ic_color_lens_24dp};


    private Fragment currentFragment = null;
    private Context context = null;

    FragmentManager fragmentManager = null;

    /**
     * Mode passed to every page; the two-argument constructor leaves it at 0, which is normal
     * mode.
     */
    private int styleType = 0;

    /**
     * Keyed by the position as a string; for example, "1" for the frames page.
     */
    private Map<String, Fragment> fragmentCache = new HashMap<>();

    public StylePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.fragmentManager = fm;

        this.context = context;
    }

    public StylePagerAdapter(FragmentManager fm, Context context, int styleType) {
        super(fm);
        this.fragmentManager = fm;

        this.context = context;
        this.styleType = styleType;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(TAB_TITLES[position]);
    }


    @Override
    public Fragment getItem(int i) {
        Bundle args = null;
        String key = "" + i;
        // currentFragment is whatever getItem returned last, which is not necessarily the page on
        // screen.
        currentFragment = fragmentCache.get(key);
        if (currentFragment == null) {
            args = new Bundle();
            args.putInt("FRAGMENT_POS", i);
            args.putInt("STYLE_TYPE", this.styleType);
            currentFragment = new StyleOptionsFragment();
            currentFragment.setArguments(args);

            fragmentCache.put(key, currentFragment);
        }
        return currentFragment;
    }

    @Override
    public int getCount() {
        // Three pages. TAB_TITLES and TAB_ICONS must keep the same length, since both are indexed
        // by position.
        return TAB_TITLES.length;
    }

    public Fragment getCurrentFragment() {
        return this.currentFragment;
    }

    @Override
    public View getCustomTabView(ViewGroup container, int position) {
        // The root of the image_tab layout must be an ImageView for this cast to hold.
        ImageView imageView = (ImageView) View.inflate(container.getContext(), R.layout.image_tab, null);
        imageView.setImageResource(TAB_ICONS[position]);
        return imageView;
    }
}
