/*
 * Maps a three-digit code string to a drawable resource id and to a one-letter size class, and
 * applies that size class to an ImageView's height. getImage and getSize accept the same codes,
 * "001" through "251". Each compares the string with every code in ascending order and returns at
 * the first match, falling back to R.drawable.pk_0 or '-' when nothing matches. setSize takes the
 * letter from getSize, resolves a matching dimension resource through the Context, writes it into
 * the view's layout params and requests a layout pass. No state is kept between calls, so the only
 * ordering rule is that setSize needs a letter, which getSize supplies.
 */
package com.lorlaria.animein.support;

import android.content.Context;
import android.widget.ImageView;

import com.lorlaria.animein.R;

/**
 * Holds only static methods and no fields, so every answer lives in the branch chains themselves.
 * A new code needs a branch in both getImage and getSize, and a new letter also needs a branch in
 * setSize. The two chains must keep the same key set. A code present in getImage but missing from
 * getSize would get its own picture together with the '-' size, and the view would keep whatever
 * height it had before.
 */
public class PokemonStorage {
    /**
     * Returns the id of the drawable whose suffix carries the same three digits as the code, found
     * by testing num against each literal from "001" upward. Digits have no case, so
     * equalsIgnoreCase acts exactly like equals here, and "1", "01", " 001" or "001 " match
     * nothing. A null num throws NullPointerException at the first test, because the method is
     * invoked on num itself rather than on the literal. Input that matches no branch reaches the
     * final return and gets the pk_0 drawable.
     */
    public static int getImage(String num){
        // The first test in a plain first-match chain with no map or index. A late code such as
        // "251" is compared with all 250 earlier literals before it matches. If a literal were
        // ever listed twice, only its first branch could run, and the later one would be
        // unreachable.
        if(num.equalsIgnoreCase("001")){
            // The values returned are R.drawable constants generated by the Android build. Callers
            // should treat them only as resource ids to hand to the resource system, never as
            // numbers with meaning of their own.
            return R.drawable.pk_001;
        }else if(num.equalsIgnoreCase("002")){
            return R.drawable.pk_002;
        }else if(num.equalsIgnoreCase("003")){
            return R.drawable.pk_003;
        }else if(num.equalsIgnoreCase("004")){
            return R.drawable.pk_004;
        }else if(num.equalsIgnoreCase("005")){
            return R.drawable.pk_005;
        }else if(num.equalsIgnoreCase("006")){
            return R.drawable.pk_006;
        }else if(num.equalsIgnoreCase("007")){
            return R.drawable.pk_007;
        }else if(num.equalsIgnoreCase("008")){
            return R.drawable.pk_008;
        }else if(num.equalsIgnoreCase("009")){
            return R.drawable.pk_009;
        }else if(num.equalsIgnoreCase("010")){
            // Worked case: num = "010" fails the nine tests for "001" to "009" and returns here.
            // num = "10" fails all 251 tests and gets pk_0 instead, so callers must pad to three
            // digits before calling.
            return R.drawable.pk_010;
        }else if(num.equalsIgnoreCase("011")){
            return R.drawable.pk_011;
        }else if(num.equalsIgnoreCase("012")){
            return R.drawable.pk_012;
        }else if(num.equalsIgnoreCase("013")){
            return R.drawable.pk_013;
        }else if(num.equalsIgnoreCase("014")){
            return R.drawable.pk_014;
        }else if(num.equalsIgnoreCase("015")){
            return R.drawable.pk_015;
        }else if(num.equalsIgnoreCase("016")){
            return R.drawable.pk_016;
        }else if(num.equalsIgnoreCase("017")){
            return R.drawable.pk_017;
        }else if(num.equalsIgnoreCase("018")){
            return R.drawable.pk_018;
        }else if(num.equalsIgnoreCase("019")){
            return R.drawable.pk_019;
        }else if(num.equalsIgnoreCase("020")){
            return R.drawable.pk_020;
        }else if(num.equalsIgnoreCase("021")){
            return R.drawable.pk_021;
        }else if(num.equalsIgnoreCase("022")){
            return R.drawable.pk_022;
        }else if(num.equalsIgnoreCase("023")){
            return R.drawable.pk_023;
        }else if(num.equalsIgnoreCase("024")){
            return R.drawable.pk_024;
        }else if(num.equalsIgnoreCase("025")){
            return R.drawable.pk_025;
        }else if(num.equalsIgnoreCase("026")){
            return R.drawable.pk_026;
        }else if(num.equalsIgnoreCase("027")){
            return R.drawable.pk_027;
        }else if(num.equalsIgnoreCase("028")){
            return R.drawable.pk_028;
        }else if(num.equalsIgnoreCase("029")){
            return R.drawable.pk_029;
        }else if(num.equalsIgnoreCase("030")){
            return R.drawable.pk_030;
        }else if(num.equalsIgnoreCase("031")){
            return R.drawable.pk_031;
        }else if(num.equalsIgnoreCase("032")){
            return R.drawable.pk_032;
        }else if(num.equalsIgnoreCase("033")){
            return R.drawable.pk_033;
        }else if(num.equalsIgnoreCase("034")){
            return R.drawable.pk_034;
        }else if(num.equalsIgnoreCase("035")){
            return R.drawable.pk_035;
        }else if(num.equalsIgnoreCase("036")){
            return R.drawable.pk_036;
        }else if(num.equalsIgnoreCase("037")){
            return R.drawable.pk_037;
        }else if(num.equalsIgnoreCase("038")){
            return R.drawable.pk_038;
        }else if(num.equalsIgnoreCase("039")){
            return R.drawable.pk_039;
        }else if(num.equalsIgnoreCase("040")){
            return R.drawable.pk_040;
        }else if(num.equalsIgnoreCase("041")){
            return R.drawable.pk_041;
        }else if(num.equalsIgnoreCase("042")){
            return R.drawable.pk_042;
        }else if(num.equalsIgnoreCase("043")){
            return R.drawable.pk_043;
        }else if(num.equalsIgnoreCase("044")){
            return R.drawable.pk_044;
        }else if(num.equalsIgnoreCase("045")){
            return R.drawable.pk_045;
        }else if(num.equalsIgnoreCase("046")){
            return R.drawable.pk_046;
        }else if(num.equalsIgnoreCase("047")){
            return R.drawable.pk_047;
        }else if(num.equalsIgnoreCase("048")){
            return R.drawable.pk_048;
        }else if(num.equalsIgnoreCase("049")){
            return R.drawable.pk_049;
        }else if(num.equalsIgnoreCase("050")){
            return R.drawable.pk_050;
        }else if(num.equalsIgnoreCase("051")){
            return R.drawable.pk_051;
        }else if(num.equalsIgnoreCase("052")){
            return R.drawable.pk_052;
        }else if(num.equalsIgnoreCase("053")){
            return R.drawable.pk_053;
        }else if(num.equalsIgnoreCase("054")){
            return R.drawable.pk_054;
        }else if(num.equalsIgnoreCase("055")){
            return R.drawable.pk_055;
        }else if(num.equalsIgnoreCase("056")){
            return R.drawable.pk_056;
        }else if(num.equalsIgnoreCase("057")){
            return R.drawable.pk_057;
        }else if(num.equalsIgnoreCase("058")){
            return R.drawable.pk_058;
        }else if(num.equalsIgnoreCase("059")){
            return R.drawable.pk_059;
        }else if(num.equalsIgnoreCase("060")){
            return R.drawable.pk_060;
        }else if(num.equalsIgnoreCase("061")){
            return R.drawable.pk_061;
        }else if(num.equalsIgnoreCase("062")){
            return R.drawable.pk_062;
        }else if(num.equalsIgnoreCase("063")){
            return R.drawable.pk_063;
        }else if(num.equalsIgnoreCase("064")){
            return R.drawable.pk_064;
        }else if(num.equalsIgnoreCase("065")){
            return R.drawable.pk_065;
        }else if(num.equalsIgnoreCase("066")){
            return R.drawable.pk_066;
        }else if(num.equalsIgnoreCase("067")){
            return R.drawable.pk_067;
        }else if(num.equalsIgnoreCase("068")){
            return R.drawable.pk_068;
        }else if(num.equalsIgnoreCase("069")){
            return R.drawable.pk_069;
        }else if(num.equalsIgnoreCase("070")){
            return R.drawable.pk_070;
        }else if(num.equalsIgnoreCase("071")){
            return R.drawable.pk_071;
        }else if(num.equalsIgnoreCase("072")){
            return R.drawable.pk_072;
        }else if(num.equalsIgnoreCase("073")){
            return R.drawable.pk_073;
        }else if(num.equalsIgnoreCase("074")){
            return R.drawable.pk_074;
        }else if(num.equalsIgnoreCase("075")){
            return R.drawable.pk_075;
        }else if(num.equalsIgnoreCase("076")){
            return R.drawable.pk_076;
        }else if(num.equalsIgnoreCase("077")){
            return R.drawable.pk_077;
        }else if(num.equalsIgnoreCase("078")){
            return R.drawable.pk_078;
        }else if(num.equalsIgnoreCase("079")){
            return R.drawable.pk_079;
        }else if(num.equalsIgnoreCase("080")){
            return R.drawable.pk_080;
        }else if(num.equalsIgnoreCase("081")){
            return R.drawable.pk_081;
        }else if(num.equalsIgnoreCase("082")){
            return R.drawable.pk_082;
        }else if(num.equalsIgnoreCase("083")){
            return R.drawable.pk_083;
        }else if(num.equalsIgnoreCase("084")){
            return R.drawable.pk_084;
        }else if(num.equalsIgnoreCase("085")){
            return R.drawable.pk_085;
        }else if(num.equalsIgnoreCase("086")){
            return R.drawable.pk_086;
        }else if(num.equalsIgnoreCase("087")){
            return R.drawable.pk_087;
        }else if(num.equalsIgnoreCase("088")){
            return R.drawable.pk_088;
        }else if(num.equalsIgnoreCase("089")){
            return R.drawable.pk_089;
        }else if(num.equalsIgnoreCase("090")){
            return R.drawable.pk_090;
        }else if(num.equalsIgnoreCase("091")){
            return R.drawable.pk_091;
        }else if(num.equalsIgnoreCase("092")){
            return R.drawable.pk_092;
        }else if(num.equalsIgnoreCase("093")){
            return R.drawable.pk_093;
        }else if(num.equalsIgnoreCase("094")){
            return R.drawable.pk_094;
        }else if(num.equalsIgnoreCase("095")){
            return R.drawable.pk_095;
        }else if(num.equalsIgnoreCase("096")){
            return R.drawable.pk_096;
        }else if(num.equalsIgnoreCase("097")){
            return R.drawable.pk_097;
        }else if(num.equalsIgnoreCase("098")){
            return R.drawable.pk_098;
        }else if(num.equalsIgnoreCase("099")){
            return R.drawable.pk_099;
        }else if(num.equalsIgnoreCase("100")){
            // From "100" onward the codes have no leading zero but are still exactly three
            // characters. "100" lands here after 99 failed comparisons.
            return R.drawable.pk_100;
        }else if(num.equalsIgnoreCase("101")){
            return R.drawable.pk_101;
        }else if(num.equalsIgnoreCase("102")){
            return R.drawable.pk_102;
        }else if(num.equalsIgnoreCase("103")){
            return R.drawable.pk_103;
        }else if(num.equalsIgnoreCase("104")){
            return R.drawable.pk_104;
        }else if(num.equalsIgnoreCase("105")){
            return R.drawable.pk_105;
        }else if(num.equalsIgnoreCase("106")){
            return R.drawable.pk_106;
        }else if(num.equalsIgnoreCase("107")){
            return R.drawable.pk_107;
        }else if(num.equalsIgnoreCase("108")){
            return R.drawable.pk_108;
        }else if(num.equalsIgnoreCase("109")){
            return R.drawable.pk_109;
        }else if(num.equalsIgnoreCase("110")){
            return R.drawable.pk_110;
        }else if(num.equalsIgnoreCase("111")){
            return R.drawable.pk_111;
        }else if(num.equalsIgnoreCase("112")){
            return R.drawable.pk_112;
        }else if(num.equalsIgnoreCase("113")){
            return R.drawable.pk_113;
        }else if(num.equalsIgnoreCase("114")){
            return R.drawable.pk_114;
        }else if(num.equalsIgnoreCase("115")){
            return R.drawable.pk_115;
        }else if(num.equalsIgnoreCase("116")){
            return R.drawable.pk_116;
        }else if(num.equalsIgnoreCase("117")){
            return R.drawable.pk_117;
        }else if(num.equalsIgnoreCase("118")){
            return R.drawable.pk_118;
        }else if(num.equalsIgnoreCase("119")){
            return R.drawable.pk_119;
        }else if(num.equalsIgnoreCase("120")){
            return R.drawable.pk_120;
        }else if(num.equalsIgnoreCase("121")){
            return R.drawable.pk_121;
        }else if(num.equalsIgnoreCase("122")){
            return R.drawable.pk_122;
        }else if(num.equalsIgnoreCase("123")){
            return R.drawable.pk_123;
        }else if(num.equalsIgnoreCase("124")){
            return R.drawable.pk_124;
        }else if(num.equalsIgnoreCase("125")){
            return R.drawable.pk_125;
        }else if(num.equalsIgnoreCase("126")){
            return R.drawable.pk_126;
        }else if(num.equalsIgnoreCase("127")){
            return R.drawable.pk_127;
        }else if(num.equalsIgnoreCase("128")){
            return R.drawable.pk_128;
        }else if(num.equalsIgnoreCase("129")){
            return R.drawable.pk_129;
        }else if(num.equalsIgnoreCase("130")){
            return R.drawable.pk_130;
        }else if(num.equalsIgnoreCase("131")){
            return R.drawable.pk_131;
        }else if(num.equalsIgnoreCase("132")){
            return R.drawable.pk_132;
        }else if(num.equalsIgnoreCase("133")){
            return R.drawable.pk_133;
        }else if(num.equalsIgnoreCase("134")){
            return R.drawable.pk_134;
        }else if(num.equalsIgnoreCase("135")){
            return R.drawable.pk_135;
        }else if(num.equalsIgnoreCase("136")){
            return R.drawable.pk_136;
        }else if(num.equalsIgnoreCase("137")){
            return R.drawable.pk_137;
        }else if(num.equalsIgnoreCase("138")){
            return R.drawable.pk_138;
        }else if(num.equalsIgnoreCase("139")){
            return R.drawable.pk_139;
        }else if(num.equalsIgnoreCase("140")){
            return R.drawable.pk_140;
        }else if(num.equalsIgnoreCase("141")){
            return R.drawable.pk_141;
        }else if(num.equalsIgnoreCase("142")){
            return R.drawable.pk_142;
        }else if(num.equalsIgnoreCase("143")){
            return R.drawable.pk_143;
        }else if(num.equalsIgnoreCase("144")){
            return R.drawable.pk_144;
        }else if(num.equalsIgnoreCase("145")){
            return R.drawable.pk_145;
        }else if(num.equalsIgnoreCase("146")){
            return R.drawable.pk_146;
        }else if(num.equalsIgnoreCase("147")){
            return R.drawable.pk_147;
        }else if(num.equalsIgnoreCase("148")){
            return R.drawable.pk_148;
        }else if(num.equalsIgnoreCase("149")){
            return R.drawable.pk_149;
        }else if(num.equalsIgnoreCase("150")){
            // Each branch pairs a literal with the R.drawable constant carrying the same digits. A
            // mismatch between the two halves, such as "150" returning pk_151, would still compile
            // and would show the wrong picture with no error. Both halves of a branch must be
            // edited together.
            return R.drawable.pk_150;
        }else if(num.equalsIgnoreCase("151")){
            return R.drawable.pk_151;
        }else if(num.equalsIgnoreCase("152")){
            return R.drawable.pk_152;
        }else if(num.equalsIgnoreCase("153")){
            return R.drawable.pk_153;
        }else if(num.equalsIgnoreCase("154")){
            return R.drawable.pk_154;
        }else if(num.equalsIgnoreCase("155")){
            return R.drawable.pk_155;
        }else if(num.equalsIgnoreCase("156")){
            return R.drawable.pk_156;
        }else if(num.equalsIgnoreCase("157")){
            return R.drawable.pk_157;
        }else if(num.equalsIgnoreCase("158")){
            return R.drawable.pk_158;
        }else if(num.equalsIgnoreCase("159")){
            return R.drawable.pk_159;
        }else if(num.equalsIgnoreCase("160")){
            return R.drawable.pk_160;
        }else if(num.equalsIgnoreCase("161")){
            return R.drawable.pk_161;
        }else if(num.equalsIgnoreCase("162")){
            return R.drawable.pk_162;
        }else if(num.equalsIgnoreCase("163")){
            return R.drawable.pk_163;
        }else if(num.equalsIgnoreCase("164")){
            return R.drawable.pk_164;
        }else if(num.equalsIgnoreCase("165")){
            return R.drawable.pk_165;
        }else if(num.equalsIgnoreCase("166")){
            return R.drawable.pk_166;
        }else if(num.equalsIgnoreCase("167")){
            return R.drawable.pk_167;
        }else if(num.equalsIgnoreCase("168")){
            return R.drawable.pk_168;
        }else if(num.equalsIgnoreCase("169")){
            return R.drawable.pk_169;
        }else if(num.equalsIgnoreCase("170")){
            return R.drawable.pk_170;
        }else if(num.equalsIgnoreCase("171")){
            return R.drawable.pk_171;
        }else if(num.equalsIgnoreCase("172")){
            return R.drawable.pk_172;
        }else if(num.equalsIgnoreCase("173")){
            return R.drawable.pk_173;
        }else if(num.equalsIgnoreCase("174")){
            return R.drawable.pk_174;
        }else if(num.equalsIgnoreCase("175")){
            return R.drawable.pk_175;
        }else if(num.equalsIgnoreCase("176")){
            return R.drawable.pk_176;
        }else if(num.equalsIgnoreCase("177")){
            return R.drawable.pk_177;
        }else if(num.equalsIgnoreCase("178")){
            return R.drawable.pk_178;
        }else if(num.equalsIgnoreCase("179")){
            return R.drawable.pk_179;
        }else if(num.equalsIgnoreCase("180")){
            return R.drawable.pk_180;
        }else if(num.equalsIgnoreCase("181")){
            return R.drawable.pk_181;
        }else if(num.equalsIgnoreCase("182")){
            return R.drawable.pk_182;
        }else if(num.equalsIgnoreCase("183")){
            return R.drawable.pk_183;
        }else if(num.equalsIgnoreCase("184")){
            return R.drawable.pk_184;
        }else if(num.equalsIgnoreCase("185")){
            return R.drawable.pk_185;
        }else if(num.equalsIgnoreCase("186")){
            return R.drawable.pk_186;
        }else if(num.equalsIgnoreCase("187")){
            return R.drawable.pk_187;
        }else if(num.equalsIgnoreCase("188")){
            return R.drawable.pk_188;
        }else if(num.equalsIgnoreCase("189")){
            return R.drawable.pk_189;
        }else if(num.equalsIgnoreCase("190")){
            return R.drawable.pk_190;
        }else if(num.equalsIgnoreCase("191")){
            return R.drawable.pk_191;
        }else if(num.equalsIgnoreCase("192")){
            return R.drawable.pk_192;
        }else if (num.equalsIgnoreCase("193")) {
            // Branches from "193" onward differ only in brace spacing and follow the same
            // test-and-return shape. Neither lookup consults the other, so codes in this range
            // must appear in getSize as well.
            return R.drawable.pk_193;
        } else if (num.equalsIgnoreCase("194")) {
            return R.drawable.pk_194;
        } else if (num.equalsIgnoreCase("195")) {
            return R.drawable.pk_195;
        } else if (num.equalsIgnoreCase("196")) {
            return R.drawable.pk_196;
        } else if (num.equalsIgnoreCase("197")) {
            return R.drawable.pk_197;
        } else if (num.equalsIgnoreCase("198")) {
            return R.drawable.pk_198;
        } else if (num.equalsIgnoreCase("199")) {
            return R.drawable.pk_199;
        } else if (num.equalsIgnoreCase("200")) {
            return R.drawable.pk_200;
        } else if (num.equalsIgnoreCase("201")) {
            return R.drawable.pk_201;
        } else if (num.equalsIgnoreCase("202")) {
            return R.drawable.pk_202;
        } else if (num.equalsIgnoreCase("203")) {
            return R.drawable.pk_203;
        } else if (num.equalsIgnoreCase("204")) {
            return R.drawable.pk_204;
        } else if (num.equalsIgnoreCase("205")) {
            return R.drawable.pk_205;
        } else if (num.equalsIgnoreCase("206")) {
            return R.drawable.pk_206;
        } else if (num.equalsIgnoreCase("207")) {
            return R.drawable.pk_207;
        } else if (num.equalsIgnoreCase("208")) {
            return R.drawable.pk_208;
        } else if (num.equalsIgnoreCase("209")) {
            return R.drawable.pk_209;
        } else if (num.equalsIgnoreCase("210")) {
            return R.drawable.pk_210;
        } else if (num.equalsIgnoreCase("211")) {
            return R.drawable.pk_211;
        } else if (num.equalsIgnoreCase("212")) {
            return R.drawable.pk_212;
        } else if (num.equalsIgnoreCase("213")) {
            return R.drawable.pk_213;
        } else if (num.equalsIgnoreCase("214")) {
            return R.drawable.pk_214;
        } else if (num.equalsIgnoreCase("215")) {
            return R.drawable.pk_215;
        } else if (num.equalsIgnoreCase("216")) {
            return R.drawable.pk_216;
        } else if (num.equalsIgnoreCase("217")) {
            return R.drawable.pk_217;
        } else if (num.equalsIgnoreCase("218")) {
            return R.drawable.pk_218;
        } else if (num.equalsIgnoreCase("219")) {
            return R.drawable.pk_219;
        } else if (num.equalsIgnoreCase("220")) {
            return R.drawable.pk_220;
        } else if (num.equalsIgnoreCase("221")) {
            return R.drawable.pk_221;
        } else if (num.equalsIgnoreCase("222")) {
            return R.drawable.pk_222;
        } else if (num.equalsIgnoreCase("223")) {
            return R.drawable.pk_223;
        } else if (num.equalsIgnoreCase("224")) {
            return R.drawable.pk_224;
        } else if (num.equalsIgnoreCase("225")) {
            return R.drawable.pk_225;
        } else if (num.equalsIgnoreCase("226")) {
            return R.drawable.pk_226;
        } else if (num.equalsIgnoreCase("227")) {
            return R.drawable.pk_227;
        } else if (num.equalsIgnoreCase("228")) {
            return R.drawable.pk_228;
        } else if (num.equalsIgnoreCase("229")) {
            return R.drawable.pk_229;
        } else if (num.equalsIgnoreCase("230")) {
            return R.drawable.pk_230;
        } else if (num.equalsIgnoreCase("231")) {
            return R.drawable.pk_231;
        } else if (num.equalsIgnoreCase("232")) {
            return R.drawable.pk_232;
        } else if (num.equalsIgnoreCase("233")) {
            return R.drawable.pk_233;
        } else if (num.equalsIgnoreCase("234")) {
            return R.drawable.pk_234;
        } else if (num.equalsIgnoreCase("235")) {
            return R.drawable.pk_235;
        } else if (num.equalsIgnoreCase("236")) {
            return R.drawable.pk_236;
        } else if (num.equalsIgnoreCase("237")) {
            return R.drawable.pk_237;
        } else if (num.equalsIgnoreCase("238")) {
            return R.drawable.pk_238;
        } else if (num.equalsIgnoreCase("239")) {
            return R.drawable.pk_239;
        } else if (num.equalsIgnoreCase("240")) {
            return R.drawable.pk_240;
        } else if (num.equalsIgnoreCase("241")) {
            return R.drawable.pk_241;
        } else if (num.equalsIgnoreCase("242")) {
            return R.drawable.pk_242;
        } else if (num.equalsIgnoreCase("243")) {
            return R.drawable.pk_243;
        } else if (num.equalsIgnoreCase("244")) {
            return R.drawable.pk_244;
        } else if (num.equalsIgnoreCase("245")) {
            return R.drawable.pk_245;
        } else if (num.equalsIgnoreCase("246")) {
            return R.drawable.pk_246;
        } else if (num.equalsIgnoreCase("247")) {
            return R.drawable.pk_247;
        } else if (num.equalsIgnoreCase("248")) {
            return R.drawable.pk_248;
        } else if (num.equalsIgnoreCase("249")) {
            return R.drawable.pk_249;
        } else if (num.equalsIgnoreCase("250")) {
            return R.drawable.pk_250;
        } else if (num.equalsIgnoreCase("251")) {
            // This is the last mapped code and the upper end of the range shared with getSize.
            // "252" and every higher code fall through to the default below.
            return R.drawable.pk_251;
        }
        // Fallback for every unmatched string, including "", "000", unpadded numbers and codes
        // above "251". Because pk_0 is an existing drawable, callers always receive a usable
        // resource id and need no separate not-found check. The same inputs make getSize return
        // '-'.
        return R.drawable.pk_0;
    }
    
    /**
     * Returns a size letter for the code, using the same ascending first-match chain and the same
     * exact-string rules as getImage. A null num throws, and unpadded or out-of-range strings get
     * '-'. The result is a char rather than a dimension, so this lookup needs no Context. Only
     * setSize touches resources, and it understands exactly the letters S, M, B and C that the
     * branches here return.
     */
    public static char getSize(String num){
        if(num.equalsIgnoreCase("001")){
            // Worked case: "001" gives 'S', and setSize('S', image, con) then applies
            // R.dimen.pokemon_small to the view's height.
            return 'S';
        }else if(num.equalsIgnoreCase("002")){
            return 'M';
        }else if(num.equalsIgnoreCase("003")){
            // "003" gives 'B'. When that letter is passed on, setSize takes its pokemon_big
            // branch.
            return 'B';
        }else if(num.equalsIgnoreCase("004")){
            return 'S';
        }else if(num.equalsIgnoreCase("005")){
            return 'M';
        }else if(num.equalsIgnoreCase("006")){
            return 'B';
        }else if(num.equalsIgnoreCase("007")){
            return 'S';
        }else if(num.equalsIgnoreCase("008")){
            return 'M';
        }else if(num.equalsIgnoreCase("009")){
            return 'B';
        }else if(num.equalsIgnoreCase("010")){
            return 'S';
        }else if(num.equalsIgnoreCase("011")){
            // The S, M, B cycle of the first nine codes breaks here: "010" and "011" both give
            // 'S'. No formula over the number predicts the letter, so each code's letter must be
            // read from its own branch.
            return 'S';
        }else if(num.equalsIgnoreCase("012")){
            return 'M';
        }else if(num.equalsIgnoreCase("013")){
            return 'S';
        }else if(num.equalsIgnoreCase("014")){
            return 'S';
        }else if(num.equalsIgnoreCase("015")){
            return 'B';
        }else if(num.equalsIgnoreCase("016")){
            return 'S';
        }else if(num.equalsIgnoreCase("017")){
            return 'B';
        }else if(num.equalsIgnoreCase("018")){
            return 'B';
        }else if(num.equalsIgnoreCase("019")){
            return 'S';
        }else if(num.equalsIgnoreCase("020")){
            return 'M';
        }else if(num.equalsIgnoreCase("021")){
            return 'S';
        }else if(num.equalsIgnoreCase("022")){
            return 'B';
        }else if(num.equalsIgnoreCase("023")){
            return 'S';
        }else if(num.equalsIgnoreCase("024")){
            return 'B';
        }else if(num.equalsIgnoreCase("025")){
            return 'S';
        }else if(num.equalsIgnoreCase("026")){
            return 'M';
        }else if(num.equalsIgnoreCase("027")){
            return 'S';
        }else if(num.equalsIgnoreCase("028")){
            return 'M';
        }else if(num.equalsIgnoreCase("029")){
            return 'S';
        }else if(num.equalsIgnoreCase("030")){
            return 'M';
        }else if(num.equalsIgnoreCase("031")){
            return 'B';
        }else if(num.equalsIgnoreCase("032")){
            return 'S';
        }else if(num.equalsIgnoreCase("033")){
            return 'M';
        }else if(num.equalsIgnoreCase("034")){
            return 'B';
        }else if(num.equalsIgnoreCase("035")){
            return 'S';
        }else if(num.equalsIgnoreCase("036")){
            return 'M';
        }else if(num.equalsIgnoreCase("037")){
            return 'S';
        }else if(num.equalsIgnoreCase("038")){
            return 'B';
        }else if(num.equalsIgnoreCase("039")){
            return 'S';
        }else if(num.equalsIgnoreCase("040")){
            return 'B';
        }else if(num.equalsIgnoreCase("041")){
            return 'S';
        }else if(num.equalsIgnoreCase("042")){
            return 'B';
        }else if(num.equalsIgnoreCase("043")){
            return 'M';
        }else if(num.equalsIgnoreCase("044")){
            return 'M';
        }else if(num.equalsIgnoreCase("045")){
            return 'B';
        }else if(num.equalsIgnoreCase("046")){
            return 'S';
        }else if(num.equalsIgnoreCase("047")){
            return 'M';
        }else if(num.equalsIgnoreCase("048")){
            return 'S';
        }else if(num.equalsIgnoreCase("049")){
            return 'B';
        }else if(num.equalsIgnoreCase("050")){
            return 'S';
        }else if(num.equalsIgnoreCase("051")){
            return 'M';
        }else if(num.equalsIgnoreCase("052")){
            return 'M';
        }else if(num.equalsIgnoreCase("053")){
            return 'B';
        }else if(num.equalsIgnoreCase("054")){
            return 'M';
        }else if(num.equalsIgnoreCase("055")){
            return 'B';
        }else if(num.equalsIgnoreCase("056")){
            return 'M';
        }else if(num.equalsIgnoreCase("057")){
            return 'M';
        }else if(num.equalsIgnoreCase("058")){
            return 'S';
        }else if(num.equalsIgnoreCase("059")){
            return 'B';
        }else if(num.equalsIgnoreCase("060")){
            return 'S';
        }else if(num.equalsIgnoreCase("061")){
            return 'M';
        }else if(num.equalsIgnoreCase("062")){
            return 'B';
        }else if(num.equalsIgnoreCase("063")){
            return 'S';
        }else if(num.equalsIgnoreCase("064")){
            return 'M';
        }else if(num.equalsIgnoreCase("065")){
            return 'B';
        }else if(num.equalsIgnoreCase("066")){
            return 'M';
        }else if(num.equalsIgnoreCase("067")){
            return 'B';
        }else if(num.equalsIgnoreCase("068")){
            return 'B';
        }else if(num.equalsIgnoreCase("069")){
            return 'S';
        }else if(num.equalsIgnoreCase("070")){
            return 'M';
        }else if(num.equalsIgnoreCase("071")){
            return 'B';
        }else if(num.equalsIgnoreCase("072")){
            return 'M';
        }else if(num.equalsIgnoreCase("073")){
            return 'B';
        }else if(num.equalsIgnoreCase("074")){
            return 'M';
        }else if(num.equalsIgnoreCase("075")){
            return 'M';
        }else if(num.equalsIgnoreCase("076")){
            return 'B';
        }else if(num.equalsIgnoreCase("077")){
            return 'M';
        }else if(num.equalsIgnoreCase("078")){
            return 'B';
        }else if(num.equalsIgnoreCase("079")){
            return 'M';
        }else if(num.equalsIgnoreCase("080")){
            return 'B';
        }else if(num.equalsIgnoreCase("081")){
            return 'S';
        }else if(num.equalsIgnoreCase("082")){
            return 'B';
        }else if(num.equalsIgnoreCase("083")){
            return 'M';
        }else if(num.equalsIgnoreCase("084")){
            return 'M';
        }else if(num.equalsIgnoreCase("085")){
            return 'B';
        }else if(num.equalsIgnoreCase("086")){
            return 'S';
        }else if(num.equalsIgnoreCase("087")){
            return 'B';
        }else if(num.equalsIgnoreCase("088")){
            return 'M';
        }else if(num.equalsIgnoreCase("089")){
            return 'B';
        }else if(num.equalsIgnoreCase("090")){
            return 'S';
        }else if(num.equalsIgnoreCase("091")){
            return 'B';
        }else if(num.equalsIgnoreCase("092")){
            return 'M';
        }else if(num.equalsIgnoreCase("093")){
            return 'M';
        }else if(num.equalsIgnoreCase("094")){
            return 'B';
        }else if(num.equalsIgnoreCase("095")){
            return 'B';
        }else if(num.equalsIgnoreCase("096")){
            return 'M';
        }else if(num.equalsIgnoreCase("097")){
            return 'M';
        }else if(num.equalsIgnoreCase("098")){
            return 'S';
        }else if(num.equalsIgnoreCase("099")){
            return 'B';
        }else if(num.equalsIgnoreCase("100")){
            return 'S';
        }else if(num.equalsIgnoreCase("101")){
            return 'M';
        }else if(num.equalsIgnoreCase("102")){
            return 'S';
        }else if(num.equalsIgnoreCase("103")){
            return 'B';
        }else if(num.equalsIgnoreCase("104")){
            return 'S';
        }else if(num.equalsIgnoreCase("105")){
            return 'M';
        }else if(num.equalsIgnoreCase("106")){
            return 'B';
        }else if(num.equalsIgnoreCase("107")){
            return 'B';
        }else if(num.equalsIgnoreCase("108")){
            return 'M';
        }else if(num.equalsIgnoreCase("109")){
            return 'M';
        }else if(num.equalsIgnoreCase("110")){
            return 'B';
        }else if(num.equalsIgnoreCase("111")){
            return 'M';
        }else if(num.equalsIgnoreCase("112")){
            return 'B';
        }else if(num.equalsIgnoreCase("113")){
            return 'M';
        }else if(num.equalsIgnoreCase("114")){
            return 'S';
        }else if(num.equalsIgnoreCase("115")){
            return 'B';
        }else if(num.equalsIgnoreCase("116")){
            return 'S';
        }else if(num.equalsIgnoreCase("117")){
            return 'M';
        }else if(num.equalsIgnoreCase("118")){
            return 'S';
        }else if(num.equalsIgnoreCase("119")){
            return 'M';
        }else if(num.equalsIgnoreCase("120")){
            return 'S';
        }else if(num.equalsIgnoreCase("121")){
            return 'M';
        }else if(num.equalsIgnoreCase("122")){
            return 'M';
        }else if(num.equalsIgnoreCase("123")){
            return 'B';
        }else if(num.equalsIgnoreCase("124")){
            return 'B';
        }else if(num.equalsIgnoreCase("125")){
            return 'B';
        }else if(num.equalsIgnoreCase("126")){
            return 'B';
        }else if(num.equalsIgnoreCase("127")){
            return 'B';
        }else if(num.equalsIgnoreCase("128")){
            return 'B';
        }else if(num.equalsIgnoreCase("129")){
            return 'S';
        }else if(num.equalsIgnoreCase("130")){
            return 'B';
        }else if(num.equalsIgnoreCase("131")){
            return 'B';
        }else if(num.equalsIgnoreCase("132")){
            return 'M';
        }else if(num.equalsIgnoreCase("133")){
            return 'S';
        }else if(num.equalsIgnoreCase("134")){
            return 'B';
        }else if(num.equalsIgnoreCase("135")){
            // 'C' first appears here, for "135". setSize maps it to R.dimen.pokemon_c, a fourth
            // height resource beside the small, normal and big ones.
            return 'C';
        }else if(num.equalsIgnoreCase("136")){
            return 'B';
        }else if(num.equalsIgnoreCase("137")){
            return 'M';
        }else if(num.equalsIgnoreCase("138")){
            return 'S';
        }else if(num.equalsIgnoreCase("139")){
            return 'M';
        }else if(num.equalsIgnoreCase("140")){
            return 'S';
        }else if(num.equalsIgnoreCase("141")){
            // Codes "141" through "146" all return 'B', and "147" returns 'S'. "123" through "128"
            // form a similar run of six 'B' values. Any grouping of codes would have to respect
            // these exact edges.
            return 'B';
        }else if(num.equalsIgnoreCase("142")){
            return 'B';
        }else if(num.equalsIgnoreCase("143")){
            return 'B';
        }else if(num.equalsIgnoreCase("144")){
            return 'B';
        }else if(num.equalsIgnoreCase("145")){
            return 'B';
        }else if(num.equalsIgnoreCase("146")){
            return 'B';
        }else if(num.equalsIgnoreCase("147")){
            return 'S';
        }else if(num.equalsIgnoreCase("148")){
            return 'M';
        }else if(num.equalsIgnoreCase("149")){
            return 'B';
        }else if(num.equalsIgnoreCase("150")){
            return 'B';
        }else if(num.equalsIgnoreCase("151")){
            return 'S';
        }else if(num.equalsIgnoreCase("152")){
            return 'S';
        }else if(num.equalsIgnoreCase("153")){
            return 'M';
        }else if(num.equalsIgnoreCase("154")){
            return 'B';
        }else if(num.equalsIgnoreCase("155")){
            return 'S';
        }else if(num.equalsIgnoreCase("156")){
            return 'M';
        }else if(num.equalsIgnoreCase("157")){
            return 'B';
        }else if(num.equalsIgnoreCase("158")){
            return 'M';
        }else if(num.equalsIgnoreCase("159")){
            return 'M';
        }else if(num.equalsIgnoreCase("160")){
            return 'B';
        }else if(num.equalsIgnoreCase("161")){
            return 'C';
        }else if(num.equalsIgnoreCase("162")){
            return 'C';
        }else if(num.equalsIgnoreCase("163")){
            return 'M';
        }else if(num.equalsIgnoreCase("164")){
            return 'C';
        }else if(num.equalsIgnoreCase("165")){
            return 'S';
        }else if(num.equalsIgnoreCase("166")){
            return 'C';
        }else if(num.equalsIgnoreCase("167")){
            return 'S';
        }else if(num.equalsIgnoreCase("168")){
            return 'B';
        }else if(num.equalsIgnoreCase("169")){
            return 'B';
        }else if(num.equalsIgnoreCase("170")){
            return 'S';
        }else if(num.equalsIgnoreCase("171")){
            return 'B';
        }else if(num.equalsIgnoreCase("172")){
            return 'M';
        }else if(num.equalsIgnoreCase("173")){
            return 'S';
        }else if(num.equalsIgnoreCase("174")){
            return 'M';
        }else if(num.equalsIgnoreCase("175")){
            return 'S';
        }else if(num.equalsIgnoreCase("176")){
            return 'B';
        }else if(num.equalsIgnoreCase("177")){
            return 'S';
        }else if(num.equalsIgnoreCase("178")){
            return 'C';
        }else if(num.equalsIgnoreCase("179")){
            return 'S';
        }else if(num.equalsIgnoreCase("180")){
            return 'C';
        }else if(num.equalsIgnoreCase("181")){
            return 'B';
        }else if(num.equalsIgnoreCase("182")){
            return 'C';
        }else if(num.equalsIgnoreCase("183")){
            return 'S';
        }else if(num.equalsIgnoreCase("184")){
            return 'B';
        }else if(num.equalsIgnoreCase("185")){
            return 'B';
        }else if(num.equalsIgnoreCase("186")){
            return 'B';
        }else if(num.equalsIgnoreCase("187")){
            return 'C';
        }else if(num.equalsIgnoreCase("188")){
            return 'M';
        }else if(num.equalsIgnoreCase("189")){
            return 'B';
        }else if(num.equalsIgnoreCase("190")){
            return 'C';
        }else if(num.equalsIgnoreCase("191")){
            return 'M';
        }else if(num.equalsIgnoreCase("192")){
            return 'B';
        }else if(num.equalsIgnoreCase("193")){
            return 'B';
        }else if(num.equalsIgnoreCase("194")){
            return 'S';
        }else if(num.equalsIgnoreCase("195")){
            return 'B';
        }else if(num.equalsIgnoreCase("196")){
            return 'B';
        }else if(num.equalsIgnoreCase("197")){
            return 'B';
        }else if(num.equalsIgnoreCase("198")){
            return 'S';
        }else if(num.equalsIgnoreCase("199")){
            return 'B';
        }else if(num.equalsIgnoreCase("200")){
            return 'M';
        }else if(num.equalsIgnoreCase("201")){
            return 'M';
        }else if(num.equalsIgnoreCase("202")){
            return 'C';
        }else if(num.equalsIgnoreCase("203")){
            return 'B';
        }else if(num.equalsIgnoreCase("204")){
            return 'M';
        }else if(num.equalsIgnoreCase("205")){
            return 'B';
        }else if(num.equalsIgnoreCase("206")){
            return 'M';
        }else if(num.equalsIgnoreCase("207")){
            return 'B';
        }else if(num.equalsIgnoreCase("208")){
            return 'B';
        }else if(num.equalsIgnoreCase("209")){
            return 'S';
        }else if(num.equalsIgnoreCase("210")){
            // Codes giving 'C' are scattered through the upper range, for example "161", "162",
            // "164", "166", "178", "202" and "210". They can only be found by reading the
            // individual branches.
            return 'C';
        }else if(num.equalsIgnoreCase("211")){
            return 'M';
        }else if(num.equalsIgnoreCase("212")){
            return 'B';
        }else if(num.equalsIgnoreCase("213")){
            return 'M';
        }else if(num.equalsIgnoreCase("214")){
            return 'B';
        }else if(num.equalsIgnoreCase("215")){
            return 'M';
        }else if(num.equalsIgnoreCase("216")){
            return 'S';
        }else if(num.equalsIgnoreCase("217")){
            return 'B';
        }else if(num.equalsIgnoreCase("218")){
            return 'S';
        }else if(num.equalsIgnoreCase("219")){
            return 'B';
        }else if(num.equalsIgnoreCase("220")){
            return 'S';
        }else if(num.equalsIgnoreCase("221")){
            return 'B';
        }else if(num.equalsIgnoreCase("222")){
            return 'M';
        }else if(num.equalsIgnoreCase("223")){
            return 'M';
        }else if(num.equalsIgnoreCase("224")){
            return 'S';
        }else if(num.equalsIgnoreCase("225")){
            return 'M';
        }else if(num.equalsIgnoreCase("226")){
            return 'B';
        }else if(num.equalsIgnoreCase("227")){
            return 'B';
        }else if(num.equalsIgnoreCase("228")){
            return 'M';
        }else if(num.equalsIgnoreCase("229")){
            return 'B';
        }else if(num.equalsIgnoreCase("230")){
            return 'B';
        }else if(num.equalsIgnoreCase("231")){
            return 'S';
        }else if(num.equalsIgnoreCase("232")){
            return 'B';
        }else if(num.equalsIgnoreCase("233")){
            return 'M';
        }else if(num.equalsIgnoreCase("234")){
            return 'B';
        }else if(num.equalsIgnoreCase("235")){
            return 'M';
        }else if(num.equalsIgnoreCase("236")){
            return 'M';
        }else if(num.equalsIgnoreCase("237")){
            return 'C';
        }else if(num.equalsIgnoreCase("238")){
            return 'M';
        }else if(num.equalsIgnoreCase("239")){
            return 'S';
        }else if(num.equalsIgnoreCase("240")){
            return 'C';
        }else if(num.equalsIgnoreCase("241")){
            return 'M';
        }else if(num.equalsIgnoreCase("242")){
            return 'B';
        }else if(num.equalsIgnoreCase("243")){
            return 'B';
        }else if(num.equalsIgnoreCase("244")){
            return 'B';
        }else if(num.equalsIgnoreCase("245")){
            return 'B';
        }else if(num.equalsIgnoreCase("246")){
            return 'M';
        }else if(num.equalsIgnoreCase("247")){
            return 'M';
        }else if(num.equalsIgnoreCase("248")){
            return 'B';
        }else if(num.equalsIgnoreCase("249")){
            return 'B';
        }else if(num.equalsIgnoreCase("250")){
            return 'B';
        }else if(num.equalsIgnoreCase("251")){
            // Last mapped code, matching the upper bound of getImage. A code added to getImage
            // without a branch here would fall through to '-', and its view would keep its old
            // height.
            return 'M';
        }
        // '-' matches none of setSize's four tests. Passing it on changes no height, but
        // requestLayout is still called. Example: "300" gets pk_0 from getImage and '-' here, so
        // the view shows the fallback picture at whatever height it already had.
        return '-';
    }
    
    /**
     * Resolves the letter to a dimension resource through con and writes that value into the
     * view's existing layout params object. The ImageView must already have params, for example
     * from being inflated inside a parent. Otherwise getLayoutParams() returns null and the
     * assignment throws. Only the height is changed, and width and scale type are left as they
     * were.
     */
    public static void setSize(char s, ImageView image, Context con){
        // Letters are compared with char equality, so they are case-sensitive. A lowercase 's' or
        // 'b' is treated like an unknown letter and leaves the height unchanged.
        if(s == 'S'){
            // getDimension converts the dimension resource to pixels for the current display and
            // returns a float. The int cast truncates toward zero, so 120.75 px, for example,
            // becomes a height of 120 px.
            image.getLayoutParams().height = (int)con.getResources().getDimension(R.dimen.pokemon_small);
        }else if(s == 'M'){
            // 'M' is paired with the pokemon_normal resource, not a resource named after the
            // letter. If either side is renamed, this pairing must be kept in step with the
            // letters getSize returns.
            image.getLayoutParams().height = (int)con.getResources().getDimension(R.dimen.pokemon_normal);
        }else if(s == 'B'){
            // 'B' selects pokemon_big. For example, getSize("003") returns 'B' and reaches this
            // branch, giving that view the big height.
            image.getLayoutParams().height = (int)con.getResources().getDimension(R.dimen.pokemon_big);
        }else if(s == 'C'){
            // 'C' selects pokemon_c. Any other char, including the '-' that getSize returns for
            // unknown codes, skips all four branches and leaves the height as it was.
            image.getLayoutParams().height = (int)con.getResources().getDimension(R.dimen.pokemon_c);
        }
        // Writing to the height field of the params does not by itself re-measure the view.
        // requestLayout schedules a layout pass so the new height actually takes effect on screen.
        // It runs even when no branch matched; in that case it triggers a pass that changes
        // nothing.
        image.requestLayout();
    }
}
