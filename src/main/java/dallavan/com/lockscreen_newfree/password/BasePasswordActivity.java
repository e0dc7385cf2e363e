/*
 * Shows a screen for styling a password keypad, with style tabs from PasswordTabAdapter and a live
 * keypad preview from PasswordKeypadAdapter, both built with a style index taken from the
 * "STYLE_POS" extra. Style fragments report changes through the StyleListener callbacks, and each
 * callback refreshes the preview. A picked colour is kept in selectedColor and written under
 * "KEY_PRIMARY_COLOR" when save is tapped. Picked images go through the Crop library into a cache
 * file, and the preview is refreshed when the crop succeeds. A shuffle menu item, visible only for
 * style 1, cycles the default button image.
 */
package dallavan.com.lockscreen_newfree.password;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import dallavan.com.lockscreen_newfree.utils.DebugLog;
import dallavan.com.lockscreen_newfree.settings.SettingsManager;
import dallavan.com.new_free_app.lockscreenpassword.R;

import com.andexert.library.RippleView;
import com.soundcloud.android.crop.Crop;

import io.karim.MaterialTabs;

import java.io.File;

public class BasePasswordActivity extends AppCompatActivity implements View.OnClickListener, StyleSettingsFragment.StyleListener {

    public static final int TAB_PASSWORD = 0;
    public static final int TAB_PATTERN = 1;
    /**
     * Defaults to 0 when the intent has no STYLE_POS extra; it drives both adapters and the
     * shuffle menu visibility.
     */
    int styleIndex = 0;
    RippleView saveButton;
    /**
     * Suffix of the cropped image file, e.g. 3 gives "numpad_cropped3"; it is set through
     * setCropIndex before a crop starts.
     */
    private int cropIndex = 1;
    Toolbar toolbar = null;
    private ViewPager viewPager = null;
    private MaterialTabs tabs = null;
    private PasswordTabAdapter pagerAdapter = null;
    RecyclerView recyclerView = null;
    private PasswordKeypadAdapter keypadAdapter = null;
    private Menu optionsMenu;

    /**
     * onCreate replaces this with the stored primary colour, so saving without picking rewrites
     * the same value.
     */
    private int selectedColor = Color.WHITE;
    /**
     * Never reset; its value modulo 3 picks the default button image.
     */
    private int shuffleCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_passwd_style_activity);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.pass));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //read settings
        styleIndex = getIntent().getIntExtra("STYLE_POS", styleIndex);

        //setup view pager
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabs = (MaterialTabs) findViewById(R.id.material_tabs);

        pagerAdapter = new PasswordTabAdapter(getSupportFragmentManager(), this, styleIndex);
        viewPager.setAdapter(pagerAdapter);
        tabs.setViewPager(viewPager);

        //setup view
        saveButton = (RippleView) findViewById(R.id.rippleBtnSave);
        saveButton.setOnClickListener(this);

        //setup bottom recycleview
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        RelativeLayout container = (RelativeLayout) findViewById(R.id.container_above);
        // onCreate runs before the first layout pass, so the measured width and height logged here
        // are 0, while the layout params show the declared size.
        DebugLog.log("container w: " + container.getWidth());
        DebugLog.log("container h: " + container.getHeight());
        DebugLog.log("container param w: " + container.getLayoutParams().width);
        DebugLog.log("container param h: " + container.getLayoutParams().height);

        keypadAdapter = new PasswordKeypadAdapter(styleIndex, this);
        recyclerView.setAdapter(keypadAdapter);
        selectedColor = SettingsManager.getPrimaryColor(this);
    }

    @Override
    public void onFontSelected(String path) {

    }

    @Override
    public void onFrameSelected(int type) {
    }

    @Override
    public void onColorSelected(int color) {
        // The colour becomes the keypad border in the preview and is remembered for saving.
        keypadAdapter.setBorderColor(color);
        keypadAdapter.notifyDataSetChanged();
        selectedColor = color;
    }

    @Override
    public void onShowFrameChanged(boolean isChecked) {
        // The new value is not used here; only the preview is redrawn.
        keypadAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBorderAlphaChanged(int alpha) {
        keypadAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBorderWidthChanged(int width) {
        keypadAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rippleBtnSave:
                saveColorAndFinish();
                break;
        }
    }

    private void saveColorAndFinish() {
        // Only the colour is persisted here; the other style callbacks store nothing in this
        // class.
        SettingsManager.getInstance().putInt2("KEY_PRIMARY_COLOR", selectedColor);
        setResult(RESULT_OK, getIntent());
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // A cancelled pick is ignored, while a crop result is handled whatever its result code.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            Uri imageUri = result.getData();
            startCrop(imageUri);
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCropResult(resultCode, result);
        }
    }

    private void startCrop(Uri source) {
        // Deleting first means the crop writes a fresh file; the same index overwrites the earlier
        // crop.
        File file = new File(getCacheDir(), "numpad_cropped" + cropIndex);
        file.delete();
        Uri outputUri = Uri.fromFile(file);
        // Forces a 1:1 crop, and the result returns to onActivityResult under REQUEST_CROP.
        Crop.of(source, outputUri).asSquare().start(this);
    }

    private void handleCropResult(int resultCode, Intent result) {
        // A cancelled crop, which is neither OK nor an error, changes nothing.
        if (resultCode == RESULT_OK) {
            keypadAdapter.notifyDataSetChanged();
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void setCropIndex(int index) {
        cropIndex = index;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_shuffle, menu);
        // The menu is kept so setShuffleVisible can change it; the null check covers calls made
        // before the menu exists.
        optionsMenu = menu;
        setShuffleVisible(styleIndex == 1);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_shuffle:
                shuffleCount++;

                // Example: tap 1 gives add_pic1, tap 2 gives add_pic2, and tap 3 returns to
                // picture_add.
                if (shuffleCount % 3 == 0) {
                    keypadAdapter.setDefaultButtonImage(R.drawable.picture_add);
                } else if (shuffleCount % 3 == 1) {
                    keypadAdapter.setDefaultButtonImage(R.drawable.add_pic1);
                } else {
                    keypadAdapter.setDefaultButtonImage(R.drawable.add_pic2);
                }
                keypadAdapter.notifyDataSetChanged();

                break;
        }
        // Even after a shuffle, the result comes from the superclass rather than true.
        return super.onOptionsItemSelected(item);
    }

    private void setShuffleVisible(boolean visible) {
        if (optionsMenu != null) {
            optionsMenu.setGroupVisible(R.id.main_menu_group, visible);
        }
    }

}
