/*
 * Builds the account screen: a title, a name label, a VIP icon and a list of five menu icons, each
 * opening another screen. The label shows the logged-in user's name or a login prompt, and is
 * refreshed when a user event arrives over EventBus. Both the label and the VIP icon check login
 * state first: logged-in users go to the user or VIP screen, others to the register screen with a
 * flag. Views are found through the same id cache used by the full-screen fragment.
 */
package com.valledor.clock.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.valledor.clock.R;
import com.valledor.clock.ViewIds;
import com.valledor.clock.account.UserManager;
import com.valledor.clock.activity.AboutUsActivity;
import com.valledor.clock.activity.FeedbackActivity;
import com.valledor.clock.activity.PrivacyActivity;
import com.valledor.clock.adapter.MineIconAdapter;
import com.valledor.clock.base.BaseFragment;
import com.valledor.clock.loginAndVip.model.User;
import com.valledor.clock.loginAndVip.model.UserEvent;
import com.valledor.clock.loginAndVip.ui.RegisterActivity;
import com.valledor.clock.loginAndVip.ui.UserActivity;
import com.valledor.clock.loginAndVip.ui.VipActivity;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.anko.internals.AnkoInternals;

public final class MineFragment
        extends BaseFragment {
    /**
     * Caches views found by id for the lifetime of one view hierarchy.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.login_fragment_mine;
    }

    @Override
    protected void lazyInit() {
        ((QMUITopBarLayout) this.getCachedView(ViewIds.topbar)).setTitle("我的");
        // Registration comes before the first name refresh, so a user event posted after this
        // point also updates the label.
        this.registerEventBus();
        this.refreshUserName();
        ((TextView) this.getCachedView(ViewIds.tv_personal))
                .setOnClickListener((new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        MineFragment.onPersonalClick(MineFragment.this);
                    }
                }));
        ((ImageView) this.getCachedView(ViewIds.iv_vip))
                .setOnClickListener((new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        MineFragment.onVipClick(MineFragment.this);
                    }
                }));
        // The switch below depends on this icon order; reordering the list means changing the
        // cases to match.
        BaseQuickAdapter<Integer, BaseViewHolder> adapter =
                new MineIconAdapter(CollectionsKt.arrayListOf
                        (new Integer[]{R.mipmap.login_mine_personal, R.mipmap.icon_set_feedback,
                                R.mipmap.icon_set_about_us, R.mipmap.icon_set_privacy_policy,
                                R.mipmap.icon_set_user_agreement}));
        adapter.setOnItemClickListener((new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> clickedAdapter, View view, int position) {
                // 0 opens the user center, 1 feedback, 2 about, 3 and 4 the privacy screen with
                // mode 0 or 1; other positions do nothing.
                switch (position) {
                    case 0:
                        openUserCenter();
                        break;
                    case 1:
                        Fragment feedbackHost = MineFragment.this;
                        Pair[] feedbackParams = new Pair[0];
                        FragmentActivity feedbackActivity = feedbackHost.requireActivity();
                        AnkoInternals.internalStartActivity(feedbackActivity, FeedbackActivity.class, feedbackParams);
                        break;
                    case 2:
                        Fragment aboutHost = MineFragment.this;
                        Pair[] aboutParams = new Pair[0];
                        FragmentActivity aboutActivity = aboutHost.requireActivity();
                        AnkoInternals.internalStartActivity(aboutActivity, AboutUsActivity.class, aboutParams);
                        break;
                    case 3:
                        PrivacyActivity.starter.start(MineFragment.this.getContext(), 0);
                        break;
                    case 4:
                        PrivacyActivity.starter.start(MineFragment.this.getContext(), 1);
                }

            }
        }));
        RecyclerView recyclerView = (RecyclerView) this.getCachedView(ViewIds.recycler_mine);
        recyclerView.setLayoutManager((new LinearLayoutManager(this.getContext())));
        recyclerView.setAdapter(adapter);
    }

    /**
     * When logged out it opens registration with false; the VIP path below passes true instead.
     */
    private void openUserCenter() {
        UserManager userManager =
                UserManager.getInstance();
        boolean loggedIn = userManager.isLoggedIn();
        if (loggedIn) {
            Fragment fragment = this;
            final Pair[] params = new Pair[0];
            FragmentActivity activity = fragment.requireActivity();
            AnkoInternals.internalStartActivity(activity, UserActivity.class, params);
        } else {
            RegisterActivity.companion.start(this.getContext(), false);
        }

    }

    /**
     * Same login check as openUserCenter, but it leads to the VIP screen, and the register screen
     * gets true.
     */
    private void openVipCenter() {
        UserManager userManager =
                UserManager.getInstance();
        boolean loggedIn = userManager.isLoggedIn();
        if (loggedIn) {
            Fragment fragment = this;
            final Pair[] params = new Pair[0];
            FragmentActivity activity = fragment.requireActivity();
            AnkoInternals.internalStartActivity(activity, VipActivity.class, params);
        } else {
            RegisterActivity.companion.start(this.getContext(), true);
        }

    }

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    // Finds a view by id once and keeps it for later lookups.
    public View getCachedView(int id) {
        // A null entry causes a new search; with no root view, null is returned and nothing is
        // stored.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cached = (View) this.viewCache.get(id);
        if (cached == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            View found = root.findViewById(id);
            this.viewCache.put(id, found);
            return found;
        }
        return cached;
    }

    /**
     * Emptying the cache prevents lookups from returning views from the destroyed hierarchy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    /**
     * Called at setup and on each user event, so the label tracks login and logout. When logged
     * out it shows a fixed prompt text.
     */
    private void refreshUserName() {
        UserManager userManager =
                UserManager.getInstance();
        boolean loggedIn = userManager.isLoggedIn();
        if (loggedIn) {
            User user = UserManager.getInstance().getUser();
            TextView personalView;
            // login type "1" shows the account name, other types the nickname
            if (Intrinsics.areEqual("1", user.getLoginType())) {
                personalView = (TextView) this.getCachedView(ViewIds.tv_personal);
                personalView.setText(user.getUsername());
            } else {
                personalView = (TextView) this.getCachedView(ViewIds.tv_personal);
                personalView.setText(user.getNickName());
            }
        } else {
            TextView personalView = (TextView) this.getCachedView(ViewIds.tv_personal);
            personalView.setText("登录/注册");
        }

    }

    /**
     * Delivered on the main thread because the handler changes a TextView.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void doEventMessage(UserEvent event) {
        this.refreshUserName();
    }

    /**
     * Static entry points used by the click listeners so they can reach the private open methods.
     */
    public static final void onPersonalClick(MineFragment fragment) {
        fragment.openUserCenter();
    }

    public static final void onVipClick(MineFragment fragment) {
        fragment.openVipCenter();
    }

}
