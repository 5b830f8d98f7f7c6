/*
 * Shows a result page as a fragment inside an activity, in two steps. builder(activity) returns a
 * ResultPageBuilder. Its show() picks a fragment class from the MetaDataProvider entry, applies a
 * Style and adds the fragment under a fixed tag, or only restyles a fragment already under that
 * tag. show(activity) then posts a ShowPageRunnable, which finds that tagged fragment and calls
 * showPage. Between the two steps, pageKeys maps each activity's hashCode to "key#ENTRY" so that a
 * failed show can be reported with the page it expected.
 */
package com.duapps.resultcard.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;
import android.util.SparseArray;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

import com.duapps.utils.Analytics;
import com.duapps.utils.Checks;
import com.duapps.utils.DebugLog;
import com.duapps.utils.ThreadUtils;
import com.duapps.resultcard.CardPage;
import com.duapps.scene.AppContext;
import com.duapps.scene.SceneConfig;
import com.duapps.scene.SceneType;

public class ResultPage {

    /**
     * Keyed by Activity.hashCode(). An entry is added when a page fragment is added and deleted
     * once the page is shown, so a leftover entry marks a page that was never shown.
     */
    private static SparseArray<String> pageKeys = new SparseArray<String>(3);
    /**
     * Created with no Looper argument, so it is bound to the thread that initializes this class;
     * runnables posted by show() run on that thread's queue.
     */
    private static Handler mainHandler = new Handler();

    public static void show(Activity activity) {
        Checks.assertNotNull(activity);

        ThreadUtils.checkMainThread();

        // Posting defers the lookup to a later message instead of searching for the fragment
        // during this call.
        mainHandler.post(new ShowPageRunnable(activity));
    }

    /**
     * After a first miss, pending fragment transactions are flushed and the lookup is repeated,
     * because a committed add is not found by tag until it executes. Returns null if the fragment
     * is still absent and throws if the tag belongs to another fragment type.
     */
    private static ResultPageFragment findPage(FragmentManager fragmentManager) {
        Fragment fragment = fragmentManager.findFragmentByTag("com.duapps.resultcard.ui.ResultPageFragment.TAG");
        if (fragment == null) {
            boolean executed = fragmentManager.executePendingTransactions();
            if (executed) {
                fragment = fragmentManager.findFragmentByTag("com.duapps.resultcard.ui.ResultPageFragment.TAG");
            }
            if (fragment == null) {
                return null;
            }
        }
        if (!(fragment instanceof ResultPageFragment)) {
            throw new IllegalStateException("you have previously add a fragment with the same tag which named com.duapps.resultcard.ui.ResultPageFragment.TAG");
        }
        return (ResultPageFragment) fragment;
    }

    /**
     * Any exception during the lookup, including the wrong-type tag, makes this return false.
     */
    public static boolean isResultPageShown(Activity activity) {
        boolean isResultPageShown = false;
        try {
            ResultPageFragment resultPageFragment = findPage(activity.getFragmentManager());
            if (resultPageFragment == null) {
                return false;
            }
            isResultPageShown = resultPageFragment.isPageShown();
        } catch (Exception e) {
            if (DebugLog.isEnabled()) {
                DebugLog.logError("ResultPage", "catch exception in isResultPageShown, ", e);
            }
        }
        return isResultPageShown;
    }

    public static ResultPageBuilder builder(Activity activity) {
        Checks.assertNotNull(activity);

        ThreadUtils.checkMainThread();

        return new ResultPageBuilder(activity);
    }

    /**
     * On API 17 and up, an activity counts as gone when it is destroyed or finishing; older levels
     * check isFinishing alone. On NoSuchMethodError, debug builds rethrow and release builds fall
     * back to isFinishing.
     */
    private static boolean isActivityGone(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return activity.isDestroyed() || activity.isFinishing();
            }
        } catch (NoSuchMethodError e) {
            if (DebugLog.isEnabled()) {
                throw new NoSuchMethodError(e.toString());
            }
        }

        return activity.isFinishing();
    }

    public static class MetaDataProvider implements Parcelable {
        String key;
        CardPage entry;

        public MetaDataProvider(String key, CardPage entry) {
            this.key = key;
            this.entry = entry;
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them: key, entry name, result
         * sid, ad-unlock sid, then ad-proc-full sid.
         */
        MetaDataProvider(Parcel in) {
            key = in.readString();
            String entryStr = in.readString();
            int resultSid = in.readInt();
            int adUnlockSid = in.readInt();
            int adProcFullSid = in.readInt();
            // The entry is restored by name through valueOf, and then the three sids are set on
            // the object that valueOf returns.
            entry = CardPage.valueOf(entryStr);
            entry.setAdUnlockSid(adUnlockSid);
            entry.setResultSid(resultSid);
            entry.setAdProcFullSid(adProcFullSid);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
            dest.writeString(entry.name());
            dest.writeInt(entry.getResultSid());
            dest.writeInt(entry.getAdUnlockSid());
            dest.writeInt(entry.getAdProcFullSid());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<MetaDataProvider> CREATOR = new Creator<MetaDataProvider>() {
            @Override
            public MetaDataProvider createFromParcel(Parcel in) {
                return new MetaDataProvider(in);
            }

            @Override
            public MetaDataProvider[] newArray(int size) {
                return new MetaDataProvider[size];
            }
        };
    }

    public static class Style implements Parcelable {

        int bgColor;
        int titleColor;
        int subtitleColor;
        int primaryColorResId;

        Drawable iconDrawable;
        String title;
        String subtitle;

        Drawable closeDrawable;
        int extraIconResId;

        Drawable imageDrawable;

        Pair<Drawable, Drawable> gradientDrawables;

        Bundle extras;

        public Style() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Only colors, resource ids, strings and extras are written. Drawables and
         * gradientDrawables are not written, so a Style rebuilt from a Parcel has them null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(bgColor);
            dest.writeInt(titleColor);
            dest.writeInt(subtitleColor);
            dest.writeInt(primaryColorResId);
            dest.writeString(title);
            dest.writeString(subtitle);
            dest.writeInt(extraIconResId);
            dest.writeBundle(extras);
        }

        protected Style(Parcel in) {
            bgColor = in.readInt();
            titleColor = in.readInt();
            subtitleColor = in.readInt();
            primaryColorResId = in.readInt();
            title = in.readString();
            subtitle = in.readString();
            extraIconResId = in.readInt();
            extras = in.readBundle();
        }

        public static final Creator<Style> CREATOR = new Creator<Style>() {
            @Override
            public Style createFromParcel(Parcel in) {
                return new Style(in);
            }

            @Override
            public Style[] newArray(int size) {
                return new Style[size];
            }
        };
    }

    public static class StyleBuilder {
        private int imageResId;

        private Drawable imageDrawable;
        int primaryColorResId;
        String title;
        String subtitle;

        private int bgColor;
        private int iconResId;
        int subtitleColor;
        int titleColor;
        private Drawable iconDrawable;
        private Drawable closeDrawable;
        private int closeResId;
        private int extraIconResId;
        private Pair<Drawable, Drawable> gradientDrawables;

        private Bundle extras;

        /**
         * Stores the value into imageDrawable, so it sets the style's image drawable. The icon
         * drawable is filled only from iconResId or iconDrawable.
         */
        public StyleBuilder setIconDrawable(Drawable imageDrawable) {
            this.imageDrawable = imageDrawable;
            return this;
        }

        public StyleBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public StyleBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public StyleBuilder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        /**
         * Each drawable is first loaded from its resource id, and a Drawable set directly
         * overrides it. Zero ids and colors leave the Style's default of zero or null. For
         * example, if imageResId is set and imageDrawable is null, the resource drawable is kept.
         */
        public Style build() {
            Style style = new Style();
            Resources resources = AppContext.getContext().getResources();

            if (imageResId != 0) {
                style.imageDrawable = resources.getDrawable(imageResId);
            }
            if (imageDrawable != null) {
                style.imageDrawable = imageDrawable;
            }

            if (bgColor != 0) {
                style.bgColor = bgColor;
            }
            style.title = title;
            style.subtitle = subtitle;

            if (iconResId != 0) {
                style.iconDrawable = resources.getDrawable(iconResId);
            }
            if (iconDrawable != null) {
                style.iconDrawable = iconDrawable;
            }

            if (primaryColorResId != 0) {
                style.primaryColorResId = primaryColorResId;
            }
            if (titleColor != 0) {
                style.titleColor = titleColor;
            }
            if (subtitleColor != 0) {
                style.subtitleColor = subtitleColor;
            }

            // The gradient pair is copied only when both halves are non-null; a half-filled pair
            // leaves the style without gradients.
            if (gradientDrawables != null
                    && gradientDrawables.first != null
                    && gradientDrawables.second != null) {
                style.gradientDrawables = gradientDrawables;
            }

            if (closeResId != 0) {
                style.closeDrawable = resources.getDrawable(closeResId);
            }
            if (closeDrawable != null) {
                style.closeDrawable = closeDrawable;
            }
            if (extraIconResId != 0) {
                style.extraIconResId = extraIconResId;
            }

            style.extras = extras;
            return style;
        }
    }

    public static class ResultPageBuilder {

        private Style style;
        private MetaDataProvider provider;
        private Activity activity;

        private int containerId;

        ResultPageBuilder(Activity activity) {
            this.activity = activity;
        }

        public ResultPageBuilder setContainerId(int containerId) {
            this.containerId = containerId;
            return this;
        }

        public ResultPageBuilder setStyle(Style style) {
            this.style = style;
            return this;
        }

        public ResultPageBuilder setProvider(MetaDataProvider provider) {
            this.provider = provider;
            return this;
        }

        /**
         * When no page has been added yet, provider must be set, because its entry drives the
         * switch and its key is recorded.
         */
        public void show() {
            Checks.assertNotNull(activity);

            // A gone activity throws in debug builds and is skipped silently otherwise.
            if (isActivityGone(activity)) {
                if (DebugLog.isEnabled()) {
                    throw new IllegalStateException("activity has been finish or destroyed");
                } else {
                    return;
                }
            }

            FragmentManager fragmentManager = activity.getFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag("com.duapps.resultcard.ui.ResultPageFragment.TAG");
            if (fragment == null) {
                ResultPageFragment pageFragment = null;
                // An entry type not listed here leaves pageFragment null for the check below.
                switch (provider.entry) {
                    case OUTER_SCENE:
                        pageFragment = new DefaultResultFragment();
                        break;
                    case INNER_MULTI:
                        pageFragment = new MultiResultFragment();
                        break;
                    case INNER_SINGLE:
                        SceneType sceneType = SceneType.getTypeByKey(provider.key);
                        if (SceneConfig.isSinglePageEnabled(activity, sceneType)) {
                            pageFragment = new SingleResultFragment();
                        } else {
                            pageFragment = new DefaultResultFragment();
                        }
                        break;
                    case OUTER_FUNC:
                        pageFragment = new DefaultResultFragment();
                        break;
                    default:
                        break;
                }

                Checks.checkNotNull(pageFragment, "wrong entranceType in MetaDataProvider");

                pageFragment.applyStyle(style);

                pageFragment.metaData = provider;

                // The activity is checked again just before committing. commitAllowingStateLoss
                // lets the add proceed even after the activity's state has been saved.
                if (isActivityGone(activity)) {
                    DebugLog.log("ResultPage", "init resultPage but activity has been destroyed");
                    return;
                }

                fragmentManager.beginTransaction().add(containerId, pageFragment, "com.duapps.resultcard.ui.ResultPageFragment.TAG")
                        .commitAllowingStateLoss();
                // Records "key#ENTRY" for this activity so that logFailure can name the expected
                // page if it is never shown.
                pageKeys.put(activity.hashCode(), provider.key + "#" + provider.entry.name());
            } else {
                // An existing page only receives the new style; the provider and container passed
                // this time are not applied.
                if (!(fragment instanceof ResultPageFragment)) {
                    throw new IllegalStateException("you have previously add a fragment with the same tag which named com.duapps.resultcard.ui.ResultPageFragment.TAG");
                }
                ((ResultPageFragment) fragment).applyStyle(style);
            }
        }
    }

    private static class ShowPageRunnable implements Runnable {

        private Activity activity;

        ShowPageRunnable(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // The activity may have finished between the post and this run, so it is checked again
            // here.
            if (isActivityGone(activity)) {
                DebugLog.log("ResultPage", "show result page but activity has been destroyed ");
                return;
            }

            ResultPageFragment fragment = findPage(activity.getFragmentManager());
            if (fragment != null) {
                fragment.showPage();

                // Once the page is shown, the pending key is dropped so that it no longer marks
                // this activity.
                pageKeys.delete(activity.hashCode());
                DebugLog.log("ResultPage", "show result page, " + fragment.describe());
            } else {
                // Reached when no tagged page exists for this activity, for example when
                // show(activity) runs without an earlier builder show. Release builds only report
                // the failure; debug builds also throw.
                logFailure();
                if (DebugLog.isEnabled()) {
                    throw new IllegalStateException("did you call willShowIn() before call me");
                }
            }
        }

        /**
         * Captures the activity dump and the fragment manager dump as text, each through its own
         * writer, and reports both with the stored page key under "rst_exp". The key is null when
         * no builder show was recorded for this activity.
         */
        private void logFailure() {
            StringWriter stringWriter = new StringWriter();

            PrintWriter printWriter = new PrintWriter(stringWriter, true);
            activity.dump("", null, printWriter, null);
            String activityInfo = stringWriter.toString();
            printWriter.close();

            stringWriter = new StringWriter();
            printWriter = new PrintWriter(stringWriter, true);
            activity.getFragmentManager().dump("", null, printWriter, null);
            String fragmentInfo = stringWriter.toString();
            printWriter.close();

            String key = pageKeys.get(activity.hashCode());
            JSONObject json = new JSONObject();
            try {
                json.put("rpt_key", key);
                json.put("act_state", activityInfo);
                json.put("fm_state", fragmentInfo);
                Analytics.getInstance(AppContext.getContext()).report("rst_exp", json);
            } catch (JSONException e) {
                if (DebugLog.isEnabled()) {
                    e.printStackTrace();
                }
            }
        }
    }

}
