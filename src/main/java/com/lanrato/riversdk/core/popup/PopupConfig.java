package com.lanrato.riversdk.core.popup;

/**
 * What a popup shows: the link of its page.
 */
public class PopupConfig {
    private final String popupLink;

    public PopupConfig(String popupLink) {
        this.popupLink = popupLink;
    }

    public String getPopupLink() {
        return popupLink;
    }
}
