package com.evnera.bilmecelervecevaplari;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher. The app-open ad is fetched and shown here; AppOpenManager2 then opens MainActivity
 * and finishes this screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.reklamSplash = this;
        ((MyApp) getApplication()).appOpenManager.fetchAd();
    }
}
