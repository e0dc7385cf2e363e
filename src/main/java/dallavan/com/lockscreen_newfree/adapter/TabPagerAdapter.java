/*
 * Supplies a pager with one wallpaper category per page and that category's title. Each position
 * from 0 to 6 gets a new WallpaperTabFragment whose "TAB_TYPE" argument is the position, and the
 * fragment hands that value to its loading task. The page count and titles both come from
 * TAB_TITLES, so the array's order must follow the TAB_* values in WallpaperTabFragment.
 */
package dallavan.com.lockscreen_newfree.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import dallavan.com.lockscreen_newfree.fragment.WallpaperTabFragment;
import dallavan.com.new_free_app.lockscreenpassword.R;

public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * Index i is the title of the page whose fragment receives TAB_TYPE i. For example, position 2
     * shows the animal title and loads TAB_ANIMAL.
     */
    private static final int TAB_TITLES[] = new int[] {
            R.string.featured, R.string.love, R.string.animal, R.string.flower, R.string.landscape, R.string.festival, R.string.others
    };

    private Context context = null;

    FragmentManager fragmentManager = null;

    /**
     * Holds only the fragment most recently built by getItem, which need not be the visible page.
     * FragmentPagerAdapter calls getItem only when it has no fragment cached for a position.
     */
    WallpaperTabFragment currentFragment;

    public TabPagerAdapter(FragmentManager fragmentManager, Context context)
    {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.context = context;

    }

    @Override
    public Fragment getItem(int position) {
        // Every case builds the same fragment class. The category difference comes only from the
        // argument set below.
        switch (position) {
            case WallpaperTabFragment.TAB_FEATURED:
                currentFragment = new WallpaperTabFragment();
                break;

            case WallpaperTabFragment.TAB_LOVE:
                currentFragment = new WallpaperTabFragment();
                break;

            case WallpaperTabFragment.TAB_ANIMAL:
                currentFragment = new WallpaperTabFragment();
                break;

            case WallpaperTabFragment.TAB_FLOWER:
                currentFragment = new WallpaperTabFragment();
                break;

            case WallpaperTabFragment.TAB_LANDSCAPE:
                currentFragment = new WallpaperTabFragment();
                break;

            case WallpaperTabFragment.TAB_FESTIVAL:
                currentFragment = new WallpaperTabFragment();
                break;

            case WallpaperTabFragment.TAB_OTHERS:
                currentFragment = new WallpaperTabFragment();
                break;
        }

        Bundle args = new Bundle();
        // The key must match the one WallpaperTabFragment reads in onViewCreated.
        args.putInt("TAB_TYPE", position);
        currentFragment.setArguments(args);

        return currentFragment;
    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position indexes TAB_TITLES directly, so it must be below getCount().
        return context.getString(TAB_TITLES[position]);
    }
}
