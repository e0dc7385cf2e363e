/*
 * Shows an array of colour values as circular swatches in a RecyclerView and puts a check icon on
 * the swatch whose position equals the stored primary colour index. Tapping a swatch stores its
 * colour and its position through SettingsManager, then rebinds every row so the check moves to
 * the new choice. SettingsManager.init must have run before binding, because each bind reads the
 * index from its preferences. A nested item decoration pads swatches on the left, right and top.
 */
package dallavan.com.lockscreen_newfree.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import dallavan.com.lockscreen_newfree.helper.DrawableFactory;
import dallavan.com.lockscreen_newfree.settings.SettingsManager;
import dallavan.com.new_free_app.lockscreenpassword.R;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

    public static final int SPAN_COUNT = 9;

    private Context context = null;
    private int[] colors = null;

    /**
     * Action set on the intent that broadcastColorUpdate sends.
     */
    public static final String ACTION_UPDATE_APP_COLOR = "com.aes.action.UPDATE_APP_COLOR";

    public class ColorViewHolder extends RecyclerView.ViewHolder
    {
        private View colorView = null;
        private ImageView checkIcon = null;

        public ColorViewHolder(View itemView) {
            super(itemView);

            colorView = itemView.findViewById(R.id.circle_view);
            checkIcon = (ImageView) itemView.findViewById(R.id.img_picked);
        }

    }

    /**
     * Gives every item spacing pixels on the left, right and top and none below. With spacing 5,
     * two horizontal neighbours end up 10 apart (5 right plus 5 left) and rows 5 apart.
     */
    public static class ColorSpacingDecoration extends RecyclerView.ItemDecoration
    {
        private final int spacing;

        public ColorSpacingDecoration(int spacing)
        {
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

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.circle_item, parent, false);

        ColorViewHolder colorViewHolder = new ColorViewHolder(view);

        return colorViewHolder;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBindViewHolder(final ColorViewHolder holder, final int position) {
        // Captured as final so the click listener below stores this row's colour, not the colour
        // of whichever row the holder is rebound to later.
        final int color = colors[position];

        // The default of 0 means the first swatch shows as checked when no index has been stored
        // yet.
        int primaryColorIndex = SettingsManager.getInstance().getInt(
                SettingsManager.PRIMARY_COLOR_INDEX_KEY, 0);

        Drawable drawable = DrawableFactory.with(context).setColor(color, true).setDrawable(R.drawable.circle_shape).build()
                .getDrawable();
        // setBackground exists only from API 16. Older devices fall back to setBackgroundDrawable,
        // which is deprecated, hence the SuppressWarnings annotation on this method.
        if (Build.VERSION.SDK_INT >= 16)
            holder.colorView.setBackground(drawable);
        else
            holder.colorView.setBackgroundDrawable(drawable);

        // Holders are recycled, so GONE must be set explicitly in every branch. Otherwise a reused
        // holder could keep a check from an earlier position. An index of -1 hides every check.
        if (primaryColorIndex == -1)
            holder.checkIcon.setVisibility(View.GONE);
        else {
            if (primaryColorIndex == position)
                holder.checkIcon.setVisibility(View.VISIBLE);
            else
                holder.checkIcon.setVisibility(View.GONE);
        }

        holder.colorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Shows the check at once, before the full rebind below runs.
                holder.checkIcon.setVisibility(View.VISIBLE);

                Toast.makeText(context, context.getString(R.string.color_changed), Toast.LENGTH_SHORT).show();

                // SharedPreferences.apply updates the in-memory values immediately, so the rebind
                // triggered below already reads the new index.
                SettingsManager.getInstance().putInt2(SettingsManager.PRIMARY_COLOR_KEY, color);
                SettingsManager.getInstance().putInt2(SettingsManager.PRIMARY_COLOR_INDEX_KEY, position);

                // Rebinds all rows so the previously checked swatch hides its icon.
                notifyDataSetChanged();
            }
        });
    }

    private void broadcastColorUpdate() {
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATE_APP_COLOR);
        context.sendBroadcast(intent);
    }

    @Override
    public int getItemCount() {
        // The count is the length of the array passed to the constructor, so that array must not
        // be null.
        return colors.length;
    }
}
