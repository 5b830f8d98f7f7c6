/*
 * Inflates the cooling view, waits for its first layout, then starts its animation with a callback
 * that opens CPUGuardFinishActivity and closes this activity. The back key does not finish
 * anything here; it opens a CancelDialog, and the finish callback checks isFinishing so that a
 * stop through the dialog sends nobody on.
 */
package com.galneto.smartcooler.cpuguard.ui;

import android.content.Intent;
import android.os.Bundle;

import com.galneto.smartcooler.R;
import com.galneto.smartcooler.StatActivity;

/**
 * Host of the enter-cool animation (layout activity_enter_cool): the fan spins, the check mark
 * plays, then the finish page opens with status 36. Back asks through CancelDialog whether to
 * stop.
 */
public class EnterCoolActivity extends StatActivity {
    private EnterCoolView coolView;

    @Override
    protected String getPageName() {
        return "EnterCool";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent and cast to EnterCoolView, so the layout's root must be that
        // view or a subclass, or the cast fails.
        coolView = (EnterCoolView) getLayoutInflater().inflate(R.layout.activity_enter_cool, null);
        setContentView(coolView);
        // Posted: startCooling needs the sizes of the first layout pass.
        coolView.post(new Runnable() {
            @Override
            public void run() {
                coolView.startCooling(new EnterCoolView.OnCoolFinishListener() {
                    @Override
                    public void onFinish() {
                        // Stopped through the cancel dialog: no finish page.
                        if (isFinishing()) {
                            return;
                        }
                        Intent intent = new Intent(EnterCoolActivity.this, CPUGuardFinishActivity.class);
                        // Fixed values: the finish page always gets status 36 and a normal CPU,
                        // and no reading from the cooling is passed along.
                        intent.putExtra("cpu_guard_temp_status", 36);
                        intent.putExtra("cpu_guard_is_normal", true);
                        startActivity(intent);
                        // Finished after starting the next page, so back from the finish page does
                        // not return to this animation.
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Replaces the default, which would finish the activity; nothing here stops the cooling
        // animation.
        new CancelDialog(this).show();
    }
}
