/*
 * Static text helpers for list items and labels: splitting a comma-separated tag string over two
 * TextViews, formatting a millisecond duration as minutes and seconds, and building HTML spans
 * with coloured text.
 */
package com.gallerix.lfg.uitls;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class StringUtil {

    /**
     * Shows at most the first two tags. "a,b,c" puts a and b on screen and drops c. ",b" hides tv1
     * and shows b in tv2. "a," goes to the one-tag branch because split drops trailing empty
     * strings.
     */
    public static void dealTag(String labels, TextView tv1, TextView tv2) {
        if (!TextUtils.isEmpty(labels)) {
            String de[] = labels.split(",");
            if (de.length > 1) {
                tv2.setVisibility(View.VISIBLE);
                String lab = de[0];
                String lab2 = de[1];

                if (TextUtils.isEmpty(lab)) {
                    tv1.setVisibility(View.GONE);
                } else {
                    tv1.setVisibility(View.VISIBLE);
                    tv1.setText(lab);
                }

                if (TextUtils.isEmpty(lab2)) {
                    tv2.setVisibility(View.GONE);
                } else {
                    tv2.setText(lab2);
                    tv2.setVisibility(View.VISIBLE);
                }

            } else {
                tv1.setText(de[0]);
                tv1.setVisibility(View.VISIBLE);
                tv2.setVisibility(View.GONE);
            }

        } else {
            tv1.setVisibility(View.GONE);
            tv2.setVisibility(View.GONE);
        }
    }

    /**
     * Splits the same way but only prints the result to standard output; no views are touched.
     */
    public static void dealTag(String labels) {
        if (!TextUtils.isEmpty(labels)) {
            String de[] = labels.split(",");
            if (de.length > 1) {
                String lab = de[0];
                String lab2 = de[1];
                System.out.println("lab=" + lab + "   " + lab2);
            } else {
                System.out.println("lab=" + de[0]);
            }

        } else {
            System.out.println("空");
        }
    }

    /**
     * Treats time as a length in milliseconds: 125000 gives "02:05". Hours are not shown, so
     * 3,725,000 also gives "02:05".
     */
    public static String timeMSFormat(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss", Locale.CHINESE);
        // A duration, not a time of day: no timezone offset is applied.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(new Date(time));
    }

    /**
     * 根据html标签与颜色获取Spanned
     *
     * @param str_before 前面的字符串
     * @param str        要加颜色的部分
     * @param str_behind 后面的字符串
     * @param co         颜色值
     */
    public static Spanned htmlString(String str_before, String str, String str_behind, String co) {
        String re;
        re = str_before;
        // The pieces are joined without escaping, so any markup inside them is parsed as HTML; co
        // goes into the color attribute exactly as given.
        re += "<font color='" + co + "'>" + str + "</font>";
        re += str_behind;
        // From API 24 the flagged overload is used; legacy mode keeps the same parsing as the
        // older single-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(re, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(re);
        }

    }

    /**
     * 根据html标签与颜色获取Spanned
     * 有大小的
     *
     * @param str_before 前面的字符串
     * @param str        要加颜色的部分
     * @param str_behind 后面的字符串
     * @param co         颜色值
     * @param size       字体大小
     */
    public static Spanned htmlString(String str_before, String str, String str_behind, String co,int size) {
        String re;
        re = str_before;
        // The size value is written into the font tag as a plain number, and the full HTML is
        // logged at info level before parsing.
        re += "<font color='" + co +"' size=\""+ size  +"\">" + str + "</font>";
        re += str_behind;
        Log.i("StringUtil",re);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(re, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(re);
        }

    }
}
