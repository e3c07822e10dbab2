package com.evnera.bilmecelervecevaplari;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.evnera.bilmecelervecevaplari.dbworks.DatabaseAccess;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests. Robolectric keeps static fields between tests of one sandbox, so each test
 * ends by putting the process-wide state back as a new process has it.
 */
public abstract class UygulamaTesti {

    @After
    public void yeniSurec() throws Exception {
        sifirla(DatabaseAccess.class, "instance", null);
        sifirla(ProcessLifecycleOwner.class, "instance", null);
        sifirla(MyApp.class, "counter", 0);
        MyApp.ilkGiris = true;
        MyApp.reklamSplash = null;
        MyApp.reklamMain = null;
        ImageLoader.getInstance().destroy();
    }

    private static void sifirla(Class<?> sinif, String alan, Object deger) throws Exception {
        Field field = sinif.getDeclaredField(alan);
        field.setAccessible(true);
        field.set(null, deger);
    }

    /** Runs what the main thread has due within a second: the ads load 200 and 750 ms after a screen opens. */
    static void bekle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Waits out the progress dialog (about 600 ms on its own thread) that comes before an interstitial. */
    static void reklamiBekle() throws InterruptedException {
        Thread.sleep(1500);
        bekle();
    }

    /** Clicks a row of the category screen and gives the intent it started, or null. */
    static Intent tikla(MainActivity main, int sira) {
        ListView liste = main.findViewById(R.id.list);
        liste.performItemClick(null, sira, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Starts an activity with the intent the app started it with, and lets its ads load. */
    static <T extends Activity> T ac(Class<T> sinif, Intent intent) {
        T activity = Robolectric.buildActivity(sinif, intent).setup().get();
        bekle();
        return activity;
    }
}
