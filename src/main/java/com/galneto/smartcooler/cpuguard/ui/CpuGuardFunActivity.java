/*
 * Shows a static tips screen whose title bar, taken from the cpu_guard_tips layout, is made
 * visible with the tips title and a back icon that calls onBackPressed.
 */
package com.galneto.smartcooler.cpuguard.ui;

import android.os.Bundle;
import android.view.View;

import com.galneto.smartcooler.R;
import com.galneto.smartcooler.StatActivity;

public class CpuGuardFunActivity extends StatActivity {

    @Override
    protected String getPageName() {
        return "CpuGuardFunActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpu_guard_tips);

        MainTitle title = (MainTitle) findViewById(R.id.main_title);
        title.setVisibility(View.VISIBLE);
        title.setTitleText(R.string.cooler_deep_saver_tips);
        title.setLeftButtonIcon(R.drawable.ic_title_back);
        title.setLeftButtonOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
}
