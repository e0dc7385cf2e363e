/*
 * Shows the three lock-screen styles as preview images in a two-column grid, with a check icon on
 * the style saved under "KEY_CURRENT_STYLE". Tapping a preview starts BaseStyleActivity for a
 * result, passing the tapped position as "STYLE_POS". When that activity returns RESULT_OK,
 * onActivityResult saves the returned position through SettingsManager and refreshes the grid.
 * Rebinding then re-reads the saved style for each cell. The adapter sizes each cell from the
 * screen width and loads images from the app assets with Glide.
 */
package dallavan.com.lockscreen_newfree.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import dallavan.com.lockscreen_newfree.adapter.SpacingDecoration;
import dallavan.com.lockscreen_newfree.utils.AppConfig;
import dallavan.com.lockscreen_newfree.utils.DisplayUtils;
import dallavan.com.lockscreen_newfree.settings.SettingsManager;
import dallavan.com.lockscreen_newfree.style.BaseStyleActivity;
import dallavan.com.new_free_app.lockscreenpassword.R;

import com.bumptech.glide.Glide;

public class ThemesActivity extends AppCompatActivity {
    Toolbar toolbar = null;
    RecyclerView recyclerView = null;
    ThemeAdapter adapter = null;
    /**
     * The request code shared by the adapter's click handler and onActivityResult, so only results
     * from BaseStyleActivity are handled here.
     */
    public static final int REQUEST_STYLE = 1090;
    private AppConfig appConfig = null;
    /**
     * File names under assets/mainscreenstyle; the array order is the style position stored in
     * settings and passed as "STYLE_POS".
     */
    private static final String[] STYLE_IMAGES = new String[]{
            "slide_2.jpg",
            "myname_2.jpg",
            "puzzle_2.jpg"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.themes_activity);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(getString(R.string.theme));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        appConfig = new AppConfig(this, false);
        appConfig.prepare();

        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);

        GridLayoutManager mgr = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mgr);
        adapter = new ThemeAdapter(this);
        // SPACING is a static constant, so it is set before onCreate reads it here.
        recyclerView.addItemDecoration(new SpacingDecoration(SPACING));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The position is read only on RESULT_OK, so a cancelled style screen leaves the saved
        // style unchanged.
        if (requestCode == REQUEST_STYLE && resultCode == RESULT_OK) {
            appConfig.show();
            // Falls back to position 0 if the extra is absent.
            int pos = data.getIntExtra("STYLE_POS", 0);
            SettingsManager.getInstance().putInt2("KEY_CURRENT_STYLE", pos);
            // A full refresh is used because both the old and the new checked cell must update.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Static nested class, so it keeps its own Context; the click handler casts that context to
     * ThemesActivity, so the adapter must be built with that activity.
     */
    public static class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
        private Context context = null;

        public ThemeAdapter(Context context) {
            this.context = context;
            screenSize = DisplayUtils.getScreenSize(this.context);
            // Each cell is half the screen width and 1.7 times as tall; on a 1080-pixel-wide
            // screen that is 540 by 918. Glide decodes images at this size.
            columnWidth = screenSize.x / 2;
            itemHeight = (int) (columnWidth * 1.7);
        }

        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.style_grid_item, parent, false);
            return new ThemeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ThemeViewHolder holder, int position) {
            Glide.with(this.context)
                    .load(Uri.parse("file:///android_asset/mainscreenstyle/" + STYLE_IMAGES[position]))
                    .centerCrop()
                    .error(R.color.colorPrimaryDark)
                    .override(columnWidth, itemHeight)
                    .into(holder.image);

            // The saved style defaults to 0, so the first style is checked when nothing has been
            // saved.
            if (position == SettingsManager.getInstance().getInt("KEY_CURRENT_STYLE", 0)) {
                holder.checkedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkedIcon.setVisibility(View.GONE);
            }

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BaseStyleActivity.class);
                    // The listener captures this bind's position, which is the one sent as the
                    // result extra.
                    intent.putExtra("STYLE_POS", position);
                    ((ThemesActivity) context).startActivityForResult(intent, REQUEST_STYLE);
                }
            });
        }

        /**
         * These starting values are replaced in the constructor, because field initializers run
         * before the constructor body.
         */
        int columnWidth = 200;
        int itemHeight = 400;

        @Override
        public int getItemCount() {
            // Three items, so positions are 0 to 2.
            return STYLE_IMAGES.length;
        }

        Point screenSize;

        public static class ThemeViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            ImageView checkedIcon;

            public ThemeViewHolder(View itemView) {
                super(itemView);
                this.image = (ImageView) itemView.findViewById(R.id.img_style);
                this.checkedIcon = (ImageView) itemView.findViewById(R.id.img_checked);
            }
        }
    }

    private static final int SPACING = 10;
}
