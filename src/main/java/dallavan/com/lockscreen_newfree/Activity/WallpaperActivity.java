/*
 * Shows wallpaper lists in a tabbed pager and a floating button that opens the system image
 * picker. The picked image is resolved to a file path, copied to files/bg/bg_tmp, and that copy's
 * path is passed to SetWallpaperActivity. As a WallpaperListTask listener, it hides the progress
 * wheel once a list has loaded. AppConfig is prepared in onCreate, and show() is called after the
 * activity handles back.
 */
package dallavan.com.lockscreen_newfree.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import dallavan.com.lockscreen_newfree.Wallpaper.SetWallpaperActivity;
import dallavan.com.lockscreen_newfree.Wallpaper.WallpaperListTask;
import dallavan.com.lockscreen_newfree.adapter.TabPagerAdapter;
import dallavan.com.lockscreen_newfree.utils.AppConfig;
import dallavan.com.lockscreen_newfree.util.FileUtil;
import dallavan.com.new_free_app.lockscreenpassword.R;

import io.karim.MaterialTabs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class WallpaperActivity extends AppCompatActivity implements WallpaperListTask.OnWallpaperListListener {
    Toolbar toolbar;
    private ViewPager viewPager = null;
    private MaterialTabs tabs = null;
    private TabPagerAdapter pagerAdapter = null;
    private AppConfig appConfig = null;
    MaterialProgressBar progressBar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_activity);

        // Constructed and prepared here so onBackPressed can call show() on it later.
        appConfig = new AppConfig(this, false);
        appConfig.prepare();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(getString(R.string.txt_lockscreen_wallpaper));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabs = (MaterialTabs) findViewById(R.id.material_tabs);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        // Tabs come from the pager's adapter, so the adapter must be set before setViewPager.
        tabs.setViewPager(viewPager);

        // The font is loaded from assets/fonts and applied to all tab titles.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/SF-UI-Display-Thin.otf");
        tabs.setTypeface(typeface, Typeface.NORMAL);

        progressBar = (MaterialProgressBar) findViewById(R.id.progress_wheel);

        findViewById(R.id.float_action_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 215 must match the check in onActivityResult.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 215);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The button is shown again on each resume, including after the picker or
        // SetWallpaperActivity returns.
        FloatingActionButton floatingActionButton = (FloatingActionButton) findViewById(R.id.float_action_btn);
        floatingActionButton.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 215 && resultCode == RESULT_OK) {
            // The picker can return no data or no URI when nothing usable was picked, so both are
            // checked before reading the path.
            if (data != null && data.getData() != null) {
                // FileUtil turns the content URI into a file path that the File below can open.
                String path = FileUtil.getPath(data.getData(), this);
                File f = new File(path);
                File file = new File(getFilesDir() + "/bg/", "bg_tmp");
                File dir = new File(getFilesDir() + "/bg/");
                // mkdir creates only the last level; getFilesDir() supplies the parent.
                if (!dir.exists()) {
                    dir.mkdir();
                }

                // The earlier temporary copy is removed, so each pick replaces bg_tmp instead of
                // adding files.
                if (file.exists()) {
                    file.delete();
                }

                try {
                    FileUtil.copy(new FileInputStream(f), new FileOutputStream(file));
                } catch (IOException e) {
                    e.printStackTrace();
                    // No preview of a missing or partial copy.
                    return;
                }
                // start Activity
                Intent intent = new Intent(this, SetWallpaperActivity.class);
                // The path of the private copy is passed, not the picked source, so
                // SetWallpaperActivity reads a file inside the app's own storage.
                intent.putExtra(SetWallpaperActivity.EXTRA_RES_KEY, file.getPath());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed runs first, and appConfig.show() is called afterwards.
        appConfig.show();
    }

    @Override
    public void onLoadStarted() {

    }

    @Override
    public void onListLoaded(List<String> list) {
        // The list itself is not used here; its arrival only hides the progress wheel.
        progressBar.setVisibility(View.GONE);
    }
}
