package com.s1.lib.util;

import java.util.regex.Pattern;

/**
 * Checks of the real-name form: a Chinese name, a resident id number.
 */
public final class Validator {
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$");
    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dXx]$");
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK = "10X98765432";

    private Validator() {
    }

    public static boolean isValidName(String name) {
        return name != null && name.length() >= 2 && NAME.matcher(name).matches();
    }

    /**
     * 18 characters whose last one is the check character of the first 17 (GB 11643).
     */
    public static boolean isValidIdCard(String id) {
        if (id == null || !ID_CARD.matcher(id).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == CHECK.charAt(sum % 11);
    }
}
