/*
 * Device kind, one part of an EAdsState key.
 */
package com.fenneza.core.models.enums;

public enum EDevice {
    PHONE, TABLET
}
