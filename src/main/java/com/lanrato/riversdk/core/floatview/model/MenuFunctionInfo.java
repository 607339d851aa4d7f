package com.lanrato.riversdk.core.floatview.model;

/**
 * One function of the float menu: its type, name, icon, link and how the link opens
 * ("webview" or "browser").
 */
public class MenuFunctionInfo {
    private String FUNCTION_TYPE;
    private String FUNCTION_NAME;
    private String FUNCTION_ICON;
    private String FORWARD_LINK;
    private String FUNCTION_OPEN;

    public String getFUNCTION_TYPE() {
        return FUNCTION_TYPE;
    }

    public String getFUNCTION_NAME() {
        return FUNCTION_NAME;
    }

    public String getFUNCTION_ICON() {
        return FUNCTION_ICON;
    }

    public String getFORWARD_LINK() {
        return FORWARD_LINK;
    }

    public String getFUNCTION_OPEN() {
        return FUNCTION_OPEN;
    }
}
