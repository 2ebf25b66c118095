/*
 * Screen orientation, one part of an EAdsState key.
 */
package com.fenneza.core.models.enums;

public enum EAdsOrientation {
    PORTRAIT, LANDSCAPE
}
