/*
 * Settings screen with two switches whose states live in the "bilmece" shared preferences under
 * the keys "devam" and "liste", both defaulting to false. Each toggle is committed synchronously
 * inside its listener. BilmeceActivity reads "devam" from the same file in its onCreate. A banner
 * ad loads 200 ms after creation through a Handler post, which onDestroy cancels. Any options
 * item, including the up arrow enabled here, closes the screen.
 */
package com.evnera.bilmecelervecevaplari;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AyarActivity extends AppCompatActivity {

    Handler handler;
    long adDelay = 200;
    AdView mAdView;


    SharedPreferences sharedpreferences;
    Switch switchDevam;
    Switch switchListe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ayar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedpreferences = getSharedPreferences("bilmece", Context.MODE_PRIVATE);

        switchDevam = findViewById(R.id.switchDevam);
        switchListe = findViewById(R.id.switchListe);

        // The saved states are applied before the listeners are attached, so restoring them does
        // not write back to preferences.
        switchDevam.setChecked(sharedpreferences.getBoolean("devam", false));

        switchListe.setChecked(sharedpreferences.getBoolean("liste", false));

        switchDevam.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putBoolean("devam", b);
                // commit writes synchronously, so the value is on disk before another screen reads
                // it.
                editor.commit();
                // The button already holds b at this point, and CompoundButton ignores setChecked
                // with an unchanged value, so the listener is not re-entered.
                switchDevam.setChecked(b);
            }
        });
        switchListe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putBoolean("liste", b);
                editor.commit();
                switchListe.setChecked(b);
            }
        });

        // Created on the main thread, the Handler runs loadAd there, after the layout has been
        // set.
        handler = new Handler();
        handler.postDelayed(runnable, adDelay);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A banner load still waiting out its delay is dropped with the screen.
        handler.removeCallbacks(runnable);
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


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item finishes the screen, whatever its id.
        finish();
        return super.onOptionsItemSelected(item);
    }

}
