/*
 * Holds a flat table of public string constants: short decimal codes plus two colon-terminated
 * prefixes, with no methods and no instance state. Several names share one value; for example
 * CODE_1, CODE_1_ALT and CODE_1_ALT2 all hold "1", so any alias gives an equal string. Every
 * public field is a compile-time constant, so javac copies its value into each class that reads
 * it. A changed value therefore reaches those classes only after they are recompiled.
 * AntiLimitManager writes its code pairs, such as "100165" with "1172", as literals rather than
 * reading these fields.
 */
package com.nearme.gamecenter.sdk.operation;

/**
 * There is no explicit constructor and every useful member is static, so callers read the codes as
 * StatCodes.CODE_x without creating an instance.
 */
public class StatCodes {
    /**
     * Single-digit codes "0" to "9" are placed mostly by string order rather than grouped
     * together, so CODE_6 follows CODE_5911 and CODE_9 follows CODE_8039.
     */
    public static final String CODE_0 = "0";
    /**
     * PREFIX_0 and PREFIX_1 are the only public values that are not pure digits; concatenation
     * gives strings such as PREFIX_1 + "5" = "1:5".
     */
    public static final String PREFIX_0 = "0:";
    public static final String PREFIX_1 = "1:";
    /**
     * CODE_1 and the two aliases below it hold the same "1"; equal constant strings are interned,
     * so even == between them is true, though equals is the comparison that does not depend on
     * interning.
     */
    public static final String CODE_1 = "1";
    public static final String CODE_1_ALT = "1";
    public static final String CODE_1_ALT2 = "1";
    /**
     * Codes are text, not int, so a caller that needs arithmetic must parse them, for example
     * Integer.parseInt(CODE_10) giving 10.
     */
    public static final String CODE_10 = "10";
    /**
     * CODE_10000 through CODE_10016 cover that range with no gap, 17 codes, though the listing
     * interleaves them with the six-digit 1001xx block.
     */
    public static final String CODE_10000 = "10000";
    public static final String CODE_10001 = "10001";
    /**
     * The six-digit block runs from "100150" to "100170" but has no field for "100167" or
     * "100169".
     */
    public static final String CODE_100150 = "100150";
    public static final String CODE_100151 = "100151";
    /**
     * Same "100151" as CODE_100151, so swapping one name for the other at a call site changes
     * nothing at run time.
     */
    public static final String CODE_100151_ALT = "100151";
    public static final String CODE_100152 = "100152";
    public static final String CODE_100153 = "100153";
    public static final String CODE_100154 = "100154";
    public static final String CODE_100155 = "100155";
    public static final String CODE_100156 = "100156";
    public static final String CODE_100157 = "100157";
    public static final String CODE_100158 = "100158";
    /**
     * Within the 1001xx block, only this value and 100151 have a second name.
     */
    public static final String CODE_100158_ALT = "100158";
    public static final String CODE_100159 = "100159";
    public static final String CODE_10002 = "10002";
    public static final String CODE_100160 = "100160";
    public static final String CODE_100161 = "100161";
    public static final String CODE_100162 = "100162";
    public static final String CODE_100163 = "100163";
    public static final String CODE_100164 = "100164";
    /**
     * AntiLimitManager passes this same text as the second argument of StatHelper.statSimple in
     * its rule-failure and upload callbacks, with "1172" or "1188" as the third argument.
     */
    public static final String CODE_100165 = "100165";
    public static final String CODE_100166 = "100166";
    public static final String CODE_100168 = "100168";
    public static final String CODE_100170 = "100170";
    public static final String CODE_10003 = "10003";
    public static final String CODE_10004 = "10004";
    public static final String CODE_10005 = "10005";
    public static final String CODE_10006 = "10006";
    public static final String CODE_10007 = "10007";
    /**
     * Alias of CODE_10007; AntiLimitManager pairs the literal "10007" with "1000711" when it
     * records loaded rule values.
     */
    public static final String CODE_10007_ALT = "10007";
    public static final String CODE_10008 = "10008";
    public static final String CODE_10009 = "10009";
    /**
     * The 1001 to 1016 run is complete, 16 codes, and only 1001 to 1007 have aliases: two each for
     * 1001 to 1005, one each for 1006 and 1007.
     */
    public static final String CODE_1001 = "1001";
    public static final String CODE_10010 = "10010";
    public static final String CODE_10011 = "10011";
    public static final String CODE_10012 = "10012";
    public static final String CODE_10013 = "10013";
    public static final String CODE_10014 = "10014";
    public static final String CODE_10015 = "10015";
    public static final String CODE_10016 = "10016";
    public static final String CODE_1001_ALT = "1001";
    public static final String CODE_1001_ALT2 = "1001";
    public static final String CODE_1002 = "1002";
    public static final String CODE_1002_ALT = "1002";
    public static final String CODE_1002_ALT2 = "1002";
    public static final String CODE_1003 = "1003";
    public static final String CODE_1003_ALT = "1003";
    public static final String CODE_1003_ALT2 = "1003";
    public static final String CODE_1004 = "1004";
    public static final String CODE_1004_ALT = "1004";
    public static final String CODE_1004_ALT2 = "1004";
    public static final String CODE_1005 = "1005";
    public static final String CODE_1005_ALT = "1005";
    public static final String CODE_1005_ALT2 = "1005";
    public static final String CODE_1006 = "1006";
    public static final String CODE_1006_ALT = "1006";
    public static final String CODE_1007 = "1007";
    public static final String CODE_1007_ALT = "1007";
    public static final String CODE_1008 = "1008";
    public static final String CODE_1009 = "1009";
    /**
     * Codes 101 through 108 form a complete run of eight, with the 11xx entries listed between 103
     * and 104; field order has no effect, since each constant stands alone.
     */
    public static final String CODE_101 = "101";
    public static final String CODE_1010 = "1010";
    public static final String CODE_1011 = "1011";
    public static final String CODE_1012 = "1012";
    public static final String CODE_1013 = "1013";
    public static final String CODE_1014 = "1014";
    public static final String CODE_1015 = "1015";
    public static final String CODE_1016 = "1016";
    public static final String CODE_102 = "102";
    public static final String CODE_103 = "103";
    /**
     * The 11xx group holds 1163 and 1164, 1171 to 1182, and 1185 to 1187, so 1165 to 1170, 1183
     * and 1184 have no field; AntiLimitManager's "1172" matches CODE_1172, and its "1188" has no
     * field here.
     */
    public static final String CODE_1163 = "1163";
    public static final String CODE_1164 = "1164";
    public static final String CODE_1171 = "1171";
    public static final String CODE_1172 = "1172";
    public static final String CODE_1173 = "1173";
    public static final String CODE_1174 = "1174";
    public static final String CODE_1175 = "1175";
    public static final String CODE_1176 = "1176";
    public static final String CODE_1177 = "1177";
    public static final String CODE_1178 = "1178";
    public static final String CODE_1179 = "1179";
    public static final String CODE_1180 = "1180";
    public static final String CODE_1181 = "1181";
    public static final String CODE_1182 = "1182";
    public static final String CODE_1185 = "1185";
    public static final String CODE_1186 = "1186";
    public static final String CODE_1187 = "1187";
    public static final String CODE_104 = "104";
    public static final String CODE_105 = "105";
    public static final String CODE_106 = "106";
    public static final String CODE_107 = "107";
    public static final String CODE_108 = "108";
    /**
     * CODE_2 and CODE_3 have two aliases each and CODE_4 one, while CODE_0 and CODE_5 through
     * CODE_9 have a single name.
     */
    public static final String CODE_2 = "2";
    public static final String CODE_2_ALT = "2";
    public static final String CODE_2_ALT2 = "2";
    public static final String CODE_2001 = "2001";
    public static final String CODE_2003 = "2003";
    public static final String CODE_3 = "3";
    public static final String CODE_3_ALT = "3";
    public static final String CODE_3_ALT2 = "3";
    public static final String CODE_4 = "4";
    public static final String CODE_4_ALT = "4";
    public static final String CODE_5 = "5";
    /**
     * Codes starting with 5 form families by their first two digits: 5007, the 52xx pair, 5401 to
     * 5403, 5501 to 5508, 5601 to 5607, 5701 to 5747, 5801 to 5811 and four 59xx values.
     */
    public static final String CODE_5007 = "5007";
    public static final String CODE_5221 = "5221";
    public static final String CODE_5222 = "5222";
    public static final String CODE_5401 = "5401";
    public static final String CODE_5402 = "5402";
    public static final String CODE_5403 = "5403";
    public static final String CODE_5501 = "5501";
    public static final String CODE_5502 = "5502";
    public static final String CODE_5503 = "5503";
    public static final String CODE_5504 = "5504";
    public static final String CODE_5505 = "5505";
    public static final String CODE_5506 = "5506";
    public static final String CODE_5507 = "5507";
    public static final String CODE_5508 = "5508";
    public static final String CODE_5601 = "5601";
    public static final String CODE_5602 = "5602";
    public static final String CODE_5603 = "5603";
    public static final String CODE_5604 = "5604";
    public static final String CODE_5605 = "5605";
    public static final String CODE_5606 = "5606";
    public static final String CODE_5607 = "5607";
    /**
     * CODE_5701 to CODE_5747 is the longest unbroken run in the table, 47 consecutive values.
     */
    public static final String CODE_5701 = "5701";
    public static final String CODE_5702 = "5702";
    public static final String CODE_5703 = "5703";
    public static final String CODE_5704 = "5704";
    public static final String CODE_5705 = "5705";
    public static final String CODE_5706 = "5706";
    public static final String CODE_5707 = "5707";
    public static final String CODE_5708 = "5708";
    public static final String CODE_5709 = "5709";
    public static final String CODE_5710 = "5710";
    public static final String CODE_5711 = "5711";
    public static final String CODE_5712 = "5712";
    public static final String CODE_5713 = "5713";
    public static final String CODE_5714 = "5714";
    public static final String CODE_5715 = "5715";
    public static final String CODE_5716 = "5716";
    public static final String CODE_5717 = "5717";
    public static final String CODE_5718 = "5718";
    public static final String CODE_5719 = "5719";
    public static final String CODE_5720 = "5720";
    public static final String CODE_5721 = "5721";
    public static final String CODE_5722 = "5722";
    public static final String CODE_5723 = "5723";
    public static final String CODE_5724 = "5724";
    public static final String CODE_5725 = "5725";
    public static final String CODE_5726 = "5726";
    public static final String CODE_5727 = "5727";
    public static final String CODE_5728 = "5728";
    public static final String CODE_5729 = "5729";
    public static final String CODE_5730 = "5730";
    public static final String CODE_5731 = "5731";
    public static final String CODE_5732 = "5732";
    public static final String CODE_5733 = "5733";
    public static final String CODE_5734 = "5734";
    public static final String CODE_5735 = "5735";
    public static final String CODE_5736 = "5736";
    public static final String CODE_5737 = "5737";
    public static final String CODE_5738 = "5738";
    public static final String CODE_5739 = "5739";
    public static final String CODE_5740 = "5740";
    public static final String CODE_5741 = "5741";
    public static final String CODE_5742 = "5742";
    public static final String CODE_5743 = "5743";
    public static final String CODE_5744 = "5744";
    public static final String CODE_5745 = "5745";
    public static final String CODE_5746 = "5746";
    public static final String CODE_5747 = "5747";
    public static final String CODE_5801 = "5801";
    public static final String CODE_5802 = "5802";
    public static final String CODE_5803 = "5803";
    public static final String CODE_5804 = "5804";
    public static final String CODE_5805 = "5805";
    public static final String CODE_5806 = "5806";
    public static final String CODE_5807 = "5807";
    public static final String CODE_5808 = "5808";
    public static final String CODE_5809 = "5809";
    public static final String CODE_5810 = "5810";
    public static final String CODE_5811 = "5811";
    /**
     * The 59xx values are sparse: 5906, 5908, 5910 and 5911 only.
     */
    public static final String CODE_5906 = "5906";
    public static final String CODE_5908 = "5908";
    public static final String CODE_5910 = "5910";
    public static final String CODE_5911 = "5911";
    public static final String CODE_6 = "6";
    /**
     * Among the 64xx codes, 6405 has no field. The five-digit 64011 and 64101 share leading digits
     * with 6401 and 6410 but are separate values.
     */
    public static final String CODE_6206 = "6206";
    public static final String CODE_6401 = "6401";
    public static final String CODE_64011 = "64011";
    public static final String CODE_6402 = "6402";
    public static final String CODE_6403 = "6403";
    public static final String CODE_6404 = "6404";
    public static final String CODE_6406 = "6406";
    public static final String CODE_6407 = "6407";
    public static final String CODE_6408 = "6408";
    public static final String CODE_6409 = "6409";
    public static final String CODE_6410 = "6410";
    public static final String CODE_64101 = "64101";
    public static final String CODE_6411 = "6411";
    public static final String CODE_6412 = "6412";
    public static final String CODE_6413 = "6413";
    public static final String CODE_7 = "7";
    /**
     * CODE_7001 to CODE_7027 is a complete run of 27. Values 7001 to 7003 have three names each
     * and 7004 to 7006 have two.
     */
    public static final String CODE_7001 = "7001";
    public static final String CODE_7001_ALT = "7001";
    public static final String CODE_7001_ALT2 = "7001";
    public static final String CODE_7002 = "7002";
    public static final String CODE_7002_ALT = "7002";
    public static final String CODE_7002_ALT2 = "7002";
    public static final String CODE_7003 = "7003";
    public static final String CODE_7003_ALT = "7003";
    public static final String CODE_7003_ALT2 = "7003";
    public static final String CODE_7004 = "7004";
    public static final String CODE_7004_ALT = "7004";
    public static final String CODE_7005 = "7005";
    public static final String CODE_7005_ALT = "7005";
    public static final String CODE_7006 = "7006";
    public static final String CODE_7006_ALT = "7006";
    public static final String CODE_7007 = "7007";
    public static final String CODE_7008 = "7008";
    public static final String CODE_7009 = "7009";
    public static final String CODE_7010 = "7010";
    public static final String CODE_7011 = "7011";
    public static final String CODE_7012 = "7012";
    public static final String CODE_7013 = "7013";
    public static final String CODE_7014 = "7014";
    public static final String CODE_7015 = "7015";
    public static final String CODE_7016 = "7016";
    public static final String CODE_7017 = "7017";
    public static final String CODE_7018 = "7018";
    public static final String CODE_7019 = "7019";
    public static final String CODE_7020 = "7020";
    public static final String CODE_7021 = "7021";
    public static final String CODE_7022 = "7022";
    public static final String CODE_7023 = "7023";
    public static final String CODE_7024 = "7024";
    public static final String CODE_7025 = "7025";
    public static final String CODE_7026 = "7026";
    public static final String CODE_7027 = "7027";
    public static final String CODE_8 = "8";
    /**
     * The 80xx group has 8001 and 8002, then an unbroken run from 8011 to 8039 of 29 values; 8003
     * to 8010 have no field.
     */
    public static final String CODE_8001 = "8001";
    public static final String CODE_8002 = "8002";
    public static final String CODE_8011 = "8011";
    public static final String CODE_8012 = "8012";
    public static final String CODE_8013 = "8013";
    public static final String CODE_8014 = "8014";
    public static final String CODE_8015 = "8015";
    public static final String CODE_8016 = "8016";
    public static final String CODE_8017 = "8017";
    public static final String CODE_8018 = "8018";
    public static final String CODE_8019 = "8019";
    public static final String CODE_8020 = "8020";
    public static final String CODE_8021 = "8021";
    public static final String CODE_8022 = "8022";
    public static final String CODE_8023 = "8023";
    public static final String CODE_8024 = "8024";
    public static final String CODE_8025 = "8025";
    public static final String CODE_8026 = "8026";
    public static final String CODE_8027 = "8027";
    public static final String CODE_8028 = "8028";
    public static final String CODE_8029 = "8029";
    public static final String CODE_8030 = "8030";
    public static final String CODE_8031 = "8031";
    public static final String CODE_8032 = "8032";
    public static final String CODE_8033 = "8033";
    public static final String CODE_8034 = "8034";
    public static final String CODE_8035 = "8035";
    public static final String CODE_8036 = "8036";
    public static final String CODE_8037 = "8037";
    public static final String CODE_8038 = "8038";
    public static final String CODE_8039 = "8039";
    public static final String CODE_9 = "9";
    public static final String CODE_9001 = "9001";
    /**
     * The only three-digit value outside the 101 to 108 run.
     */
    public static final String CODE_942 = "942";
    /**
     * Each seven-digit value starts with the text of the five-digit code 10007 or 10008 followed
     * by two digits. The runs 1000701 to 1000711 and 1000801 to 1000803 have no gaps.
     */
    public static final String CODE_1000701 = "1000701";
    public static final String CODE_1000702 = "1000702";
    public static final String CODE_1000703 = "1000703";
    public static final String CODE_1000704 = "1000704";
    public static final String CODE_1000705 = "1000705";
    public static final String CODE_1000706 = "1000706";
    public static final String CODE_1000707 = "1000707";
    public static final String CODE_1000708 = "1000708";
    public static final String CODE_1000709 = "1000709";
    public static final String CODE_1000710 = "1000710";
    public static final String CODE_1000711 = "1000711";
    public static final String CODE_1000801 = "1000801";
    public static final String CODE_1000802 = "1000802";
    public static final String CODE_1000803 = "1000803";
    /**
     * Private, so unlike the codes above, other classes cannot read it.
     */
    private static final String CLASS_TAG = "StatConstants";
}
