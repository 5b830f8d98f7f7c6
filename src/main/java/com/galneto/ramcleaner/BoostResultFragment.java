/*
 * Shows the outcome of a memory boost, either the amount freed or a fully-boosted message, then
 * runs an animation that hands the screen over to a result page. newInstance packs the freed
 * amount and the protected-time flag into the arguments that onCreateView reads, so the fragment
 * must be created through it. onCreateView fills the release text and calls startResultAnimation.
 * When that method's fade-in ends, it chains a fade of the cup and a rise-and-fade of the release
 * text. The end of the rise builds and shows the result page in the hosting activity.
 */
package com.galneto.ramcleaner;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.galneto.ramcleaner.util.MemoryFormatter;
import com.galneto.smartcooler.R;
import com.duapps.utils.DebugLog;
import com.duapps.resultcard.CardPage;
import com.duapps.resultcard.ui.ResultPage;

public class BoostResultFragment extends Fragment {
    private TextView releaseText;
    private View mainTitleView;
    private TextView titleView;
    private View cupView;

    /**
     * Freed memory amount read from the arguments in onCreateView; it stays zero until then.
     */
    long boostMemory = 0;

    /**
     * When protectedTime is true, the fully-boosted text replaces the freed amount and the release
     * text rises farther.
     */
    public static BoostResultFragment newInstance(long memory, boolean protectedTime) {
        BoostResultFragment fragment = new BoostResultFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("protected_time", protectedTime);
        bundle.putLong("boost_memory", memory);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ram_cleaner_fragment_boost_result, null);

        releaseText = (TextView)v.findViewById(R.id.tv_release);
        mainTitleView = v.findViewById(R.id.clean_main_title);
        titleView = (TextView) v.findViewById(com.d.canon.R.id.title);
        cupView = v.findViewById(R.id.iv_cup);

        titleView.setTextColor(Color.WHITE);
        Drawable left = getResources().getDrawable(R.drawable.ic_title_back);
        left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
        titleView.setCompoundDrawables(left, null, null, null);
        // Kept hidden until startResultAnimation makes it visible and fades it in.
        mainTitleView.setVisibility(View.INVISIBLE);

        // getArguments is non-null only when the fragment came from newInstance; a missing key
        // reads as 0 or false.
        boostMemory = getArguments().getLong("boost_memory");
        boolean protectedTime = getArguments().getBoolean("protected_time");

        if (!protectedTime) {
            // The code below needs at least two parts, with index 0 as the number and index 1 as
            // the unit; a shorter array makes the indexing throw.
            String[] releaseParts = MemoryFormatter.format(boostMemory);

            SpannableString numberSpan = new SpannableString(releaseParts[0]);
            // The number is drawn at about 1.24 times the base size and in the release colour, and
            // the unit at about 1.16 times. The text then reads as number, space, unit, and the
            // released string on a new line.
            numberSpan.setSpan(new RelativeSizeSpan(1.244898f), 0, numberSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            numberSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.release_memory_txt)), 0, numberSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            releaseText.append(numberSpan);

            SpannableString unitSpan = new SpannableString(releaseParts[1]);
            unitSpan.setSpan(new RelativeSizeSpan(1.1632653f), 0, unitSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            releaseText.append(" ");
            releaseText.append(unitSpan);
            releaseText.append("\n");
            releaseText.append(getString(R.string.released));
        } else {
            releaseText.setText(R.string.fully_boosted);
        }
        // A stored flag tells the first result ever shown from later ones: the first run sets it,
        // and every later run takes the done-state branch.
        if (PassProcessPrefs.isProcessPassed()) {
            showDoneState();
        } else {
            PassProcessPrefs.setProcessPassed();
        }

        startResultAnimation(protectedTime);

        return v;
    }

    private void showDoneState() {
    }

    /**
     * protectedTime only decides how far the release text rises; the timing is the same in both
     * cases.
     */
    void startResultAnimation(final boolean protectedTime) {
        AlphaAnimation mainTitleAlpha = new AlphaAnimation(0.0f, 1.0f);
        mainTitleAlpha.setDuration(300);
        releaseText.setVisibility(View.VISIBLE);
        mainTitleView.setVisibility(View.VISIBLE);
        mainTitleView.startAnimation(mainTitleAlpha);
        // One 300 ms fade-in instance drives both views, and the listener attached next runs when
        // that fade ends.
        releaseText.startAnimation(mainTitleAlpha);

        mainTitleAlpha.setAnimationListener(new BoostFragment.NoOpAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);

                AlphaAnimation cupAlpha = new AlphaAnimation(1.0f, 0.0f);
                cupAlpha.setFillAfter(true);
                cupAlpha.setDuration(400);

                TranslateAnimation moveUp;
                // Offsets are multiples of the text view's own height, so a 40 px tall view ends
                // 200 px higher here and 120 px higher in the other branch.
                if (protectedTime) {
                    moveUp = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, -5);

                } else {
                    moveUp = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, -3);

                }

                moveUp.setFillAfter(true);
                moveUp.setDuration(800);
                // The rise waits 1000 ms, which matches the start offsets of the text fade and the
                // cup fade below, so all three begin together.
                moveUp.setStartOffset(1000);
                moveUp.setAnimationListener(new BoostFragment.NoOpAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {

                        Activity activity = getActivity();
                        // The result page is skipped when the activity is destroyed or
                        // finishing, and with no activity.
                        if (activity == null || isActivityGone(activity)) {
                            return;
                        }
                        // Builds a result page into the group_parent container, with a grey icon
                        // and the booster metadata provider, then shows it for the activity.
                        ResultPage.builder(activity).setContainerId(R.id.group_parent)
                            .setStyle(new ResultPage.StyleBuilder()
                                    .setIconDrawable(new ColorDrawable(getResources().getColor(R.color.cup_bg_grey))).build())
                            .setProvider(new ResultPage.MetaDataProvider("m_func_Booster", CardPage.OUTER_FUNC))
                            .show();

                        ResultPage.show(activity);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                // Removes the finished fade-in from the text before the new set is attached.
                releaseText.clearAnimation();

                // The set shares one interpolator, so the rise and the fade move in step;
                // fill-after keeps the text raised and invisible once they end.
                AnimationSet as = new AnimationSet(true);
                AlphaAnimation cardTextFade = new AlphaAnimation(1.0f, 0.0f);
                cardTextFade.setStartOffset(1000);
                cardTextFade.setFillAfter(true);
                cardTextFade.setDuration(800);

                as.addAnimation(moveUp);
                as.addAnimation(cardTextFade);
                cupAlpha.setStartOffset(1000);
                as.setFillAfter(true);
                releaseText.setAnimation(as);

                // The cup fades out over 400 ms after the same 1000 ms delay and stays invisible
                // because of fill-after.
                cupView.setAnimation(cupAlpha);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Tapping the main title bar closes the hosting activity; the listener is attached here,
        // after onCreateView has found the view.
        mainTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }
    /**
     * Returns true when the activity is destroyed or finishing. Callers treat true as "do not
     * touch the activity".
     */
    private static boolean isActivityGone(Activity activity) {
        try {
            // isDestroyed exists only from API 17, so older devices use isFinishing alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return activity.isDestroyed() || activity.isFinishing();
            }
        } catch (NoSuchMethodError e) {
            // If the method is still missing at runtime, builds with debug logging throw; other
            // builds fall back to isFinishing.
            if (DebugLog.isEnabled()) {
                throw new NoSuchMethodError(e.toString());
            }
        }
        return activity.isFinishing();
    }
}
