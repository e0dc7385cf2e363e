// Stand-in for the haibison android-lockpattern library (not served by any registry): the activity
// that asks for a new pattern twice and returns its SHA-1. UI built in code. Only the members the
// app calls.
package haibison.android.lockpattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import haibison.android.lockpattern.widget.LockPatternUtils;
import haibison.android.lockpattern.widget.LockPatternView;

import java.util.ArrayList;
import java.util.List;

public class LockPatternActivity extends Activity {

    /** Result extra: the new pattern's SHA-1 (LockPatternUtils.patternToSha1) as a char[]. */
    public static final String EXTRA_PATTERN = "haibison.android.lockpattern.EXTRA_PATTERN";

    /** Builds the intent that starts this activity. */
    public static class IntentBuilder {
        private final Context context;

        private IntentBuilder(Context context) {
            this.context = context;
        }

        public static IntentBuilder newPatternCreator(Context context) {
            return new IntentBuilder(context);
        }

        public void startForResult(Activity caller, int requestCode) {
            caller.startActivityForResult(new Intent(context, LockPatternActivity.class), requestCode);
        }
    }

    private static final long WRONG_SHOWN_MS = 1000L;

    private TextView message;
    private LockPatternView patternView;
    /** The first drawing, or null while waiting for it. */
    private List<LockPatternView.Cell> firstPattern;

    private final Runnable clearWrong = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300,
                getResources().getDisplayMetrics());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.BLACK);

        message = new TextView(this);
        message.setTextColor(Color.WHITE);
        message.setGravity(Gravity.CENTER);
        message.setText("Draw an unlock pattern");
        root.addView(message, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        patternView = new LockPatternView(this);
        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                patternView.removeCallbacks(clearWrong);
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                onPatternDrawn(pattern);
            }
        });
        root.addView(patternView, new LinearLayout.LayoutParams(size, size));

        setContentView(root);
    }

    /**
     * Any drawing is taken as the first step or as the confirmation, however few cells it has. The
     * real library does not do this: by default it rejects patterns shorter than four dots and
     * waits for Continue and Confirm buttons, which this activity does not have.
     */
    private void onPatternDrawn(List<LockPatternView.Cell> pattern) {
        if (firstPattern == null) {
            firstPattern = new ArrayList<>(pattern);
            message.setText("Draw the pattern again to confirm");
            patternView.clearPattern();
        } else if (firstPattern.equals(pattern)) {
            Intent result = new Intent();
            result.putExtra(EXTRA_PATTERN, LockPatternUtils.patternToSha1(pattern).toCharArray());
            setResult(RESULT_OK, result);
            finish();
        } else {
            // back to the first step; the wrong drawing stays shown in red for a moment
            firstPattern = null;
            message.setText("Patterns do not match, draw again");
            patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            patternView.postDelayed(clearWrong, WRONG_SHOWN_MS);
        }
    }

    @Override
    protected void onDestroy() {
        patternView.removeCallbacks(clearWrong);
        super.onDestroy();
    }
}
