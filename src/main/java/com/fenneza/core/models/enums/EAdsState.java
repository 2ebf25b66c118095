/*
 * Names each of the eight screen, device and orientation combinations as one constant. getValue
 * turns the three separate parts back into that constant.
 */
package com.fenneza.core.models.enums;

/**
 * One banner setting per screen, device and orientation.
 */
public enum EAdsState {
    /**
     * Each combination appears once, so the first match in getValue is the only one.
     */
    MAIN_PHONE_PORTRAIT(EAdsActivities.MAIN_ACTIVITY, EDevice.PHONE, EAdsOrientation.PORTRAIT),
    MAIN_PHONE_LANDSCAPE(EAdsActivities.MAIN_ACTIVITY, EDevice.PHONE, EAdsOrientation.LANDSCAPE),
    MAIN_TABLET_PORTRAIT(EAdsActivities.MAIN_ACTIVITY, EDevice.TABLET, EAdsOrientation.PORTRAIT),
    MAIN_TABLET_LANDSCAPE(EAdsActivities.MAIN_ACTIVITY, EDevice.TABLET, EAdsOrientation.LANDSCAPE),
    PREVIEW_PHONE_PORTRAIT(EAdsActivities.PREVIEW_ACTIVITY, EDevice.PHONE, EAdsOrientation.PORTRAIT),
    PREVIEW_PHONE_LANDSCAPE(EAdsActivities.PREVIEW_ACTIVITY, EDevice.PHONE, EAdsOrientation.LANDSCAPE),
    PREVIEW_TABLET_PORTRAIT(EAdsActivities.PREVIEW_ACTIVITY, EDevice.TABLET, EAdsOrientation.PORTRAIT),
    PREVIEW_TABLET_LANDSCAPE(EAdsActivities.PREVIEW_ACTIVITY, EDevice.TABLET, EAdsOrientation.LANDSCAPE);

    /**
     * Compared by identity in getValue, which is correct for enum values.
     */
    private final EAdsActivities activity;
    private final EDevice device;
    private final EAdsOrientation orientation;

    EAdsState(EAdsActivities activity, EDevice device, EAdsOrientation orientation) {
        this.activity = activity;
        this.device = device;
        this.orientation = orientation;
    }

    /**
     * Returns the state of that combination, or null where none matches.
     */
    public static EAdsState getValue(EAdsActivities activity, EDevice device, EAdsOrientation orientation) {
        // Linear scan over eight constants. A null argument matches nothing, since every constant
        // has all three parts set, so it ends with null.
        for (EAdsState state : values()) {
            if (state.activity == activity && state.device == device && state.orientation == orientation) {
                return state;
            }
        }
        return null;
    }
}
