/*
 * A RelativeLayout that inflates a check mark and four star images, keeps references to them, and
 * holds a listener slot whose interface declares no methods.
 */
package com.duapps.view.landingpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.duapps.scene.R;

public class CompleteMarkStarView extends RelativeLayout {

    private Context context;

    private ImageView checkView, star1, star2, star3, star4;
    private View contentView;
    private CompletionListener listener;


    public CompleteMarkStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the application context is kept, not the context passed in.
        this.context = context.getApplicationContext();

        // Inflating with this view as the root returns this view, so contentView is the layout
        // itself.
        contentView = inflate(context, R.layout.ds_completemark_star_layout, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The lookups run after inflation, so these fields stay null until onFinishInflate.
        checkView = (ImageView) contentView.findViewById(R.id.complete_checkview);
        star1 = (ImageView) contentView.findViewById(R.id.complete_star1);
        star2 = (ImageView) contentView.findViewById(R.id.complete_star2);
        star3 = (ImageView) contentView.findViewById(R.id.complete_star3);
        star4 = (ImageView) contentView.findViewById(R.id.complete_star4);
    }

    public void setAnimationListener(CompletionListener listener) {
        this.listener = listener;
    }

    /**
     * Declares no methods, so a listener set here receives no calls.
     */
    public interface CompletionListener {
    }

}
