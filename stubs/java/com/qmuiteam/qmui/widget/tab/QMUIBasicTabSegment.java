package com.qmuiteam.qmui.widget.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for QMUI's QMUIBasicTabSegment (library not served by the registries): a row of
 * equally wide tabs, each an icon above its text. Bound to a ViewPager with
 * {@link #setupWithViewPager(ViewPager, boolean)}, a tap on a tab shows its page and a page
 * change selects its tab.
 */
public class QMUIBasicTabSegment extends LinearLayout {

    private final List<QMUITab> tabs = new ArrayList<>();
    private int selectedIndex = -1;
    private ViewPager viewPager;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public QMUIBasicTabSegment(Context context) {
        this(context, null);
    }

    public QMUIBasicTabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** A new tab builder. */
    public QMUITabBuilder tabBuilder() {
        return new QMUITabBuilder();
    }

    /** Adds a tab at the end. */
    public QMUIBasicTabSegment addTab(QMUITab tab) {
        tabs.add(tab);
        addView(createTabView(tabs.size() - 1), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        if (selectedIndex < 0) {
            select(0);
        } else {
            updateTabView(tabs.size() - 1);
        }
        return this;
    }

    /** Rebuilds the tab views from the tabs added so far, keeping the selection. */
    public void notifyDataChanged() {
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            addView(createTabView(i), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        int index = selectedIndex;
        if (viewPager != null) index = viewPager.getCurrentItem();
        selectedIndex = tabs.isEmpty() ? -1 : Math.max(0, Math.min(index, tabs.size() - 1));
        for (int i = 0; i < tabs.size(); i++) updateTabView(i);
    }

    /**
     * Binds the tabs to the pager. With useAdapterTitle the tabs are replaced by one tab per page,
     * titled with the adapter's page titles.
     */
    public void setupWithViewPager(ViewPager pager, boolean useAdapterTitle) {
        if (viewPager != null) viewPager.removeOnPageChangeListener(pageListener);
        viewPager = pager;
        if (pager == null) return;
        pager.addOnPageChangeListener(pageListener);
        PagerAdapter adapter = pager.getAdapter();
        if (useAdapterTitle && adapter != null) {
            tabs.clear();
            QMUITabBuilder builder = tabBuilder();
            for (int i = 0; i < adapter.getCount(); i++) {
                tabs.add(builder.setText(adapter.getPageTitle(i)).build(getContext()));
            }
        }
        notifyDataChanged();
    }

    /** Index of the selected tab, -1 when there are no tabs. */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** Selects the tab at index and, when bound, shows its page. */
    public void selectTab(int index) {
        if (index < 0 || index >= tabs.size()) return;
        select(index);
        if (viewPager != null && viewPager.getCurrentItem() != index
                && viewPager.getAdapter() != null && index < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(index, false);
        }
    }

    private void select(int index) {
        if (index < 0 || index >= tabs.size() || index == selectedIndex) return;
        int old = selectedIndex;
        selectedIndex = index;
        if (old >= 0 && old < getChildCount()) updateTabView(old);
        updateTabView(index);
    }

    private View createTabView(final int index) {
        QMUITab tab = tabs.get(index);
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(VERTICAL);
        item.setGravity(Gravity.CENTER);
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(index);
            }
        };
        item.setOnClickListener(click);
        if (tab.normalIcon != null || tab.selectedIcon != null) {
            ImageView icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            icon.setOnClickListener(click);
            int size = QMUIDisplayHelper.dp2px(getContext(), 24);
            item.addView(icon, new LayoutParams(size, size));
        }
        TextView text = new TextView(getContext());
        text.setText(tab.text);
        text.setGravity(Gravity.CENTER);
        text.setSingleLine(true);
        text.setOnClickListener(click);
        item.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return item;
    }

    /** Applies the selected or normal look of tab index to its view. */
    private void updateTabView(int index) {
        QMUITab tab = tabs.get(index);
        boolean selected = index == selectedIndex;
        LinearLayout item = (LinearLayout) getChildAt(index);
        item.setSelected(selected);
        int color = selected ? tab.selectedColor : tab.normalColor;
        TextView text = (TextView) item.getChildAt(item.getChildCount() - 1);
        text.setTextColor(color);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? tab.selectedTextSize : tab.normalTextSize);
        if (item.getChildCount() > 1) {
            ImageView icon = (ImageView) item.getChildAt(0);
            icon.setImageDrawable(selected && tab.selectedIcon != null ? tab.selectedIcon : tab.normalIcon);
            if (tab.tintIcon) {
                icon.setColorFilter(color);
            } else {
                icon.clearColorFilter();
            }
            float scale = selected ? tab.selectedIconScale : 1f;
            icon.setScaleX(scale);
            icon.setScaleY(scale);
        }
    }
}
