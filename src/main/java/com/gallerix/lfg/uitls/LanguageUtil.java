/*
 * Works out the app language from saved preferences, falling back to the device locale captured
 * when the class loads. It maps that to one of five Language values and applies the matching
 * Locale to a Context's Resources. setCurrentLanguage fills the resources, dm and config fields
 * that setLanguage relies on, so setLanguage only works after it; getInstant returns a new object
 * on each call.
 */
package com.gallerix.lfg.uitls;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.gallerix.lfg.base.BaseApplication;

import java.util.Locale;

/**
 * 获取语言
 */
public class LanguageUtil {
    /**
     * 获取支持的语言类型
     */
    public enum Language {
        CHINESE(1),
        HK_CHINESE(2),
        TW_CHINESE(3),
        ENGLISH(4),
        JAPANESE(5);

        private int Value;

        private Language(int Value) {
            this.Value = Value;
        }
    }

    private DisplayMetrics dm;
    private Configuration config;
    private Resources resources;

    static Locale locale = null;

    static {
        // Runs once at class load and needs the BaseApplication instance to exist by then; later
        // system locale changes are not seen by this fallback. API 24 and up takes the first of
        // the user's locale list.
        if (Build.VERSION.SDK_INT >= 24) {
            locale = BaseApplication.getINSTANCE().getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = BaseApplication.getINSTANCE().getResources().getConfiguration().locale;
        }
    }

    public static LanguageUtil getInstant() {
        return new LanguageUtil();
    }

    /**
     * 获取当前语言
     */
    public String getLanguage() {
        return PreferenceUtils.INSTANCE.getString(PreferenceUtils.USER_LANGUAGE, locale.getLanguage());
    }

    /**
     * 获取地区
     */
    public String getCountry() {
        return PreferenceUtils.INSTANCE.getString(PreferenceUtils.USER_COUNTRY, locale.getCountry());
    }

    /**
     * 获取系统语言
     */
    public static Locale getSysLanguage() {
        return Locale.getDefault();
    }

    /**
     * 获取系统语言类型
     */
    public Language getLanguageType() {

        // Order matters: zh with CN gives CHINESE, zh with TW gives TW_CHINESE, any other zh such
        // as zh-SG gives HK_CHINESE, ja gives JAPANESE, and everything else gives ENGLISH.
        if (getLanguage().equals("zh") && getCountry().equals("CN")) {
            return Language.CHINESE;
        } else if (getLanguage().equals("zh") && getCountry().equals("TW")) {
            return Language.TW_CHINESE;
        } else if (getLanguage().equals("zh")) {
            return Language.HK_CHINESE;
        } else if (getLanguage().equals("ja")) {
            return Language.JAPANESE;
        }
        return Language.ENGLISH;

    }

    public void setCurrentLanguage(Context content) {
        resources = content.getResources();
        dm = resources.getDisplayMetrics();
        config = resources.getConfiguration();
        switch (getLanguageType()) {
            case TW_CHINESE:
                setLanguage(config, Locale.TRADITIONAL_CHINESE);
                break;
            case HK_CHINESE:
                // Hong Kong, as MultilingualFragment applies it; TW_CHINESE gives zh-TW.
                setLanguage(config, new Locale("zh", "HK"));
                break;
            case JAPANESE:
                setLanguage(config, Locale.JAPANESE);
                break;
            case CHINESE:
                setLanguage(config, Locale.SIMPLIFIED_CHINESE);
                break;
            case ENGLISH:
                setLanguage(config, Locale.ENGLISH);
                break;
            default:
                // 默认为系统的语言
                setLanguage(config, getSysLanguage());
                break;
        }

    }

    /**
     * 修改语言
     *
     * @param config
     * @param locale
     */
    private void setLanguage(Configuration config, Locale locale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // setLocale also updates the layout direction to match the locale.
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        // Changes the Resources in place; strings read afterwards use the new locale, while views
        // already inflated keep their text until recreated.
        resources.updateConfiguration(config, dm);
    }
}
