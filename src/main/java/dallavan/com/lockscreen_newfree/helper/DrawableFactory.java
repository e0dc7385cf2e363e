package dallavan.com.lockscreen_newfree.helper;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * A drawable from a resource, tinted with a colour: with(context).setColor(color, true)
 * .setDrawable(res).build().getDrawable().
 */
public class DrawableFactory {
    /**
     * The primary colour before one is stored; leaves the drawable as it is.
     */
    private static final int NO_COLOR = -1;

    private final Context context;
    private int color = NO_COLOR;
    private int drawableRes = 0;
    private Drawable drawable = null;

    private DrawableFactory(Context context) {
        this.context = context;
    }

    public static DrawableFactory with(Context context) {
        return new DrawableFactory(context);
    }

    public DrawableFactory setColor(int color, boolean tint) {
        this.color = tint ? color : NO_COLOR;
        return this;
    }

    public DrawableFactory setDrawable(int drawableRes) {
        this.drawableRes = drawableRes;
        return this;
    }

    public DrawableFactory build() {
        drawable = ContextCompat.getDrawable(context, drawableRes).mutate();
        if (color != NO_COLOR) {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        return this;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
