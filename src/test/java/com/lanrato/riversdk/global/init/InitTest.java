/*
 * Robolectric tests of global SDK start-up: a full init against the test server, server URLs taken
 * from config or defaults, the order in which the language is chosen, and the update and error
 * dialogs of SDKUpdateTask. setUp runs GlobalSDKApplication.onCreate, clears the static TLD and
 * SLD values and turns error dialogs back on. tearDown restores the default locale and clears the
 * system properties the tests set to choose the server's answer.
 */
package com.lanrato.riversdk.global.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.constant.MessageConstants;
import com.lanrato.riversdk.core.constant.UrlConstants;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.LanguageConfig;
import com.lanrato.riversdk.core.model.SdkDataManager;
import com.lanrato.riversdk.core.util.ErrorDialogManager;
import com.lanrato.riversdk.global.GlobalSDKApi;
import com.lanrato.riversdk.global.GlobalSDKApplication;
import com.lanrato.riversdk.global.config.GlobalErrorCode;
import com.lanrato.riversdk.global.config.GlobalUrlConfig;
import com.lanrato.riversdk.global.init2.SdkUtils;
import com.lanrato.riversdk.testutil.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stub.firebase.FirebaseApp;
import stub.signin.FacebookSdk;

@RunWith(RobolectricTestRunner.class)
public class InitTest {
    private final Locale systemLocale = Locale.getDefault();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        new GlobalSDKApplication().onCreate(activity);
        // These statics hold the resolved domain parts, so they are cleared for each test to
        // resolve them again from its own config.
        GlobalUrlConfig.TLD = GlobalUrlConfig.SLD = null;
        ErrorDialogManager.setHideErrorDialog(false);
    }

    @After
    public void tearDown() {
        Locale.setDefault(systemLocale);
        System.clearProperty("server.newestVersion");
        System.clearProperty("server.packageName");
    }

    private DataBundle config() {
        return SdkDataManager.getInstance().getConfig();
    }

    @Test
    public void initRunsEveryTaskThenTellsTheGame() throws Exception {
        TestSupport.startServer();
        // A Korean system locale makes init choose ko-KR. The callback must fire exactly once with
        // CODE_SUCCESS.
        Locale.setDefault(Locale.KOREA);
        List<Integer> results = new ArrayList<>();
        GlobalSDKApi.getInstance().init(activity, (code, map) -> results.add(code));
        TestSupport.await(() -> results.size() == 1);
        assertEquals(GlobalSDKApi.CODE_SUCCESS, (int) results.get(0));
        assertTrue(FacebookSdk.isSdkInitialized());
        // Passes only if a Firebase app can be obtained without error after init.
        FirebaseApp.getInstance();
        assertEquals("https://geventsapi.sample.example/", UrlConstants.EVENTS_API_URL);
        assertEquals("https://gpassport.sample.example/", GlobalUrlConfig.getPassportUrl());
        assertEquals("ko-KR", SdkDataManager.getInstance().getLanguageCode());
        assertTrue(LanguageConfig.getInstance().isInitialized());
        assertEquals("ko-KR", LanguageConfig.getInstance().getLanguage());
    }

    @Test
    public void urlsComeFromConfigElseDefaults() {
        // A bare DataBundle config has no URL keys, so defaults apply: the store URL, a non-vgm
        // channel and SLD "acmeplay".
        SdkDataManager.getInstance().loadConfig(activity, DataBundle.class.getName());
        assertEquals("https://gstore.sample.example/", GlobalUrlConfig.getStoreUrl());
        assertFalse(SdkUtils.isVgmChannel());
        assertEquals("acmeplay", SdkUtils.getSld());
        // Config changes have no effect while TLD is still held. After it is cleared, the support
        // URL is rebuilt from SLD "vgm" and TLD "com" as gsupport.vgm.com, and the channel counts
        // as vgm.
        config().putStringData("RiverSDK.TLD", "com");
        config().putStringData("RiverSDK.SLD", "vgm");
        assertEquals("https://gsupport.sample.example/", GlobalUrlConfig.getSupportUrl());
        GlobalUrlConfig.TLD = null;
        assertEquals("https://gsupport.vgm.com/", GlobalUrlConfig.getSupportUrl());
        assertTrue(SdkUtils.isVgmChannel());
    }

    @Test
    public void languageStoredThenConfigThenSystem() {
        new InitSDKParamsTask(activity, null).execute();
        LanguageConfig language = LanguageConfig.getInstance();
        // With no stored language and no LANGUAGE key, a French system locale is not used, and
        // en-US is chosen.
        Locale.setDefault(Locale.FRANCE);
        SdkUtils.applyLanguage(activity);
        assertEquals("en-US", language.getLanguage());
        assertEquals("en-US", SdkUtils.getDefaultLanguage());

        // LANGUAGE "2" selects ko-KR and sets the app's locale to Korea. The FAQ asset path still
        // points to the en-US folder.
        config().putStringData("LANGUAGE", "2");
        SdkUtils.applyLanguage(activity);
        assertEquals("ko-KR", language.getLanguage());
        assertEquals(Locale.KOREA, activity.getApplicationContext().getResources().getConfiguration().getLocales().get(0));
        assertEquals("faq/demo/en-US/index.html", SdkUtils.getAssetPath(activity));

        // The ko-KR choice is now stored, and after load it wins over the new LANGUAGE value.
        config().putStringData("LANGUAGE", "1");
        language.load(activity);
        SdkUtils.applyLanguage(activity);
        assertEquals("ko-KR", language.getLanguage());
    }

    @Test
    public void updateDialogOpensStoreUnlessClosed() throws Exception {
        TestSupport.startServer();
        // A newest version of "2" makes the server report an available update.
        System.setProperty("server.newestVersion", "2");
        new InitSDKParamsTask(activity, null).execute();
        // The first task runs with updates closed, and the final count of shown dialogs proves it
        // showed none.
        config().putStringData("RiverSDK.CloseUpdate", "true");
        new SDKUpdateTask(activity, null).execute();
        config().putStringData("RiverSDK.CloseUpdate", "false");
        new SDKUpdateTask(activity, null).execute();
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ResourceUtils.getString(activity, "g1_sdk_update_message"), shadowOf(dialog).getMessage());
        // The positive button opens the Play Store page of this app's package.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("https://play.google.com/store/apps/details?id=com.lanrato.riversdk.global",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Waits for any late second dialog, then expects only the one from the second task.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void errorCodeShowsItsTextUnlessHidden() throws Exception {
        TestSupport.startServer();
        // A package name unlike the app's makes the server answer with an error.
        System.setProperty("server.packageName", "com.other.game");
        new InitSDKParamsTask(activity, null).execute();
        // With error dialogs hidden, the error only appears in the UpdateChecker log.
        ErrorDialogManager.setHideErrorDialog(true);
        new SDKUpdateTask(activity, null).execute();
        TestSupport.await(() -> !ShadowLog.getLogsForTag("UpdateChecker").isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ErrorDialogManager.setHideErrorDialog(false);
        new SDKUpdateTask(activity, null).execute();
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Without hiding, the dialog shows the message text mapped to ERROR_CODE_SECONDARY.
        assertEquals(MessageConstants.ERROR_MESSAGES.get(GlobalErrorCode.ERROR_CODE_SECONDARY),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
