/*
 * Switches the app's resource locale to the language code saved in preferences. init stores the
 * application context in a static field, and it must run before changeLang, which reads resources
 * through that context. changeLang reads the current configuration and display metrics, maps the
 * saved code to a Locale, and writes the result back with updateConfiguration. The single instance
 * comes from getInatance. Its only state is the configuration and metrics it read most recently.
 */
package com.gallerix.lfg.common;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import com.gallerix.lfg.uitls.PreferenceUtils;

import java.util.Locale;

public class LanguageManager {
    private static Context sContext;

    public static void init(Context context) {
        // The application context is kept, so the static reference is not tied to the lifetime of
        // any single activity.
        sContext = context.getApplicationContext();
    }

    private LanguageManager() {
    }

    public static LanguageManager getInatance() {
        return holder.INATANCE;
    }

    /**
     * The nested class is initialized only when getInatance first touches it. The instance is
     * therefore created lazily, and JVM class initialization makes that creation happen exactly
     * once.
     */
    static class holder {
        private static LanguageManager INATANCE = new LanguageManager();
    }

    Configuration configuration;
    DisplayMetrics displayMetrics;


    public void changeLang() {
        // Both fields are read again on every call, so each call starts from the locale the
        // resources currently hold.
        configuration = sContext.getResources().getConfiguration();
        displayMetrics = sContext.getResources().getDisplayMetrics();

        int lang = PreferenceUtils.INSTANCE.getLang();
        // The default-Chinese code is handled before the switch and returns early. It applies the
        // same Locale.CHINESE as the simplified-Chinese case.
        if (lang == LanguageType.TYPE_LANGUAGE_CN_DEFAULT) {
            // setLocale exists only from API 17 (JELLY_BEAN_MR1); older versions assign the public
            // locale field instead. Every case below repeats this split.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(Locale.CHINESE);
            } else {
                configuration.locale = Locale.CHINESE;
            }
            sContext.getResources().updateConfiguration(configuration, displayMetrics);
            return;
        }
        switch (lang) {
            case LanguageType.TYPE_LANGUAGE_CN_SIMPLE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    configuration.setLocale(Locale.CHINESE);
                } else {
                    configuration.locale = Locale.CHINESE;
                }
                break;
            case LanguageType.TYPE_LANGUAGE_JAPANESE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    configuration.setLocale(Locale.JAPANESE);
                } else {
                    configuration.locale = Locale.JAPANESE;
                }
                break;
            case LanguageType.TYPE_LANGUAGE_ENGLISH:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    configuration.setLocale(Locale.ENGLISH);
                } else {
                    configuration.locale = Locale.ENGLISH;
                }
                break;
            // The Hong Kong and Taiwan codes both set Locale.TAIWAN.
            case LanguageType.TYPE_LANGUAGE_CN_HONG_KONG:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    configuration.setLocale(Locale.TAIWAN);
                } else {
                    configuration.locale = Locale.TAIWAN;
                }
                break;
            case LanguageType.TYPE_LANGUAGE_CN_TAIWAN:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    configuration.setLocale(Locale.TAIWAN);
                } else {
                    configuration.locale = Locale.TAIWAN;
                }
                break;
            // An unknown code leaves the locale as it was read, but the configuration is still
            // written back below.
            default:
                break;

        }
        sContext.getResources().updateConfiguration(configuration, displayMetrics);

    }


}
