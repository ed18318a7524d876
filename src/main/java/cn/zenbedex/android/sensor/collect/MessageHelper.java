package cn.zenbedex.android.sensor.collect;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.Locale;
import java.util.TimeZone;

public class MessageHelper {
    /**
     * The language and time zone the app runs with: "<language tag>|<time zone id>", e.g.
     * "zh-CN|Asia/Shanghai". The language is the first of the context's configured locales; a null
     * context gives the default message.
     */
    public static String getMessage(Context context) {
        if (context == null) {
            return getDefaultMessage();
        }
        Configuration configuration = context.getResources().getConfiguration();
        LocaleList locales = configuration.getLocales();
        Locale locale = locales.isEmpty() ? Locale.getDefault() : locales.get(0);
        return locale.toLanguageTag() + "|" + TimeZone.getDefault().getID();
    }

    /**
     * The same form built from the process defaults alone.
     */
    public static String getDefaultMessage() {
        return Locale.getDefault().toLanguageTag() + "|" + TimeZone.getDefault().getID();
    }
}
