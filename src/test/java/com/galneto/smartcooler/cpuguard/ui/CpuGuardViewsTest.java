/*
 * Robolectric tests of the cooler's custom views, each measured, laid out and drawn into a square
 * ARGB bitmap by draw(). NATIVE graphics mode makes that drawing produce real pixels, which the
 * check-mark and ring tests read back. The other tests pass if a callback order or a saved
 * preference matches, or simply if drawing and clicking do not throw.
 */
package com.galneto.smartcooler.cpuguard.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.duapps.resultcard.CardPage;
import com.galneto.smartcooler.R;
import com.galneto.smartcooler.cpuguard.ad.NewResAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The cooler's own views, drawn as the screens draw them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CpuGuardViewsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Uses EXACTLY measure specs so the view takes size by size whatever it would ask for, lays it
     * out at the origin and draws it once. Each call returns a new bitmap.
     */
    private static Bitmap draw(View view, int size) {
        view.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void snowPlaysAgainWhenStartedAgain() throws Exception {
        // Records the callback order. The expected list needs onFinish from the first run to
        // arrive before the second onStart.
        final List<String> calls = new ArrayList<>();
        CoolDownView.AnimationCallback callback = new CoolDownView.AnimationCallback() {
            public void onStart() {
                calls.add("start");
            }

            public void onFinish() {
                calls.add("finish");
            }
        };
        CoolDownView snow = new CoolDownView(app);
        snow.startAnimation(callback);
        draw(snow, 400);
        // This is a real sleep, not looper time, so the wall clock has moved past one second by
        // the next draw. The first run is expected to have finished by the time the view is
        // started again.
        Thread.sleep(1050);
        draw(snow, 400);
        snow.startAnimation(callback);
        draw(snow, 400);
        assertEquals(Arrays.asList("start", "finish", "start"), calls);
    }

    @Test
    public void theCheckMarkIsTracedToItsEndAt60Frames() {
        // 16 ms per Choreographer frame is about 60 frames a second.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        EnterCoolHookView hook = new EnterCoolHookView(app);
        // Drawing once before start gives the view its 600 px measure and layout before the
        // animation begins.
        draw(hook, 600);
        hook.start(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        Bitmap bitmap = draw(hook, 600);
        // On 600 px the mark ends 39 px above the centre, at y 261; its 11 px stroke reaches y 256.
        int top = 600;
        // Scans from the bottom row up, overwriting top with any row that holds a pure white
        // pixel, so it ends on the smallest such y. With white on rows 400 and 256 it ends at 256;
        // with no white it stays at 600.
        for (int y = 599; y >= 0; y--) {
            for (int x = 0; x < 600; x++) {
                top = bitmap.getPixel(x, y) == Color.WHITE ? y : top;
            }
        }
        assertEquals(256, top);
    }

    @Test
    public void afterAPressTheRingsStayRings() {
        InfoCircleView circle = new InfoCircleView(app);
        // An empty listener is attached, so the press and release have a click target with no
        // effect of their own.
        circle.setOnInfoCircleClickListener(v -> { });
        View ring = circle.findViewById(R.id.info_cycle_progress);
        draw(circle, 300);
        // Down and up at the centre of the 300 px view press and release the ring. The draw
        // between them renders the pressed state.
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 150, 0));
        draw(circle, 300);
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 150, 150, 0));
        // 0 is a fully transparent pixel, so after the release nothing may be painted at the
        // centre of the ring.
        assertEquals(0, draw(circle, 300).getPixel(150, 150));
    }

    @Test
    public void aGaugeWithoutACategoryDraws() {
        // Passes if a MainPageProgressView with no category set measures and draws without
        // throwing.
        draw(new MainPageProgressView(app), 200);
    }

    @Test
    public void theCardWithoutAnAdSavesItsSceneOnAClick() {
        // null is passed as the clicked view, so this relies on onClick not reading its argument.
        // OUTER_FUNC must be saved as "ofunc" under "click_source" joined directly to a package
        // name, with no separator.
        new NewResAdView(app, CardPage.OUTER_FUNC).onClick(null);
        assertEquals("ofunc", app.getSharedPreferences("new_result_page", Context.MODE_PRIVATE)
                .getString("click_sourcecom.pic.photoeditor", null));
    }
}
