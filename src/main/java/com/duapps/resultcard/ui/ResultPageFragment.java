/*
 * Base fragment of the result pages that separates building the page from filling it. Subclasses
 * inflate the views in onCreateView. The header is styled as soon as the views exist and again
 * whenever applyStyle changes the style. showPage runs the subclass's onShowPage at most once, and
 * a call that arrives before the view exists is kept in showPending and replayed from
 * onViewCreated. metaData and style are written into the saved state and read back in onCreate.
 */
package com.duapps.resultcard.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.duapps.scene.R;

/**
 * The result page that ResultPage adds to an activity. It is built hidden-ready: the views exist
 * from onCreateView, and ResultPage.show later fills them through showPage. The metadata and
 * style are kept across a restore of the activity.
 */
public abstract class ResultPageFragment extends Fragment {
    private static final String KEY_META = "result_page_meta";
    private static final String KEY_STYLE = "result_page_style";

    /**
     * Assigned from outside this class or restored from saved state; subclasses read entry and key
     * from it.
     */
    ResultPage.MetaDataProvider metaData;
    ResultPage.Style style;
    /**
     * Limits onShowPage to one run per fragment instance; it is not saved, so a restored fragment
     * shows again when asked.
     */
    private boolean pageShown;
    private boolean showPending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Read back only on a restore; on a fresh create the fields keep whatever was assigned
            // before.
            metaData = savedInstanceState.getParcelable(KEY_META);
            style = savedInstanceState.getParcelable(KEY_STYLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Styling runs before the pending show, so the header is filled before the subclass fills
        // the page.
        onApplyStyle(view);
        if (showPending) {
            showPending = false;
            showPage();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_META, metaData);
        outState.putParcelable(KEY_STYLE, style);
    }

    void applyStyle(ResultPage.Style style) {
        this.style = style;
        // Before the view exists the style is only stored, and onViewCreated applies it later.
        if (getView() != null) {
            onApplyStyle(getView());
        }
    }

    boolean isPageShown() {
        return pageShown;
    }

    /**
     * Fills the page once; a call before the views exist is kept until they do.
     */
    void showPage() {
        if (getView() == null) {
            showPending = true;
            return;
        }
        // A second call is ignored, so a card is never added twice.
        if (pageShown) {
            return;
        }
        // Set before onShowPage runs, so a call made from inside it cannot start it again.
        pageShown = true;
        onShowPage(getView());
    }

    String describe() {
        // Needs metaData with a non-null entry.
        return getClass().getSimpleName() + " " + metaData.key + "#" + metaData.entry.name();
    }

    /**
     * The header: the style's drawable behind it, its title and subtitle.
     */
    protected void onApplyStyle(View root) {
        View header = root.findViewById(R.id.common_bkg);
        // A layout without a header, or a page with no style yet, is left unstyled.
        if (header == null || style == null) {
            return;
        }
        if (style.imageDrawable != null) {
            header.setBackgroundDrawable(style.imageDrawable);
        }
        ((TextView) root.findViewById(R.id.common_problem_text)).setText(style.title);
        ((TextView) root.findViewById(R.id.common_fixed_text)).setText(style.subtitle);
        // A color of 0 counts as unset, so fully transparent black cannot be applied this way.
        if (style.bgColor != 0) {
            root.setBackgroundColor(style.bgColor);
        }
    }

    protected abstract void onShowPage(View root);
}
