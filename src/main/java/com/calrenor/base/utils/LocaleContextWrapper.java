/*
 * Builds a ContextWrapper whose resources use the locale chosen by a short language code. The
 * public wrap maps "tw" to Locale.TAIWAN, "zh" to Locale.SIMPLIFIED_CHINESE and any other code to
 * new Locale(code). The private wrap then stores that locale's country in AppConfig and applies
 * the locale to the configuration.
 */
package com.calrenor.base.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import com.calrenor.base.entity.AppConfig;

import java.util.Locale;

public final class LocaleContextWrapper extends ContextWrapper {
    private LocaleContextWrapper(Context context) {
        super(context);
    }

    public static LocaleContextWrapper wrap(Context context, String language) {
        if ("tw".equals(language)) {
            return wrap(context, Locale.TAIWAN);
        } else {
            return "zh".equals(language) ? wrap(context, Locale.SIMPLIFIED_CHINESE) : wrap(context, new Locale(language));
        }
    }

    private static LocaleContextWrapper wrap(Context context, Locale locale) {
        AppConfig.getInstance().country = locale.getCountry();
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // From API 24 on, SdkBootstrap.locales is made the default list when present, setLocale
        // applies the chosen locale, and a new configuration context is created; older versions
        // update the passed context's resources in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList locales = SdkBootstrap.locales;
            if (locales != null) {
                LocaleList.setDefault(locales);
                configuration.setLocales(locales);
            }

            configuration.setLocale(locale);
            context = context.createConfigurationContext(configuration);
        } else {
            configuration.locale = locale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }

        LocaleContextWrapper wrapper = new LocaleContextWrapper(context);
        wrapper.getResources().flushLayoutCache();
        return wrapper;
    }
}
