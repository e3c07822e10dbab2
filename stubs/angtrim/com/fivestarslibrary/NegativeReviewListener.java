// Stand-in for the listener of the same name in the five-stars library (not served on Maven Central).
package angtrim.com.fivestarslibrary;

public interface NegativeReviewListener {
    void onNegativeReview(int stars);
}
