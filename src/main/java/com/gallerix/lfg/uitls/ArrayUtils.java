package com.gallerix.lfg.uitls;

import android.text.TextUtils;

import java.util.List;

public class ArrayUtils {

    /**
     * Adds the non-empty items of a comma-separated string, e.g. "a.jpg,b.jpg"; null adds
     * nothing.
     */
    public static void addSplitedStringToList(String str, List<String> list) {
        if (TextUtils.isEmpty(str) || list == null) {
            return;
        }
        // " a , ,b" adds "a" and "b"; blank and empty pieces are skipped.
        for (String item : str.split(",")) {
            if (!TextUtils.isEmpty(item.trim())) {
                list.add(item.trim());
            }
        }
    }
}
