package com.renvenix.diagnosemodule.utils;

import java.util.Locale;

/**
 * Language codes of the diagnostic software and the server: the Chinese variant by country (CN
 * simplified, TW / HK traditional) and the numeric language id of a code (English when unknown).
 */
public final class AndroidToLan {

    /** Codes in the order of their numeric ids (id = position + 1). */
    private static final String[] CODES = {"EN", "CN", "TW", "HK", "DE", "FR", "ES", "IT", "JA", "KO", "RU", "PT",
            "AR", "TR", "PL", "NL", "SV", "CS", "HU", "EL", "FA", "TH", "VI", "ID", "MS"};

    private AndroidToLan() {
    }

    /** The Chinese language code for a country: TW and HK keep their own, every other country is CN. */
    public static String toLan(String country) {
        String c = country == null ? "" : country.trim().toUpperCase(Locale.ROOT);
        if ("TW".equals(c) || "HK".equals(c)) {
            return c;
        }
        if ("MO".equals(c)) {
            return "HK";
        }
        return "CN";
    }

    /** The numeric id of a language code ("en", "ZH", "CN" ...); Chinese follows the device country. */
    public static int getLanId(String language) {
        String code = language == null ? "" : language.trim().toUpperCase(Locale.ROOT);
        if ("ZH".equals(code)) {
            code = toLan(Locale.getDefault().getCountry());
        } else if ("JP".equals(code)) {
            code = "JA";
        }
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i].equals(code)) {
                return i + 1;
            }
        }
        return 1;
    }
}
