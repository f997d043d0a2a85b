package com.valledor.clock.account;

/**
 * VIP type codes as the server keeps them: "0" 永久会员, "1" 年度会员, "2" 月度会员.
 */
public final class VipTypes {

    private static final String[] NAMES = {"永久会员", "年度会员", "月度会员"};

    private VipTypes() {
    }

    /** The name of a type code, or "" for an unknown code. */
    public static String vipTypeName(String code) {
        for (int i = 0; i < NAMES.length; i++) {
            // Codes are array positions as decimal strings, so NAMES must stay in the server's
            // code order; null or unknown gives "".
            if (String.valueOf(i).equals(code)) {
                return NAMES[i];
            }
        }
        return "";
    }

    /** The code of a type name, or "" for an unknown name. */
    public static String vipTypeCode(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return String.valueOf(i);
            }
        }
        return "";
    }
}
