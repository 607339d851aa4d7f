/*
 * Robolectric tests that drive the SDK login screen end to end against the local game server. Each
 * test registers a LOGIN callback that collects result maps into logins, then opens the screen by
 * calling GlobalSDKApi.login from a plain activity and building SDKLoginActivity from the intent
 * that call started. Helpers find views by resource name, type into fields and click buttons.
 * Assertions compare toasts with string resources or server messages, and read userId, userName
 * and loginType from the collected maps. reset runs before and after each test so config, user id
 * and the SLD override don't carry over.
 */
package com.lanrato.riversdk.global.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.config.SDKConfig;
import com.lanrato.riversdk.core.login.activity.SDKLoginActivity;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.SdkDataManager;
import com.lanrato.riversdk.core.webveiew.activity.SDKWebActivity;
import com.lanrato.riversdk.global.GlobalSDKApi;
import com.lanrato.riversdk.global.config.GlobalUrlConfig;
import com.lanrato.riversdk.global.init2.LoginButtonFactory;
import com.lanrato.riversdk.global.login.view.GuestAuthorizedLoginBtn;
import com.lanrato.riversdk.global.login.view.TWAuthorizedLoginBtn;
import com.lanrato.riversdk.global.login.view.WelcomeDialog;
import com.lanrato.riversdk.global.module.storage.GlobalSdkConfig;
import com.lanrato.riversdk.global.webview.helper.WebUrlHelper;
import com.lanrato.riversdk.testutil.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stub.signin.SignInClient;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    /**
     * Each map passed to the LOGIN callback, in arrival order; results come after background work,
     * so tests wait on its size.
     */
    private final List<Map<String, String>> logins = new ArrayList<>();
    /**
     * Current login activity; open replaces it, so helpers always act on the newest screen.
     */
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // Called here as well as after each test, so a user id or SLD left by an earlier test
        // can't affect the first screen.
        reset();
        // Registered before open so a login finished on the very first screen is still caught.
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.LOGIN, (code, map) -> logins.add(map));
        open();
    }

    @After
    public void reset() {
        // Reloading the config drops values a test wrote into it, such as "RiverSDK.SLD" in the
        // web page test.
        SdkDataManager.getInstance().loadConfig(RuntimeEnvironment.getApplication(), SDKConfig.class.getName());
        SdkDataManager.getInstance().setUserId(null);
        // Tests point SLD at unknown hosts to force network errors; null clears that.
        GlobalUrlConfig.SLD = null;
    }

    private void open() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalSDKApi.getInstance().login(game);
        // getNextStartedActivity consumes the intent login started, so each open builds exactly
        // one new screen.
        screen = Robolectric.buildActivity(SDKLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private View view(String name) {
        // Views are looked up by name through ResourceUtils rather than through R ids.
        return screen.findViewById(ResourceUtils.getResourceId(screen, name));
    }

    /**
     * Arguments alternate field name and text, e.g. fill("btn_login", "et_account", "a") sets
     * et_account to "a" and then clicks btn_login; an odd count throws at i + 1, and no pairs
     * means a plain click.
     */
    private void fill(String button, String... fieldsAndTexts) {
        for (int i = 0; i < fieldsAndTexts.length; i += 2) {
            ((EditText) view(fieldsAndTexts[i])).setText(fieldsAndTexts[i + 1]);
        }
        view(button).performClick();
    }

    private void register(String account, String password, String confirm) {
        // The register form is reached through tv_register, so each call first switches the screen
        // to it.
        fill("tv_register");
        fill("btn_register", "et_reg_account", account, "et_reg_password", password, "et_reg_confirm", confirm);
    }

    private void assertToast(String name) {
        // Field checks toast at once on click, so the latest toast can be read without waiting.
        assertEquals(ResourceUtils.getString(screen, name), ShadowToast.getTextOfLatestToast());
    }

    private void awaitToast(String text) throws Exception {
        // Server messages arrive after a request, so this polls for the exact text instead.
        TestSupport.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Index is the position in ll_buttons: 0 guest, 1 Google, 2 Facebook, 3 LINE, 4 Naver, 5
     * Twitter, as the provider test shows.
     */
    private void tapButton(int index) {
        ((ViewGroup) view("ll_buttons")).getChildAt(index).performClick();
    }

    @Test
    public void accountLoginChecksFieldsThenLogsInAndCloses() throws Exception {
        // The nanoTime suffix gives each run a new name, because a name already registered is
        // refused.
        String account = "alice" + System.nanoTime();
        register(account, "pw1", "pw1");
        TestSupport.await(() -> logins.size() == 1);
        // A successful registration also logs in once, so the event is dropped and a fresh screen
        // is opened to test the login form alone.
        logins.clear();
        open();
        // Fields keep their text between clicks, so each step adds one more field and expects the
        // next check: account first, then password.
        fill("btn_login");
        assertToast("g1_sdk_enter_account_text");
        fill("btn_login", "et_account", account);
        assertToast("g1_sdk_enter_pwd_text");
        // A wrong password reaches the server, which rejects it without a login event.
        fill("btn_login", "et_password", "wrong");
        awaitToast("Wrong account or password");
        assertTrue(logins.isEmpty());

        fill("btn_login", "et_password", "pw1");
        TestSupport.await(() -> logins.size() == 1);
        // The server's user id must also be stored in SdkDataManager and saved in GlobalSdkConfig.
        String userId = logins.get(0).get("userId");
        assertEquals(account, logins.get(0).get("userName"));
        assertEquals(userId, SdkDataManager.getInstance().getUserId());
        assertEquals(userId, GlobalSdkConfig.getInstance().getUserId(screen));
        assertTrue(ShadowDialog.getLatestDialog() instanceof WelcomeDialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
        // The screen stays open while the welcome dialog shows and finishes only once the main
        // looper clock has moved 2 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void registerChecksFieldsAndRefusesTakenAccount() throws Exception {
        String account = "bob" + System.nanoTime();
        // Checks run in order: empty account, then a password or confirmation left empty, then a
        // mismatch.
        register("", "", "");
        assertToast("g1_sdk_enter_account_text");
        register(account, "pw1", "");
        assertToast("g1_sdk_enter_pwd_text");
        register(account, "pw1", "pw2");
        assertToast("g1_sdk_password_not_match");
        register(account, "pw1", "pw1");
        TestSupport.await(() -> logins.size() == 1);
        assertEquals(account, logins.get(0).get("userName"));
        // A new screen is needed after the successful registration.
        open();
        register(account, "pw3", "pw3");
        awaitToast("This account is already registered");
        // Still one: a refused registration sends no login event.
        assertEquals(1, logins.size());
    }

    @Test
    public void guestAndEachProviderLogIn() throws Exception {
        // A fixed ANDROID_ID is set before any guest login runs.
        Settings.Secure.putString(screen.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        GlobalSDKApi.getInstance().facebookInit(screen);
        // Order matches the buttons; each name plus "_TYPE" is the expected loginType, with
        // "ANYNOMOUS" kept as spelled.
        String[] types = {"ANYNOMOUS", "GOOGLE", "FACEBOOK", "LINE", "NAVER", "TWITTER"};
        for (int i = 0; i < types.length; i++) {
            // The lower-case provider name and account name go to the sign-in client; guest
            // results instead use "guest_" plus the user id as userName.
            SignInClient.pickAccount(types[i].toLowerCase(), types[i] + "-carol");
            open();
            tapButton(i);
            // logins keeps growing, so the i-th provider's result is at index i and the count to
            // wait for is i + 1.
            final int n = i + 1;
            TestSupport.await(() -> logins.size() == n);
            assertEquals(types[i] + "_TYPE", logins.get(i).get("loginType"));
            assertEquals(i == 0 ? "guest_" + logins.get(0).get("userId") : types[i] + "-carol", logins.get(i).get("userName"));
        }
    }

    @Test
    public void failedSignInAndNetworkErrorKeepTheScreen() throws Exception {
        // A null account makes the LINE sign-in (button 3) end as cancelled.
        SignInClient.pickAccount("line", null);
        tapButton(3);
        awaitToast("line sign-in cancelled");
        // An unknown SLD makes the guest request (button 0) fail with the network error toast.
        GlobalUrlConfig.SLD = "unknown";
        tapButton(0);
        awaitToast(ResourceUtils.getString(screen, "g1_sdk_network_error_text"));
        assertTrue(logins.isEmpty());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void factoryMakesOneButtonPerTypeInArrayOrder() {
        assertTrue(LoginButtonFactory.createLoginButton(UserType.TWITTER_TYPE, screen, null, null) instanceof TWAuthorizedLoginBtn);
        assertTrue(LoginButtonFactory.createLoginButton(UserType.ANYNOMOUS_TYPE, screen, null, null) instanceof GuestAuthorizedLoginBtn);
        // Types with no button, such as MIGRATE_CODE, give null.
        assertNull(LoginButtonFactory.createLoginButton(UserType.MIGRATE_CODE, screen, null, null));
        // Third-party codes come in button order; guest is not among them, so supportsThirdLogin
        // is false for it.
        assertEquals(Arrays.asList("gp", "fb", "ln", "nv", "tw"), LoginButtonFactory.getThirdLoginCodes(screen));
        assertTrue(LoginButtonFactory.supportsThirdLogin(screen, UserType.NAVER_TYPE));
        assertFalse(LoginButtonFactory.supportsThirdLogin(screen, UserType.ANYNOMOUS_TYPE));
    }

    @Test
    public void pagesOpenInWebScreenAndBackLeavesRegisterForm() {
        fill("tv_help");
        assertPage(WebUrlHelper.getHelpUrl());
        fill("tv_agreement");
        assertPage(WebUrlHelper.getUserAgreementUrl());
        // With SLD "vgm" in the config, the privacy link opens the Vgm privacy policy URL.
        SdkDataManager.getInstance().getConfig().putStringData("RiverSDK.SLD", "vgm");
        fill("tv_privacy");
        assertPage(WebUrlHelper.getVgmPrivacyPolicyUrl());

        fill("tv_register");
        // Back on the register form returns to the login form; a second back finishes the screen.
        screen.onBackPressed();
        assertEquals(View.VISIBLE, view("ll_login").getVisibility());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    private void assertPage(String url) {
        // Each call consumes one started intent, so clicks and checks must happen in the same
        // order.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(SDKWebActivity.class.getName(), intent.getComponent().getClassName());
        // The URL is looked for in the extras' text rather than under a fixed key.
        assertTrue(intent.getExtras().toString().contains(url));
    }
}
