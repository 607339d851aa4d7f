package com.lanrato.riversdk.core.login.model;

/**
 * The ways a user signs in.
 */
public enum UserType {
    NORMAL_TYPE, ANYNOMOUS_TYPE, GOOGLE_TYPE, FACEBOOK_TYPE, LINE_TYPE, NAVER_TYPE, TWITTER_TYPE, MIGRATE_CODE;

    /**
     * The constant of that name, any case; null when none has it.
     */
    public static UserType toUserType(String name) {
        for (UserType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
