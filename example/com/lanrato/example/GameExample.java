/*
 * Drives the SDK under Robolectric in one long run, with GameApplication as the app: it starts
 * GameServer and registers the LOGIN, SWITCH and PURCHASE callbacks. It then walks through init,
 * the privacy and age checks, sign-up and logins, push tokens, the float menu and game helper,
 * notification and popup pages, and purchases in both purchase modes. Each SDK callback records
 * its name in results, and awaitResult hands TestSupport.await a condition that removes one
 * recorded occurrence of that name, so each firing is used up by at most one wait. Pages the SDK
 * opens are read back from Robolectric's record of started activities, and views are found by
 * resource name through ResourceUtils.
 */
package com.lanrato.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance.SDKCallbackType;
import com.lanrato.riversdk.core.constant.UrlConstants;
import com.lanrato.riversdk.core.floatwindow.download.FileDownloader;
import com.lanrato.riversdk.core.login.activity.SDKLoginActivity;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.LanguageConfig;
import com.lanrato.riversdk.core.model.SdkDataManager;
import com.lanrato.riversdk.core.popup.PopupConfig;
import com.lanrato.riversdk.core.purchase.business.BasePurchaseBusiness;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.util.UpdateChecker;
import com.lanrato.riversdk.core.webveiew.SDKWebViewManager;
import com.lanrato.riversdk.global.GlobalSDKApi;
import com.lanrato.riversdk.global.callback.AgeCallback;
import com.lanrato.riversdk.global.callback.PrivacyCallback;
import com.lanrato.riversdk.global.config.GlobalUrlConfig;
import com.lanrato.riversdk.global.firebase.GlobalFirebaseManager;
import com.lanrato.riversdk.global.floatview.FloatViewManager;
import com.lanrato.riversdk.global.floatview.GameHelperActivity;
import com.lanrato.riversdk.global.floatview.view.GlobalFloatView;
import com.lanrato.riversdk.global.floatview.view.GlobalHiddenBar;
import com.lanrato.riversdk.global.init2.LoginButtonFactory;
import com.lanrato.riversdk.global.init2.PrivacyManager;
import com.lanrato.riversdk.global.init2.SdkUtils;
import com.lanrato.riversdk.global.module.storage.GlobalSdkConfig;
import com.lanrato.riversdk.global.popup.GlobalWebPopup;
import com.lanrato.riversdk.testutil.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.billing.BillingClient;
import stub.server.GameServer;
import stub.server.InitRoutes;
import stub.server.PurchaseRoutes;
import stub.server.PushRoutes;
import stub.signin.SignInClient;

/**
 * A game's use of the SDK, start to end, as a player would go through it. Each line printed is
 * what the SDK gave back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class GameExample {
    /**
     * Names of callbacks that have fired, in firing order; each wait takes one entry out, so a
     * name recorded twice satisfies two waits.
     */
    private final List<String> results = new ArrayList<>();

    private void print(String text) {
        System.out.println("[example] " + text);
    }

    /**
     * The same factory serves INIT, LOGIN, SWITCH and PURCHASE: the callback adds its name to
     * results and prints the status code and result map.
     */
    private SDKCallback callback(final String name) {
        return new SDKCallback() {
            @Override
            public void onResult(int statusCode, Map<String, String> resultMap) {
                results.add(name);
                print(name + " callback: " + statusCode + " " + resultMap);
            }
        };
    }

    /**
     * A callback that fired before the wait began still counts, because its name is already in
     * results, and removing it leaves nothing behind for the next wait on the same name.
     */
    private void awaitResult(final String name) throws Exception {
        TestSupport.await(() -> results.remove(name));
    }

    /**
     * Gives the short class name and extras of the next activity this one started, or "nothing"
     * when none was started; reading it also takes that intent off Robolectric's queue, so the
     * next call sees the next start.
     */
    private String nextPage(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? "nothing" : intent.getComponent().getShortClassName() + " " + intent.getExtras();
    }

    /**
     * Clicks the view inside the dialog whose id resource has the given name, looked up the same
     * way as the SDK's own views.
     */
    private void tap(Dialog dialog, String button) {
        dialog.findViewById(ResourceUtils.getResourceId(dialog.getContext(), button)).performClick();
    }

    @Test
    public void playTheGame() throws Exception {
        // GameServer is started before any SDK call; later waits read what its PushRoutes,
        // InitRoutes and PurchaseRoutes have received.
        GameServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // ANDROID_ID is given a known value before the activity and init start.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "example-device");
        // The callbacks are registered before the activity is built, so results that arrive during
        // launch or init are not missed.
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackType.LOGIN, callback("LOGIN"));
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackType.SWITCH, callback("SWITCH"));
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackType.PURCHASE, callback("PURCHASE"));
        // The launch intent carries a push's sendId and JUMP_URL, the way a tapped notification
        // would, and GameActivity passes it to GlobalFirebaseManager in onCreate.
        Intent push = new Intent(app, GameActivity.class).putExtra("sendId", "push-1")
                .putExtra("JUMP_URL", "https://gstore.sample.example/notice");
        Activity game = Robolectric.buildActivity(GameActivity.class, push).setup().get();
        // Shows what the push tap opens while init has not run yet; the same tap is repeated after
        // login with sendId push-2.
        print("push tap before init opened: " + nextPage(game));

        // The property is set only around init and the update dialog that follows it, and cleared
        // once that dialog has been handled.
        System.setProperty("server.newestVersion", "2");
        GlobalSDKApi.getInstance().init(game, callback("INIT"));
        awaitResult("INIT");
        // The update dialog may appear after INIT is reported, so it gets its own wait.
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted before the started activity is
        // read.
        ShadowLooper.idleMainLooper();
        print("update dialog: " + shadowOf(update).getMessage() + ", its button opened "
                + shadowOf(game).getNextStartedActivity());
        System.clearProperty("server.newestVersion");
        System.setProperty("server.packageName", "com.example.other");
        // UpdateChecker is called directly with the passport URL plus startup_login_cv, now under
        // a package-name property, and the wait ends when a new dialog replaces the update dialog.
        UpdateChecker.checkUpdate(game, GlobalUrlConfig.getPassportUrl() + "startup_login_cv", "", "", "");
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != update);
        print("error text for a package the server does not know: "
                + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        System.clearProperty("server.packageName");
        // The push tapped before init is expected among the clicks reported once init has run.
        TestSupport.await(() -> PushRoutes.CLICKS.contains("push-1"));
        print("push clicks reported at init: " + PushRoutes.CLICKS);
        TestSupport.await(() -> InitRoutes.EVENTS.contains("push_click"));
        print("events the server took at init: " + InitRoutes.EVENTS);
        print("passport URL " + GlobalUrlConfig.getPassportUrl() + ", events URL " + UrlConstants.EVENTS_API_URL);
        print("language " + LanguageConfig.getInstance().getLanguage() + ", system code " + SdkUtils.getLanguageCode()
                + ", default " + SdkUtils.getDefaultLanguage() + ", SLD " + SdkUtils.getSld()
                + ", FAQ page " + SdkUtils.getAssetPath(game));

        // The wait treats a rule of 0 as not fetched yet and ends on any other value.
        TestSupport.await(() -> GlobalSdkConfig.getInstance().getPrivacyRule(game) != 0);
        print("privacy rule fetched at init: " + GlobalSdkConfig.getInstance().getPrivacyRule(game));
        PrivacyManager.getInstance().checkPrivacy(game, new PrivacyCallback() {
            @Override
            public void onAcceptPrivacy() {
                print("privacy accepted");
            }

            @Override
            public void onRefusePrivacy() {
                print("privacy refused");
            }
        });
        // checkPrivacy shows a dialog, and its btn_confirm is tapped right away on the latest
        // dialog.
        tap(ShadowDialog.getLatestDialog(), "btn_confirm");
        PrivacyManager.getInstance().checkRequiredAge(game, new AgeCallback() {
            @Override
            public void underRequiredAge() {
                print("age check: under the required age");
            }

            @Override
            public void satifyRequiredAge() {
                print("age check: passed");
            }
        });

        // Each openLogin call builds a fresh login screen, so the four logins below each start
        // from a new SDKLoginActivity.
        Activity login = openLogin(game);
        // The millisecond suffix gives each run a new account name; for example, 123456789 %
        // 100000 gives player56789.
        String account = "player" + System.currentTimeMillis() % 100000;
        // After tv_register, the sign-up fields et_reg_* are filled and btn_register is pressed,
        // and LOGIN reports the new account.
        view(login, "tv_register").performClick();
        ((EditText) view(login, "et_reg_account")).setText(account);
        ((EditText) view(login, "et_reg_password")).setText("secret1");
        ((EditText) view(login, "et_reg_confirm")).setText("secret1");
        view(login, "btn_register").performClick();
        awaitResult("LOGIN");
        print("third-party login codes " + LoginButtonFactory.getThirdLoginCodes(game) + ", LINE offered: "
                + LoginButtonFactory.supportsThirdLogin(game, UserType.LINE_TYPE));
        ((ViewGroup) view(openLogin(game), "ll_buttons")).getChildAt(0).performClick();
        // The first button in ll_buttons is clicked on a new login screen, and its LOGIN result is
        // awaited before the next login.
        awaitResult("LOGIN");
        // The account is picked before the second login button is clicked, so the sign-in that
        // button starts has an account to return.
        SignInClient.pickAccount("google", "player@example.com");
        ((ViewGroup) view(openLogin(game), "ll_buttons")).getChildAt(1).performClick();
        awaitResult("LOGIN");
        // The last login screen first opens help, then logs in with the account and password made
        // above.
        login = openLogin(game);
        view(login, "tv_help").performClick();
        print("help link opened: " + nextPage(login));
        ((EditText) view(login, "et_account")).setText(account);
        ((EditText) view(login, "et_password")).setText("secret1");
        view(login, "btn_login").performClick();
        awaitResult("LOGIN");

        GlobalFirebaseManager.getInstance().syncPushToken(game);
        // The wait ends as soon as PushRoutes holds any token.
        TestSupport.await(() -> !PushRoutes.TOKENS.isEmpty());
        print("push token on the server: " + PushRoutes.TOKENS);
        // putExtra changes the same push Intent, so this second launch carries push-2, now with a
        // player logged in.
        Activity tapped = Robolectric.buildActivity(GameActivity.class, push.putExtra("sendId", "push-2")).setup().get();
        print("push tap after login opened: " + nextPage(tapped));

        FloatViewManager floatMenu = FloatViewManager.getInstance();
        floatMenu.fetchFunctionInfo(game);
        // fetchFunctionInfo loads the float menu, and the wait ends once a shown GlobalFloatView
        // is under the decor view.
        TestSupport.await(() -> find(game.getWindow().getDecorView(), GlobalFloatView.class) != null);
        // find skips views that are not shown, so after onPause the print gives null if the button
        // was hidden or removed.
        floatMenu.onPause(game);
        print("float button after onPause: " + find(game.getWindow().getDecorView(), GlobalFloatView.class)
                + ", enabled " + floatMenu.isFloatViewEnabled() + ", requesting " + floatMenu.isRequesting());
        floatMenu.onResume(game);
        // This button, found after onResume, is the one clicked and dragged below.
        GlobalFloatView button = find(game.getWindow().getDecorView(), GlobalFloatView.class);
        button.performClick();
        // The game helper screen is built from the intent that the button click started.
        Activity helper = Robolectric.buildActivity(GameHelperActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ViewGroup list = (ViewGroup) view(helper, "rv_funtions");
        print("game helper lists " + list.getChildCount() + " functions");
        ImageView background = (ImageView) view(helper, "iv_bg");
        ImageView icon = list.getChildAt(0).findViewById(ResourceUtils.getResourceId(helper, "iv_icon"));
        // Both images arrive later than the screen, so both drawables are awaited before their
        // widths are read.
        TestSupport.await(() -> background.getDrawable() != null && icon.getDrawable() != null);
        print("game helper loaded its background and first icon: " + background.getDrawable().getIntrinsicWidth() + "px, "
                + icon.getDrawable().getIntrinsicWidth() + "px");
        // The first function opens a page, read next; the third, at index 2, is answered through
        // the SWITCH callback.
        list.getChildAt(0).performClick();
        print("first function opened: " + nextPage(helper));
        list.getChildAt(2).performClick();
        awaitResult("SWITCH");
        // The button is hidden by onPause first, so the wait after downloadThenShow ends only once
        // the button is shown again.
        floatMenu.onPause(game);
        floatMenu.downloadThenShow(game, true);
        TestSupport.await(() -> find(game.getWindow().getDecorView(), GlobalFloatView.class) != null);
        print("float files downloaded: " + FileDownloader.getInstance().isSuccess());
        // A press at the button's top-left corner and then a move of 80 by 80 drags it, which
        // should bring up GlobalHiddenBar.
        touch(button, MotionEvent.ACTION_DOWN, 0, 0);
        touch(button, MotionEvent.ACTION_MOVE, 80, 80);
        ShadowLooper.idleMainLooper();
        GlobalHiddenBar bar = find(game.getWindow().getDecorView(), GlobalHiddenBar.class);
        print("dragging the button shows the hidden bar: " + (bar != null));
        // Moves the touch so the button's centre lands on the centre of the bar's hidden area: the
        // 80 already moved, plus the bar's position and half its hidden size, minus the button's
        // position and half its size; for a bar at left 500 with a 100 wide area and a button at x
        // 0 that is 60 wide, x = 80 + 500 + 50 - 0 - 30 = 600.
        float x = 80 + bar.getLeft() + bar.getHiddenAreaWidth() / 2f - button.getX() - button.getWidth() / 2f;
        float y = 80 + bar.getTop() + bar.getHiddenAreaHeight() / 2f - button.getY() - button.getHeight() / 2f;
        touch(button, MotionEvent.ACTION_MOVE, x, y);
        touch(button, MotionEvent.ACTION_UP, x, y);
        // isShown after the release reports whether the drop on the bar hid the button.
        print("button shown after the drop on the bar: " + button.isShown());

        GlobalFirebaseManager.getInstance().showNoticePermissionDialog(game);
        // Confirming the permission dialog starts an activity, which is read right after.
        tap(ShadowDialog.getLatestDialog(), "btn_confirm");
        print("notification permission prompt opened: " + shadowOf(game).getNextStartedActivity());
        Bundle notice = new Bundle();
        // The notice URL starts with // and has no scheme.
        notice.putString("url", "//gstore.sample.example/notice/2");
        GlobalFirebaseManager.getInstance().openNotificationWebView(game, notice);
        print("notification page: " + nextPage(game));

        // The same popup is shown first from an Activity, which opens a web screen, then from the
        // Application, which loads it into the shared web view tagged TAG_POPUP_WBVIEW.
        GlobalWebPopup.getInstance().showPopup(game, new PopupConfig("//gstore.sample.example/event/popup"));
        print("popup in the web screen: " + nextPage(game));
        GlobalWebPopup.getInstance().showPopup(app, new PopupConfig("//gstore.sample.example/event/popup"));
        print("popup in the shared web view: "
                + shadowOf(SDKWebViewManager.getInstance().getWebView(app, "TAG_POPUP_WBVIEW")).getLastLoadedUrl());

        // This business was chosen under the purchase mode that SDKConfig sets by default, "1".
        BasePurchaseBusiness business = GlobalSDKApi.getInstance().getPurchaseBusiness();
        PurchaseInfo info = new PurchaseInfo();
        info.setProductId("gem_100");
        info.setLoginAccount(account);
        info.setServerId("s1");
        info.setRoleId("r1");
        info.setRoleLevel("10");
        // The millisecond suffix gives each run a new game order id.
        info.setCpOrderId("cp-" + System.currentTimeMillis());
        business.purchase(game, info, callback("PURCHASE"));
        awaitResult("PURCHASE");
        // With the property set, getThirdPaymentStatus stores an open status, and the wait ends
        // once PurchaseDao reads it back; the next purchase then goes to the recharge-mode page.
        System.setProperty("stub.thirdPaymentOpen", "true");
        business.getThirdPaymentStatus(game, info);
        TestSupport.await(() -> new PurchaseDao().isThirdPaymentOpen(game));
        business.purchase(game, info, callback("PURCHASE"));
        awaitResult("PURCHASE");
        print("third-party payment open, so the recharge-mode page opened: " + nextPage(game));
        // The status is fetched again without the property, and the wait ends once it reads
        // closed, before the purchase in mode 2.
        System.clearProperty("stub.thirdPaymentOpen");
        business.getThirdPaymentStatus(game, info);
        TestSupport.await(() -> !new PurchaseDao().isThirdPaymentOpen(game));

        // A game whose config says purchase mode "2"; the player pays this one
        SdkDataManager.getInstance().getConfig().putStringData("RiverSDK.PurchaseMode", "2");
        // The business is fetched again because the one held was chosen under mode 1.
        business = GlobalSDKApi.getInstance().getPurchaseBusiness();
        info = new PurchaseInfo();
        info.setProductId("gem_100");
        info.setLoginAccount(account);
        info.setServerId("s1");
        info.setRoleId("r1");
        print("purchase mode " + info.getPurchaseMode() + " buys through " + business.getClass().getSimpleName());
        // BillingClient is in its paying state only for this purchase and is reset once PURCHASE
        // is reported.
        BillingClient.setPaying(true);
        business.purchase(game, info, callback("PURCHASE"));
        awaitResult("PURCHASE");
        BillingClient.setPaying(false);
        print("sdkOrderId of the async order and delivery on the server: " + PurchaseRoutes.SDK_ORDER_IDS);
        // checkOwnedPurchases and consumePreRegistrationReward each report one PURCHASE result,
        // and each is awaited before the next step.
        business.checkOwnedPurchases(game, info);
        awaitResult("PURCHASE");
        business.consumePreRegistrationReward(game, info);
        awaitResult("PURCHASE");
        business.contactCS(game);
        print("contact us opened: " + nextPage(game));
    }

    private static Activity openLogin(Activity game) {
        GlobalSDKApi.getInstance().login(game);
        // The login screen is built from the intent that login started on the game activity.
        return Robolectric.buildActivity(SDKLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private static View view(Activity activity, String name) {
        return activity.findViewById(ResourceUtils.getResourceId(activity, name));
    }

    /**
     * Sends one MotionEvent at x, y in the view's own coordinates, with its down time and event
     * time both set to now.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * A depth-first search that returns the first shown view of the type; a matching view that is
     * hidden is skipped, but its children are still searched, and null means no shown match.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
