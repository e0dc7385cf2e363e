/*
 * Builds the four-row lock-screen keypad for a RecyclerView. Rows 0 to 2 carry digits row*3+1 to
 * row*3+3, and row 3 carries only 0 in its middle slot. In the plain style each slot shows a pin
 * drawable tinted with the primary color. In the photo style each row's buttons are replaced with
 * circular image views that show a cropped picture cached as numpad_cropped plus the digit, or the
 * default button image when no such file exists. Tapping a photo button records that digit as the
 * crop index on the hosting BasePasswordActivity and starts image picking, so the context must be
 * that activity.
 */
package dallavan.com.lockscreen_newfree.password;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import dallavan.com.lockscreen_newfree.helper.DrawableFactory;
import dallavan.com.lockscreen_newfree.helper.GlideImageLoader;
import dallavan.com.lockscreen_newfree.settings.SettingsManager;
import dallavan.com.lockscreen_newfree.utils.ColorUtils;
import dallavan.com.lockscreen_newfree.utils.DisplayUtils;
import dallavan.com.new_free_app.lockscreenpassword.R;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.github.siyamed.shapeimageview.ShaderImageView;
import com.soundcloud.android.crop.Crop;

import java.io.File;

public class PasswordKeypadAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    /**
     * getItemCount returns this, so positions 0 to 3 reach the binders, and position 3 is the zero
     * row.
     */
    private final int rowCount = 4;
    /**
     * Side length in pixels of each button. It is static so the static addKeypadRows can size new
     * views, and every constructor call overwrites it for all instances.
     */
    public static int buttonSize = 110;
    /**
     * One of STYLE_PLAIN, STYLE_PHOTO or STYLE_CUSTOM. Only the first two have branches, so a
     * custom-style row keeps the inflated layout as it is and is bound with only its tag and
     * visibility.
     */
    int keypadStyle = STYLE_PLAIN;

    public static final int STYLE_PLAIN = 0, STYLE_PHOTO = 1,STYLE_CUSTOM = 2;
    private Context context = null;
    int borderColor = Color.WHITE;
    /**
     * Image shown in a photo button that has no cropped file. It is static so addKeypadViews can
     * reach it, and the constructor restores it from settings.
     */
    static int defaultButtonImage = R.drawable.picture_add;
    int maskFrames = 0;
    Point screenSize = null;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        KeypadRowHolder keypadRowHolder = (KeypadRowHolder) holder;
        bindKeypadRow(keypadRowHolder, position);
    }

    @Override
    public KeypadRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createKeypadRow(parent, viewType);
    }

    public PasswordKeypadAdapter(int keypadStyle,Context context){
        this.keypadStyle = keypadStyle;
        this.context = context;
        // Border and pin tint start from the saved primary color; setBorderColor can replace it
        // before rows are bound.
        borderColor = SettingsManager.getPrimaryColor(this.context);
        maskFrames = SettingsManager.getInstance().getInt("KEY_CURRENT_MASK_FRAMES",maskFrames);
        screenSize = DisplayUtils.getScreenSize(this.context);
        // A sixth of the smaller of the screen width and half its height: on a 1080 x 1920 screen,
        // min(1080, 960) / 6 = 160 pixels.
        buttonSize = Math.min(screenSize.x,screenSize.y/2)/6;
        defaultButtonImage = SettingsManager.getInstance().getInt("KEY_CURRENT_DEF_BUTTON",
                R.drawable.picture_add);
    }

    public void setMaskFrames(int maskFrames) {
        this.maskFrames = maskFrames;
    }


    public  KeypadRowHolder createKeypadRow(ViewGroup parent, int viewType){
        // Inflated without attaching, because RecyclerView attaches the row itself.
        View rowContent = LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_grid_keypad,parent,false);
        if(keypadStyle ==STYLE_PLAIN){

        }else if(keypadStyle == STYLE_PHOTO){
            LinearLayout originRow = (LinearLayout) rowContent.findViewById(R.id.parent_row);
            // The layout's own buttons are swapped for three circular views with the same numpad
            // ids. This happens before the holder is built, so its findViewById lookups find the
            // new views.
            originRow.removeAllViews();
            addKeypadRows(this.context,originRow,borderColor, maskFrames);
        }
        return new KeypadRowHolder(rowContent);
    }

    public  void bindKeypadRow(KeypadRowHolder holder, final int position){
        // The row index is kept as a string tag on the row layout, and onClick reads it back from
        // a button's parent to turn the button into a digit.
        holder.rowLayout.setTag(""+position);
        // A reused row-3 view comes back with its side buttons hidden; the binders hide them
        // again only for row 3.
        holder.leftButton.setVisibility(View.VISIBLE);
        holder.rightButton.setVisibility(View.VISIBLE);
        if(keypadStyle == STYLE_PLAIN){
            bindPlainRow(holder,position);
        }else if(keypadStyle ==STYLE_PHOTO){
            bindPhotoRow(holder,position);

            // Only photo buttons get click handling, because a tap starts picking a new picture
            // for that digit.
            holder.leftButton.setOnClickListener(this);
            holder.middleButton.setOnClickListener(this);
            holder.rightButton.setOnClickListener(this);
        }
    }

    private void bindPhotoRow(KeypadRowHolder holder, int position) {
        // Row 3 holds only 0 in its middle slot. Its side buttons are hidden here but still
        // receive the border settings below.
        if(position == 3){
            holder.leftButton.setVisibility(View.GONE);
            holder.rightButton.setVisibility(View.GONE);
        }

        // These casts need the circular views that createKeypadRow adds in the photo style.
        ShaderImageView leftImg = (ShaderImageView)holder.leftButton;
        ShaderImageView middleImg = (ShaderImageView)holder.middleButton;
        ShaderImageView rightImg = (ShaderImageView)holder.rightButton;
        leftImg.setBorderColor(borderColor);
        middleImg.setBorderColor(borderColor);
        rightImg.setBorderColor(borderColor);
        // Cached crops are named numpad_cropped plus the digit, matching the index onClick sets as
        // the crop index; the middle of row 3 is digit 0.
        if(position == 3){

            File file0 = new File(context.getCacheDir(), "numpad_cropped" + 0);
            if(file0.exists()){
                GlideImageLoader.loadImageInto(context,file0,middleImg);
            }else {
                middleImg.setImageResource(defaultButtonImage);
            }
        }else {

            // Row n holds digits 3n+1 to 3n+3, so row 1 reads numpad_cropped4, 5 and 6.
            File file1 = new File(context.getCacheDir(), "numpad_cropped" + (position*3 + 1));
            File file2 = new File(context.getCacheDir(), "numpad_cropped" + (position*3 + 2));
            File file3 = new File(context.getCacheDir(), "numpad_cropped" + (position*3 + 3));
            if(file1.exists()){
                GlideImageLoader.loadImageInto(context,file1,leftImg);
            }else {
                leftImg.setImageResource(defaultButtonImage);
            }
            if(file2.exists()){
                GlideImageLoader.loadImageInto(context,file2,middleImg);
            }else {
                middleImg.setImageResource(defaultButtonImage);
            }
            if(file3.exists()){
                GlideImageLoader.loadImageInto(context,file3,rightImg);
            }else {
                rightImg.setImageResource(defaultButtonImage);
            }
        }

        //Apply effects
        boolean showFrame = SettingsManager.getInstance().getBoolean("KEY_SHOW_FRAME",true);
        // StyleSettingsFragment's seek bars and switch write these keys, so each rebind picks up
        // the latest values. Alpha defaults to 80 and width to 2.
        int borderAlpha = SettingsManager.getInstance().getInt("KEY_BORDER_ALPHA", 80);
        int borderWidth = SettingsManager.getInstance().getInt("KEY_BORDER_WIDTH", 2);

        // With the frame shown, the border color set above is replaced by the primary color
        // combined with the saved alpha. With it hidden, the width drops to zero, so no border is
        // drawn.
        if(showFrame){
            leftImg.setBorderWidth(borderWidth);
            middleImg.setBorderWidth(borderWidth);
            rightImg.setBorderWidth(borderWidth);
            int correctedColor = ColorUtils.withAlpha(borderColor,borderAlpha);

            leftImg.setBorderColor(correctedColor);
            middleImg.setBorderColor(correctedColor);
            rightImg.setBorderColor(correctedColor);
        }else {
            leftImg.setBorderWidth(0);
            middleImg.setBorderWidth(0);
            rightImg.setBorderWidth(0);
        }

    }

    private void bindPlainRow(KeypadRowHolder holder, int position) {
        // Row 3 shows the zero pin in the middle. Other rows show pins 3n+1 to 3n+3, so row 2
        // shows 7, 8 and 9.
        if(position == 3){
            holder.leftButton.setVisibility(View.GONE);
            holder.middleButton.setImageDrawable(loadPinDrawable(this.context,borderColor, 0));
            holder.rightButton.setVisibility(View.GONE);
        }else {
            holder.leftButton.setImageDrawable(loadPinDrawable(this.context,borderColor, position*3+1));
            holder.middleButton.setImageDrawable(loadPinDrawable(this.context,borderColor, position*3+2));
            holder.rightButton.setImageDrawable(loadPinDrawable(this.context,borderColor, position*3+3));
        }

        // Sizes are reapplied on every bind, so all three buttons follow buttonSize even when a
        // view is reused.
        setViewSize(holder.leftButton,buttonSize);
        setViewSize(holder.middleButton,buttonSize);
        setViewSize(holder.rightButton,buttonSize);
    }

    @Override
    public int getItemCount() {
        return rowCount;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        ViewParent parentView = v.getParent();
        int rowNo = 0;
        // The row number comes from the tag bindKeypadRow put on the parent row layout. A parent
        // that is not a LinearLayout leaves it at row 0.
        if(parentView != null && parentView instanceof LinearLayout){
            rowNo = Integer.parseInt(""+((LinearLayout) parentView).getTag());
        }

        // The button and its row give the digit: numpad3 in row 2 is 9, and numpad2 in row 3 is 0.
        // This index names the cached crop file that bindPhotoRow later loads.
        switch (id){
            case R.id.numpad1:
                ((BasePasswordActivity)context).setCropIndex(rowNo*3 + 1);
                break;
            case R.id.numpad2:
                if(rowNo== 3){
                    ((BasePasswordActivity)context).setCropIndex(0);
                }else {
                    ((BasePasswordActivity)context).setCropIndex(rowNo*3 + 2);
                }
                break;
            case R.id.numpad3:
                ((BasePasswordActivity)context).setCropIndex(rowNo*3 + 3);
                break;
        }

        // Picking is started from the context cast to BasePasswordActivity again, so any other
        // context type fails here.
        Crop.pickImage((BasePasswordActivity)context);
    }



    /**
     * Finds the three buttons by their numpad ids and the parent_row layout that carries the row
     * tag. The ids match both the inflated layout and the views addKeypadViews creates.
     */
    public static class KeypadRowHolder extends RecyclerView.ViewHolder{
        ViewGroup rootView;
        ImageView leftButton,middleButton,rightButton;
        LinearLayout rowLayout = null;
        public KeypadRowHolder(View itemView){
            super(itemView);
            leftButton = (ImageView) itemView.findViewById(R.id.numpad1);
            middleButton = (ImageView) itemView.findViewById(R.id.numpad2);
            rightButton = (ImageView) itemView.findViewById(R.id.numpad3);
            rootView = (ViewGroup) itemView;
            rowLayout = (LinearLayout) itemView.findViewById(R.id.parent_row);
        }
    }


    /**
     * Writes straight into the view's existing layout params, so the view must already have them,
     * as inflated rows do, and then asks for a new layout pass.
     */
    public static void setViewSize(ImageView view, int viewSize){
        view.getLayoutParams().height = viewSize;
        view.getLayoutParams().width = viewSize;
        view.requestLayout();
    }

    public static Drawable loadPinDrawable(Context context,int primaryColor, int position) {
        Resources resources = context.getResources();
        // Finds the pin image by name, for example pin7_normal_s3 for 7, and tints it with the
        // given color through DrawableFactory. getIdentifier returns 0 when no such drawable
        // exists.
        int pinRes= resources.getIdentifier("pin"+position+"_normal_s3","drawable",context.getPackageName());
        Drawable pinDrawable = DrawableFactory.with(context)
                .setColor(primaryColor,true)
                .setDrawable(pinRes)
                .build().getDrawable();
        return pinDrawable;
    }

    public static void addKeypadRows(Context context, ViewGroup parentView,
                                     int currentIndicatorColor, int maskFrames) {
        // One square params object of buttonSize is shared by the first and third buttons.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);
        CircularImageView imageView1 = new CircularImageView(context);
        CircularImageView imageView2 = new CircularImageView(context);
        CircularImageView imageView3 = new CircularImageView(context);
        addKeypadViews(context, parentView, buttonParams,
                currentIndicatorColor,
                imageView1,
                imageView2,
                imageView3 );
    }

    /**
     * Sets up three square, bordered image views with the default button image and the ids numpad1
     * to numpad3, then appends them left, middle, right. The border width of 2 stands only until
     * bindPhotoRow applies the saved settings.
     */
    public static void addKeypadViews(Context context, ViewGroup parentView,
                               LinearLayout.LayoutParams buttonParams,
                               int borderColor,
                               ShaderImageView imageView1 ,
                               ShaderImageView imageView2,
                               ShaderImageView imageView3) {

        imageView1.setLayoutParams(buttonParams);
        imageView1.setBorderColor(borderColor);
        imageView1.setSquare(true);
        imageView1.setImageResource(defaultButtonImage);
        imageView1.setBorderWidth(2);
        imageView1.setId(R.id.numpad1);

        // A copy, so the middle button's margins stay its own.
        imageView2.setLayoutParams(new LinearLayout.LayoutParams(buttonParams.width, buttonParams.height));
        imageView2.setBorderColor(borderColor);
        imageView2.setSquare(true);
        imageView2.setBorderWidth(2);
        LinearLayout.LayoutParams imgView2Params = (LinearLayout.LayoutParams) imageView2.getLayoutParams();
        // Ten-pixel horizontal margins space the middle button from its neighbors.
        imgView2Params.setMargins(10,0,10,0);
        imageView2.setLayoutParams(imgView2Params);
        imageView2.setImageResource(defaultButtonImage);
        imageView2.requestLayout();
        imageView2.setId(R.id.numpad2);

        imageView3.setLayoutParams(buttonParams);
        imageView3.setBorderColor(borderColor);
        imageView3.setSquare(true);
        imageView3.setBorderWidth(2);
        imageView3.setImageResource(defaultButtonImage);
        imageView3.setId(R.id.numpad3);

        parentView.addView(imageView1);
        parentView.addView(imageView2);
        parentView.addView(imageView3);


    }



    /**
     * Because the field is static, this changes the image for every adapter, and saving it lets
     * later constructors restore it. Rows already on screen change only when they are rebound.
     */
    public void setDefaultButtonImage(int imageRes) {
        defaultButtonImage = imageRes;
        SettingsManager.getInstance().putInt2("KEY_CURRENT_DEF_BUTTON", defaultButtonImage);
    }


}
