/*
 * Robolectric tests of the one-riddle-at-a-time screen, opened by clicking a category row as a
 * user would. Each test compares what the screen shows with the database's own Komik list, which
 * is expected to hold three riddles. The tests cover the back, forward, random and go-to controls,
 * the answer dialog, sharing, favourites, resuming from the stored position, and the ad that holds
 * back the fifteenth counted tap. State that crosses screens goes through the database and the
 * "bilmece" preferences.
 */
package com.evnera.bilmecelervecevaplari;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.evnera.bilmecelervecevaplari.dbworks.DatabaseAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BilmeceEkraniTest extends UygulamaTesti {

    private BilmeceActivity ekran;
    private ArrayList<BilmeceObj> komik;

    /** Opens the Komik category from the category screen, as a user does. */
    private BilmeceActivity komikAc() {
        // Row 1 of the category list is Komik; row 0 is Favourites.
        ekran = ac(BilmeceActivity.class, tikla(ac(MainActivity.class, null), 1));
        DatabaseAccess db = DatabaseAccess.getInstance(ekran);
        db.open();
        // The reference list is read from the same database the screen uses, so index i should be
        // the riddle shown at position i + 1.
        komik = db.getBilmece("Komik");
        db.close();
        return ekran;
    }

    private void dokun(int id) {
        ekran.findViewById(id).performClick();
    }

    private String yazi(int id) {
        return ((TextView) ekran.findViewById(id)).getText().toString();
    }

    /**
     * The question is shown with "?" appended and the position is 1-based: for example, sira 2
     * expects "3".
     */
    private void gosterir(int sira) {
        assertEquals(komik.get(sira).getBilmece() + "?", yazi(R.id.bilmeceTxt));
        assertEquals(Integer.toString(sira + 1), yazi(R.id.siraTxt));
    }

    private int favIkonu() {
        // The icon is told apart by the drawable it was created from: favsari when the riddle is
        // not a favourite, favkirmizi when it is.
        return shadowOf(ekran.findViewById(R.id.fav).getBackground()).getCreatedFromResId();
    }

    @Test
    public void bilmecelerGosterilirVeGezilir() {
        komikAc();
        assertEquals("Komik Bilmeceler", ekran.getTitle().toString());
        gosterir(0);
        // "/ 3" is the total, so the Komik list must hold exactly three riddles.
        assertEquals("/ 3", yazi(R.id.sira2Txt));
        assertEquals(R.drawable.favsari, favIkonu());
        assertNotNull(ekran.findViewById(R.id.adView).getBackground());

        // Going back at the first riddle stays on it instead of wrapping round.
        dokun(R.id.geriBtn);
        gosterir(0);
        dokun(R.id.ileriBtn);
        dokun(R.id.ileriBtn);
        // Three forward taps from index 0 go to 1, then 2, then stay on 2; forward at the last
        // riddle does not wrap either.
        dokun(R.id.ileriBtn);
        gosterir(2);
        dokun(R.id.geriBtn);
        gosterir(1);

        dokun(R.id.rastgele);
        // Random may land anywhere, so this only checks that the question matches the number
        // shown.
        gosterir(Integer.parseInt(yazi(R.id.siraTxt)) - 1);

        TextView sira = ekran.findViewById(R.id.siraTxt);
        // A typed position of 3 goes to index 2.
        sira.setText("3");
        dokun(R.id.git);
        gosterir(2);
        // An empty entry, a position beyond the count, and a number too long for an int each leave
        // the third riddle on screen.
        sira.setText("");
        dokun(R.id.git);
        assertEquals(komik.get(2).getBilmece() + "?", yazi(R.id.bilmeceTxt));
        sira.setText("4");
        dokun(R.id.git);
        assertEquals(komik.get(2).getBilmece() + "?", yazi(R.id.bilmeceTxt));
        sira.setText("12345678901");
        dokun(R.id.git);
        assertEquals(komik.get(2).getBilmece() + "?", yazi(R.id.bilmeceTxt));

        shadowOf(ekran).clickMenuItem(android.R.id.home);
        assertTrue(ekran.isFinishing());
    }

    @Test
    public void cevapGosterilirVePaylasilir() {
        komikAc();
        dokun(R.id.cevapBtn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(komik.get(0).getCevap(), ((TextView) dialog.findViewById(R.id.dogruCevap)).getText().toString());
        dialog.findViewById(R.id.kapat).performClick();
        assertFalse(dialog.isShowing());

        // paylas is called directly with a null view. The text shared is the question with "?", a
        // blank line, then the answer, wrapped in a chooser.
        ekran.paylas(null);
        Intent secici = shadowOf(ekran).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, secici.getAction());
        Intent gonder = secici.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, gonder.getAction());
        assertEquals(komik.get(0).getBilmece() + "?\n\n" + komik.get(0).getCevap(), gonder.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void favoriEklenirFavorilerdeGorunurVeKaldirilir() {
        komikAc();
        // The second Komik riddle, index 1, becomes the only favourite.
        dokun(R.id.ileriBtn);
        dokun(R.id.favBtn);
        assertEquals("Favorilere eklendi.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.favkirmizi, favIkonu());

        // Row 0's intent carries "Favori", the metin value MyApp gives the Favourites row.
        Intent favoriler = tikla(ac(MainActivity.class, null), 0);
        assertEquals("Favori", favoriler.getStringExtra("kategori"));
        ekran = ac(BilmeceActivity.class, favoriler);
        assertEquals("Favoriler", ekran.getTitle().toString());
        assertEquals(komik.get(1).getBilmece() + "?", yazi(R.id.bilmeceTxt));
        // On the Favourites screen each riddle also shows its own category, upper-cased.
        assertEquals("Kategori : " + "Komik".toUpperCase(), yazi(R.id.kategoriTxt));
        assertEquals(R.drawable.favkirmizi, favIkonu());

        // Removing the favourite here keeps the riddle on screen with the yellow icon and leaves
        // the database with no favourites.
        dokun(R.id.favBtn);
        assertEquals("Favorilerden çıkarıldı.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.favsari, favIkonu());
        DatabaseAccess db = DatabaseAccess.getInstance(ekran);
        db.open();
        assertEquals(0, db.getBilmeceFav().size());
        db.close();

        // With no favourites left, reopening finishes the screen at once and shows a toast.
        ekran = ac(BilmeceActivity.class, favoriler);
        assertTrue(ekran.isFinishing());
        assertEquals("Favori bilmeceniz bulunmuyor.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void devamAcikkenKaldigiYerdenAcar() {
        komikAc();
        dokun(R.id.ileriBtn);
        dokun(R.id.ileriBtn);
        // The same intent is reused later to reopen the same category.
        Intent tekrar = ekran.getIntent();
        gosterir(2);

        // With devam unset, reopening starts at the first riddle; with devam on, it resumes at the
        // stored index 2.
        ekran = ac(BilmeceActivity.class, tekrar);
        gosterir(0);
        ekran.getSharedPreferences("bilmece", Context.MODE_PRIVATE).edit().putBoolean("devam", true).commit();
        ekran = ac(BilmeceActivity.class, tekrar);
        gosterir(2);

        // Index 2 and then index 1 are marked as favourites, so Favourites holds two Komik riddles
        // in Komik order.
        dokun(R.id.favBtn);
        dokun(R.id.geriBtn);
        dokun(R.id.favBtn);
        Intent favoriler = tikla(ac(MainActivity.class, null), 0);
        ekran = ac(BilmeceActivity.class, favoriler);
        dokun(R.id.ileriBtn);
        dokun(R.id.favBtn);
        // After the second favourite is removed, only komik 1 remains, and the screen is expected
        // to open at position 1 even though the saved favourites position was the second one.
        ekran = ac(BilmeceActivity.class, favoriler);
        assertEquals(komik.get(1).getBilmece() + "?", yazi(R.id.bilmeceTxt));
        assertEquals("1", yazi(R.id.siraTxt));
    }

    @Test
    public void onBesinciDokunusReklamdanSonraYapilir() throws Exception {
        komikAc();
        // The counter is shared across the process. Back taps at the first riddle change nothing
        // on screen but still count, so the loop ends just before the fifteenth tap.
        while (MyApp.getCounter() % 15 != 14) {
            dokun(R.id.geriBtn);
        }
        // The counted tap waits for the interstitial's progress dialog, so index 0 is still shown
        // right after it and index 1 only after the wait.
        dokun(R.id.ileriBtn);
        gosterir(0);
        reklamiBekle();
        gosterir(1);
    }
}
