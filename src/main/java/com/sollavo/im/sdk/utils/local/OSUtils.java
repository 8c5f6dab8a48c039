/*
 * Maps Build.MANUFACTURER to a ROM_TYPE family by case-insensitive substring match, falling back
 * to OTHER.
 */
package com.sollavo.im.sdk.utils.local;

import android.os.Build;

import java.util.Locale;

public class OSUtils {

    public enum ROM_TYPE { MIUI, EMUI, FLYME, COLOROS, FUNTOUCH, SAMSUNG, OTHER }

    /** The ROM family, from the device's manufacturer. */
    @SuppressWarnings("unchecked")
    public static <E extends Enum<E>> E getRomType() {
        // Locale.ROOT keeps lowercasing free of locale-specific case rules, and a null
        // manufacturer becomes "", which ends in OTHER.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        ROM_TYPE type;
        // Checks run in this order and the first match wins.
        if (maker.contains("xiaomi") || maker.contains("redmi")) {
            type = ROM_TYPE.MIUI;
        } else if (maker.contains("huawei") || maker.contains("honor")) {
            type = ROM_TYPE.EMUI;
        } else if (maker.contains("meizu")) {
            type = ROM_TYPE.FLYME;
        } else if (maker.contains("oppo") || maker.contains("oneplus")) {
            type = ROM_TYPE.COLOROS;
        } else if (maker.contains("vivo")) {
            type = ROM_TYPE.FUNTOUCH;
        } else if (maker.contains("samsung")) {
            type = ROM_TYPE.SAMSUNG;
        } else {
            type = ROM_TYPE.OTHER;
        }
        // E is inferred at the call site, so assigning the result to any enum type other than
        // ROM_TYPE compiles but throws ClassCastException there.
        return (E) type;
    }
}
