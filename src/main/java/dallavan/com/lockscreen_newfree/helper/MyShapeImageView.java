package dallavan.com.lockscreen_newfree.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;

import com.github.siyamed.shapeimageview.mask.PorterImageView;

/**
 * An image cut to the shape of a mask drawable.
 */
public class MyShapeImageView extends PorterImageView {
    private Drawable mask;

    public MyShapeImageView(Context context) {
        super(context);
    }

    /**
     * Shows the placeholder until another image is set.
     */
    public static MyShapeImageView create(Context context, int maskRes, int placeholderRes, ViewGroup.LayoutParams params) {
        MyShapeImageView view = new MyShapeImageView(context);
        view.mask = ContextCompat.getDrawable(context, maskRes);
        view.setScaleType(ScaleType.CENTER_CROP);
        view.setImageResource(placeholderRes);
        view.setLayoutParams(params);
        return view;
    }

    @Override
    protected void paintMaskCanvas(Canvas maskCanvas, Paint maskPaint, int width, int height) {
        mask.setBounds(0, 0, width, height);
        mask.draw(maskCanvas);
    }
}
