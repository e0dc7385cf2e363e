// Stand-in for the maker's own ad network library (com.aes.aesadsnetwork, not published): instead
// of fetching a recovery code from the maker's server, makes a random one locally.
package com.aes.aesadsnetwork.util;

import android.content.Context;

import java.security.SecureRandom;

public final class RecoveryCodeLoader {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final int LENGTH = 9;

    private RecoveryCodeLoader() {
    }

    /** Stores a fresh code as "CODE-CODE" under "recovery_codes" in prefs "AdmobAsyncTask". */
    public static void load(Context context) {
        SecureRandom random = new SecureRandom();
        StringBuilder code = new StringBuilder(LENGTH);
        for (int i = 0; i < LENGTH; i++) {
            code.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        context.getSharedPreferences("AdmobAsyncTask", Context.MODE_PRIVATE)
                .edit()
                .putString("recovery_codes", code + "-" + code)
                .apply();
    }
}
