/*
 * Robolectric tests of PrivacyManager's consent and age checks. The stored privacy rule selects
 * the flow: 0 passes at once, 1 and 2 show the native dialog, 3 shows the policy web page, and
 * earlier acceptance passes under rule 1. Both callbacks append a word to calls, so tests can
 * assert which results were reported and in what order. Because the manager is a singleton, setUp
 * clears its private dialogShowing flag through reflection, so a dialog from an earlier test does
 * not block this one.
 */
package com.lanrato.riversdk.global.init2;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.config.SDKConfig;
import com.lanrato.riversdk.core.model.LanguageConfig;
import com.lanrato.riversdk.core.model.SdkDataManager;
import com.lanrato.riversdk.global.GlobalSDKApplication;
import com.lanrato.riversdk.global.callback.AgeCallback;
import com.lanrato.riversdk.global.callback.PrivacyCallback;
import com.lanrato.riversdk.global.login.view.GlobalWebPrivacyDialog;
import com.lanrato.riversdk.global.login.view.RefusePrivacyDialog;
import com.lanrato.riversdk.global.module.storage.GlobalSdkConfig;
import com.lanrato.riversdk.global.resource.DefaultPrivacyDialogProvider;
import com.lanrato.riversdk.global.view.RequiredAgeDialog;
import com.lanrato.riversdk.global.webview.helper.WebUrlHelper;
import com.lanrato.riversdk.testutil.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyManagerTest {
    /**
     * The singleton keeps its state between tests; calls is rebuilt for each test instance.
     */
    private final PrivacyManager manager = PrivacyManager.getInstance();
    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    private final PrivacyCallback privacy = new PrivacyCallback() {
        @Override
        public void onAcceptPrivacy() {
            calls.add("accept");
        }

        @Override
        public void onRefusePrivacy() {
            calls.add("refuse");
        }
    };

    private final AgeCallback age = new AgeCallback() {
        @Override
        public void underRequiredAge() {
            calls.add("under");
        }

        @Override
        public void satifyRequiredAge() {
            calls.add("satisfy");
        }
    };

    @Before
    public void setUp() throws Exception {
        new GlobalSDKApplication().onCreate(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkDataManager.getInstance().loadConfig(activity, SDKConfig.class.getName());
        Field showing = PrivacyManager.class.getDeclaredField("dialogShowing");
        showing.setAccessible(true);
        showing.set(manager, false);
    }

    /**
     * Stores the rule before checking, so checkPrivacy reads it from GlobalSdkConfig.
     */
    private void checkPrivacyUnderRule(int rule) {
        GlobalSdkConfig.getInstance().setPrivacyRule(activity, rule);
        manager.checkPrivacy(activity, privacy);
    }

    private Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    private void click(String button) {
        latest().findViewById(ResourceUtils.getResourceId(activity, button)).performClick();
    }

    @Test
    public void requestSdkInitInfoStoresThePrivacyRule() throws Exception {
        TestSupport.startServer();
        // This property picks the rule the server sends. It is cleared in finally so other tests
        // get the server's default.
        System.setProperty("stub.privacy.ruleStyle", "3");
        try {
            manager.requestSdkInitInfo(activity);
            TestSupport.await(() -> GlobalSdkConfig.getInstance().getPrivacyRule(activity) == 3);
        } finally {
            System.clearProperty("stub.privacy.ruleStyle");
        }
    }

    @Test
    public void ruleOneShowsNativeDialogOnceAndAgreeStoresAcceptance() {
        checkPrivacyUnderRule(1);
        // A second check while the dialog is up adds no new dialog.
        manager.checkPrivacy(activity, privacy);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(latest() instanceof DefaultPrivacyDialogProvider.PrivacyDialog);
        // Agreeing closes the dialog, stores the acceptance and reports accept once.
        click("btn_confirm");
        assertFalse(latest().isShowing());
        assertTrue(GlobalSdkConfig.getInstance().isPrivacyAccepted(activity));
        assertEquals(asList("accept"), calls);
    }

    @Test
    public void ruleZeroOrEarlierAcceptancePassesAtOnce() {
        // Rule 0 accepts without a dialog. Once acceptance is stored, rule 1 also accepts without
        // one.
        checkPrivacyUnderRule(0);
        GlobalSdkConfig.getInstance().setPrivacyAccepted(activity, true);
        checkPrivacyUnderRule(1);
        assertEquals(asList("accept", "accept"), calls);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void ruleTwoShowsNativeDialog() {
        checkPrivacyUnderRule(2);
        assertTrue(latest() instanceof DefaultPrivacyDialogProvider.PrivacyDialog);
    }

    @Test
    public void refuseThenCancelUnderRuleOneGoesBackToNativeDialog() {
        checkPrivacyUnderRule(1);
        // Refusing opens RefusePrivacyDialog, and cancelling that reopens the native dialog. No
        // callback fires.
        click("btn_cancel");
        assertTrue(latest() instanceof RefusePrivacyDialog);
        click("btn_cancel");
        assertTrue(latest() instanceof DefaultPrivacyDialogProvider.PrivacyDialog);
        assertTrue(latest().isShowing());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void ruleThreeShowsPolicyPageAndRefuseThenCancelJustCloses() {
        // Rule 3 loads the privacy policy page into wv_privacy. Refusing and then cancelling just
        // closes, after only two dialogs and no callback.
        checkPrivacyUnderRule(3);
        assertTrue(latest() instanceof GlobalWebPrivacyDialog);
        assertEquals(WebUrlHelper.getPrivacyPolicyUrl(), policyPage());
        click("btn_cancel");
        assertTrue(latest() instanceof RefusePrivacyDialog);
        click("btn_cancel");
        assertFalse(latest().isShowing());
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertTrue(calls.isEmpty());

        // SLD "vgm" switches the page to the vgm policy URL.
        SdkDataManager.getInstance().getConfig().putStringData("RiverSDK.SLD", "vgm");
        checkPrivacyUnderRule(3);
        assertEquals(WebUrlHelper.getVgmPrivacyPolicyUrl(), policyPage());
    }

    private String policyPage() {
        return shadowOf((WebView) latest().findViewById(ResourceUtils.getResourceId(activity, "wv_privacy"))).getLastLoadedUrl();
    }

    @Test
    public void koreanPlayerWhoPassesTheAgeCheckIsNotAskedAgain() {
        LanguageConfig.getInstance().setLanguage("ko-KR");
        // A ko-KR player is asked to confirm their age.
        manager.checkRequiredAge(activity, age);
        assertTrue(latest() instanceof RequiredAgeDialog);
        click("btn_confirm");
        // Confirming is stored, so the second check reports satisfy without a new dialog.
        manager.checkRequiredAge(activity, age);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(asList("satisfy", "satisfy"), calls);
    }

    @Test
    public void underAgeIsReportedAndNotStored() {
        LanguageConfig.getInstance().setLanguage("ko-KR");
        manager.checkRequiredAge(activity, age);
        // Cancelling reports under and stores nothing, so the dialog will be needed again.
        click("btn_cancel");
        assertEquals(asList("under"), calls);
        assertTrue(GlobalSdkConfig.getInstance().needShowAgeDialog(activity));
    }

    @Test
    public void otherLanguagePassesAtOnceAndNullCallbackDoesNothing() {
        LanguageConfig.getInstance().setLanguage("en-US");
        // Other languages pass without any dialog. With a null callback the check reports nothing
        // and does not fail.
        manager.checkRequiredAge(activity, null);
        manager.checkRequiredAge(activity, age);
        assertEquals(asList("satisfy"), calls);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }
}
