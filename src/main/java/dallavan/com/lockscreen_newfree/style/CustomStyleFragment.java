/*
 * Shows the live preview for the style editor: the user's name in an EditText and, in frame and
 * puzzle modes, a square photo clipped by the chosen frame mask. The mode comes from the
 * "STYLE_POS" argument. onViewCreated loads font, color and frame from SettingsManager, then one
 * setup method builds the photo area. Tapping the photo area starts an image pick, then a square
 * crop into a cache file named "cropped", and the cropped image is shown in a freshly built masked
 * view. BaseStyleActivity calls the setName and setFrame methods as options change, and calls
 * saveSettings on save.
 */
package dallavan.com.lockscreen_newfree.style;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import dallavan.com.lockscreen_newfree.helper.MyShapeImageView;
import dallavan.com.lockscreen_newfree.helper.MyTextView;
import dallavan.com.lockscreen_newfree.settings.SettingsManager;
import dallavan.com.lockscreen_newfree.utils.DisplayUtils;
import dallavan.com.new_free_app.lockscreenpassword.R;

import com.soundcloud.android.crop.Crop;

import java.io.File;

/**
 * Every mode (normal, frame and puzzle) have a fragment for customizing style depending on STYLE_POS
 */
public class CustomStyleFragment extends Fragment implements View.OnClickListener {


    /**
     * 0 normal, 1 frame, 2 puzzle; any other value builds no photo area and leaves it visible but
     * empty.
     */
    private int styleType = 0;

    private LinearLayout maskLayout = null;
    private EditText nameEdit = null;
    private MyShapeImageView photoView = null;
    private LinearLayout.LayoutParams photoParams = null;
    private String fontName;
    private int colorValue;
    private int frameRes = 0;
    /**
     * Screen size in pixels, used to size the square photo.
     */
    Point screenSize;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        styleType = getArguments().getInt("STYLE_POS", styleType);
        View view = inflater.inflate(R.layout.base_style_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        screenSize = DisplayUtils.getScreenSize(getActivity());
        // Half the screen width minus 10 px, made square; for example, a 1080 px wide screen gives
        // a 530 × 530 photo.
        int photoWidth = screenSize.x / 2 - 10;
        int photoHeight = photoWidth;
        photoParams = new LinearLayout.LayoutParams(photoWidth, photoHeight);

        maskLayout = (LinearLayout) view.findViewById(R.id.maskLayout);
        nameEdit = (EditText) view.findViewById(R.id.my_name);
        fontName = SettingsManager.getInstance().getString("KEY_CURRENT_FONTS", "SF-UI-Display-Thin.otf");
        colorValue = SettingsManager.getInstance().getInt("KEY_CURRENT_COLORS", SettingsManager.getPrimaryColor(getActivity()));
        // Starts with the normal frame key. setupPuzzleMode replaces it with the puzzle key, so
        // this line must run before the mode setup.
        frameRes = SettingsManager.getInstance().getInt("KEY_CURRENT_FRAMES", R.drawable.lock_style_normal_leaf);

        // The views above must already be bound, since each setup method uses maskLayout or
        // nameEdit.
        if (styleType == 0) {
            setupFontMode();
        } else if (styleType == 1) {
            setupFrameMode();
        } else if (styleType == 2) {
            setupPuzzleMode();
        }

        // Applied after the mode setup, so every mode shows the stored font and color on the name.
        MyTextView.setFontFromAssets(nameEdit, fontName);
        nameEdit.setTextColor(colorValue);
        String nameStr = SettingsManager.getInstance().getSettingPreferences().
                getString("MY_NAME", getResources().getString(R.string.i_love_you));
        nameEdit.setText(nameStr);

    }

    private void setupNone() {

    }

    /**
     * Method Customizing style for puzzle mode
     */
    private void setupPuzzleMode() {
        frameRes = SettingsManager.getInstance().getInt("KEY_CURRENT_PUZZLE_FRAMES", R.drawable.ic_puzzle_rect);
        maskLayout.setOnClickListener(this);
        photoView = MyShapeImageView.create(getActivity(), frameRes, R.drawable.picture_add, photoParams);
        // A stored photo is shown only if the custom-photo flag is set and the cropped cache file
        // still exists. Otherwise the view keeps the add-picture placeholder.
        boolean customPhoto = SettingsManager.getInstance().getBoolean("KEY_CUSTOM_PHOTO", false);
        File destFile = new File(getActivity().getCacheDir(), "cropped");
        if (customPhoto && destFile.exists()) {
            photoView.setImageURI(Uri.fromFile(destFile));
        }
        maskLayout.addView(photoView);
    }

    /**
     * Method Customizing style for frame mode
     */
    private void setupFrameMode() {

        maskLayout.setOnClickListener(this);
        photoView = MyShapeImageView.create(getActivity(), frameRes, R.drawable.picture_add, photoParams);
        boolean customPhoto = SettingsManager.getInstance().getBoolean("KEY_CUSTOM_PHOTO", false);
        File destFile = new File(getActivity().getCacheDir(), "cropped");
        if (customPhoto && destFile.exists()) {
            photoView.setImageURI(Uri.fromFile(destFile));
        }
        maskLayout.addView(photoView);
    }

    /**
     * Normal mode: hides the photo area and shows only the name
     */
    private void setupFontMode() {
        // GONE removes the photo area from the layout, so the name is the only preview and no tap
        // can start a pick.
        maskLayout.setVisibility(View.GONE);

        String nameStr = SettingsManager.getInstance().getSettingPreferences().
                getString("MY_NAME", getResources().getString(R.string.i_love_you));
        nameEdit.setText(nameStr);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.maskLayout:
                // Passing this fragment routes the picker result to this fragment's
                // onActivityResult.
                Crop.pickImage(getActivity(), this);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // A cancelled or failed pick is ignored, while crop results are passed on whatever their
        // result code.
        if (requestCode == Crop.REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            startCrop(result.getData());

        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCropResult(resultCode, result);
        }
    }

    /**
     * Method crop photo from path of photo
     * @param uri
     */
    private void startCrop(Uri uri) {
        File destFile = new File(getActivity().getCacheDir(), "cropped");
        // Removes the previous crop before the new crop writes to the same file.
        destFile.delete();
        Uri contentOutPut = Uri.fromFile(destFile);
        Crop.of(uri, contentOutPut).asSquare().start(getActivity(), this);
    }

    /**
     * Method show photo after cropping
     * @param resultCode
     * @param result
     */
    private void handleCropResult(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            // The photo view is rebuilt with the current frameRes rather than updated in place.
            // Crop.getOutput gives the cropped cache file's URI.
            maskLayout.removeAllViews();
            photoView = MyShapeImageView.create(getActivity(), frameRes, R.drawable.picture_add, photoParams);
            maskLayout.addView(photoView);
            photoView.setImageURI(Crop.getOutput(result));
        } else if (resultCode == Crop.RESULT_ERROR) {
            // A cancelled crop, neither OK nor error, changes nothing.
            Toast.makeText(getActivity(), Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * These setters use nameEdit and maskLayout, so they work only after onViewCreated has bound
     * them.
     */
    public void setNameFont(String fontName) {
        MyTextView.setFontFromAssets(nameEdit, fontName);
    }

    public void setNameColor(int color) {
        nameEdit.setTextColor(color);
    }

    /**
     * Rebuilds the masked photo view with the new frame and reloads the cached crop whenever that
     * file exists.
     */
    public void setFrame(int frameRes) {
        this.frameRes = frameRes;
        boolean customPhoto = SettingsManager.getInstance().getBoolean("KEY_CUSTOM_PHOTO", false);
        final File destFile = new File(getActivity().getCacheDir(), "cropped");
        maskLayout.removeAllViews();
        photoView = MyShapeImageView.create(getActivity(), frameRes, R.drawable.picture_add, photoParams);
        if (destFile.exists()) {
            photoView.setImageURI(Uri.fromFile(destFile));
        }

        maskLayout.addView(photoView);
    }

    /**
     * Marks the photo as custom and stores the current name text under "MY_NAME"; the photo itself
     * already lives in the cache file.
     */
    public void saveSettings() {
        SettingsManager.getInstance().putBoolean2("KEY_CUSTOM_PHOTO", true);
        SettingsManager.getInstance().getSettingPreferences().edit().
                putString("MY_NAME", nameEdit.getText().toString()).apply();
    }
}
