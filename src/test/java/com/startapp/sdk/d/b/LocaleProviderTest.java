/*
 * Builds a LocaleProvider on a device set to French (France), prints both lookups, and pins their
 * string forms.
 */
package com.startapp.sdk.d.b;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Runs the README's example on a device set to French (France). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rFR")
public class LocaleProviderTest {

    @Test
    public void readmeExample() {
        Context context = RuntimeEnvironment.getApplication();
        // README example, from here
        LocaleProvider provider = new LocaleProvider(context);
        System.out.println("a(): " + provider.a());
        System.out.println("b(): " + provider.b());
        // to here
        assertEquals("primary fr_FR, others []", provider.a().toString());
        // b() gives plain "en" even though the device is set to French.
        assertEquals("primary en, others []", provider.b().toString());
    }
}
