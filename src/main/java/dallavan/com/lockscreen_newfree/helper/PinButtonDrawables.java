package dallavan.com.lockscreen_newfree.helper;

import android.content.Context;
import android.widget.ImageView;

/**
 * Keypad pictures looked up by name: pin<digit>_normal_s<style> and pin_delete_normal_s<style>.
 */
public class PinButtonDrawables {

    public static void setPinButtonDrawable(ImageView button, int style, int digit) {
        setNamedDrawable(button, "pin" + digit + "_normal_s" + style);
    }

    public static void setDeleteButtonDrawable(ImageView button, int style) {
        setNamedDrawable(button, "pin_delete_normal_s" + style);
    }

    private static void setNamedDrawable(ImageView button, String name) {
        Context context = button.getContext();
        button.setImageResource(context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
    }
}
