/*
 * Feedback screen with a titled top bar whose back button finishes the activity, and a submit
 * button that shows a thank-you toast and finishes. Views are found through findViewCached, which
 * keeps each findViewById result in a lazily created map keyed by id.
 */
package com.valledor.clock.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.valledor.clock.R;
import com.valledor.clock.ViewIds;
import com.valledor.clock.base.BaseActivity;

import java.util.HashMap;

public final class FeedbackActivity extends BaseActivity {
    private HashMap _$_findViewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout) findViewCached(ViewIds.topbar)).setTitle("给点建议");
        ((QMUITopBarLayout) findViewCached(ViewIds.topbar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Closes with finish directly, skipping the normal back handling.
                finish();
            }
        });
        ((TextView) findViewCached(ViewIds.tv_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Nothing is sent; the screen simply thanks the user and closes.
                Toast.makeText(FeedbackActivity.this, "谢谢您的宝贵建议~", Toast.LENGTH_LONG).show();
                // The long toast stays on screen after finish, so the thanks remains visible as
                // the screen closes.
                finish();
            }
        });
    }

    /**
     * Looks up each id once and then serves it from the map; a null result is stored, but since
     * the lookup treats null as missing, an id not in the layout is searched again each time.
     */
    public View findViewCached(int resId) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(resId);
        if (view == null) {
            view = findViewById(resId);
            this._$_findViewCache.put(resId, view);
        }
        return view;
    }
}
