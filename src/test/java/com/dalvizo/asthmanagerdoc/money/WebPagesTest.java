/*
 * Checks that three web screens load the expected page. Each test opens a screen, finds its
 * WebView by id, and compares the URL that the Robolectric shadow last recorded. The agreement
 * screen needs no setup, and the wiki screen takes its address and a type through intent extras.
 * The points-rule link needs the money backend and a logged-in doctor before the point detail
 * screen is opened.
 */
package com.dalvizo.asthmanagerdoc.money;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.AppHost;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.ui.OtherWebContentActivity;
import com.dalvizo.asthmanagerdoc.ui.PointDetailActivity;
import com.dalvizo.asthmanagerdoc.ui.SignAgreeActivity;
import com.dalvizo.asthmanagerdoc.ui.WikiWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The agreement, wiki and in-app browser pages. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @org.junit.Rule
    public final org.junit.rules.TestRule quiet = com.dalvizo.asthmanagerdoc.AppHost.quiet();

    /**
     * Reads the last URL handed to the WebView through its Robolectric shadow, so the tests check
     * what was requested without any page rendering.
     */
    private static String loaded(android.app.Activity page, int webViewId) {
        return Shadows.shadowOf((WebView) page.findViewById(webViewId)).getLastLoadedUrl();
    }

    @Test
    public void agreementPageLoadsTheAgreement() {
        SignAgreeActivity page = (SignAgreeActivity) AppHost.start(SignAgreeActivity.class);
        assertEquals("http://agreement.example/fe/h5/user_pro.html", loaded(page, R.id.sign_agree_webView));
    }

    @Test
    public void wikiPageLoadsItsAddressUnderThePreviewTitle() {
        // The wiki screen reads its address from the "wikiUrl" extra; with "type" set to 0 the
        // title view is expected to show 预览.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WikiWebActivity.class)
                .putExtra("wikiUrl", "https://media.example/wiki/asthma.html").putExtra("type", 0);
        WikiWebActivity page = (WikiWebActivity) AppHost.start(intent);
        assertEquals("https://media.example/wiki/asthma.html", loaded(page, R.id.wiki_webView));
        assertEquals("预览", ((TextView) page.findViewById(R.id.wiki_title_textView)).getText().toString());
    }

    @Test
    public void pointsRuleLinkOpensTheInAppBrowser() {
        MoneyHost.backend();
        MoneyHost.logIn();
        PointDetailActivity detail = (PointDetailActivity) AppHost.start(PointDetailActivity.class);
        // Lets the point detail screen's start-up work run before the rule link is clicked.
        AppHost.run(1500);
        detail.findViewById(R.id.point_detail_rule_tv).performClick();
        OtherWebContentActivity page = (OtherWebContentActivity) MoneyHost.awaitNext();
        assertEquals("https://media.example/points/rule.html", loaded(page, R.id.other_web_content_view));
    }
}
