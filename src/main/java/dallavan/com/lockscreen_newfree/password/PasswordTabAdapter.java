/*
 * Feeds the style settings pager with one color tab when the style type is 0, and otherwise with a
 * color tab and a settings tab. Each page is a StyleSettingsFragment told its position and the
 * style type through arguments. A page is created once per position and then reused from a map.
 * The tab strip shows one icon per position from TAB_ICONS.
 */
package dallavan.com.lockscreen_newfree.password;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import dallavan.com.lockscreen_newfree.utils.DebugLog;
import dallavan.com.new_free_app.lockscreenpassword.R;

import io.karim.MaterialTabs;

import java.util.HashMap;
import java.util.Map;

public class PasswordTabAdapter extends FragmentPagerAdapter implements MaterialTabs.CustomTabProvider {
    private static final int TAB_COUNT = 6;

    // Tab icons
    private static final int[] TAB_ICONS = {
            R.drawable.ic_color_lens_24dp,
            R.drawable.ic_settings_24dp
    };

    // Tab titles when styleType == 0
    private static final int[] COLOR_TAB_TITLES = {
            R.string.tab_colors
    };

    // Tab titles for any other styleType
    private static final int[] ALL_TAB_TITLES = {
            R.string.tab_colors,
            R.string.setting
    };

    private Fragment currentFragment = null;
    private Context context = null;
    FragmentManager fragmentManager = null;
    private int styleType = 0;
    private Map<String,Fragment> fragmentCache = new HashMap<>();

    public PasswordTabAdapter(FragmentManager fragmentManager,Context context) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.context = context;
    }

    public PasswordTabAdapter(FragmentManager fragmentManager, Context context, int styleType) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.context = context;
        this.styleType = styleType;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions stay within the chosen array because getCount returns that same array's
        // length.
        return styleType == 0?context.getString(COLOR_TAB_TITLES[position]):
                context.getString(ALL_TAB_TITLES[position]);
    }

    @Override
    public Fragment getItem(int position) {
        // Fragments are cached under the position as a string, so asking again for a page returns
        // the same instance with the same arguments.
        currentFragment = fragmentCache.get(""+position);
        if(currentFragment == null){
            Bundle args = new Bundle();
            // FRAGMENT_POS picks the fragment's layout: 0 is the color picker and 1 the photo
            // keypad settings.
            args.putInt("FRAGMENT_POS",position);
            args.putInt("STYLE_TYPE",styleType);
            DebugLog.log("FRAGMENT_POS: "+position);
            DebugLog.log("STYLE_TYPE: "+styleType);
            currentFragment = new StyleSettingsFragment();
            currentFragment.setArguments(args);
            fragmentCache.put(""+position,currentFragment);
        }
        return currentFragment;
    }

    @Override
    public int getCount() {
        return styleType ==0? COLOR_TAB_TITLES.length:ALL_TAB_TITLES.length;
    }

    /**
     * The fragment getItem returned last, which need not be the page on screen.
     */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public View getCustomTabView(ViewGroup container, int position) {
        // The root of the image_tab layout must be an ImageView. Icon order matches title order:
        // colors first, then settings.
        ImageView tabView = (ImageView) View.inflate(container.getContext(), R.layout.image_tab, null);
        tabView.setImageResource(TAB_ICONS[position]);
        return tabView;
    }
}
