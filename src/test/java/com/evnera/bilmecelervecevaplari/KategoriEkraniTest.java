/*
 * Robolectric tests of the category screen. They cover the ten rows with counts taken from the
 * database, the Favourites row coloured apart from the rest, clicks that open the one-riddle or
 * the list screen depending on the liste setting, the menu, the ad that holds back a click, and
 * the rating prompt that Oylama shows from the second opening on.
 */
package com.evnera.bilmecelervecevaplari;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evnera.bilmecelervecevaplari.dbworks.DatabaseAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import angtrim.com.fivestarslibrary.NegativeReviewListener;
import angtrim.com.fivestarslibrary.ReviewListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KategoriEkraniTest extends UygulamaTesti {

    /**
     * The expected store page for this package, used for both the menu item and a high rating.
     */
    private static final String MAGAZA = "https://play.google.com/store/apps/details?id=com.evnera.bilmecelervecevaplari";
    /**
     * The kategori values of rows 1 to 9, in list order after Favourites.
     */
    private static final String[] KATEGORILER = {"Komik", "Klasik", "İlginç", "Şaşırtıcı", "Zor", "Zeka", "Saçma", "Çocuk", "Manili"};

    @Test
    public void kategorilerVeritabanindakiSayilarlaListelenir() {
        MainActivity main = ac(MainActivity.class, null);
        ListView liste = main.findViewById(R.id.list);
        assertEquals(10, liste.getAdapter().getCount());

        DatabaseAccess db = DatabaseAccess.getInstance(main);
        db.open();
        View fav = liste.getAdapter().getView(0, null, liste);
        assertEquals("FAVORİLER", ((TextView) fav.findViewById(R.id.title)).getText().toString());
        // Subtitles read "(n Adet)", where n comes from the same queries MyApp runs at start.
        assertEquals("(" + db.getBilmeceFavSayi() + " Adet)", ((TextView) fav.findViewById(R.id.subtitle)).getText().toString());
        for (int i = 1; i < 10; i++) {
            View satir = liste.getAdapter().getView(i, null, liste);
            assertEquals("(" + db.getBilmece(KATEGORILER[i - 1]).size() + " Adet)",
                    ((TextView) satir.findViewById(R.id.subtitle)).getText().toString());
            // Every other row's background colour differs from the Favourites row's.
            assertNotEquals(((ColorDrawable) fav.getBackground()).getColor(), ((ColorDrawable) satir.getBackground()).getColor());
        }
        assertEquals(3, db.getBilmece("Komik").size());
        db.close();

        // Scrolling to positions 4, 9 and then 0 forces rows to be recycled. After each scroll,
        // only adapter position 0 may carry 0xFFFFF3C4 and every other row must be 0xFFFFFFFF, so
        // a reused view must not keep the Favourites colour.
        for (int ust : new int[]{4, 9, 0}) {
            liste.setSelection(ust);
            bekle();
            for (int i = 0; i < liste.getChildCount(); i++) {
                assertEquals(liste.getFirstVisiblePosition() + i == 0 ? 0xFFFFF3C4 : 0xFFFFFFFF,
                        ((ColorDrawable) liste.getChildAt(i).getBackground()).getColor());
            }
        }

        SharedPreferences ayar = main.getSharedPreferences("bilmece", Context.MODE_PRIVATE);
        // After the first opening, giris in "bilmece" is 1. Since the defaults passed are true,
        // the false results show that devam and liste were both written as false.
        assertEquals(1, ayar.getInt("giris", 0));
        assertFalse(ayar.getBoolean("devam", true));
        assertFalse(ayar.getBoolean("liste", true));
        assertNotNull(main.findViewById(R.id.adView).getBackground());
    }

    @Test
    public void tiklamaKategoriyiAyaraGoreAcar() {
        MainActivity main = ac(MainActivity.class, null);
        // Row 1 with liste unset opens the one-riddle screen for "Komik".
        Intent intent = tikla(main, 1);
        assertEquals(BilmeceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Komik", intent.getStringExtra("kategori"));

        main.getSharedPreferences("bilmece", Context.MODE_PRIVATE).edit().putBoolean("liste", true).commit();
        // With liste on, row 3 opens the list screen for "İlginç".
        intent = tikla(main, 3);
        assertEquals(BilmeceListeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("İlginç", intent.getStringExtra("kategori"));
    }

    @Test
    public void favoriYokkenUyariVerir() {
        MainActivity main = ac(MainActivity.class, null);
        // A fresh database has no favourites, so clicking row 0 starts nothing and shows a toast
        // instead.
        assertNull(tikla(main, 0));
        assertEquals("Favori bilmeceniz bulunmuyor.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuAyarlariVeMagazayiAcar() {
        MainActivity main = ac(MainActivity.class, null);
        shadowOf(main).clickMenuItem(R.id.action_ayar);
        assertEquals(AyarActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.action_star);
        Intent magaza = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, magaza.getAction());
        assertEquals(MAGAZA, magaza.getDataString());
    }

    @Test
    public void besinciTiklamaReklamdanSonraKategoriyiAcar() throws Exception {
        // Built without ac's bekle, so the ads have not loaded during the first five clicks.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 5; i++) {
            assertNotNull(tikla(main, 2));
        }
        bekle();
        for (int i = 0; i < 4; i++) {
            assertNotNull(tikla(main, 2));
        }
        // Five clicks before the looper runs and four after it all open at once; the tenth is held
        // behind a dialog and opens Klasik only after the wait.
        assertNull(tikla(main, 2));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        reklamiBekle();
        assertEquals("Klasik", shadowOf(main).getNextStartedActivity().getStringExtra("kategori"));
    }

    @Test
    public void oylamaIkinciAcilistaCikarVeYuksekPuanMagazayiAcar() {
        ac(MainActivity.class, null);
        // The first opening raises Oylama's count without showing the prompt; the second opening
        // shows it.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        MainActivity ikinci = ac(MainActivity.class, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(ikinci.getString(R.string.baslik), shadowOf(dialog).getTitle().toString());
        assertEquals(ikinci.getString(R.string.mesaj), shadowOf(dialog).getMessage().toString());
        // The dialog's view is the centring LinearLayout, whose first child is the RatingBar.
        RatingBar yildizlar = (RatingBar) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        assertEquals(5, yildizlar.getNumStars());

        // setRating fires the listener, and three stars are enough to open the store at once, so
        // the bound in use here is below 3.
        yildizlar.setRating(3);
        assertEquals(MAGAZA, shadowOf(ikinci).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());

        // Once the earlier dialog is forgotten, a third opening shows nothing, because oylandi is
        // now stored.
        ShadowAlertDialog.reset();
        ac(MainActivity.class, null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void dusukPuanOlumsuzDinleyiciyeGider() {
        MainActivity main = ac(MainActivity.class, null);
        final List<String> duyulan = new ArrayList<>();
        // Force mode with a bound of 2: a rating of exactly 2 is not above the bound.
        new Oylama(main, "support@app.example").setUpperBound(2).setForceMode(true)
                .setNegativeReviewListener(new NegativeReviewListener() {
                    @Override
                    public void onNegativeReview(int stars) {
                        duyulan.add("olumsuz " + stars);
                    }
                })
                .setReviewListener(new ReviewListener() {
                    @Override
                    public void onReview(int stars) {
                        duyulan.add("oy " + stars);
                    }
                })
                .showAfter(1);
        ((RatingBar) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0)).setRating(2);
        // The general listener is told first, then the negative listener, both with 2 stars.
        assertEquals("[oy 2, olumsuz 2]", duyulan.toString());
        // No store page is opened for a negative rating.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
