/*
 * Maps an ad timing string from the server to BEFORE, AFTER or NONE.
 */
package com.fenneza.core.models.response;

public enum  EAdsHelperWhenShow {

    BEFORE("przed"),
    AFTER("po"),
    NONE("brak");

    private String text;

    EAdsHelperWhenShow(final String text) {
        this.text = text;
    }

    /**
     * Matching ignores case. Null or any unmatched text yields NONE, so this method never returns
     * null.
     */
    public static EAdsHelperWhenShow fromString(final String text) {
        if (text != null) {
            for (EAdsHelperWhenShow show : EAdsHelperWhenShow.values()) {
                if (text.equalsIgnoreCase(show.text)) {
                    return show;
                }
            }
        }
        return NONE;
    }

}
