/*
 * Shows a full-screen overlay above other apps that plays a star rating animation and a hand
 * gesture pointing at the rating card, then removes itself. Callers use the single instance from
 * getInstance. Show and hide only post messages to a handler on the app's main looper, so every
 * window change runs on the UI thread in message order. Message 1 inflates and adds the view,
 * registers a Home-key receiver and queues an auto-hide. Message 2 removes the view and
 * unregisters the receiver. The handler, the public calls and the animation callbacks share the
 * isShowing, isHidden and isHandAnimated flags.
 */
package com.galneto.smartcooler.cpuguard.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galneto.smartcooler.R;
import com.galneto.smartcooler.SmartCoolerApp;
import com.galneto.smartcooler.util.ActivityUtils;
import com.galneto.smartcooler.util.ColorUtils;
import com.galneto.smartcooler.util.FontManager;
import com.galneto.smartcooler.util.ScreenStateUtils;

public class RateRecommendWindow {

	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static RateRecommendWindow sInstance;
	private View rateView;

	private WindowManager.LayoutParams layoutParams;
	private LayoutInflater inflater;

	private TextView tipText;
	private ImageView handImage;
	private ImageView triTipImage;
	private LinearLayout cardLayout;

	/**
	 * True from the moment message 1 adds the view until message 2 removes it. It stops a second
	 * show from adding the view twice and a second removal from unregistering twice.
	 */
	private boolean isShowing = false;

	/**
	 * Cleared by each handled show and set by hide, so hide queues a removal only once per shown
	 * period.
	 */
	private boolean isHidden = true;

	/**
	 * Lets the hand loop replay only once: startHandAnimation leads to animateTipOut, whose end
	 * restarts the hand a single time and then sets this flag.
	 */
	private boolean isHandAnimated = false;

	private WindowManager windowManager;

	private Context context;
	/**
	 * The system sends CLOSE_SYSTEM_DIALOGS with reason "homekey" when Home is pressed, and the
	 * overlay is hidden then.
	 */
	private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
				String reason = intent.getStringExtra("reason");
				if (TextUtils.equals(reason, "homekey")) {
					hide();
				}
			}
		}
	};
	IntentFilter closeDialogsFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");

	/**
	 * Bound to the application's main looper, so show and hide may be called from any thread.
	 * Message 1 shows the window and message 2 removes it.
	 */
	private Handler handler = new Handler(SmartCoolerApp.getInstance().getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// Only a show that arrives while nothing is showing registers the receiver, makes
					// and adds the window and starts the star and hand animations.
					if (!isShowing) {
						context.registerReceiver(homeKeyReceiver, closeDialogsFilter);
						rateView = inflater.inflate(R.layout.cooler_rate_recommend_window_layout, null);
						tipText = (TextView) rateView.findViewById(R.id.rating_dialog_2_go_gp_tip);
						tipText
								.setTypeface(FontManager.getInstance(SmartCoolerApp.getInstance()).getLightTypeface());
						handImage = (ImageView) rateView.findViewById(R.id.gp_ratehand);
						triTipImage = (ImageView) rateView.findViewById(R.id.gp_ratetritip);
						cardLayout = (LinearLayout) rateView.findViewById(R.id.rate_bottom_card);
						final GplayRatingStar stars = (GplayRatingStar) rateView.findViewById(R.id.star);

						isShowing = true;
						windowManager.addView(rateView, layoutParams);
						stars.postDelayed(new Runnable() {

							@Override
							public void run() {
								stars.animateStars();
							}
						}, 300);

						fadeIn(cardLayout);
						isHandAnimated = false;
						/** Show hand icon */
						handImage.postDelayed(new Runnable() {

							@Override
							public void run() {
								startHandAnimation(handImage);
							}
						}, 400);
					}
					// Runs even when the window is already up, so a repeated show keeps hide
					// effective.
					setHidden(false);

					// auto-hide after 4 seconds
					if (!handler.hasMessages(2)) {
						handler.sendEmptyMessageDelayed(2, 4 * 1000);

					}

					break;
				case 2:
					// Removal happens only for a window this class added. The parent check and the
					// swallowed exception keep an already detached view from breaking the handler.
					if (rateView != null && isShowing) {
						isShowing = false;
						if (rateView.getParent() != null) {
							try {
								windowManager.removeView(rateView);
							} catch (Exception e) {
							}
						}
						rateView = null;
						// Unregistered only here, once for each show that registered it. Unregistering
						// a receiver twice throws IllegalArgumentException.
						SmartCoolerApp.getInstance().unregisterReceiver(homeKeyReceiver);
					}
					// The image fields are never nulled, so these may still point into a view that
					// was already removed.
					if (handImage != null) {
						handImage.clearAnimation();
					}
					if (triTipImage != null) {
						triTipImage.clearAnimation();
					}
					break;
			}
		}
	};

	/**
	 * Runs once, from getInstance, with the application context.
	 */
	private RateRecommendWindow() {
		context = SmartCoolerApp.getInstance();
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		layoutParams = new WindowManager.LayoutParams();
		// TYPE_TOAST is used when canUseSystemAlert reports false, and TYPE_SYSTEM_ALERT
		// otherwise.
		if (!ActivityUtils.canUseSystemAlert()) {
			layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		} else {
			layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		}

		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		// Not focusable and not touchable: the overlay takes no key input and does not block
		// touches, which pass to the app below.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

		// RGBA_8888 gives the window an alpha channel, so transparent parts of the layout show
		// through.
		layoutParams.format = PixelFormat.RGBA_8888;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public static RateRecommendWindow getInstance() {
		// Locking on the class keeps two threads from creating two instances.
		synchronized (RateRecommendWindow.class) {
			if (sInstance == null) {
				sInstance = new RateRecommendWindow();
			}
		}
		return sInstance;
	}

	public void show() {
		// Each call queues its own message 1, which is handled 400 ms later.
		handler.sendEmptyMessageDelayed(1, 400);
	}

	public void hide() {
		// Before any handled show, isHidden is true. A hide issued during the 400 ms delay is
		// therefore ignored, and the queued show still appears.
		if (!isHidden) {
			handler.sendEmptyMessage(2);
			setHidden(true);
		}
	}

	private void setHidden(boolean hidden) {
		isHidden = hidden;
	}

	private void fadeIn(View view) {
		// Fades the card from transparent to opaque over 600 ms. The end listener does nothing.
		ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);

		AnimatorSet resultSet = new AnimatorSet();
		resultSet.playTogether(alpha);
		resultSet.setDuration(600);
		resultSet.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
			}
		});
		resultSet.start();
	}

	/**
	 * Nudges the hand 3 px down while tilting it 10 degrees on both axes over 500 ms. It then
	 * reveals the tip image and hands both views to animateTipOut.
	 */
	private void startHandAnimation(final View hand) {
		hand.setVisibility(View.VISIBLE);
		ObjectAnimator translationY = ObjectAnimator.ofFloat(hand, "translationY", 0f, 3f);
		ObjectAnimator rotationX = ObjectAnimator.ofFloat(hand, "rotationX", 0f, 10f);
		ObjectAnimator rotationY = ObjectAnimator.ofFloat(hand, "rotationY", 0f, -10f);

		AnimatorSet resultSet = new AnimatorSet();
		resultSet.playTogether(translationY, rotationX, rotationY);
		resultSet.setDuration(500);
		resultSet.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				triTipImage.setVisibility(View.VISIBLE);
				hand.clearAnimation();
				animateTipOut(handImage, triTipImage);
			}
		});
		resultSet.start();

	}

	private void animateTipOut(final View hand, final View triTip) {
		// The travel is the display height less tipHeight. If tipHeight comes to 600 px on a 1920
		// px display, the hand rises 1320 px while fading over 600 ms, and the tip rises 660 px in
		// 300 ms.
		int tipHeight = ColorUtils.dpToPx(SmartCoolerApp.getInstance(), 200);
		int distance = windowManager.getDefaultDisplay().getHeight() - tipHeight;
		ObjectAnimator handAlpha = ObjectAnimator.ofFloat(hand, "alpha", 1f, 0f);

		ObjectAnimator handTranslationY = ObjectAnimator.ofObject(hand, "translationY", new FloatEvaluator(),
				0, -distance);

		ObjectAnimator tipAlpha = ObjectAnimator.ofFloat(triTip, "alpha", 1, 0);
		ValueAnimator tipTranslationY = ObjectAnimator.ofObject(triTip, "translationY", new FloatEvaluator(), 0, -distance / 2);

		AnimatorSet resultSet = new AnimatorSet();

		tipAlpha.setDuration(300);
		tipTranslationY.setDuration(300);

		handAlpha.setDuration(600);
		handTranslationY.setDuration(600);

		resultSet.playTogether(handAlpha, handTranslationY, tipAlpha, tipTranslationY);
		resultSet.start();

		// At the end, with the screen on, the hand's alpha goes back to 1 and the gesture replays
		// once. With the screen off nothing restarts, so the loop stops.
		resultSet.addListener(new AnimatorListenerAdapter() {
			@Override
			@SuppressLint("NewApi")
			public void onAnimationEnd(Animator animation) {
				if (ScreenStateUtils.isScreenOn()) {
					hand.clearAnimation();
					triTip.clearAnimation();
					if (!isHandAnimated) {
						hand.setAlpha(Float.valueOf("1"));
						startHandAnimation(handImage);
						isHandAnimated = true;
					}
				}
			}
		});

	}
}
