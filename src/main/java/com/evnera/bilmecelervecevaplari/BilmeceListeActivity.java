/*
 * Shows the riddles of one category, or the favorites, as a list read from the database once in
 * onCreate; each row can reveal its answer in a dialog, toggle its favorite flag in the database
 * and on screen, or share the riddle text. The category arrives in the "kategori" intent extra and
 * picks both the query in doDbWork and the screen title. A banner and an interstitial are loaded
 * by runnables posted with delays. On every tenth answer click a loaded interstitial is shown
 * after a short progress dialog, and the answer dialog follows when the ad closes or fails to
 * show, with rowItemForAds carrying the clicked row across that gap.
 */
package com.evnera.bilmecelervecevaplari;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnera.bilmecelervecevaplari.dbworks.DatabaseAccess;

import java.util.ArrayList;
import java.util.List;

public class BilmeceListeActivity extends AppCompatActivity {

    /**
     * Kept non-null: the extra lookup in onCreate falls back to "", so the equals checks in
     * onCreate and doDbWork can run on it, and an unknown key leaves the title empty.
     */
    String kategori = "";
    AdView mAdView;
    InterstitialAd mInterstitialAd;
    ListView listView;
    ArrayList<BilmeceObj> bilmeceObjs;

    Handler handler;
    Handler handler2;
    /**
     * Row whose answer is shown once the interstitial is dismissed or fails to show; the answer
     * click handler sets it just before deciding whether to try the ad.
     */
    private RowItem rowItemForAds;

    List<RowItem> rowItems;

    ProgressDialog progress;

    /**
     * Milliseconds before the banner load and the interstitial load start, so the interstitial
     * request begins 550 ms after the banner request.
     */
    long adDelay = 200;
    long adDelay2 = 750;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            loadAd();
        }
    };

    private Runnable runnable2 = new Runnable() {
        @Override
        public void run() {
            loadAd2();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bilmece_liste);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String title = "";

        Bundle bundle = getIntent().getExtras();
        kategori = bundle.getString("kategori","");
        // The query runs on the calling thread before any row is built, so the list reflects the
        // database as it was when the screen opened; a null result leaves the list empty.
        bilmeceObjs = doDbWork();

        // Maps each known category key to its screen title, e.g. "Zor" gives "Zorlayan
        // Bilmeceler"; any other key keeps the empty title.
        if(kategori.equals("Favori"))
            title = "Favoriler";
        else if(kategori.equals("Komik"))
            title = "Komik Bilmeceler";
        else if(kategori.equals("Klasik"))
            title = "Klasik Bilmeceler";
        else if(kategori.equals("İlginç"))
            title = "İlginç Bilmeceler";
        else if(kategori.equals("Şaşırtıcı"))
            title = "Şaşırtan Bilmeceler";
        else if(kategori.equals("Zor"))
            title = "Zorlayan Bilmeceler";
        else if(kategori.equals("Zeka"))
            title = "Zeka Soruları";
        else if(kategori.equals("Saçma"))
            title = "Saçmalayan Bilmeceler";
        else if(kategori.equals("Çocuk"))
            title = "Çocuk Bilmeceleri";
        else if(kategori.equals("Manili"))
            title = "Manili Bilmeceler";

        setTitle(title);

        listView = findViewById(R.id.list);
        rowItems = new ArrayList<RowItem>();

        // Each riddle gets one row, in the order the query returned them.
        if(bilmeceObjs!=null)
        for (int i = 0; i < bilmeceObjs.size(); i++) {
            RowItem item = new RowItem(bilmeceObjs.get(i));
            rowItems.add(item);
        }

        CustomListViewAdapter adapter = new CustomListViewAdapter(this,
                R.layout.list_item, rowItems);
        listView.setAdapter(adapter);
        listView.refreshDrawableState();

        // Both loads are deferred through handlers so they start after onCreate returns; onDestroy
        // removes them if the screen closes first.
        handler = new Handler();
        handler.postDelayed(runnable, adDelay);

        handler2 = new Handler();
        handler2.postDelayed(runnable2, adDelay2);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ad loads still waiting out their delay are dropped with the screen.
        handler.removeCallbacks(runnable);
        handler2.removeCallbacks(runnable2);
    }

    /**
     * Requests a banner for the adView in the layout; runs from runnable after adDelay.
     */
    private void loadAd() {
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest =
                new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);
    }

    /**
     * Holds at most one loaded interstitial. A dismissal or a failed show gives the answer and
     * starts the next load; after a failed load mInterstitialAd stays null and later clicks show
     * the answer directly.
     */
    private void loadAd2(){
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.interstitial_full_screen),

                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // Gets reference to InterstitialAd object. We use this
                        // reference later to show the ad.
                        mInterstitialAd = interstitialAd;
                        // Full screen content callback handles events from the interstitial ad.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                // Set the ad reference to null to avoid showing the ad a second time.
                                mInterstitialAd = null;

                                // The answer comes from rowItemForAds, the row clicked before the
                                // ad was shown in its place; reloading right after keeps one ad
                                // ready for the next tenth click.
                                cevapGoster(rowItemForAds.getBilmeceObj().getCevap());

                                loadAd2();

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Set the ad reference to null to avoid showing the ad a second time.
                                mInterstitialAd = null;
                                cevapGoster(rowItemForAds.getBilmeceObj().getCevap());
                                loadAd2();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Called when the ad failed to load.
                        mInterstitialAd = null;
                    }
                });
    }


    /**
     * Opens the shared DatabaseAccess, runs the favorites query for "Favori" and the category
     * query for any other key, then closes it before returning, so each query is wrapped in its
     * own open/close pair.
     */
    private ArrayList<BilmeceObj> doDbWork() {
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(this);
        databaseAccess.open();

        ArrayList<BilmeceObj> bilmeces;

        if(kategori.equals("Favori"))
            bilmeces = databaseAccess.getBilmeceFav();
        else
            bilmeces = databaseAccess.getBilmece(kategori);

        databaseAccess.close();

        return bilmeces;
    }


    /**
     * Builds one row per RowItem from list_item_bilmece and reuses rows through ViewHolder; the
     * resource id given to the constructor only goes to ArrayAdapter, since getView inflates its
     * own layout.
     */
    private class CustomListViewAdapter extends ArrayAdapter<RowItem> {
        Context context;

        ImageLoader imageLoader;
        ArrayList<Boolean> cevapArrThis;

        public CustomListViewAdapter(Context context, int resourceId,
                                     List<RowItem> items) {
            super(context, resourceId, items);

            this.context = context;
        }

        /*view holder class*/
        public class ViewHolder {
            TextView txtTitle;
            TextView txtSubTitle;
            TextView fav;
            LinearLayout oku_btnpaylas;
            LinearLayout rastgele;
            LinearLayout cevapBtn;
            LinearLayout favBtn;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            final RowItem rowItem = getItem(position);

            // Binding a row also updates rowItemForAds, so between clicks it holds whichever row
            // was drawn last; the answer click sets it again before any ad is shown.
            rowItemForAds = rowItem;

            imageLoader = ImageLoader.getInstance();

            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A new row is inflated and its views looked up once, then stored as the tag; a
            // recycled row takes the holder from its tag, and all listeners below are replaced on
            // every bind so they point at the current rowItem.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_bilmece, null);
                holder = new ViewHolder();
                holder.txtTitle = convertView.findViewById(R.id.title);
                holder.txtSubTitle = convertView.findViewById(R.id.subtitle);
                holder.fav = convertView.findViewById(R.id.fav);

                convertView.setTag(holder);

                holder.cevapBtn= convertView.findViewById(R.id.cevapBtn);
                holder.favBtn= convertView.findViewById(R.id.favBtn);
                holder.rastgele= convertView.findViewById(R.id.rastgele);
                holder.oku_btnpaylas= convertView.findViewById(R.id.oku_btnpaylas);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }


            // The question is shown with a trailing "?"; fav 0 draws favsari, any other value
            // draws favkirmizi.
            holder.txtTitle.setText(rowItem.getBilmeceObj().getBilmece()+"?");
            if(rowItem.getBilmeceObj().getFav()==0)
                holder.fav.setBackgroundResource(R.drawable.favsari);
            else
                holder.fav.setBackgroundResource(R.drawable.favkirmizi);

            holder.cevapBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApp.plusCounter();
                    int counter = MyApp.getCounter();
                    // the answer shown after the ad closes belongs to the clicked row
                    rowItemForAds = rowItem;
                    // Example: clicks that bring the counter read after plusCounter to 10, 20, 30
                    // try the ad path, all others open the answer at once; category clicks in
                    // MainActivity advance the same counter.
                    if(counter%10==0)
                        showInterstitial(rowItem.getBilmeceObj().getCevap());
                    else
                        cevapGoster(rowItem.getBilmeceObj().getCevap());
                }
            });

            final ViewHolder finalHolder = holder;
            holder.favBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The database change goes through doDbWorkFav, which shows its own toast; the
                    // row's flag is then flipped locally (0 becomes 1, anything else becomes 0)
                    // and the star redrawn through finalHolder, the holder captured for this bind.
                    doDbWorkFav(rowItem.getBilmeceObj().getId());

                    if(rowItem.getBilmeceObj().getFav()==0)
                        rowItem.getBilmeceObj().setFav(1);
                    else
                        rowItem.getBilmeceObj().setFav(0);

                    if(rowItem.getBilmeceObj().getFav()==0)
                        finalHolder.fav.setBackgroundResource(R.drawable.favsari);
                    else
                        finalHolder.fav.setBackgroundResource(R.drawable.favkirmizi);
                }
            });

            holder.oku_btnpaylas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Bilmece");
                    // Shares the question with its "?" and, after a blank line, the answer,
                    // through the system chooser.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, rowItem.getBilmeceObj().getBilmece()+"?"+"\n\n"+rowItem.getBilmeceObj().getCevap());
                    startActivity(Intent.createChooser(sendIntent, "Paylaş"));
                }
            });

            return convertView;
        }


    }

    /**
     * With a loaded ad, a progress dialog runs on a worker thread for about 600 ms (ten 60 ms
     * sleeps, adding 10 each time up to 100); back on the UI thread the ad is shown if the app
     * process is in the foreground, otherwise the answer. When the ad is shown, the answer comes
     * later from the ad's dismiss or failed-show callback through rowItemForAds; with no loaded ad
     * the answer dialog opens at once.
     */
    private void showInterstitial(final String cevap){
        if (mInterstitialAd != null) {
            progress = new ProgressDialog(this);
            progress.setMessage("Lütfen Bekleyin..");
            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progress.setIndeterminate(true);
            progress.setProgress(0);
            progress.show();
            final int totalProgressTime = 100;
            final Thread t = new Thread() {
                @Override
                public void run() {
                    int jumpTime = 0;

                    try {
                        while(jumpTime < totalProgressTime) {
                            sleep(60);
                            jumpTime += 10;
                            progress.setProgress(jumpTime);
                        }
                        progress.cancel();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(isAppOnForeground(BilmeceListeActivity.this)){
                                    mInterstitialAd.show(BilmeceListeActivity.this);
                                }else{
                                    cevapGoster(cevap);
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
            cevapGoster(cevap);
        }
    }

    /**
     * Returns true only when some running process named like this app's package reports
     * IMPORTANCE_FOREGROUND; a null process list counts as not in the foreground.
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new dialog on each call from the dialog layout, puts the answer in dogruCevap and
     * lets kapat dismiss it; the width is set to match the parent after show, once the dialog's
     * window is laid out.
     */
    private void cevapGoster(String cevap){
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog);

        TextView dogruCevap = dialog.findViewById(R.id.dogruCevap);
        TextView kapat = dialog.findViewById(R.id.kapat);
        dogruCevap.setText(cevap);

        kapat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * favori_ekle returns a code: 1 is reported as added, 2 as removed, and any other value as an
     * error toast.
     */
    private void doDbWorkFav(int id){

        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(this);
        databaseAccess.open();

        int deger = databaseAccess.favori_ekle(id);

        databaseAccess.close();

        if(deger==1)
            Toast.makeText(this,"Favorilere eklendi.",Toast.LENGTH_SHORT).show();
        else if(deger==2)
            Toast.makeText(this,"Favorilerden çıkarıldı.",Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(this,"Hata.",Toast.LENGTH_SHORT).show();

    }

    /**
     * Any menu item, including the up arrow enabled in onCreate, finishes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

}
