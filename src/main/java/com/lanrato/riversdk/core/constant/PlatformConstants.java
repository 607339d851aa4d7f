package com.lanrato.riversdk.core.constant;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PlatformConstants {
    /**
     * The publish platforms whose packages buy through Google Play.
     */
    public static final Set<String> GOOGLE_PLAY_PLATFORMS = new HashSet<>(Arrays.asList("googlePlay"));
}
