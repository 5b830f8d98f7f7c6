/*
 * Opens SCWebActivity on a url extra and checks the loaded url, the title, and a progress bar that
 * hides at 100 percent. It also checks that back steps through WebView history before it finishes
 * the activity.
 */
package com.galneto.smartcooler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SCWebActivityTest {

    /**
     * Sends a full down and up pair, since back handling may act on either half.
     */
    private static void back(SCWebActivity web) {
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void showsThePageUnderItsTitleAndBackWalksTheHistoryFirst() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SCWebActivity.class)
                .putExtra("url", "http://localhost/privacy");
        SCWebActivity web = Robolectric.buildActivity(SCWebActivity.class, intent).setup().get();
        WebView view = web.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(view);
        assertEquals("http://localhost/privacy", shadow.getLastLoadedUrl());
        TextView title = web.findViewById(R.id.main_title_text);
        // The title shown is the privacy statement string.
        assertEquals(web.getString(R.string.privacy_statement_text), title.getText().toString());

        View progress = web.findViewById(R.id.message_box_progressbar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Drives the chrome client directly; at 100 percent the bar must be GONE.
        shadow.getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, progress.getVisibility());

        // With history, back must call goBack once and leave the activity open.
        shadow.setCanGoBack(true);
        back(web);
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(web.isFinishing());
        // Without history, the same back key finishes the activity.
        shadow.setCanGoBack(false);
        back(web);
        assertTrue(web.isFinishing());
    }
}
