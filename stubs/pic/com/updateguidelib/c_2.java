// Stand-in for the obfuscated in-app update guide (c_2): no update is ever due, so nothing is shown.
package pic.com.updateguidelib;

import android.app.Activity;
import android.util.Log;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();

    public static c_2 a() {
        return INSTANCE;
    }

    public void a(Activity activity) {
        Log.i("UpdateGuideStandIn", "no update due");
    }
}
