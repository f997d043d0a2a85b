/*
 * Checks the three documents the privacy screen shows by type: 0 for the privacy policy, 1 for the
 * user agreement and 2 for purchase notes, each a bundled HTML asset. The Scripts shadow records
 * every script passed to evaluateJavascript. open launches the screen, checks the title and URL,
 * and confirms that no script ran before the page finished. It then fires onPageFinished by hand
 * and checks that each recorded script calls a function defined in that page.
 */
package com.valledor.clock.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.valledor.clock.AppTest;
import com.valledor.clock.R;
import com.valledor.clock.account.QqConfigLoader;
import com.valledor.clock.standin.StandInServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@Config(shadows = PrivacyActivityTest.Scripts.class)
public class PrivacyActivityTest extends AppTest {

    /** Keeps every script the page is given. */
    @Implements(WebView.class)
    public static class Scripts extends ShadowWebView {
        /**
         * The list is static so the test can read it outside the shadow instance. It is shared by
         * all WebViews, so open clears it before each launch.
         */
        static final List<String> run = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            run.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    private List<String> open(int type, String title, String page) throws Exception {
        Scripts.run.clear();
        PrivacyActivity doc = launch(PrivacyActivity.class, new Intent(app, PrivacyActivity.class).putExtra("type", type));
        assertNotNull(viewWithText(doc.getWindow().getDecorView(), title));
        WebView view = doc.findViewById(R.id.web_view);
        ShadowWebView web = shadowOf(view);
        assertEquals("file:///android_asset/" + page, web.getLastLoadedUrl());
        assertTrue(Scripts.run.isEmpty());
        // The shadow WebView does not render pages, so the test calls onPageFinished on the
        // activity's own client to trigger the scripts.
        web.getWebViewClient().onPageFinished(view, web.getLastLoadedUrl());
        String html = new String(app.getAssets().open(page).readAllBytes());
        for (String script : Scripts.run) {
            // The text before the first '(' is taken as the function name. For example, setQQ('…')
            // requires "function setQQ(" in the page source.
            assertTrue(script, html.contains("function " + script.substring(0, script.indexOf('(')) + "("));
        }
        return Scripts.run;
    }

    @Test
    public void documentsAreFilledOncePageFinishes() throws Exception {
        QqConfigLoader.fetchQq();
        waitFor(() -> StandInServer.QQ_NUMBER.equals(QqConfigLoader.qqNumber));
        // Each QQ call ends with the quoted number and a closing parenthesis, so this suffix
        // follows setQQ( or setqq(.
        String q = "'" + StandInServer.QQ_NUMBER + "')";
        List<String> common = List.of("setCompany('" + app.getString(R.string.companyname) + "')",
                "textModify('" + app.getString(R.string.app_name) + "')", "setQQ(" + q);
        assertEquals(common, open(0, "隐私政策", "privacy_policy.html"));
        assertEquals(common, open(1, "用户协议", "user_agreement.html"));
        List<String> vip = new ArrayList<>(common);
        vip.add("setVipContent('悬浮时钟，全屏时钟，手持弹幕，无广告打扰')");
        // vip.html gets two extra calls. The lower-case setqq passes only because the contains
        // check in open finds that function in this page.
        vip.add("setqq(" + q);
        assertEquals(vip, open(2, "购买须知", "vip.html"));
    }
}
