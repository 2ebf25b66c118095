/*
 * Gson model of the server configuration: a list of server addresses, a more-apps address and a
 * set of ad settings stored as raw strings. Getters convert the raw values into typed results:
 * EAdsHelperWhereShow for the placement fields, EAdsHelperWhenShow for reklama_full_pobierz, and
 * an int for reklama_full_podglad_co. Callers therefore never parse the server text themselves.
 */
package com.fenneza.core.models.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServerResponse extends BaseResponse {

    @SerializedName("serwery")
    public List<ServerAddress> serverAddressList;

    @SerializedName("more_apps")
    private String moreAppAddress;

    public String getMoreAppAddress() {
        return moreAppAddress;
    }

    /**
     * The eight placement strings below combine the same name parts. Each one is converted on
     * demand by a getter that calls EAdsHelperWhereShow.fromString.
     */
    @SerializedName("reklama_tab_podlgad_pion")
    private String reklama_tab_podlgad_pion;

    @SerializedName("reklama_tab_podlgad_poziom")
    private String reklama_tab_podlgad_poziom;

    @SerializedName("reklama_tel_podlgad_pion")
    private String reklama_tel_podlgad_pion;

    @SerializedName("reklama_tel_podlgad_poziom")
    private String reklama_tel_podlgad_poziom;

    @SerializedName("reklama_tel_glowna_pion")
    private String reklama_tel_glowna_pion;

    @SerializedName("reklama_tel_glowna_poziom")
    private String reklama_tel_glowna_poziom;

    @SerializedName("reklama_tab_glowna_pion")
    private String reklama_tab_glowna_pion;

    @SerializedName("reklama_tab_glowna_poziom")
    private String reklama_tab_glowna_poziom;

    @SerializedName("reklama_full_podglad_co")
    private String reklama_full_podglad_co;

    /**
     * Returns 0 when the value is absent or not an integer. Integer.parseInt throws
     * NumberFormatException both for null and for text such as "abc", so both cases keep the
     * default; "3" gives 3.
     */
    public int getFullAdsInterval() {
        int val = 0;

        try {
            val = Integer.parseInt(reklama_full_podglad_co);
        }catch (NumberFormatException e) {
            // missing or invalid value means no interval
        }

        return val;
    }

    @SerializedName("reklama_full_pobierz")
    private String reklama_full_pobierz;

    /**
     * Converted on each call, so a missing or unknown value reads as NONE.
     */
    public EAdsHelperWhenShow getReklama_full_pobierz() {
        return EAdsHelperWhenShow.fromString(reklama_full_pobierz);
    }

    public EAdsHelperWhereShow getReklama_tab_podlgad_pion() {
        return EAdsHelperWhereShow.fromString(reklama_tab_podlgad_pion);
    }

    public EAdsHelperWhereShow getReklama_tab_podlgad_poziom() {
        return EAdsHelperWhereShow.fromString(reklama_tab_podlgad_poziom);
    }

    public EAdsHelperWhereShow getReklama_tel_podlgad_pion() {
        return EAdsHelperWhereShow.fromString(reklama_tel_podlgad_pion);
    }

    public EAdsHelperWhereShow getReklama_tel_podlgad_poziom() {
        return EAdsHelperWhereShow.fromString(reklama_tel_podlgad_poziom);
    }

    public EAdsHelperWhereShow getReklama_tel_glowna_poziom() {
        return EAdsHelperWhereShow.fromString(reklama_tel_glowna_poziom);
    }

    public EAdsHelperWhereShow getReklama_tel_glowna_pion() {
        return EAdsHelperWhereShow.fromString(reklama_tel_glowna_pion);
    }

    public EAdsHelperWhereShow getReklama_tab_glowna_poziom() {
        return EAdsHelperWhereShow.fromString(reklama_tab_glowna_poziom);
    }

    public EAdsHelperWhereShow getReklama_tab_glowna_pion() {
        return EAdsHelperWhereShow.fromString(reklama_tab_glowna_pion);
    }

    /**
     * One entry of the server list. The one-argument constructor lets code build an address
     * directly, without going through Gson.
     */
    public static class ServerAddress {

        public ServerAddress() {
        }

        public ServerAddress(final String address) {
            this.address = address;
        }

        @SerializedName("adres")
        public String address;
    }
}
