/*
 * Runs once per process, before any screen opens. It prepares the image loader, reads the riddle
 * counts into listeArrKisa, and only then creates the app-open ad manager that SplashActivity
 * starts. Screens read the list and the static fields directly. The counts are taken once, here,
 * so they reflect the database as it was at start. Static fields hold the process-wide state: the
 * context, the screens the ads report back to, and a click counter that only grows.
 */
package com.evnera.bilmecelervecevaplari;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.evnera.bilmecelervecevaplari.dbworks.DatabaseAccess;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * Builds the category list with the riddle counts from the database and starts the app-open ad
 * manager. The click counter is shared by all screens.
 */
public class MyApp extends Application {

    public static boolean ilkGiris = true;
    /**
     * SplashActivity stores itself here just before it asks the ad manager to fetch the ad.
     */
    public static Activity reklamSplash;
    public static MainActivity reklamMain;
    /**
     * Ten rows in KATEGORILER order, so index 0 is always the Favourites row.
     */
    public static ArrayList<BaseObj> listeArrKisa;

    private static Context context;
    /**
     * Process-wide tap count. Nothing here resets it; the test base class sets it back to 0 by
     * reflection.
     */
    private static int counter = 0;

    AppOpenManager2 appOpenManager;

    // baslik, metin (the kategori value), resim (the icon drawable's name)
    private static final String[][] KATEGORILER = {
            {"FAVORİLER", "Favori", "favori"},
            {"KOMİK BİLMECELER", "Komik", "komik"},
            {"KLASİK BİLMECELER", "Klasik", "klasik"},
            {"İLGİNÇ BİLMECELER", "İlginç", "ilginc"},
            {"ŞAŞIRTAN BİLMECELER", "Şaşırtıcı", "sasirtici"},
            {"ZORLAYAN BİLMECELER", "Zor", "zor"},
            {"ZEKA SORULARI", "Zeka", "zeka"},
            {"SAÇMALAYAN BİLMECELER", "Saçma", "sacma"},
            {"ÇOCUK BİLMECELERİ", "Çocuk", "cocuk"},
            {"MANİLİ BİLMECELER", "Manili", "manili"}};

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // The loader is initialised before anything else in the app can ask it for an image.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(this);
        // The database is opened before the queries and closed straight after; each row costs one
        // query.
        databaseAccess.open();
        listeArrKisa = new ArrayList<>();
        for (String[] kategori : KATEGORILER) {
            // The Favourites row uses its own count query. Every other row counts the riddles
            // getBilmece returns for its metin value, such as "Komik".
            int sayi = kategori[1].equals("Favori") ? databaseAccess.getBilmeceFavSayi()
                    : databaseAccess.getBilmece(kategori[1]).size();
            listeArrKisa.add(new BaseObj(kategori[0], kategori[1], kategori[2], sayi));
        }
        databaseAccess.close();

        // Created after the list is built; SplashActivity reaches it through the Application to
        // call fetchAd.
        appOpenManager = new AppOpenManager2(this);
    }

    public static Context getContext() {
        return context;
    }

    public static void plusCounter() {
        // Screens call this on taps, and tests read getCounter() modulo 10 or 15 to find the tap
        // that waits for an ad.
        counter++;
    }

    public static int getCounter() {
        return counter;
    }
}
