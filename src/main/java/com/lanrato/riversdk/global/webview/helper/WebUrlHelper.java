package com.lanrato.riversdk.global.webview.helper;

import android.net.Uri;

import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.model.LanguageConfig;
import com.lanrato.riversdk.global.config.GlobalUrlConfig;
import com.lanrato.riversdk.global.init2.SdkUtils;

/**
 * Builds the URLs of the SDK's web pages from GlobalUrlConfig and the SDK's language.
 */
public class WebUrlHelper {

    /**
     * Adds the SDK's language, for example "language=en-US"; en-US while none is set.
     */
    public static String encodeLangParams(String url) {
        if (StringUtils.isEmpty(url)) {
            return url;
        }
        String language = LanguageConfig.getInstance().getLanguage();
        return addParam(url, "language", StringUtils.isEmpty(language) ? SdkUtils.getFallbackLanguage() : language);
    }

    /**
     * A server's url without a scheme, such as "//host/page" or "host/page", becomes an https one.
     */
    public static String wrapServerUrl(String url) {
        if (StringUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith(GlobalUrlConfig.HTTPS_PREFIX)) {
            return url;
        }
        return GlobalUrlConfig.HTTPS_PREFIX + url.replaceFirst("^/+", "");
    }

    /**
     * A popup link may come percent-encoded as a whole; it is decoded then.
     */
    public static String parseUrl(String link) {
        String url = link == null ? "" : link.trim();
        return url.matches("(?i)https?%3A.*") ? Uri.decode(url) : url;
    }

    /**
     * A popup's full url: language params first, then the server-url wrap.
     */
    public static String buildUrl(String url) {
        return wrapServerUrl(encodeLangParams(url));
    }

    public static String getUserAgreementUrl() {
        return encodeLangParams(GlobalUrlConfig.getPassportUrl() + GlobalUrlConfig.SERVICE_TERMS_PATH);
    }

    public static String getPrivacyPolicyUrl() {
        return encodeLangParams(GlobalUrlConfig.getPassportUrl() + GlobalUrlConfig.PRIVACY_POLICY_PATH);
    }

    public static String getVgmUserAgreementUrl() {
        return vgmPage(GlobalUrlConfig.SERVICE_PATH_SEGMENT);
    }

    public static String getVgmPrivacyPolicyUrl() {
        return vgmPage(GlobalUrlConfig.PRIVICY_PATH_SEGMENT);
    }

    public static String getHelpUrl() {
        return encodeLangParams(GlobalUrlConfig.getSupportUrl() + GlobalUrlConfig.SUPPORT_MY_LIST_PATH);
    }

    /**
     * The VGM channel's pages are Vietnamese files on its own host, so they take no language.
     */
    private static String vgmPage(String segment) {
        // Any getter loads SLD and TLD.
        GlobalUrlConfig.getPassportUrl();
        return GlobalUrlConfig.HTTPS_PREFIX + GlobalUrlConfig.VGM_HOST_PREFIX + GlobalUrlConfig.DOT + GlobalUrlConfig.SLD
                + GlobalUrlConfig.DOT + GlobalUrlConfig.TLD + GlobalUrlConfig.SLASH + segment + GlobalUrlConfig.SLASH
                + GlobalUrlConfig.VN_HTML_FILE;
    }

    /**
     * Appends to the query, which follows the "#/route" of a hash-routed page.
     */
    static String addParam(String url, String key, String value) {
        return url + (url.contains("?") ? "&" : "?") + key + "=" + Uri.encode(value == null ? "" : value);
    }
}
