// Stand-in for androidx.appcompat.app.AppCompatActivity (appcompat, not served on Maven Central):
// a plain Activity whose support action bar is the activity's own action bar.
package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;

public class AppCompatActivity extends Activity {

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
