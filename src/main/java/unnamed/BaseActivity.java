package unnamed;

import android.app.Activity;

/**
 * The superclass of every screen of the app.
 */
public class BaseActivity extends Activity {
}
