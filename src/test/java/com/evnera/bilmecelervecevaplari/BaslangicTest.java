/*
 * Drives the launch path under Robolectric with native graphics, so that the category screen can
 * really be drawn into a bitmap. A second test checks that leaving the splash before its ad loads
 * starts no further screen.
 */
package com.evnera.bilmecelervecevaplari;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as Android runs it: the launcher from the manifest, the app-open ad, then the
 * category screen from the intent the splash started. Prints the screen and saves
 * target/baslangic.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaslangicTest extends UygulamaTesti {

    @Test
    public void uygulamaAcilir() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher is taken from the manifest rather than named, so the test follows whatever
        // activity is declared as the entry point.
        Intent baslat = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Activity splash = Robolectric.buildActivity(
                Class.forName(baslat.getComponent().getClassName()).asSubclass(Activity.class), baslat).setup().get();
        // Runs a second of main-thread work, in which the app-open ad flow ends by starting
        // MainActivity and finishing the splash.
        bekle();

        Intent sonraki = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), sonraki.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertFalse(MyApp.ilkGiris);

        MainActivity main = ac(MainActivity.class, sonraki);
        // A real sleep, unlike bekle's simulated time, gives other threads time to post their
        // results before the looper is run.
        Thread.sleep(500);
        bekle();

        System.out.println("Ekran: " + main.getTitle());
        ListView liste = main.findViewById(R.id.list);
        for (int i = 0; i < liste.getAdapter().getCount(); i++) {
            View satir = liste.getAdapter().getView(i, null, liste);
            System.out.println("  " + ((TextView) satir.findViewById(R.id.title)).getText() + " "
                    + ((TextView) satir.findViewById(R.id.subtitle)).getText());
        }

        View ekran = main.getWindow().getDecorView();
        // The decor view has a size only because setup laid it out; a zero width or height would
        // make createBitmap throw IllegalArgumentException.
        Bitmap resim = Bitmap.createBitmap(ekran.getWidth(), ekran.getHeight(), Bitmap.Config.ARGB_8888);
        ekran.draw(new Canvas(resim));
        // The target directory must already exist under the working directory, otherwise
        // FileNotFoundException is thrown.
        try (FileOutputStream out = new FileOutputStream("target/baslangic.png")) {
            resim.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void reklamYuklenmedenCikilirsaAnaEkranAcilmaz() {
        // The splash is stopped and destroyed before the looper runs, so its ad never gets the
        // chance to load.
        Robolectric.buildActivity(SplashActivity.class).create().start().stop().destroy();
        bekle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
