/*
 * Screens that can show a banner, one part of an EAdsState key.
 */
package com.fenneza.core.models.enums;

public enum EAdsActivities {
    MAIN_ACTIVITY, PREVIEW_ACTIVITY
}
