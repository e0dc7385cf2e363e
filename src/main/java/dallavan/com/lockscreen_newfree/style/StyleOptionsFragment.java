/*
 * Shows one page of style choices, chosen by the "FRAGMENT_POS" argument: fonts (0 or any other
 * value), frames (1) or colors (2), each as a RecyclerView grid. Each adapter reports a tap by
 * casting its context to StyleChangeListener. The hosting activity must implement that interface,
 * or taps do nothing. Frame choices depend on "STYLE_TYPE": puzzle mode reads two parallel
 * resource arrays, while other modes build drawable names from FRAME_NAMES. The static arrays
 * define the choices and, through their lengths, the item counts.
 */
package dallavan.com.lockscreen_newfree.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dallavan.com.lockscreen_newfree.helper.DrawableFactory;
import dallavan.com.lockscreen_newfree.helper.MyTextView;
import dallavan.com.lockscreen_newfree.settings.SettingsManager;
import dallavan.com.lockscreen_newfree.utils.DebugLog;
import dallavan.com.lockscreen_newfree.utils.DisplayUtils;
import dallavan.com.new_free_app.lockscreenpassword.R;

import com.bumptech.glide.Glide;

/**
 * Display choice on styling (font, frame, color) selectable by Adapters
 */
public class StyleOptionsFragment extends Fragment {

    /**
     * Asset font file names, where a grid position is an index into this array. The first entry
     * matches the default font used by the activity and preview.
     */
    public static final String[] FONT_NAMES = {"SF-UI-Display-Thin.otf",
            "font2.otf",
            "font3.otf",
            "font4.otf",
            "font5.otf",
            "font6.otf",};

    /**
     * Name stems for drawables looked up by name. "lock_style_item_" + stem gives the grid
     * thumbnail, and "lock_style_normal_" + stem gives the mask sent on tap; for example, "leaf"
     * gives lock_style_normal_leaf, the default frame.
     */
    public static final String[] FRAME_NAMES = {"apple",
            "circle",
            "leaf",
            "love",
            "medal",
            "miky",
            "pear",
            "rect",
            "start",
            "snail",
            "at",
            "rabbit",
            "chieuthu",
            "cup",
            "sank"};

    /**
     * Puzzle masks sent to the listener. Entry i pairs with entry i of PUZZLE_ITEM_RES, so both
     * arrays must keep the same length and order.
     */
    public static final int[] PUZZLE_FRAME_RES = {R.drawable.ic_puzzle_rect,
            R.drawable.ic_puzzle_cirle,
            R.drawable.ic_puzzle_hexagon,
            R.drawable.ic_puzzle_octagon,
            R.drawable.ic_puzzle_flower,
            R.drawable.ic_puzzle_triangle,
            R.drawable.ic_puzzle_egg,
            R.drawable.ic_puzzle_flower2,
            R.drawable.ic_puzzle_star,};

    /**
     * Grid thumbnails for the puzzle mask at the same index.
     */
    public static final int[] PUZZLE_ITEM_RES = {R.drawable.ic_puzzle_item_rect,
            R.drawable.ic_puzzle_item_circle,
            R.drawable.ic_puzzle_item_hex,
            R.drawable.ic_puzzle_item_octagon,
            R.drawable.ic_puzzle_item_flower,
            R.drawable.ic_puzzle_item_triangle,
            R.drawable.ic_puzzle_item_egg,
            R.drawable.ic_puzzle_item_folwer2,
            R.drawable.ic_puzzle_item_star};

    RecyclerView recycler;
    FrameAdapter frameAdapter;
    int fragmentPos = 0;
    int styleType = 0; // normal: 0; frame: 1; puzzle: 2
    GridLayoutManager layoutManager = null;
    FontAdapter fontAdapter = null;
    StyleChangeListener listener = null;
    ColorAdapter colorAdapter = null;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments come from StylePagerAdapter; missing keys keep the defaults of 0, which means
        // the font page in normal mode.
        fragmentPos = getArguments().getInt("FRAGMENT_POS", fragmentPos);
        styleType = getArguments().getInt("STYLE_TYPE", styleType);
        View view = null;
        // Every one of these layouts must contain a RecyclerView with id recycle_view, since
        // onViewCreated looks it up for each page.
        if (fragmentPos == 1) {
            view = inflater.inflate(R.layout.frames_style_fragment, container, false);
        } else if (fragmentPos == 2) {
            view = inflater.inflate(R.layout.color_picker_layout, container, false);
        } else {
            view = inflater.inflate(R.layout.font_style_fragment, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recycler = (RecyclerView) view.findViewById(R.id.recycle_view);
        // Colors and frames use a five-column grid with 10 px spacing; fonts use three columns
        // without spacing.
        if (fragmentPos == 2) {
            layoutManager = new GridLayoutManager(getActivity(), 5);
            recycler.setLayoutManager(layoutManager);
            // Colors come from the color_picker integer array resource, so its length sets the
            // number of color choices.
            int[] colors = getActivity().getResources().getIntArray(R.array.color_picker);
            colorAdapter = new ColorAdapter(getActivity(), colors);
            recycler.addItemDecoration(new ColorAdapter.SpacingDecoration(10));
            recycler.setAdapter(colorAdapter);

        } else if (fragmentPos == 1) {
            layoutManager = new GridLayoutManager(getActivity(), 5);
            recycler.setLayoutManager(layoutManager);
            // The fragment's styleType decides which frame set the adapter shows.
            frameAdapter = new FrameAdapter(getActivity(), styleType);
            recycler.addItemDecoration(new ColorAdapter.SpacingDecoration(10));
            recycler.setAdapter(frameAdapter);
        } else {
            layoutManager = new GridLayoutManager(getActivity(), 3);
            recycler.setLayoutManager(layoutManager);
            fontAdapter = new FontAdapter(getActivity());
            recycler.setAdapter(fontAdapter);
        }

    }


    /**
     * Adapter for font choices, reports the picked font to the hosting activity
     */
    public static class FontAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        /**
         * Reference of viewHolder contain single FontText
         */
        public static class FontViewHolder extends RecyclerView.ViewHolder {
            TextView fontText;

            public FontViewHolder(View itemView) {
                super(itemView);
                // The cast holds because createFontHolder makes each item a bare TextView.
                fontText = (TextView) itemView;
            }
        }

        private Context context = null;
        int tileWidth = 200;
        int tileHeight = 400;
        Point screenSize;


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindFont((FontViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createFontHolder(parent, viewType);
        }

        /**
         * Tile size is half the screen width with a 1.7 height ratio; for example, 1080 px gives
         * 540 × 918.
         */
        private FontAdapter(Context context) {
            this.context = context;
            screenSize = DisplayUtils.getScreenSize(this.context);
            tileWidth = screenSize.x / 2;
            tileHeight = (int) (1.7 * tileWidth);
        }

        /**
         * Each item is a TextView 90 px tall with sample text, and bindFont gives it its font.
         */
        public FontViewHolder createFontHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(context);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 90));
            view.setGravity(Gravity.CENTER);
            view.setText("ABC");
            view.setTextColor(Color.WHITE);
            view.setTextSize(20);
            return new FontViewHolder(view);
        }


        public void bindFont(FontViewHolder holder, final int position) {
            // position indexes FONT_NAMES directly, which stays in range because getItemCount
            // returns that array's length.
            MyTextView.setFontFromAssets(holder.fontText, FONT_NAMES[position]);
            holder.fontText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // context is the activity passed at construction; if it does not implement the
                    // listener, the tap does nothing.
                    if (context instanceof StyleChangeListener) {
                        StyleChangeListener listener = (StyleChangeListener) context;
                        listener.onFontChanged(FONT_NAMES[position]);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return FONT_NAMES.length;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {


            }
        }
    }

    /**
     * Adapter for frame style
     */
    public static class FrameAdapter extends RecyclerView.Adapter {
        /**
         * View holder contain frame option in grid view
         */
        public class FrameViewHolder extends RecyclerView.ViewHolder {

            ImageView frameImage;
            View rippleView;

            public FrameViewHolder(View itemView) {
                super(itemView);
                frameImage = (ImageView) itemView.findViewById(R.id.frame_item);
                rippleView = itemView.findViewById(R.id.rippleFrame);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindFrame((FrameViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createFrameHolder(parent, viewType);
        }


        private Context context = null;

        private int styleType = 0;


        public FrameAdapter(Context context, int styleType) {
            this.context = context;
            this.styleType = styleType;
        }

        /**
         * Items inflate frame_grid_item, which must contain frame_item and rippleFrame. The second
         * parameter receives the view type and plays no part in the layout.
         */
        public FrameViewHolder createFrameHolder(ViewGroup parent, int index) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.frame_grid_item, parent, false);

            return new FrameViewHolder(view);
        }

        public void bindFrame(FrameViewHolder holder, final int position) {

            int identifier = 0;
            int realRes = 0;
            // In puzzle mode the grid shows the item thumbnail, but a tap sends the matching
            // PUZZLE_FRAME_RES mask.
            if (styleType == 2) {
                realRes = PUZZLE_FRAME_RES[position];
                identifier = PUZZLE_ITEM_RES[position];
                // Glide loads the drawable by resource id, and dontAnimate skips the transition
                // animation.
                Glide.with(context).load(Integer.valueOf(identifier)).dontAnimate().into(holder.frameImage);
                DebugLog.log("puzzle mask: " + realRes);
            } else {
                // getIdentifier resolves the name at runtime and returns 0 when no drawable of
                // that name exists.
                identifier = context.getResources().getIdentifier("lock_style_item_" + FRAME_NAMES[position],
                        "drawable", context.getPackageName());

                Glide.with(context).load(Integer.valueOf(identifier)).dontAnimate().into(holder.frameImage);
            }
            holder.rippleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The mask is worked out at tap time. Outside puzzle mode it is the
                    // "lock_style_normal_" drawable with the same stem as the thumbnail.
                    int mask = 0;
                    if (context instanceof StyleChangeListener) {

                        if (styleType == 2) {
                            mask = PUZZLE_FRAME_RES[position];
                        } else {
                            mask = context.getResources().getIdentifier("lock_style_normal_" + FRAME_NAMES[position],
                                    "drawable", context.getPackageName());
                        }
                        ((StyleChangeListener) context).onFrameChanged(mask);

                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // The count follows the mode: 9 puzzle masks or 15 named frames.
            return styleType == 2 ? PUZZLE_FRAME_RES.length : FRAME_NAMES.length;
        }
    }

    /**
     * Adapter for the color picker grid
     */
    public static class ColorAdapter extends RecyclerView.Adapter {
        public static final String ACTION_UPDATE_APP_COLOR = "com.aes.action.UPDATE_APP_COLOR";

        private Context context = null;
        private int[] colors = null;
        public static final int COLOR_COLUMNS = 9;

        public class ColorViewHolder extends RecyclerView.ViewHolder {
            private View colorView;
            private ImageView pickedIcon;

            public ColorViewHolder(View itemView) {
                super(itemView);
                colorView = itemView.findViewById(R.id.circle_view);
                pickedIcon = (ImageView) itemView.findViewById(R.id.img_picked);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindColor((ColorViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createColorHolder(parent, viewType);
        }

        /**
         * Gives every item spacing on the left, right and top and none at the bottom. With 10 px,
         * neighbouring items end up 20 px apart horizontally and rows 10 px apart.
         */
        public static class SpacingDecoration extends RecyclerView.ItemDecoration {
            private final int spacing;

            public SpacingDecoration(int spacing) {
                this.spacing = spacing;
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = 0;
                outRect.right = spacing;
                outRect.left = spacing;
                outRect.top = spacing;
            }
        }

        public ColorAdapter(Context context, int[] colors) {
            this.context = context;
            this.colors = colors;
        }

        public ColorViewHolder createColorHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.circle_item, parent, false);

            return new ColorViewHolder(view);
        }

        public void bindColor(ColorViewHolder holder, final int position) {
            // The color is captured as a final local, so the click handler sends the value bound
            // to this position.
            final int color = colors[position];
            int defaultCheckedIndex = SettingsManager.getInstance().getInt("KEY_PRIMARY_COLOR_INDEX", 0);
            // DrawableFactory builds the circle_shape drawable tinted with this color.
            Drawable drawable = DrawableFactory.with(context).setColor(color, true).setDrawable(R.drawable.circle_shape).build().getDrawable();
            // setBackground exists only from API 16 (Jelly Bean), so older releases use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.colorView.setBackground(drawable);

            } else {
                holder.colorView.setBackgroundDrawable(drawable);
            }
            holder.colorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (context instanceof StyleChangeListener) {
                        StyleChangeListener listener = (StyleChangeListener) context;
                        listener.onColorChanged(color);
                    }
                }
            });
        }


        @Override
        public int getItemCount() {
            return colors.length;
        }
    }

    /**
     * Interface communicate with parent activity through Adapter of fragment!
     */
    public interface StyleChangeListener {
        /**
         * Adapters call these on each tap. font is an asset file name, frameRes a drawable
         * resource id and color an ARGB int.
         */
        void onFontChanged(String font);

        void onFrameChanged(int frameRes);

        void onColorChanged(int color);
    }

}
