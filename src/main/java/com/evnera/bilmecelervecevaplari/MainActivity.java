/*
 * Lists the riddle categories from MyApp.listeArrKisa, each row with an image, a title and a
 * count. A click opens the chosen category either as a list in BilmeceListeActivity or one riddle
 * at a time in BilmeceActivity, depending on the "liste" preference. First launch writes default
 * preferences. Every fifth click, counted through MyApp, first tries the loaded interstitial, and
 * the category opens after the ad closes or fails to show, with posForAds remembering the clicked
 * position. Ads load through delayed runnables, and a rating prompt is set up at the end of
 * onCreate.
 */
package com.evnera.bilmecelervecevaplari;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import angtrim.com.fivestarslibrary.NegativeReviewListener;
import angtrim.com.fivestarslibrary.ReviewListener;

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

public class MainActivity extends AppCompatActivity {

    SharedPreferences sharedpreferences;
    ArrayList<BaseObj> listeArr;
    AdView mAdView;
    InterstitialAd mInterstitialAd;
    ListView listView;

    Handler handler;
    Handler handler2;

    List<RowItem> rowItems;

    ProgressDialog progress;

    /**
     * Position of the last clicked category, read by the interstitial callbacks to open it once
     * the ad is gone.
     */
    private int posForAds;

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
        setContentView(R.layout.activity_main);

        // Stores this activity in a static field of MyApp.
        MyApp.reklamMain = this;

        sharedpreferences = getSharedPreferences("bilmece",Context.MODE_PRIVATE);

        // A giris of 0 means the preference has never been written; the first launch stores
        // giris=1 and sets devam and liste to false, so clicks open BilmeceActivity until
        // something sets liste to true.
        int giris = sharedpreferences.getInt("giris",0);
        if(giris==0){
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putInt("giris", 1);
            editor.putBoolean("devam", false);
            editor.putBoolean("liste", false);

            editor.commit();
        }
        listView = findViewById(R.id.list);
        rowItems = new ArrayList<RowItem>();

        listeArr = MyApp.listeArrKisa;
        if(listeArr!=null)
            for (int i = 0; i < listeArr.size(); i++) {
                // Each entry's resim name is resolved to a drawable id and also passed along as a
                // string; the subtitle wraps the count, e.g. sayi 120 gives "(120 Adet)".
                RowItem item = new RowItem(getDrawable(listeArr.get(i).resim), listeArr.get(i).baslik, "("+listeArr.get(i).sayi+" Adet)",listeArr.get(i).resim,0);
                rowItems.add(item);
            }

        // An empty list handed to the adapter, which only stores it.
        ArrayList<Boolean> cevapArrThis = new ArrayList<>();


        CustomListViewAdapter adapter = new CustomListViewAdapter(this,
                R.layout.list_item, rowItems, cevapArrThis);
        listView.setAdapter(adapter);
        listView.refreshDrawableState();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyApp.plusCounter();
                int counter = MyApp.getCounter();

                // Saved before the branch so the ad callbacks can open the same category later.
                posForAds = position;

                // Example: clicks that bring the counter to 5, 10, 15 go through the ad path; the
                // answer button in BilmeceListeActivity advances the same counter but tests
                // multiples of 10.
                if(counter%5==0)
                    showInterstitial(position);
                else
                    listeTiklandi(position);
            }
        });


        handler = new Handler();
        handler.postDelayed(runnable, adDelay);

        handler2 = new Handler();
        handler2.postDelayed(runnable2, adDelay2);

        rate();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ad loads still waiting out their delay are dropped with the screen.
        handler.removeCallbacks(runnable);
        handler2.removeCallbacks(runnable2);
    }

    /**
     * With a loaded ad, waits about 600 ms behind a progress dialog on a worker thread, then on
     * the UI thread shows the ad if the app is in the foreground or opens the category otherwise;
     * when the ad is shown, the category opens from its dismiss or failed-show callback. Without a
     * loaded ad the category opens at once.
     */
    private void showInterstitial(final int position){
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
                                if(isAppOnForeground(MainActivity.this)){
                                    mInterstitialAd.show(MainActivity.this);
                                }else{
                                    listeTiklandi(position);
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
            listeTiklandi(position);
        }
    }

    /**
     * True only when a running process named like this package reports IMPORTANCE_FOREGROUND; a
     * null process list gives false.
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
     * Counts favorites in the database on each call, and the "Favori" category with zero favorites
     * stops with a toast instead of starting a screen. Otherwise the category key metin travels as
     * the "kategori" extra, which the target screen uses to pick its query and title.
     */
    private void listeTiklandi(int i){
        int favSayisi = favSayisi();
        String metin = listeArr.get(i).metin;
        if(metin.equals("Favori") && favSayisi==0){
            Toast.makeText(this,"Favori bilmeceniz bulunmuyor.",Toast.LENGTH_LONG).show();
            return;
        }

        boolean listeDurum = sharedpreferences.getBoolean("liste",false);
        if(listeDurum){
            Intent intent = new Intent(this,BilmeceListeActivity.class);
            intent.putExtra("kategori",metin);
            startActivity(intent);
        }else{
            Intent intent = new Intent(this,BilmeceActivity.class);
            intent.putExtra("kategori",metin);
            startActivity(intent);
        }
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
     * Holds at most one interstitial and reloads after it is dismissed or fails to show, opening
     * the clicked category either way. A failed load leaves mInterstitialAd null, so later clicks
     * skip the ad.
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

                                // Opens the category clicked before the ad, then starts loading
                                // the next interstitial so one is ready for a later fifth click.
                                listeTiklandi(posForAds);

                                loadAd2();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Set the ad reference to null to avoid showing the ad a second time.
                                mInterstitialAd = null;
                                listeTiklandi(posForAds);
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
     * Wraps the favorites count query in its own open/close of the shared DatabaseAccess.
     */
    private int favSayisi(){
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(this);
        databaseAccess.open();

        int sayi = databaseAccess.getBilmeceFavSayi();

        databaseAccess.close();

        return sayi;

    }

    /**
     * Binds category rows from list_item or list_item_fav through ViewHolder; cevapArrThis is only
     * stored, and the constructor's resource id only goes to ArrayAdapter.
     */
    private class CustomListViewAdapter extends ArrayAdapter<RowItem> {
        Context context;
        ImageLoader imageLoader;
        ArrayList<Boolean> cevapArrThis;


        public CustomListViewAdapter(Context context, int resourceId,
                                     List<RowItem> items, ArrayList<Boolean> cevapArrThis) {
            super(context, resourceId, items);

            this.cevapArrThis = cevapArrThis;

            this.context = context;
        }

        /*view holder class*/
        public class ViewHolder {
            ImageView imageView;
            ImageView imageView2;
            TextView txtTitle;
            TextView txtSubTitle;
        }

        // Two row layouts, so the list hands getView only a recycled row of the same layout. The
        // title must equal "FAVORİLER" exactly, with a dotted capital İ.
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).getTitle().equals("FAVORİLER") ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            RowItem rowItem = getItem(position);
            // The returned ImageLoader is used below to load the row icons.
            imageLoader = ImageLoader.getInstance();

            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                // The layout is chosen only when a row is inflated; a recycled row has the same
                // view type.
                if(getItemViewType(position) == 1){
                    convertView = mInflater.inflate(R.layout.list_item_fav, null);
                }else{
                    convertView = mInflater.inflate(R.layout.list_item, null);
                }
                holder = new ViewHolder();
                holder.txtTitle = convertView.findViewById(R.id.title);
                holder.imageView = convertView.findViewById(R.id.icon);
                holder.imageView2 = convertView.findViewById(R.id.icon2);
                holder.txtSubTitle = convertView.findViewById(R.id.subtitle);


                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // Title and subtitle are set on every bind, so a recycled row shows the current item.
            holder.txtTitle.setText(rowItem.getTitle());
            holder.txtSubTitle.setText(rowItem.getSubtitle());

            imageLoader.displayImage("drawable://" + rowItem.getImageId(), holder.imageView);
            imageLoader.displayImage("drawable://" + rowItem.getImageId(), holder.imageView2);

            return convertView;
        }
    }

    /**
     * Looks up a drawable resource id by name in this package through MyApp's context;
     * getIdentifier returns 0 when no drawable has that name.
     */
    public int getDrawable(String name) {
        Context context = MyApp.getContext();
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // action_ayar opens AyarActivity; action_star opens the app's store page, and any
        // exception from starting it, such as no app to handle the link, is ignored.
        if (id == R.id.action_ayar) {
            startActivity(new Intent(this,AyarActivity.class));
        }else if (id == R.id.action_star) {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.evnera.bilmecelervecevaplari"));

            try {
                startActivity(rateIntent);
            } catch (Exception e) {

            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Configures the Oylama prompt with its text and title from string resources,
     * setForceMode(true), setUpperBound(2) and showAfter(2); both review listeners do nothing
     * here.
     */
    private void rate(){
        new Oylama(this, "support@app.example")
                .setRateText(getString(R.string.mesaj))
                .setTitle(getString(R.string.baslik))
                .setForceMode(true)
                .setUpperBound(2)
                .setNegativeReviewListener(new NegativeReviewListener() {
                    @Override
                    public void onNegativeReview(int stars) {
                    }
                })
                .setReviewListener(new ReviewListener() {
                    @Override
                    public void onReview(int stars) {
                    }
                })
                .showAfter(2);
    }
}
