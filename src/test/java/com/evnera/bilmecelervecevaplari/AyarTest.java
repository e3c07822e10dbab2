/*
 * Robolectric test of the settings screen reached from the category screen's menu. It checks that
 * the two switches start from the stored devam and liste values in the "bilmece" preferences, that
 * clicking them writes the flipped values back, and that the home button closes the screen.
 */
package com.evnera.bilmecelervecevaplari;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AyarTest extends UygulamaTesti {

    @Test
    public void anahtarlarAyarlariGosterirVeKaydeder() {
        MainActivity main = ac(MainActivity.class, null);
        SharedPreferences ayar = main.getSharedPreferences("bilmece", Context.MODE_PRIVATE);
        // Set before the screen opens, so devam must start checked while liste, never written
        // here, starts unchecked.
        ayar.edit().putBoolean("devam", true).commit();
        shadowOf(main).clickMenuItem(R.id.action_ayar);
        AyarActivity ekran = ac(AyarActivity.class, shadowOf(main).getNextStartedActivity());
        assertNotNull(ekran.findViewById(R.id.adView).getBackground());

        Switch devam = ekran.findViewById(R.id.switchDevam);
        Switch listeAnahtari = ekran.findViewById(R.id.switchListe);
        assertTrue(devam.isChecked());
        assertFalse(listeAnahtari.isChecked());

        listeAnahtari.performClick();
        devam.performClick();
        // Each click flips one stored flag: liste goes from false to true, and devam from true to
        // false.
        assertTrue(ayar.getBoolean("liste", false));
        assertFalse(ayar.getBoolean("devam", true));

        shadowOf(ekran).clickMenuItem(android.R.id.home);
        assertTrue(ekran.isFinishing());
    }
}
