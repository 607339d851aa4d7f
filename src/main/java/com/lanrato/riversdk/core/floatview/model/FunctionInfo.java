package com.lanrato.riversdk.core.floatview.model;

import java.util.List;

/**
 * The float menu's data from the server: its state, background and function list.
 */
public class FunctionInfo {
    private String sdk_state;
    private String sdk_bg_url;
    private List<MenuFunctionInfo> function_lists;

    public String getSdk_state() {
        return sdk_state;
    }

    public String getSdk_bg_url() {
        return sdk_bg_url;
    }

    public List<MenuFunctionInfo> getFunction_lists() {
        return function_lists;
    }
}
