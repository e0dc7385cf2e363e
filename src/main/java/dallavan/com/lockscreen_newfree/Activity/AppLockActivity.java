/*
 * Sets up a screen holding one RecyclerView list with a fixed size and a vertical
 * LinearLayoutManager. No adapter is attached in onCreate, so the list shows no rows until some
 * other code supplies one.
 */
package dallavan.com.lockscreen_newfree.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import dallavan.com.new_free_app.lockscreenpassword.R;

public class AppLockActivity extends AppCompatActivity {

    Toolbar toolbar = null;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.applock_activity);

        recyclerView = (RecyclerView) findViewById(R.id.AppLockList);

        // With a fixed size, RecyclerView treats item changes as unable to change its own size, so
        // it can skip a full relayout when items are added or removed.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

}
