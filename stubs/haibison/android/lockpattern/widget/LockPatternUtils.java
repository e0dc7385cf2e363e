// Stand-in for the haibison android-lockpattern library (not served by any registry): pattern
// to string and SHA-1 helpers. Only the members the app calls.
package haibison.android.lockpattern.widget;

import dallavan.com.lockscreen_newfree.internal.widget.PatternUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public final class LockPatternUtils {

    private LockPatternUtils() {
    }

    /** Same format as the app's PatternUtils: each cell as the digit row*3+column. */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        return PatternUtils.patternToString(pattern);
    }

    /** Lower-case hex SHA-1 of patternToString's UTF-8 bytes; null for null. */
    public static String patternToSha1(List<LockPatternView.Cell> pattern) {
        String text = patternToString(pattern);
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
