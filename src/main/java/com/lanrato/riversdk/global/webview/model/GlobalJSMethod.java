package com.lanrato.riversdk.global.webview.model;

import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;

/**
 * The global edition's "sdkCtrl" bridge.
 */
public class GlobalJSMethod extends SDKJSMethod {
}
