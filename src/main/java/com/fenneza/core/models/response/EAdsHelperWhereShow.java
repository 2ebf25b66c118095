/*
 * Parses banner placement text from the server: fromString compares it with each constant's text,
 * so "gora", "Gora" and "GORA" all give TOP.
 */
package com.fenneza.core.models.response;

/**
 * Maps the server's text values to a banner placement.
 */
public enum EAdsHelperWhereShow {

    TOP("gora"),
    BOTTOM("dol"),
    NONE("brak");

    /**
     * The server's spelling for this constant, the only value fromString compares.
     */
    private String text;

    EAdsHelperWhereShow(final String text) {
        this.text = text;
    }

    /**
     * Matching ignores case. Null or unknown text gives null.
     */
    public static EAdsHelperWhereShow fromString(final String text) {
        if (text != null) {
            for (EAdsHelperWhereShow where : EAdsHelperWhereShow.values()) {
                if (text.equalsIgnoreCase(where.text)) {
                    return where;
                }
            }
        }
        return null;
    }
}
