/*
 * Inflates one guide layout as the whole screen and closes on any tap on it; the entry fade is set
 * in onCreate and the exit fade in finish, so both ends of the screen are animated.
 */
package com.galneto.cleanmaster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galneto.smartcooler.R;

/**
 * Shown over the system's page of this app after storage access was refused for good: it tells
 * the user which switch turns the permission on. A tap or Back closes it.
 */
public class PermissionGuideActivity extends Activity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, PermissionGuideActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set right after super.onCreate so the window enters with the fade; the 0 gives the
        // screen underneath no exit animation.
        overridePendingTransition(R.anim.permission_guide_activity_fade_in, 0);
        View content = View.inflate(this, R.layout.activity_permission_guide, null);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(content);
    }

    @Override
    public void finish() {
        super.finish();
        // Overriding finish puts the fade-out on every close path, the tap listener and Back
        // alike.
        overridePendingTransition(0, R.anim.permission_guide_activity_fade_out);
    }
}
