// Stand-in for the SwipeBackLayout library's SwipeBackActivity (stubs/): a plain FragmentActivity, no swipe gesture.
package lib.app;

import android.support.v4.app.FragmentActivity;

public class SwipeBackActivity extends FragmentActivity {
}
