/*
 * Shows one wallpaper category as a three-column grid of thumbnails. The category index arrives as
 * the "TAB_TYPE" argument. onViewCreated first builds the grid and then starts a WallpaperListTask
 * for that index, with this fragment as its listener. When the list arrives, onListLoaded refills
 * the URL list that the adapter shares, refreshes the grid and forwards the result to the host
 * activity if it also listens; onCreateView tells such a host that loading has started. Tapping a
 * thumbnail opens SetWallpaperActivity with that thumbnail's URL.
 */
package dallavan.com.lockscreen_newfree.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;

import dallavan.com.lockscreen_newfree.Wallpaper.SetWallpaperActivity;
import dallavan.com.lockscreen_newfree.Wallpaper.WallpaperListTask;
import dallavan.com.lockscreen_newfree.adapter.SpacingDecoration;
import dallavan.com.lockscreen_newfree.utils.DisplayUtils;
import dallavan.com.new_free_app.lockscreenpassword.R;

import com.andexert.library.RippleView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class WallpaperTabFragment extends Fragment implements WallpaperListTask.OnWallpaperListListener {

    /**
     * These values 0 to 6 must line up with the title order in TabPagerAdapter, which passes its
     * page position as the tab type.
     */
    public static final int TAB_FEATURED = 0;
    public static final int TAB_LOVE = 1;
    public static final int TAB_ANIMAL = 2;
    public static final int TAB_FLOWER = 3;
    public static final int TAB_LANDSCAPE = 4;
    public static final int TAB_FESTIVAL = 5;
    public static final int TAB_OTHERS = 6;

    /**
     * Passed unscaled to SpacingDecoration, so the value is in raw pixels.
     */
    private static final int ITEM_SPACING = 5;
    private WallpaperListTask loadTask = null;

    /**
     * The adapter holds this same list object. onListLoaded therefore changes it in place;
     * assigning a new list here would leave the grid showing the old one.
     */
    List<String> wallpaperUrls = new ArrayList<>();

    RecyclerView recyclerView = null;
    WallpaperAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        FragmentActivity parentActivity = getActivity();
        // The host is told only if it implements the listener. This fragment's own onLoadStarted
        // does nothing.
        if (parentActivity instanceof WallpaperListTask.OnWallpaperListListener) {
            ((WallpaperListTask.OnWallpaperListListener) parentActivity).onLoadStarted();
        }

        view = inflater.inflate(R.layout.wallpaper_tab_fragment, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter must exist before the task starts, because onListLoaded calls
        // notifyDataSetChanged on it.
        setupRecyclerView(view);

        // Relies on arguments being set, as TabPagerAdapter does. A missing key falls back to 0,
        // the featured tab.
        loadTask = new WallpaperListTask(getArguments().getInt("TAB_TYPE", 0));
        loadTask.setListener(this);
        loadTask.execute();
    }

    int index, count;

    public void setupRecyclerView(View view)
    {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        adapter = new WallpaperAdapter(getActivity(), wallpaperUrls);
        // Three spans match the adapter's thumbnail width of one third of the screen.
        GridLayoutManager  gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.grid_item_fadein);
        LayoutAnimationController controller = new LayoutAnimationController(animation);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.setAdapter(adapter);
        recyclerView.startLayoutAnimation();
        recyclerView.addItemDecoration(new SpacingDecoration(ITEM_SPACING));
    }

    @Override
    public void onLoadStarted() {

    }

    @Override
    public void onListLoaded(List<String> urls) {
        // Clearing first means a reload replaces the previous URLs instead of appending to them.
        wallpaperUrls.clear();
        wallpaperUrls.addAll(urls);
        adapter.notifyDataSetChanged();

        // Forwards the same list to the host activity only when it implements the listener.
        FragmentActivity parentActivity = getActivity();
        if (parentActivity instanceof WallpaperListTask.OnWallpaperListListener) {
            ((WallpaperListTask.OnWallpaperListListener) parentActivity).onListLoaded(urls);
        }
    }

    /**
     * Static, so it keeps no reference to the fragment. It works only from the context and list
     * passed to its constructor.
     */
    private static class WallpaperAdapter extends RecyclerView.Adapter<WallpaperViewHolder>
    {
        private List<String> urls = new ArrayList<>();
        Context context;
        Point screenSize;
        /**
         * Starting sizes that the constructor replaces with values derived from the screen.
         */
        int thumbWidth = 200, thumbHeight = 400;

        public WallpaperAdapter(Context context, List<String> urls)
        {
            this.context = context;
            this.urls = urls;
            screenSize = DisplayUtils.getScreenSize(context);
            // On a screen 1080 px wide, thumbWidth is 360 and thumbHeight is (int)(1.5 × 360) =
            // 540. Glide's override uses these values to set the size at which the image is
            // loaded.
            thumbWidth = screenSize.x / 3;
            thumbHeight = (int) (1.5 * thumbWidth);
        }

        public List<String> getUrls() {
            return urls;
        }

        @Override
        public WallpaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(WallpaperViewHolder holder, int position) {
            bindWallpaper(holder, position);
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public int getItemCount() {
            return urls.size();
        }

        public WallpaperViewHolder inflateViewHolder(ViewGroup parent, int viewType)
        {
            return new WallpaperViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.image_wall_item, parent, false));
        }

        public void bindWallpaper(WallpaperViewHolder holder, final int position)
        {
            // The placeholder shows until the image arrives. dontAnimate skips Glide's fade-in,
            // and fitCenter scales the image to fit inside the override box.
            Glide.with(context).load(urls.get(position))
                    .placeholder(R.drawable.color_primary_dark)
                    .override(thumbWidth, thumbHeight)
                    .dontAnimate()
                    .fitCenter()
                    .into(holder.imageView);

            // Fires once the ripple animation finishes, so the new screen opens after the touch
            // feedback.
            holder.rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    Intent intent = new Intent(context, SetWallpaperActivity.class);
                    intent.putExtra(SetWallpaperActivity.EXTRA_RES_KEY, 99);
                    // The context is the fragment's activity, so startActivity works without a
                    // new-task flag.
                    intent.putExtra("URL_IMAGE", urls.get(position));
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Looks up the image and ripple views once per inflated item, so each bind reuses them.
     */
    private static class WallpaperViewHolder extends RecyclerView.ViewHolder
    {
        ImageView imageView;
        RippleView rippleView;

        public WallpaperViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.image_view);
            rippleView = (RippleView) itemView.findViewById(R.id.rippleView);
        }
    }
}
