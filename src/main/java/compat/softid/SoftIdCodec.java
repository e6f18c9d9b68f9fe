/*
 * Software ids of the diagnostic library to the ids of the vendor cloud: the library may send an
 * id with a version suffix ("BENZ_V12.30") or in lower case; the cloud knows the bare upper-case
 * package id.
 */
package compat.softid;

import java.util.Locale;

public class SoftIdCodec {

    public static String convert(String softId) {
        if (softId == null) {
            return "";
        }
        String id = softId.trim();
        int version = id.toUpperCase(Locale.ROOT).lastIndexOf("_V");
        if (version > 0 && id.length() > version + 2 && Character.isDigit(id.charAt(version + 2))) {
            id = id.substring(0, version);
        }
        return id.toUpperCase(Locale.ROOT);
    }
}
