/*
 * Robolectric tests of the URLs the SDK builds for web pages and where they load. setUp reloads
 * the config and sets language "ja-JP", so most expected URLs end in language=ja-JP. A popup shown
 * from an activity starts SDKWebActivity, while one shown from the application context loads into
 * a shared WebView; both pages get GlobalJSMethod as "sdkCtrl". Pages opened by login and purchase
 * code, and the WebUrlHelper rules for language and scheme, are checked too.
 */
package com.lanrato.riversdk.global.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanrato.riversdk.core.config.SDKConfig;
import com.lanrato.riversdk.core.model.LanguageConfig;
import com.lanrato.riversdk.core.model.SdkDataManager;
import com.lanrato.riversdk.core.popup.PopupConfig;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.webveiew.SDKWebViewManager;
import com.lanrato.riversdk.core.webveiew.activity.SDKWebActivity;
import com.lanrato.riversdk.global.login.handler.LoginViewController;
import com.lanrato.riversdk.global.popup.GlobalWebPopup;
import com.lanrato.riversdk.global.purchase.request2.GlobalPurchaseBusiness;
import com.lanrato.riversdk.global.webview.helper.WebUrlHelper;
import com.lanrato.riversdk.global.webview.model.GlobalJSMethod;
import com.lanrato.riversdk.global.webview.view.GlobalWebContentView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private Activity activity;

    @Before
    public void setUp() {
        // Reloaded per test so every URL comes from an unchanged config.
        SdkDataManager.getInstance().loadConfig(RuntimeEnvironment.getApplication(), SDKConfig.class.getName());
        LanguageConfig.getInstance().setLanguage("ja-JP");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Consumes one started intent and checks that it targets the web screen.
     */
    private Intent nextWebScreen() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SDKWebActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void popupFromActivityShowsBuiltUrlInWebScreen() {
        // The given URL is percent-encoded and padded with spaces; it comes out decoded and
        // trimmed, with language joined by "&" because a query already exists.
        GlobalWebPopup.getInstance().showPopup(activity, new PopupConfig(" https%3A%2F%2Fgstore.sample.example%2Fevent%3Fid%3D7 "));
        String url = "https://gstore.sample.example/event?id=7&language=ja-JP";
        Intent intent = nextWebScreen();
        assertEquals(url, intent.getStringExtra("url"));

        SDKWebActivity screen = Robolectric.buildActivity(SDKWebActivity.class, intent).setup().get();
        // The first child of the content view is a GlobalWebContentView whose first child is the
        // page's WebView.
        ViewGroup content = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof GlobalWebContentView);
        WebView page = (WebView) content.getChildAt(0);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getJavascriptInterface("sdkCtrl") instanceof GlobalJSMethod);
    }

    @Test
    public void popupFromContextLoadsIntoSharedView() {
        // From the application context no screen is started; the page loads into the WebView
        // tagged TAG_POPUP_WBVIEW, and the scheme-relative "//" URL becomes https.
        GlobalWebPopup.getInstance().showPopup(RuntimeEnvironment.getApplication(), new PopupConfig("//gstore.sample.example/notice"));
        WebView shared = SDKWebViewManager.getInstance().getWebView(activity, "TAG_POPUP_WBVIEW");
        assertEquals("https://gstore.sample.example/notice?language=ja-JP", shadowOf(shared).getLastLoadedUrl());
        assertTrue(shadowOf(shared).getJavascriptInterface("sdkCtrl") instanceof GlobalJSMethod);
    }

    @Test
    public void pagesOfOtherJobsOpenWithConfigUrlsAndLanguage() {
        LoginViewController login = new LoginViewController(null);
        login.openUserAgreement(activity);
        assertEquals("https://gpassport.sample.example/center/servicePrivicy/service?language=ja-JP", nextWebScreen().getStringExtra("url"));
        login.openPrivacyPolicy(activity);
        assertEquals("https://gpassport.sample.example/center/servicePrivicy/privicy?language=ja-JP", nextWebScreen().getStringExtra("url"));
        // Help and contactCS both open this same support URL.
        String help = "https://gsupport.sample.example/platform/support.html#/mylist?language=ja-JP";
        login.openHelpPage(activity);
        assertEquals(help, nextWebScreen().getStringExtra("url"));

        GlobalPurchaseBusiness business = new GlobalPurchaseBusiness();
        business.contactCS(activity);
        assertEquals(help, nextWebScreen().getStringExtra("url"));
        PurchaseInfo info = new PurchaseInfo();
        info.setUserId("100001");
        info.setServerId("s1");
        info.setRoleId("r 1");
        info.setProductId("gem_60");
        info.setCpOrderId("cp-9");
        business.showChooseRechargeModeDialog(activity, info, null);
        // Query values are encoded, so roleId "r 1" becomes r%201; gameCode comes from the config.
        assertEquals("https://gstore.sample.example/platform/store.html#/select?gameCode=demo&userId=100001&serverId=s1"
                + "&roleId=r%201&productId=gem_60&cpOrderId=cp-9&language=ja-JP", nextWebScreen().getStringExtra("url"));
    }

    @Test
    public void languageParamsJoinTheQueryAndDefaultToEnglish() {
        assertEquals("https://a.example/p?x=1&language=ja-JP", WebUrlHelper.encodeLangParams("https://a.example/p?x=1"));
        // With no language set, en-US is used, and a URL without a query gets "?" instead of "&".
        LanguageConfig.getInstance().setLanguage(null);
        assertEquals("https://a.example/p?language=en-US", WebUrlHelper.encodeLangParams("https://a.example/p"));
    }

    @Test
    public void serverUrlsWithoutSchemeBecomeHttps() {
        // A URL without a scheme gets https, while one that already has http keeps it.
        assertEquals("https://a.example/p", WebUrlHelper.wrapServerUrl("a.example/p"));
        assertEquals("http://a.example/p", WebUrlHelper.wrapServerUrl("http://a.example/p"));
    }
}
