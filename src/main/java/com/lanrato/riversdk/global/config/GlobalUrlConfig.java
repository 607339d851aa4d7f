package com.lanrato.riversdk.global.config;

import android.text.TextUtils;

import com.lanrato.riversdk.core.constant.UrlConstants;
import com.lanrato.riversdk.core.model.SdkDataManager;

public class GlobalUrlConfig extends UrlConstants {
    /**
     * Host prefixes form the leftmost DNS label. The getters below write their prefixes inline, so
     * editing a constant here does not change the URL that a getter returns.
     */
    public static final String ABRES_HOST_PREFIX = "gabres";
    /**
     * These paths have no leading slash because every base URL already ends in one. For example,
     * the passport base followed by startup_login_cv gives the host gpassport.sample.example, then
     * /startup_login_cv, under the default domain.
     */
    public static final String ADD_SERVER_PATH = "add_server";
    public static final String COLLECT_DATA_HOST_PREFIX = "gcollectdata";
    public static final String COLLECT_TOKEN_PATH = "game_message/collect_token";
    public static final String DEFAULT_SLD = "sample";
    public static final String DEFAULT_TLD = "example";
    public static final String DIRECT_LOGIN_PATH = "direct_login";
    public static final String DIR_LOGIN_PATH = "login/dirLogin";
    public static final String DOT = ".";
    public static final String EVENTS_API_HOST_PREFIX = "geventsapi";
    public static final String FACEBOOK_BIND_PATH = "facebook/sdk_bind";
    public static final String FACEBOOK_LOGIN_PATH = "facebook/sdk_login";
    public static final String FACEBOOK_UNBIND_PATH = "facebook/sdk_unbind";
    public static final String FB_APPS_HOST_PREFIX = "gfbapps";
    public static final String GAME_VERIFY_PATH = "game_verify";
    public static final String GOOGLE_BIND_PATH = "google/sdk_bind";
    public static final String GOOGLE_LOGIN_PATH = "google/sdk_login";
    public static final String GOOGLE_PLAY_CALLBACK_ASYNC_PATH = "google_play/callbackAsync";
    public static final String GOOGLE_PLAY_CALLBACK_PATH = "google_play/callback";
    public static final String GOOGLE_PLAY_SUBMIT_ASYNC_PATH = "google_play/submitAsync";
    public static final String GOOGLE_PLAY_SUBMIT_PATH = "google_play/submit";
    public static final String GOOGLE_UNBIND_PATH = "google/sdk_unbind";
    /**
     * These are pieces for assembling URLs by hand; the getters inline the same literals instead
     * of referencing these fields.
     */
    public static final String HTTPS_PREFIX = "https://";
    public static final String INSTALL_INFO_PATH = "install_info";
    public static final String IS_MOBILE_OPEN_PATH = "isMobileOpen2";
    public static final String LINE_BIND_PATH = "line/sdk_bind";
    public static final String LINE_LOGIN_PATH = "line/sdk_login";
    public static final String LINE_UNBIND_PATH = "line/sdk_unbind";
    public static final String LOGIN_PATH = "login/sdk_login";
    public static final String MIGRATE_CODE_PATH = "migrate_code";
    public static final String NAVER_BIND_PATH = "naver/sdk_bind";
    public static final String NAVER_LOGIN_PATH = "naver/sdk_login";
    public static final String NAVER_UNBIND_PATH = "naver/sdk_unbind";
    public static final String OPEN_TIMES_PATH = "game_message/open_times";
    public static final String ONE_STORE_CALLBACK_PATH = "one_store/callback_v5";
    public static final String ONE_STORE_SUBMIT_PATH = "one_store/submit";
    /**
     * A path that contains #/ addresses a route inside a single-page HTML file. The part after #
     * is a URL fragment, which is not sent to the server.
     */
    public static final String PASSPORT_FIND_PASSWORD_PATH = "platform/passport.html#/findPwd";
    public static final String PASSPORT_HOME_PATH = "platform/passport.html#/home";
    public static final String PASSPORT_HOST_PREFIX = "gpassport";
    public static final String PASSPORT_INSTALL_SERVICE_PATH = "platform/passport.html#/installService";
    public static final String PRIVACY_POLICY_PATH = "center/servicePrivicy/privicy";
    public static final String PRIVICY_PATH_SEGMENT = "privicy";
    public static final String PS_GIF_FILE = "ps.gif";
    public static final String REGISTER_PATH = "register/sdk_register";
    public static String REGISTER_PROFILE_PATH = "platform/passport.html#/registProfile";
    public static final String RIVER_EXECUTE_PATH = "river_sdk/execute";
    public static final String SERVICE_PATH_SEGMENT = "service";
    public static final String SERVICE_TERMS_PATH = "center/servicePrivicy/service";
    public static final String SLASH = "/";
    /**
     * Second-level domain label read by every getter. It is volatile, so a value written on one
     * thread (for example by InitSDKParamsTask) is visible to getters on other threads. A null or
     * empty value makes loadDomainConfig reload it together with TLD.
     */
    public static volatile String SLD;
    public static final String STARTUP_LOGIN_CV_PATH = "startup_login_cv";
    public static final String STORE_HOST_PREFIX = "gstore";
    public static final String STORE_PAY_PATH = "platform/store.html#/pay";
    public static final String STORE_SELECT_PATH = "platform/store.html#/select";
    public static final String SUPPORT_HOST_PREFIX = "gsupport";
    public static final String SUPPORT_MY_LIST_PATH = "platform/support.html#/mylist";
    public static volatile String TLD;
    public static final String TWITTER_BIND_PATH = "twitter/sdk_bind";
    public static final String TWITTER_LOGIN_PATH = "twitter/sdk_login";
    public static final String TWITTER_UNBIND_PATH = "twitter/sdk_unbind";
    public static final String VGM_HOST_PREFIX = "vgm";
    public static final String VN_HTML_FILE = "vn.html";
    public static final String WEBVIEW_OP_PULL_PATH = "webview_op/pull";

    /**
     * Example: with SLD and TLD unset and no RiverSDK.SLD or RiverSDK.TLD entries in the config,
     * loadDomainConfig fills in sample and example, and this returns host gstore.sample.example
     * with a trailing slash.
     */
    public static String getStoreUrl() {
        loadDomainConfig();
        return "https://gstore." + SLD + "." + TLD + "/";
    }

    public static String getSupportUrl() {
        loadDomainConfig();
        return "https://gsupport." + SLD + "." + TLD + "/";
    }

    public static String getCollectDataUrl() {
        loadDomainConfig();
        return "https://gcollectdata." + SLD + "." + TLD + "/";
    }

    public static String getEventsApiUrl() {
        loadDomainConfig();
        return "https://geventsapi." + SLD + "." + TLD + "/";
    }

    public static String getPassportUrl() {
        loadDomainConfig();
        return "https://gpassport." + SLD + "." + TLD + "/";
    }

    public static String getAbresUrl() {
        loadDomainConfig();
        return "https://gabres." + SLD + "." + TLD + "/";
    }

    public static String getFbAppsUrl() {
        loadDomainConfig();
        return "https://gfbapps." + SLD + "." + TLD + "/";
    }

    /**
     * Reloads both labels whenever either one is null or empty, so a half-set domain is replaced
     * as a pair. Once both are non-empty the config is not read again here, and later config
     * changes no longer reach the getters.
     */
    private static void loadDomainConfig() {
        if (TextUtils.isEmpty(TLD) || TextUtils.isEmpty(SLD)) {
            TLD = SdkDataManager.getInstance().getConfig().getStringData("RiverSDK.TLD", "example");
            SLD = SdkDataManager.getInstance().getConfig().getStringData("RiverSDK.SLD", "sample");
        }
    }
}
