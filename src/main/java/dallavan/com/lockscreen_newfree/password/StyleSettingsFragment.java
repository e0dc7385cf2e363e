/*
 * Shows one page of the lock-screen style settings, chosen by the FRAGMENT_POS argument: a
 * five-column grid of colors, the photo keypad frame controls, or a three-column grid of font
 * samples. Choices go back to the hosting activity through StyleListener. The frame switch and
 * seek bars also save their values under KEY_SHOW_FRAME, KEY_BORDER_ALPHA and KEY_BORDER_WIDTH,
 * which PasswordKeypadAdapter reads when it binds photo rows. Each nested adapter maps a list
 * position to an entry in a fixed array and reports that entry on click.
 */
package dallavan.com.lockscreen_newfree.password;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import dallavan.com.lockscreen_newfree.component.MySwitch;
import dallavan.com.lockscreen_newfree.helper.DrawableFactory;
import dallavan.com.lockscreen_newfree.helper.MyTextView;
import dallavan.com.lockscreen_newfree.settings.SettingsManager;
import dallavan.com.lockscreen_newfree.utils.DebugLog;
import dallavan.com.lockscreen_newfree.utils.DisplayUtils;
import dallavan.com.new_free_app.lockscreenpassword.R;

import com.bumptech.glide.Glide;

public class StyleSettingsFragment extends Fragment implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener{

    /**
     * Asset font files. A font's grid position is its index here, and onFontSelected receives the
     * file name itself.
     */
    public static final String[] FONT_FILES = {
            "SF-UI-Display-Thin.otf",
            "font2.otf",
            "font3.otf",
            "font4.otf",
            "font5.otf",
            "font6.otf"};

    /**
     * Name parts for frame drawables: lock_style_item_ plus a name is the preview, and
     * lock_style_normal_ plus the same name is the image sent on selection.
     */
    public static final String[] STYLE_NAMES = {
            "apple",
            "circle",
            "leaf",
            "love",
            "medal",
            "miky",
            "pear",
            "rect",
            "start",
            "snail",
            "at", "rabbit", "chieuthu", "cup", "sank"
    };

    /**
     * Frames offered when FrameAdapter's style is 2; these ids are sent to the listener unchanged.
     */
    public static final int[] PUZZLE_DRAWABLES = {
            R.drawable.ic_puzzle_rect,
            R.drawable.ic_puzzle_cirle,
            R.drawable.ic_puzzle_hexagon,
            R.drawable.ic_puzzle_octagon,
            R.drawable.ic_puzzle_flower,
            R.drawable.ic_puzzle_triangle,
            R.drawable.ic_puzzle_egg,
            R.drawable.ic_puzzle_flower2
    };

    int fragmentPos = 0;
    int styleType = 0;
    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager = null;
    FontAdapter fontAdapter = null;
    StyleListener listener = null;
    ColorAdapter colorAdapter = null;

    MySwitch showFrameSwitch;
    AppCompatSeekBar borderAlphaSeekBar;
    AppCompatSeekBar borderWidthSeekBar;

    FrameAdapter frameAdapter;




    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // PasswordTabAdapter sets these arguments, and the fields' current values serve as
        // defaults.
        fragmentPos = getArguments().getInt("FRAGMENT_POS",fragmentPos);
        styleType = getArguments().getInt("STYLE_TYPE",styleType);

        // Position 1 gets the photo keypad settings, 0 the color picker, and any other value the
        // font list.
        return fragmentPos == 1?
                inflater.inflate(R.layout.photo_keypad_settings_fragment,container,false):
                (fragmentPos==0?inflater.inflate(R.layout.color_picker_layout,container,false):
                inflater.inflate(R.layout.font_style_fragment,container,false));
    }

    @Override
    public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Looked up for every page, though only the color and font pages set an adapter on it.
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);

        if (fragmentPos == 0) {
            gridLayoutManager = new GridLayoutManager(getActivity(), 5);
            recyclerView.setLayoutManager(gridLayoutManager);
            // Colors come from the color_picker array resource. A spacing of 10 puts 20 pixels
            // between neighbors in a row (10 right plus 10 left) and 10 above each row.
            int[] colors = getActivity().getResources().getIntArray(R.array.color_picker);
            colorAdapter = new ColorAdapter(getActivity(), colors);
            recyclerView.addItemDecoration(new ColorAdapter.SpacingDecoration(10));
            recyclerView.setAdapter(colorAdapter);
        } else if(fragmentPos==1) {
            //Find view
            showFrameSwitch = (MySwitch) view.findViewById(R.id.show_frame_switch);
            borderAlphaSeekBar = (AppCompatSeekBar) view.findViewById(R.id.border_alpha_seek_bar);
            borderWidthSeekBar = (AppCompatSeekBar) view.findViewById(R.id.border_width_seek_bar);

            //Set listener
            borderAlphaSeekBar.setOnSeekBarChangeListener(this);
            borderWidthSeekBar.setOnSeekBarChangeListener(this);

            showFrameSwitch.setOnClickListener(this);

            //Apply settings
            borderAlphaSeekBar.setProgress(SettingsManager.getInstance().getInt("KEY_BORDER_ALPHA",
                    borderAlphaSeekBar.getProgress()));

            // As with the alpha bar above, the listener is already attached. A restored value that
            // differs from the current progress therefore passes through onProgressChanged, which
            // stores it again and notifies the activity. With nothing saved, the default is the
            // current progress, so nothing changes.
            borderWidthSeekBar.setProgress(SettingsManager.getInstance().getInt("KEY_BORDER_WIDTH",
                    borderWidthSeekBar.getProgress()));

            showFrameSwitch.setChecked(SettingsManager.getInstance().getBoolean("KEY_SHOW_FRAME",true));
            // Both bars are enabled only while the frame is shown, as onClick also enforces.
            // KEY_SHOW_FRAME defaults to true, as in bindPhotoRow.
            borderWidthSeekBar.setEnabled(showFrameSwitch.isChecked());
            borderAlphaSeekBar.setEnabled(showFrameSwitch.isChecked());
        }else{
            gridLayoutManager = new GridLayoutManager(getActivity(),3);
            recyclerView.setLayoutManager(gridLayoutManager);
            fontAdapter = new FontAdapter(getActivity());
            recyclerView.setAdapter(fontAdapter);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every change is saved and passed on, whether it comes from the user or from setProgress.
        // The cast means the host activity must implement StyleListener.
        switch (seekBar.getId()){
            case R.id.border_alpha_seek_bar:
                //Save to settings manager
                SettingsManager.getInstance().putInt2("KEY_BORDER_ALPHA",progress);
                //Notify
                ((StyleListener)getActivity()).onBorderAlphaChanged(progress);
                break;
            case R.id.border_width_seek_bar:
                //Save to settings manager
                SettingsManager.getInstance().putInt2("KEY_BORDER_WIDTH",progress);
                //Notify
                ((StyleListener)getActivity()).onBorderWidthChanged(progress);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.show_frame_switch:
                // Uses the switch state after the click and enables both bars only when it is
                // checked. The saved value makes bindPhotoRow drop the border width to zero when
                // it is false.
                borderWidthSeekBar.setEnabled(showFrameSwitch.isChecked());
                borderAlphaSeekBar.setEnabled(showFrameSwitch.isChecked());
                SettingsManager.getInstance().putBoolean2("KEY_SHOW_FRAME", showFrameSwitch.isChecked());
                ((StyleListener)getActivity()).onShowFrameChanged(showFrameSwitch.isChecked());
                break;
        }
    }

    /**
     * Implemented by the hosting activity. The fragment casts getActivity() to it directly, while
     * the adapters call it only when their context is an instance of it.
     */
    public interface StyleListener{
        void onFontSelected(String fontFileName);
        void onFrameSelected(int drawableId);
        void onColorSelected(int color);
        void onShowFrameChanged(boolean showFrame);
        void onBorderAlphaChanged(int alpha);
        void onBorderWidthChanged(int width);
    }


    public static class FontAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        private Context context = null;
        int previewWidth = 200, previewHeight = 400;
        Point screenSize;

        @Override
        public  void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            FontViewHolder fontViewHolder = (FontViewHolder) holder;
            bindFont(fontViewHolder, position);
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createFontHolder(parent, viewType);
        }

        /**
         * Private, so only the enclosing fragment can create it.
         */
        private FontAdapter(Context context){
            this.context = context;
            screenSize = DisplayUtils.getScreenSize(context);
            previewWidth = screenSize.x/2;
            previewHeight = (int) (previewWidth*1.7);
        }

        public  FontViewHolder createFontHolder(ViewGroup parent, int viewType){
            // Rows are built in code: a centered sample 90 pixels high reading ABC, whose typeface
            // bindFont sets.
            TextView textView = new TextView(context);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,90));
            textView.setGravity(Gravity.CENTER);
            textView.setText("ABC");
            textView.setTextSize(20);
            return new FontViewHolder(textView);
        }

        public  void bindFont(FontViewHolder holder, final int position){
            // The font and click handler are replaced on each bind, so a recycled row reports the
            // file for its current position.
            MyTextView.setFontFromAssets(holder.fontText, FONT_FILES[position]);
            holder.fontText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the context is not a StyleListener, the click does nothing.
                    if(context instanceof StyleListener){
                        ((StyleListener) context).onFontSelected(FONT_FILES[position]);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // One row per entry in FONT_FILES.
            return FONT_FILES.length;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();

        }

        public static class FontViewHolder extends RecyclerView.ViewHolder{
            TextView fontText = null;
            public FontViewHolder(View itemView){
                super(itemView);
                fontText = (TextView)itemView;
            }
        }

    }

    public static class FrameAdapter extends RecyclerView.Adapter{
        private Context context = null;
        private int style = 0;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FrameViewHolder frameViewHolder = (FrameViewHolder) holder;
            bindFrame(frameViewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createFrameHolder(parent, viewType);
        }

        public FrameAdapter(Context context,int style){
            this.context = context;
            this.style = style;
        }

        public  FrameViewHolder createFrameHolder(ViewGroup parent, int viewType){
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_grid_item,parent,false);
            return new FrameViewHolder(itemView);
        }

        public  void bindFrame(FrameViewHolder holder, final int position){
            // Style 2 shows the puzzle drawables; any other style shows the named lock style
            // previews.
            if(style == 2){
                int puzzleRes = PUZZLE_DRAWABLES[position];
                Glide.with(context).load(puzzleRes).dontAnimate().into(holder.frameImage);
                DebugLog.log("puzzle mask: "+puzzleRes);
            }else {
                // The resource is looked up by name, for example lock_style_item_leaf for position
                // 2. getIdentifier gives 0 when the drawable does not exist.
                int id = context.getResources().getIdentifier("lock_style_item_" +
                                StyleSettingsFragment.STYLE_NAMES[position],
                        "drawable", context.getPackageName());
                Glide.with(context).load(id).dontAnimate().into(holder.frameImage);
            }
            holder.rippleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(context instanceof StyleListener){
                        // Named styles send the lock_style_normal_ drawable, which differs from
                        // the preview shown, while the puzzle style sends the same drawable it
                        // shows.
                        int imageId = FrameAdapter.this.style == 2 ?
                                PUZZLE_DRAWABLES[position]:context.getResources().getIdentifier("lock_style_normal_" +
                                STYLE_NAMES[position], "drawable", context.getPackageName());
                        ((StyleListener) context).onFrameSelected(imageId);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Uses the same array choice as bindFrame, so positions never run past the array being
            // indexed.
            return style == 2 ?PUZZLE_DRAWABLES.length:STYLE_NAMES.length;
        }

        /**
         * Inner rather than static, so each holder keeps a reference to its adapter.
         */
        public class FrameViewHolder extends RecyclerView.ViewHolder{
            ImageView frameImage;
            View rippleView;
            public FrameViewHolder(View itemView){
                super(itemView);
                frameImage = (ImageView) itemView.findViewById(R.id.frame_item);
                rippleView = itemView.findViewById(R.id.rippleFrame);
            }
        }
    }

    public static class ColorAdapter extends RecyclerView.Adapter{
        public static final int DEFAULT_SPACING = 9;
        private Context context = null;
        private int[] colors = null;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ColorViewHolder colorViewHolder = (ColorViewHolder) holder;
            bindColor(colorViewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createColorHolder(parent, viewType);
        }

        public ColorAdapter(Context context, int[] colors){
            this.context = context;
            this.colors = colors;
        }

        public  ColorViewHolder createColorHolder(ViewGroup parent, int viewType){
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.circle_item,parent,false);
            return new ColorViewHolder(itemView);
        }

        public  void bindColor(ColorViewHolder holder, final int position){
            final int color = colors[position];
            int currentColorIndex = SettingsManager.getInstance().getInt("KEY_PRIMARY_COLOR_INDEX", 0);

            // The shared circle shape is tinted with this entry's color and becomes the item's
            // background.
            Drawable shapeDrawable = DrawableFactory.with(context)
                    .setColor(color, true)
                    .setDrawable(R.drawable.circle_shape)
                    .build().getDrawable();
            // setBackground exists only from API 16 (Jelly Bean); older versions use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.circleView.setBackground(shapeDrawable);
            } else {
                holder.circleView.setBackgroundDrawable(shapeDrawable);
            }
            holder.circleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the color value itself, not its index in the array.
                    if(context instanceof StyleListener){
                        ((StyleListener) context).onColorSelected(colors[position]);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return colors.length;
        }

        public static class SpacingDecoration extends RecyclerView.ItemDecoration{
            private final int spacing;

            public SpacingDecoration(int spacing) {
                this.spacing = spacing;
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Bottom is 0, so rows are separated only by the next row's top spacing.
                outRect.bottom = 0;
                outRect.right = spacing;
                outRect.left = spacing;
                outRect.top = spacing;
            }
        }

        public class ColorViewHolder extends RecyclerView.ViewHolder{
            private View circleView;
            private ImageView pickedImage;
            public ColorViewHolder(View itemView){
                super(itemView);
                circleView = itemView.findViewById(R.id.circle_view);
                pickedImage = (ImageView) itemView.findViewById(R.id.img_picked);
            }
        }

        public static final String ACTION_UPDATE_APP_COLOR = "com.aes.action.UPDATE_APP_COLOR";
    }

}
