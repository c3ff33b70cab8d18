package com.startapp.sdk.d.b;

import java.util.Collections;
import java.util.Locale;
import java.util.Set;

/**
 * The primary locale and the other candidate locales, in the device's order.
 */
public final class LocaleData {
    /**
     * Used when no locale can be read: English, with no other candidates.
     */
    public static final LocaleData DEFAULT = new LocaleData(new Locale("en"), Collections.<Locale>emptySet());

    private final Locale primary;
    private final Set<Locale> others;

    public LocaleData(Locale primary, Set<Locale> others) {
        this.primary = primary;
        this.others = others;
    }

    @Override
    public String toString() {
        // Meant for logs; the set prints in its own iteration order.
        return "primary " + primary + ", others " + others;
    }
}
