/*
 * The setters each return this, so the prompt can be configured in one chain before showAfter. Two
 * keys in the private "oylama" preferences carry state between runs: giris, the number of
 * showAfter calls, and oylandi, which is set once any rating is handled and keeps the dialog from
 * ever showing again. The confirm button and the force-mode star listener both end in oyla, which
 * records the rating, informs the listeners and closes the dialog.
 */
package com.evnera.bilmecelervecevaplari;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import angtrim.com.fivestarslibrary.NegativeReviewListener;
import angtrim.com.fivestarslibrary.ReviewListener;

/**
 * Rating prompt. showAfter(n) counts its calls and, from the n-th on until the user has rated,
 * shows a dialog with five stars. A rating above the upper bound opens the store page, at once in
 * force mode, else on the confirm button; a lower one goes to the negative-review listener.
 */
public class Oylama {

    private final Context context;
    private final SharedPreferences sharedpreferences;
    /**
     * Both start empty, so a dialog built without setTitle or setRateText has an empty title and
     * message.
     */
    private String baslik = "", metin = "";
    private boolean forceMode = false;
    /**
     * A rating must be strictly above this bound to count as positive. With the default of 3, only
     * 4 and 5 stars open the store page.
     */
    private int upperBound = 3;
    private NegativeReviewListener negativeReviewListener;
    private ReviewListener reviewListener;
    private AlertDialog dialog;

    public Oylama(Context context, String destekEposta) {
        this.context = context;
        this.sharedpreferences = context.getSharedPreferences("oylama", Context.MODE_PRIVATE);
    }

    public Oylama setRateText(String metin) {
        this.metin = metin;
        return this;
    }

    public Oylama setTitle(String baslik) {
        this.baslik = baslik;
        return this;
    }

    public Oylama setForceMode(boolean forceMode) {
        this.forceMode = forceMode;
        return this;
    }

    public Oylama setUpperBound(int upperBound) {
        this.upperBound = upperBound;
        return this;
    }

    public Oylama setNegativeReviewListener(NegativeReviewListener negativeReviewListener) {
        this.negativeReviewListener = negativeReviewListener;
        return this;
    }

    public Oylama setReviewListener(ReviewListener reviewListener) {
        this.reviewListener = reviewListener;
        return this;
    }

    public void showAfter(int n) {
        // The count is raised and committed before any check, so calls made after the user has
        // rated still increase it. commit writes synchronously.
        int giris = sharedpreferences.getInt("giris", 0) + 1;
        sharedpreferences.edit().putInt("giris", giris).commit();
        // Example with n = 2: the first call stores 1 and returns, and the second call stores 2
        // and shows the dialog.
        if (giris < n || sharedpreferences.getBoolean("oylandi", false)) return;

        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        // Only whole stars can be chosen, so the int casts in this class lose nothing.
        ratingBar.setStepSize(1);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                // fromUser is ignored, so a rating set from code also rates at once; the tests
                // rely on this with setRating.
                if (forceMode) oyla((int) rating);
            }
        });
        // Wrapped, so that the bar keeps its five stars instead of filling the dialog's width.
        LinearLayout kutu = new LinearLayout(context);
        kutu.setGravity(Gravity.CENTER);
        kutu.addView(ratingBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog = new AlertDialog.Builder(context)
                .setTitle(baslik)
                .setMessage(metin)
                .setView(kutu)
                .setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Confirming without touching the stars passes 0, which is never above the
                        // bound and so goes to the negative listener.
                        oyla((int) ratingBar.getRating());
                    }
                })
                .show();
    }

    private void oyla(int yildiz) {
        // The rating is marked as done first, so the prompt stays away even if opening the store
        // fails.
        sharedpreferences.edit().putBoolean("oylandi", true).commit();
        // The general listener hears every rating, before the positive or negative branch runs.
        if (reviewListener != null) reviewListener.onReview(yildiz);
        if (yildiz > upperBound) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            try {
                // If no activity can open the link, the exception is dropped and the rating still
                // counts as handled.
                context.startActivity(intent);
            } catch (Exception e) {
            }
        } else if (negativeReviewListener != null) {
            negativeReviewListener.onNegativeReview(yildiz);
        }
        // dialog is the one built by the last showAfter call, and oyla is only reached from that
        // dialog's controls.
        dialog.dismiss();
    }
}
