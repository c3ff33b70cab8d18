/*
 * Builds a LocaleData from a primary locale and an ordered set of further locales, gathered from
 * the resource configuration and then the JVM defaults. a() does the gathering, and b() returns
 * the fixed LocaleData.DEFAULT.
 */
package com.startapp.sdk.d.b;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import com.startapp.sdk.d.BaseProvider;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public final class LocaleProvider extends BaseProvider {
    public LocaleProvider(Context context) {
        super(context);
    }

    @Override
    protected final Object b() {
        return LocaleData.DEFAULT;
    }

    // Picks the primary locale and collects up to 11 further candidate locales.
    @Override
    protected final Object a() {
        Locale first = null;
        Set<Locale> candidates = new LinkedHashSet<>();
        Resources resources = this.context.getResources();
        if (resources != null) {
            Configuration configuration = resources.getConfiguration();
            if (configuration != null) {
                // Before API 24 this stays the primary locale; from API 24 on, the first non-null
                // entry of the locale list replaces it.
                first = configuration.locale;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    LocaleList locales = configuration.getLocales();
                    if (locales != null) {
                        boolean isFirst = true;
                        if (locales.size() > 0) {
                            int size = locales.size();
                            for (int i = 0; i < size; i++) {
                                Locale locale = locales.get(i);
                                if (locale != null) {
                                    // The size check before each add caps the set at 11 entries.
                                    // The LinkedHashSet keeps insertion order and ignores a locale
                                    // that is already present.
                                    if (candidates.size() < 11) {
                                        candidates.add(locale);
                                    }
                                    if (isFirst) {
                                        isFirst = false;
                                        first = locale;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The display and default locales are added after the configuration list, so they become
        // primary only when nothing earlier was found.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Locale displayLocale = Locale.getDefault(Locale.Category.DISPLAY);
            if (displayLocale != null) {
                if (first == null) {
                    first = displayLocale;
                }
                if (candidates.size() < 11) {
                    candidates.add(displayLocale);
                }
            }
        }
        Locale defaultLocale = Locale.getDefault();
        if (defaultLocale != null) {
            if (first == null) {
                first = defaultLocale;
            }
            if (candidates.size() < 11) {
                candidates.add(defaultLocale);
            }
        }
        if (first == null) {
            first = new Locale("en");
        }
        // Example: a locale list of [fr-FR, en-US], with en-US as both the display and default
        // locale, gives first fr-FR and candidates {en-US}. en-US is stored once, and fr-FR is
        // removed as the primary.
        candidates.remove(first);
        return new LocaleData(first, candidates);
    }
}
