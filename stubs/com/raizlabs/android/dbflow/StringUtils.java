// Stand-in for DBFlow 4's StringUtils (DBFlow is not served here): the one helper the project calls.
package com.raizlabs.android.dbflow;

public class StringUtils {

    public static boolean isNotNullOrEmpty(String string) {
        return string != null && !string.isEmpty();
    }
}
