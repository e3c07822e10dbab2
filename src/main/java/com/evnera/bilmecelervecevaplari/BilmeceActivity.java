/*
 * Shows one riddle at a time from the category named in the "kategori" extra, loaded once through
 * DatabaseAccess into bilmeceObjs, with current as the index shown. Taps handled by islemYap bump
 * the counter in MyApp and, on every fifteenth count, defer the action behind an interstitial;
 * otherwise doIslemler runs it at once. doIslemler moves current and refreshes the text, the
 * 1-based position in siraTxt and the favourite icon. It then saves current in preferences under
 * the category name. When the "devam" setting is on, onCreate resumes from that saved index, and a
 * banner and the interstitial load 200 ms and 750 ms after creation.
 */
package com.evnera.bilmecelervecevaplari;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.evnera.bilmecelervecevaplari.dbworks.DatabaseAccess;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BilmeceActivity extends AppCompatActivity {

    EditText siraTxt;
    TextView sira2Txt, bilmeceTxt, kategoriTxt, fav;
    ArrayList<BilmeceObj> bilmeceObjs;
    String kategori = "";
    /**
     * A 0-based index into bilmeceObjs; it is shown as current + 1.
     */
    int current = 0;
    Random random = new Random();

    Handler handler, handler2;
    long adDelay = 200;
    long adDelay2 = 750;
    AdView mAdView;

    InterstitialAd mInterstitialAd;
    ProgressDialog progress;

    SharedPreferences sharedpreferences;

    /**
     * The view id of the latest islemYap tap; the interstitial callbacks replay it once the ad
     * closes.
     */
    private int idForAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bilmece);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedpreferences = getSharedPreferences("bilmece", Context.MODE_PRIVATE);

        siraTxt = findViewById(R.id.siraTxt);
        sira2Txt = findViewById(R.id.sira2Txt);

        siraTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the cursor at the end of siraTxt after every change, including the setText
                // calls made when navigating.
                siraTxt.setSelection(siraTxt.getText().length());
            }
        });

        Bundle extras = getIntent().getExtras();
        kategori = extras.getString("kategori", "");
        String baslik = "";

        boolean devamDurum = sharedpreferences.getBoolean("devam", false);

        // Only picks the screen title; an unlisted category leaves the title empty but still loads
        // through getBilmece(kategori).
        if (kategori.equals("Favori")){
            baslik = "Favoriler";
        }else if(kategori.equals("Komik")){
            baslik = "Komik Bilmeceler";
        }else if(kategori.equals("Klasik")){
            baslik = "Klasik Bilmeceler";
        }else if(kategori.equals("İlginç")){
            baslik = "İlginç Bilmeceler";
        }else if(kategori.equals("Şaşırtıcı")){
            baslik = "Şaşırtan Bilmeceler";
        }else if(kategori.equals("Zor")){
            baslik = "Zorlayan Bilmeceler";
        }else if(kategori.equals("Zeka")){
            baslik = "Zeka Soruları";
        }else if(kategori.equals("Saçma")){
            baslik = "Saçmalayan Bilmeceler";
        }else if(kategori.equals("Çocuk")){
            baslik = "Çocuk Bilmeceleri";
        }else if(kategori.equals("Manili")){
            baslik = "Manili Bilmeceler";
        }

        setTitle(baslik);

        if (devamDurum){
            // The key is the category name, so each category resumes independently: a saved "Zor"
            // of 12 opens on the thirteenth riddle.
            current = sharedpreferences.getInt(kategori, 0);
        }

        bilmeceObjs = doDbWork();
        // Favourites removed since the last visit can leave the list empty or shorter than the
        // saved index.
        if (bilmeceObjs.isEmpty()) {
            Toast.makeText(this, "Favori bilmeceniz bulunmuyor.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        if (current >= bilmeceObjs.size()) current = 0;

        fav = findViewById(R.id.fav);
        kategoriTxt = findViewById(R.id.kategoriTxt);
        bilmeceTxt = findViewById(R.id.bilmeceTxt);

        // The list is not empty here and current is below its size.
        bilmeceTxt.setText(bilmeceObjs.get(current).getBilmece() + "?");
        siraTxt.setText(Integer.toString(current + 1));
        sira2Txt.setText("/ " + Integer.toString(bilmeceObjs.size()));

        if (kategori.equals("Favori")) {
            kategoriTxt.setVisibility(View.VISIBLE);
            kategoriTxt.setText("Kategori : " + bilmeceObjs.get(current).getKategori().toUpperCase());
        }

        // A fav of 0 shows favsari; any other value shows favkirmizi.
        if (bilmeceObjs.get(current).getFav()==0){
            fav.setBackgroundResource(R.drawable.favsari);
        }
        else{
            fav.setBackgroundResource(R.drawable.favkirmizi);
        }

        // Two handlers post the banner load and the interstitial load at separate delays, 200 ms
        // and 750 ms.
        handler = new Handler();
        handler.postDelayed(runnable, adDelay);
        handler2 = new Handler();
        handler2.postDelayed(runnable2, adDelay2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ad loads still waiting out their delay are dropped with the screen; a screen closed
        // for an empty list never posted them.
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler2.removeCallbacks(runnable2);
        }
    }



    private Runnable runnable = new Runnable() {
        public void run() {
            loadAd();
        }
    };

    private void loadAd() {
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private Runnable runnable2 = new Runnable() {
        public void run() {
            loadAd2();
        }
    };


    /**
     * After each dismissal or failed show, this runs the action deferred by showInterstitial
     * (idForAds) and loads the next ad. A failed load leaves mInterstitialAd null, so taps run
     * their actions directly.
     */
    public void loadAd2() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit comes from the interstitial_full_screen string resource; the callback runs
        // asynchronously and fills mInterstitialAd only on success.
        InterstitialAd.load(this, getString(R.string.interstitial_full_screen), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mInterstitialAd = null;
                                doIslemler(idForAds);
                                loadAd2();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                mInterstitialAd = null;
                                doIslemler(idForAds);
                                loadAd2();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }


    /**
     * Opens the database, reads either every favourite or one category, and closes it again before
     * returning the list.
     */
    private ArrayList<BilmeceObj> doDbWork(){

        ArrayList<BilmeceObj> bilmeceObjs;
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(this);
        databaseAccess.open();
        if (kategori.equals("Favori")){
            bilmeceObjs = databaseAccess.getBilmeceFav();
        }
        else{
            bilmeceObjs = databaseAccess.getBilmece(kategori);
        }
        databaseAccess.close();
        return bilmeceObjs;
    }

    private void doDbWorkFav(int id){
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(this);
        databaseAccess.open();
        int deger = databaseAccess.favori_ekle(id);
        databaseAccess.close();
        // The result code is read by the toasts: 1 means added, 2 means removed, and anything else
        // is reported as an error.
        if (deger==1) Toast.makeText(this, "Favorilere eklendi.", Toast.LENGTH_SHORT).show();
        else if (deger==2) Toast.makeText(this, "Favorilerden çıkarıldı.", Toast.LENGTH_SHORT).show();
        else Toast.makeText(this, "Hata.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_fav) {
            doDbWorkFav(bilmeceObjs.get(current).getId());
        }
        else{
            // Any item other than action_fav, including the up arrow, closes the screen.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void islemYap(View view){
        int id = view.getId();
        // The counter lives in MyApp, so it is shared across screens: after 14 counted taps
        // elsewhere, the next tap here is the fifteenth and takes the ad path.
        MyApp.plusCounter();
        int counter = MyApp.getCounter();
        idForAds = id;

        // Multiples of 15 only; every other tap acts immediately.
        if (counter % 15 ==0){
            showInterstitial(id);
        }
        else{
            doIslemler(id);
        }
    }

    private void showInterstitial(int id) {
        // With no ad loaded, the tap is not lost; it runs at once.
        if (mInterstitialAd != null) {

            progress = new ProgressDialog(this);
            progress.setMessage("Lütfen Bekleyin..");
            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progress.setIndeterminate(true);
            progress.setProgress(0);
            progress.show();

            final int totalProgressTime = 100;
            // The worker thread waits ten steps of 60 ms, about 600 ms, raising the progress from
            // 0 to 100. It then hops back to the UI thread, because showing an ad and updating
            // views must happen there.
            final Thread t = new Thread() {
                @Override
                public void run() {
                    int jumpTime = 0;

                    try {
                        while (jumpTime < totalProgressTime) {
                            sleep(60);
                            jumpTime += 10;
                            progress.setProgress(jumpTime);
                        }
                        progress.cancel();
                        BilmeceActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // If the app has left the foreground meanwhile, the action runs
                                // without the ad, and mInterstitialAd stays loaded for the next
                                // fifteenth tap.
                                if (isAppOnForeground(BilmeceActivity.this)){
                                    mInterstitialAd.show(BilmeceActivity.this);
                                }
                                else{
                                    doIslemler(id);
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            t.start();
        } else {
            doIslemler(id);
        }
    }

    /**
     * Scans the running processes for one named after this package with FOREGROUND importance; a
     * null process list counts as not in the foreground.
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    private void doIslemler(int id){
        if (id == R.id.ileriBtn) {
            // For example, with 10 riddles and current at 9, 10 > 9 returns early, which also
            // skips the icon refresh and the preference save below.
            if (current + 1 > bilmeceObjs.size() - 1) return;
            current = current + 1;
            bilmeceTxt.setText(bilmeceObjs.get(current).getBilmece() + "?");
            siraTxt.setText(Integer.toString(current + 1));
        } else if (id == R.id.geriBtn) {
            if (current - 1 < 0) return;
            current = current - 1;
            bilmeceTxt.setText(bilmeceObjs.get(current).getBilmece() + "?");
            siraTxt.setText(Integer.toString(current + 1));
        } else if (id == R.id.cevapBtn) {
            cevapGoster();
        } else if (id == R.id.rastgele) {
            // nextInt(size) gives an index from 0 to size - 1, so it is always valid for the
            // non-empty list.
            current = random.nextInt(bilmeceObjs.size());
            bilmeceTxt.setText(bilmeceObjs.get(current).getBilmece() + "?");
            siraTxt.setText(Integer.toString(current + 1));
        } else if (id == R.id.git) {
            // The entered number is 1-based, as shown in siraTxt
            if (siraTxt.getText().length() == 0) return;
            // For example, "5" becomes current 4; "0" or any number above the list size is
            // rejected by the next check.
            int sira = Integer.parseInt(siraTxt.getText().toString());
            if (sira < 1 || sira > bilmeceObjs.size()) return;
            current = sira - 1;
            bilmeceTxt.setText(bilmeceObjs.get(current).getBilmece() + "?");
            siraTxt.setText(Integer.toString(current + 1));
        } else if (id == R.id.favBtn) {
            doDbWorkFav(bilmeceObjs.get(current).getId());
            // The in-memory flag is flipped after the database toggle so that the icon below
            // matches the new state.
            if (bilmeceObjs.get(current).getFav() == 0) {
                bilmeceObjs.get(current).setFav(1);
            } else {
                bilmeceObjs.get(current).setFav(0);
            }
        }

        // Favourites mix categories, so each riddle's own category is shown there.
        if (kategori.equals("Favori")) {
            kategoriTxt.setVisibility(View.VISIBLE);
            kategoriTxt.setText("Kategori : " + bilmeceObjs.get(current).getKategori().toUpperCase());
        }


        if (bilmeceObjs.get(current).getFav() == 0) {
            fav.setBackgroundResource(R.drawable.favsari);
        } else {
            fav.setBackgroundResource(R.drawable.favkirmizi);
        }


        SharedPreferences.Editor editor = sharedpreferences.edit();
        // This is saved after every action that reaches here, even showing the answer, where
        // current does not change.
        editor.putInt(kategori, current);
        editor.commit();
    }

    public void cevapGoster(){
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog);

        TextView dogruCev = dialog.findViewById(R.id.dogruCevap);
        TextView kapat = dialog.findViewById(R.id.kapat);

        // The dialog shows the answer of the riddle currently on screen.
        dogruCev.setText(bilmeceObjs.get(current).getCevap());

        kapat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // The size is set after show(), making the dialog span the screen width and wrap its
        // content's height.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void paylas(View v){
        BilmeceObj bilmeceObj = bilmeceObjs.get(current);
        // For example, a riddle "X" with answer "Y" is shared as "X?", a blank line, then "Y",
        // through the system chooser.
        String paylasim = bilmeceObj.getBilmece() + "?\n\n" + bilmeceObj.getCevap();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Bilmece");
        sendIntent.putExtra(Intent.EXTRA_TEXT, paylasim);
        startActivity(Intent.createChooser(sendIntent, "Paylaş"));
    }
}
