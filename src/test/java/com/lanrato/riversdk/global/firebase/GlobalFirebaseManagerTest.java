/*
 * Robolectric tests of GlobalFirebaseManager's push features: uploading the Firebase token, the
 * notification-permission dialog, and acting on the launch intent of a tapped notification. Each
 * test starts from an activity with the SDK config loaded, language "ja-JP" and user id "100001".
 * The token and click records of the test server's push routes are cleared first, so assertions
 * see only this test's requests. Server calls finish off the main thread, so tests wait with
 * TestSupport.await or with quietly before checking.
 */
package com.lanrato.riversdk.global.firebase;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.config.SDKConfig;
import com.lanrato.riversdk.core.constant.UrlConstants;
import com.lanrato.riversdk.core.firebase.manager.FirebaseManager;
import com.lanrato.riversdk.core.model.LanguageConfig;
import com.lanrato.riversdk.core.model.SdkDataManager;
import com.lanrato.riversdk.core.webveiew.activity.SDKWebActivity;
import com.lanrato.riversdk.global.GlobalSDKApi;
import com.lanrato.riversdk.global.GlobalSDKApplication;
import com.lanrato.riversdk.global.init.CallbackInitTask;
import com.lanrato.riversdk.global.init.FirebaseIdTask;
import com.lanrato.riversdk.global.init.InitSDKParamsTask;
import com.lanrato.riversdk.global.module.storage.GlobalSdkConfig;
import com.lanrato.riversdk.testutil.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashSet;

import stub.firebase.FirebaseMessaging;
import stub.server.InitRoutes;
import stub.server.PushRoutes;

@RunWith(RobolectricTestRunner.class)
public class GlobalFirebaseManagerTest {
    /**
     * Singleton shared by all tests. The separate TokenCache reads the same stored token that the
     * manager writes, so the test can see what was cached.
     */
    private final GlobalFirebaseManager manager = GlobalFirebaseManager.getInstance();
    private final FirebaseManager.TokenCache cache = new FirebaseManager.TokenCache();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkDataManager.getInstance().loadConfig(activity, SDKConfig.class.getName());
        LanguageConfig.getInstance().setLanguage("ja-JP");
        LanguageConfig.getInstance().init(activity);
        LanguageConfig.getInstance().load(activity);
        GlobalSdkConfig.getInstance().setUserId(activity, "100001");
        PushRoutes.TOKENS.clear();
        PushRoutes.CLICKS.clear();
        TestSupport.startServer();
    }

    /**
     * Takes alternating key/value pairs, so the count must be even: push("sendId", "p1") puts one
     * extra, while an odd count makes extras[i + 1] run past the array.
     */
    private static Intent push(String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /**
     * True when any log captured by Robolectric under the tag contains the text.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    /**
     * Used where a test asserts that something did not happen, so there is no condition to await.
     * It sleeps 500 ms to give background requests time, then runs queued main-looper tasks.
     */
    private static void quietly() throws Exception {
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tokenSyncUploadsChangedTokenAndCachesOnlyWhatServerAccepted() throws Exception {
        // The Firebase id task runs first so a token exists. The server stores the token in its
        // EncryptUtils-encoded form, so that form is what the test expects.
        new FirebaseIdTask(activity).execute();
        String token = EncryptUtils.encode(FirebaseMessaging.getInstance().getToken().getBytes());
        // An empty cached token makes the current one count as changed, so the next sync uploads
        // it.
        cache.saveToken(activity, "");

        // A wrong secret key makes the upload fail, and the cache still holding "" shows that a
        // token is cached only after the server accepts it.
        SdkDataManager.getInstance().getConfig().putStringData("SECRETKEY", "not-the-key");
        manager.syncPushToken(activity);
        TestSupport.await(() -> logged("FirebaseManager", "onFailure"));
        assertEquals("", cache.getToken(activity));

        // Reloading the config restores the real key, so this sync succeeds and the cache ends up
        // holding the encoded token.
        SdkDataManager.getInstance().loadConfig(activity, SDKConfig.class.getName());
        manager.syncPushToken(activity);
        TestSupport.await(() -> token.equals(cache.getToken(activity)));
        assertTrue(PushRoutes.TOKENS.containsValue(token));

        // The cache now matches the token, so a third sync sends nothing.
        PushRoutes.TOKENS.clear();
        manager.syncPushToken(activity);
        quietly();
        assertTrue(PushRoutes.TOKENS.isEmpty());
    }

    @Test
    public void permissionPromptOpensNotificationSettingsAndCancelDoesNothing() {
        manager.showNoticePermissionDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(asList("Turn on notifications", "Allow notifications so you hear about events and rewards in the game.", "Settings"),
                asList(text(dialog, "tv_title"), text(dialog, "tv_message"), text(dialog, "btn_confirm")));
        // Cancel only closes the dialog and starts no activity.
        dialog.findViewById(ResourceUtils.getResourceId(activity, "btn_cancel")).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        manager.showNoticePermissionDialog(activity);
        // Confirm opens the system notification settings for this app's own package.
        ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getResourceId(activity, "btn_confirm")).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(activity.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    private String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(ResourceUtils.getResourceId(activity, id))).getText().toString();
    }

    @Test
    public void tapsAreTrackedAtOnceAndReportedWhenInitEnds() throws Exception {
        // A null events URL and LanguageConfig's private initialized flag set to false, through
        // reflection, put the SDK in its pre-init state.
        UrlConstants.EVENTS_API_URL = null;
        InitRoutes.EVENTS.clear();
        Field initialized = LanguageConfig.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(LanguageConfig.getInstance(), false);
        // Both taps are logged as push_click at once, but while init is pending no page opens, not
        // even for a JUMP_URL, and nothing reaches either server.
        manager.handleLaunchIntent(activity, push("sendId", "p1", "JUMP_URL", "https://gstore.sample.example/j"));
        manager.handleLaunchIntent(activity, push("sendId", "p2"));
        assertEquals(2, ShadowLog.getLogsForTag("RiverDataMonitor").stream().filter(log -> log.msg.contains("push_click")).count());
        assertNull(shadowOf(activity).getNextStartedActivity());
        quietly();
        assertTrue(PushRoutes.CLICKS.isEmpty());
        assertTrue(InitRoutes.EVENTS.isEmpty());

        // The application onCreate and the two init tasks finish init. The queued clicks are then
        // sent: two send ids to the push route, and init plus two push_click events to the events
        // route.
        new GlobalSDKApplication().onCreate(activity);
        new InitSDKParamsTask(activity, null).execute();
        new CallbackInitTask(activity, GlobalSDKApi.getInstance()).execute();
        TestSupport.await(() -> PushRoutes.CLICKS.size() == 2 && InitRoutes.EVENTS.contains("init")
                && Collections.frequency(InitRoutes.EVENTS, "push_click") == 2);
        // Compared as sets, because the order in which the two clicks arrive is not fixed.
        assertEquals(new HashSet<>(asList("p1", "p2")), new HashSet<>(PushRoutes.CLICKS));
    }

    @Test
    public void tappedNotificationOpensItsLinkByTypeAndOpenMode() {
        // A scheme-less "//" link gains "https:" and a language=ja-JP query. With no FUNCTION_TYPE
        // it opens in SDKWebActivity even though FUNCTION_OPEN says browser.
        manager.handleLaunchIntent(activity, push("JUMP_URL", "//gstore.sample.example/j", "FUNCTION_OPEN", "browser"));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(SDKWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://gstore.sample.example/j?language=ja-JP", web.getStringExtra("url"));

        // With FUNCTION_TYPE "event", FORWARD_LINK replaces JUMP_URL, and the browser mode fires
        // an ACTION_VIEW intent.
        manager.handleLaunchIntent(activity, push("FUNCTION_TYPE", "event", "JUMP_URL", "https://gstore.sample.example/j",
                "FUNCTION_OPEN", "browser", "FORWARD_LINK", "https://gstore.sample.example/f"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://gstore.sample.example/f?language=ja-JP", browser.getDataString());

        // The event type in webview mode puts the forward link into SDKWebActivity's "url" extra.
        manager.handleLaunchIntent(activity, push("FUNCTION_TYPE", "event", "FUNCTION_OPEN", "webview", "FORWARD_LINK", "https://gstore.sample.example/f"));
        assertEquals("https://gstore.sample.example/f?language=ja-JP", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        // With no user id stored, a tap opens nothing.
        GlobalSdkConfig.getInstance().setUserId(activity, null);
        manager.handleLaunchIntent(activity, push("JUMP_URL", "https://gstore.sample.example/j"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
