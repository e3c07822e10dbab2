/*
 * Robolectric tests of the list form of a category, opened from the category screen once the liste
 * preference is on. Each row offers answer, favourite and share buttons, checked against the
 * database's Zeka list of three riddles. The second test shows that an answer delayed by an ad
 * goes to the row that was clicked, not to a row bound later.
 */
package com.evnera.bilmecelervecevaplari;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnera.bilmecelervecevaplari.dbworks.DatabaseAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BilmeceListeTest extends UygulamaTesti {

    private BilmeceListeActivity ekran;
    private ListView liste;
    private ArrayList<BilmeceObj> zeka;

    /** Opens the Zeka category from the category screen with the liste setting on. */
    private void zekaAc() {
        MainActivity main = ac(MainActivity.class, null);
        // Stored before the click, because the category screen reads it when a row is clicked.
        main.getSharedPreferences("bilmece", Context.MODE_PRIVATE).edit().putBoolean("liste", true).commit();
        // Row 6 of the category list is Zeka.
        ekran = ac(BilmeceListeActivity.class, tikla(main, 6));
        liste = ekran.findViewById(R.id.list);
        DatabaseAccess db = DatabaseAccess.getInstance(ekran);
        db.open();
        zeka = db.getBilmece("Zeka");
        db.close();
    }

    private ArrayList<BilmeceObj> favoriler() {
        DatabaseAccess db = DatabaseAccess.getInstance(ekran);
        db.open();
        ArrayList<BilmeceObj> favoriler = db.getBilmeceFav();
        db.close();
        return favoriler;
    }

    private View satir(int sira) {
        // A new row view is built on every call, with no recycled view passed in.
        return liste.getAdapter().getView(sira, null, liste);
    }

    private String cevap() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dogruCevap)).getText().toString();
    }

    @Test
    public void satirlarCevapFavoriVePaylasimSunar() {
        zekaAc();
        assertEquals("Zeka Soruları", ekran.getTitle().toString());
        assertEquals(3, liste.getAdapter().getCount());
        assertNotNull(ekran.findViewById(R.id.adView).getBackground());
        View satir = satir(1);
        assertEquals(zeka.get(1).getBilmece() + "?", ((TextView) satir.findViewById(R.id.title)).getText().toString());

        satir.findViewById(R.id.cevapBtn).performClick();
        assertEquals(zeka.get(1).getCevap(), cevap());
        ShadowDialog.getLatestDialog().findViewById(R.id.kapat).performClick();

        satir.findViewById(R.id.favBtn).performClick();
        assertEquals("Favorilere eklendi.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.favkirmizi, shadowOf(satir.findViewById(R.id.fav).getBackground()).getCreatedFromResId());
        // The only favourite is the clicked row's riddle, matched by id.
        assertEquals(zeka.get(1).getId(), favoriler().get(0).getId());
        satir.findViewById(R.id.favBtn).performClick();
        assertEquals("Favorilerden çıkarıldı.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.favsari, shadowOf(satir.findViewById(R.id.fav).getBackground()).getCreatedFromResId());
        assertEquals(0, favoriler().size());

        satir.findViewById(R.id.oku_btnpaylas).performClick();
        // Sharing goes through a chooser; the wrapped send intent carries the text.
        Intent gonder = shadowOf(ekran).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(zeka.get(1).getBilmece() + "?\n\n" + zeka.get(1).getCevap(), gonder.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(ekran).clickMenuItem(android.R.id.home);
        assertTrue(ekran.isFinishing());
    }

    @Test
    public void onuncuCevapReklamdanSonraOSatirinCevabiniGosterir() throws Exception {
        zekaAc();
        // Answer clicks raise the shared counter; the loop stops when the next click will be the
        // tenth counted one.
        while (MyApp.getCounter() % 10 != 9) {
            satir(0).findViewById(R.id.cevapBtn).performClick();
        }
        // Row 2 is built first and row 0 after it, so the adapter last bound row 0; the answer
        // shown after the ad must still be row 2's.
        View ucuncu = satir(2);
        satir(0);
        ucuncu.findViewById(R.id.cevapBtn).performClick();
        // In place of the answer, a progress dialog comes first while the interstitial is
        // prepared.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        reklamiBekle();
        assertEquals(zeka.get(2).getCevap(), cevap());
    }
}
