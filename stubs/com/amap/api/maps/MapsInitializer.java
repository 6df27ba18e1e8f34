package com.amap.api.maps;

import android.content.Context;

/**
 * Stand-in for the AMap SDK's privacy switches. The location client and the search classes of the
 * stand-ins refuse to start until the privacy text was shown and agreed, as the SDK requires.
 */
public class MapsInitializer {
    private static boolean privacyShown;
    private static boolean privacyContained;
    private static boolean privacyAgreed;

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContained = isContains;
        privacyShown = isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    /** True once the privacy text was contained, shown and agreed. */
    public static boolean isPrivacyAccepted() {
        return privacyContained && privacyShown && privacyAgreed;
    }
}
