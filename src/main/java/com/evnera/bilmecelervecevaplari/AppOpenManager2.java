/*
 * Shows an app-open ad over the current screen and then moves on to MainActivity, either after the
 * ad is dismissed or fails to show, or at once when loading fails. The constructor registers the
 * instance for per-activity callbacks, which keep currentActivity pointing at the latest started
 * or resumed screen. It also registers for process lifecycle events, whose ON_START reaches
 * onStart. onStart calls showAdIfAvailable only while MyApp.ilkGiris is true and clears that flag,
 * so later returns to the foreground do nothing here. A loaded ad counts as usable for four hours
 * after loadTime, and dismissing it clears appOpenAd.
 */
package com.evnera.bilmecelervecevaplari;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager2 implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private static final String LOG_TAG = "AppOpenManager";
    private final MyApp myApplication;
    private AppOpenAd appOpenAd = null;
    private Activity currentActivity;
    /**
     * Kept in a field and replaced on each fetchAd call that goes on to load.
     */
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    /**
     * Static, so it is shared by every instance; it is set once the ad is on screen and cleared on
     * dismissal, and it blocks a second show while one is up.
     */
    private static boolean isShowingAd = false;

    /**
     * Milliseconds since the epoch, set when an ad arrives; while it is 0, appOpenAd is also null,
     * so isAdAvailable stays false.
     */
    private long loadTime = 0;

    public AppOpenManager2(MyApp myApplication) {
        this.myApplication = myApplication;
        // Registering on the application delivers callbacks for each activity of the app, which is
        // how currentActivity is tracked without the activities doing anything.
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // The flag is cleared before showing, so a second ON_START in the same process cannot try
        // again.
        if (MyApp.ilkGiris){
            MyApp.ilkGiris = false;
            showAdIfAvailable();
        }
        Log.d(LOG_TAG, "onStart");
    }

    /**
     * Does nothing while an unexpired ad is held. A loaded ad is shown at once, if a screen is
     * still there; a failed load goes straight to MainActivity.
     */
    public void fetchAd(){
        if (isAdAvailable()) {
            return;
        }

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {

                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // The user left before the ad came: nothing to show it over, so it is
                        // not kept either, and the next start loads a new one.
                        if (currentActivity == null) return;
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                        showAdIfAvailable();

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mainActivityGecis();
                    }
                };
        AdRequest request = getAdRequest();
        // The application is the load context, so the request does not hold on to any activity;
        // the outcome arrives on loadCallback.
        AppOpenAd.load(
                myApplication,
                AD_UNIT_ID,
                request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                loadCallback);
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    public void showAdIfAvailable() {
        // Both guards are needed: one prevents stacking a second ad over a visible one, the other
        // rejects a missing or expired ad.
        if (!isShowingAd && isAdAvailable()) {
            Log.d(LOG_TAG, "Will show ad.");
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Clearing the ad makes isAdAvailable false, so the same ad is never
                            // shown twice and the next show needs a fresh fetchAd.
                            appOpenAd = null;
                            isShowingAd = false;
                            mainActivityGecis();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            mainActivityGecis();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // Shown over the activity last started or resumed; onAdLoaded does not get here while
            // it is null.
            appOpenAd.show(currentActivity);
        } else {
            Log.d(LOG_TAG, "Can not show ad.");
        }
    }

    /**
     * Starting from MyApp.reklamSplash and finishing it keeps that screen out of the back stack.
     * FLAG_ACTIVITY_NEW_TASK is required when an activity is started from the application context,
     * as in the other branch.
     */
    private void mainActivityGecis(){
        if (MyApp.reklamSplash!=null){
            Intent mainIntent = new Intent(MyApp.reklamSplash, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApp.reklamSplash.startActivity(mainIntent);
            MyApp.reklamSplash.finish();
        }
        else{
            Intent mainIntent = new Intent(MyApp.getContext(), MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApp.getContext().startActivity(mainIntent);
            try {
                MyApp.reklamSplash.finish();
            }catch (Exception e){}
        }
    }

    /**
     * For example, with numHours 4 the limit is 14,400,000 ms: an ad loaded 3 h 59 min ago passes,
     * and one loaded exactly 4 h ago fails because the comparison is strict.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Any destroyed activity clears the reference, even one that was not current, so an ad
        // that arrives afterwards is dropped by onAdLoaded.
        currentActivity = null;
    }

    /**
     * The remaining callbacks are required by the interface and are left empty.
     */
    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
}
