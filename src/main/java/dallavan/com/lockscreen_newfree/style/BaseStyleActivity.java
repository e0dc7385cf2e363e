/*
 * Hosts the style editor for one lock-screen mode, which the "STYLE_POS" extra selects (0 normal,
 * 1 frame, 2 puzzle). A CustomStyleFragment preview fills the main container, and a ViewPager
 * below it shows the font, frame and color option pages. Option adapters call back into this
 * activity through StyleChangeListener. Each callback stores the pending value in a field and
 * forwards it to the preview. Only the save button writes those pending values to SettingsManager,
 * then asks the preview to save its own state and finishes with RESULT_OK.
 */
package dallavan.com.lockscreen_newfree.style;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import dallavan.com.lockscreen_newfree.settings.SettingsManager;
import dallavan.com.new_free_app.lockscreenpassword.R;

import com.andexert.library.RippleView;

import io.karim.MaterialTabs;

/**
 * Styling options with font, frame, color ... depending on STYLE_POS normal, puzzle ..
 */
public class BaseStyleActivity extends AppCompatActivity implements View.OnClickListener, StyleOptionsFragment.StyleChangeListener {

    /**
     * These indices match the page order of StylePagerAdapter and the FRAGMENT_POS values that
     * StyleOptionsFragment branches on.
     */
    public static final int TAB_FONTS = 0;
    public static final int TAB_FRAMES = 1;
    public static final int TAB_COLORS = 2;

    /**
     * Mode from the launching intent: 0 normal, 1 frame, 2 puzzle. It picks which frame key is
     * read and written.
     */
    private int stylePos = 0;

    private ImageView previewLeft = null;
    private ImageView previewRight = null;
    private RippleView saveButton;

    private Toolbar toolbar = null;

    private CustomStyleFragment styleFragment = null;

    private ViewPager viewPager = null;
    private MaterialTabs materialTabs = null;
    private StylePagerAdapter pagerAdapter = null;

    /**
     * Pending choices, seeded from the stored settings in onCreate, so saving without any change
     * writes the loaded values back.
     */
    private String fontName = null;
    private int colorValue = 0;
    private int frameValue = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_style_activity);
        stylePos = getIntent().getIntExtra("STYLE_POS", 0);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.nav_style));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The preview receives the same mode through its arguments, so it shows the matching photo
        // area.
        styleFragment = new CustomStyleFragment();
        Bundle data = new Bundle();
        data.putInt("STYLE_POS", stylePos);
        styleFragment.setArguments(data);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, styleFragment)
                .commit();

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        materialTabs = (MaterialTabs) findViewById(R.id.material_tabs);

        // Passing this activity as the context lets the option adapters cast it to
        // StyleChangeListener.
        pagerAdapter = new StylePagerAdapter(getSupportFragmentManager(), this, stylePos);
        viewPager.setAdapter(pagerAdapter);
        materialTabs.setViewPager(viewPager);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/SF-UI-Display-Thin.otf");
        materialTabs.setTypeface(typeface, Typeface.NORMAL);

        fontName = SettingsManager.getInstance().getString("KEY_CURRENT_FONTS", "SF-UI-Display-Thin.otf");
        colorValue = SettingsManager.getInstance().getInt("KEY_CURRENT_COLORS", SettingsManager.getPrimaryColor(this));
        frameValue = SettingsManager.getInstance().getInt("KEY_CURRENT_FRAMES", R.drawable.lock_style_normal_leaf);
        // Puzzle mode keeps its frame under a separate key, and its default is the rectangle
        // puzzle mask instead of the leaf frame.
        if (stylePos == 2) {
            frameValue = SettingsManager.getInstance().getInt("KEY_CURRENT_PUZZLE_FRAMES", R.drawable.ic_puzzle_rect);
        }

        saveButton = (RippleView) findViewById(R.id.rippleBtnSave);
        saveButton.setOnClickListener(this);
    }


    @Override
    public void onFontChanged(String fontName) {
        System.out.println("onFontChanged: " + fontName);
        this.fontName = fontName;
        // Forwarding updates the preview at once; nothing is persisted until save.
        styleFragment.setNameFont(fontName);

    }

    @Override
    public void onFrameChanged(int frameRes) {
        frameValue = frameRes;
        styleFragment.setFrame(this.frameValue);
    }

    @Override
    public void onColorChanged(int color) {
        this.colorValue = color;
        styleFragment.setNameColor(color);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rippleBtnSave:
                SettingsManager.getInstance().putString2("KEY_CURRENT_FONTS", this.fontName);
                SettingsManager.getInstance().putInt2("KEY_CURRENT_COLORS", this.colorValue);
                // Normal mode (0) writes no frame key, since its preview hides the photo area.
                if (stylePos == 2) {
                    SettingsManager.getInstance().putInt2("KEY_CURRENT_PUZZLE_FRAMES", this.frameValue);
                } else if (stylePos == 1) {
                    SettingsManager.getInstance().putInt2("KEY_CURRENT_FRAMES", this.frameValue);
                }


                // The preview persists the typed name and the custom-photo flag itself.
                styleFragment.saveSettings();

                setResult(RESULT_OK, getIntent());
                finish();


                break;

        }
    }


}
