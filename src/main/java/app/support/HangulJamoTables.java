/*
 * Constants for composing and splitting Korean Hangul text: the Unicode syllable bases and counts,
 * result and category codes, decimal key values, and tables that pair conjoining jamo with
 * compatibility jamo or list combinable and compound jamo. The class has only static fields and no
 * methods, so other code reads these values.
 */
package app.support;

public class HangulJamoTables {
	/*CHO_SUNG (LEAD-ConSonanT), JUNG_SUNG (VOWEL),JONG_SUNG (TAIL-ConSonanT)*/
	static final int LBase = 0x1100, VBase    = 0x1161, TBase = 0x11A7, SBase = 0xAC00,LCount = 19, VCount = 21, TCount = 28;

	/**
	 * The not-Korean code is negative, so it never equals any of the five positive compute codes.
	 */
	public static final int NOT_KOREAN_CHAR = -1;
	public static final int COMPUTE_NEW_CHAR = 1;
	public static final int COMPUTE_REPLACE_CHAR = 2;
	public static final int COMPUTE_REPLACE_PREV_CHAR = 3;
	public static final int COMPUTE_FRESH_CHAR = 4;
	public static final int COMPUTE_BREAK_CHAR = 5;
	/**
	 * These tags share the values 1 and 2 with two compute codes, so a value from one set must not
	 * be compared against the other.
	 */
	static final int CONSONANT = 1;
	static final int VOWEL = 2;
	/**
	 * Syllable = base + lead*588 + vowel*28 + tail, where 588 = 21 vowels * 28 tails. For example,
	 * lead 1, vowel 0, tail 0 gives 0xAC00 + 588 = 0xAC4C. Going the other way, the offset / 588
	 * is the lead, (offset % 588) / 28 is the vowel and offset % 28 is the tail.
	 */
	static final int BASE_INDEX_VALUE = SBase;
	static final int LEAD_INDEX_VALUE = VCount * TCount;
	static final int VOWEL_INDEX_VALUE = TCount;

	/**
	 * These are decimal char values that can be compared directly with the compatibility jamo in
	 * the maps below: 12593 is 0x3131, the value paired with lead 0x1100.
	 */
	public static final int NARA_KOR_KEYBOARD_b = 12640;
	public static final int NARA_KOR_KEYBOARD_a = 12609;
	public static final int NARA_KOR_KEYBOARD_c = 12618;
	public static final int NARA_KOR_KEYBOARD_e = 12599;
	public static final int NARA_KOR_KEYBOARD_d = 12615;
	public static final int NARA_KOR_KEYBOARD_g = 12622;
	public static final int NARA_KOR_KEYBOARD_f = 12601;
	public static final int NARA_KOR_KEYBOARD_i = 12625;
	public static final int NARA_KOR_KEYBOARD_h = 12631;
	public static final int NARA_KOR_KEYBOARD_k = 12623;
	public static final int NARA_KOR_KEYBOARD_j = 12627;
	public static final int NARA_KOR_KEYBOARD_m = 12641;
	public static final int NARA_KOR_KEYBOARD_l = 12643;
	public static final int NARA_KOR_KEYBOARD_o = 12624;
	public static final int NARA_KOR_KEYBOARD_n = 12636;
	public static final int NARA_KOR_KEYBOARD_q = 12610;
	public static final int NARA_KOR_KEYBOARD_p = 12628;
	public static final int NARA_KOR_KEYBOARD_s = 12596;
	public static final int NARA_KOR_KEYBOARD_r = 12593;
	public static final int NARA_KOR_KEYBOARD_u = 12629;
	public static final int NARA_KOR_KEYBOARD_t = 12613;
	public static final int NARA_KOR_KEYBOARD_w = 12616;
	public static final int NARA_KOR_KEYBOARD_v = 12621;
	public static final int NARA_KOR_KEYBOARD_y = 12635;
	public static final int NARA_KOR_KEYBOARD_x = 12620;
	public static final int NARA_KOR_KEYBOARD_z = 12619;
	public static final int NARA_KOR_KEYBOARD_Q = 12611;
	public static final int NARA_KOR_KEYBOARD_P = 12630;
	public static final int NARA_KOR_KEYBOARD_E = 12600;
	public static final int NARA_KOR_KEYBOARD_WAE = 12633;
	public static final int NARA_KOR_KEYBOARD_R = 12594;
	public static final int NARA_KOR_KEYBOARD_O = 12626;
	public static final int NARA_KOR_KEYBOARD_T = 12614;
	public static final int NARA_KOR_KEYBOARD_W = 12617;
	public static final int NARA_KOR_KEYBOARD_YU = 12640;
	public static final int NARA_KOR_KEYBOARD_WA = 12632;
	public static final int NARA_KOR_KEYBOARD_WE = 12638;
	public static final int NARA_KOR_KEYBOARD_WEO = 12637;
	public static final int NARA_KOR_KEYBOARD_DOT = 12685;
	public static final int NARA_KOR_KEYBOARD_DOUBLE_DOT = 8229;
	/**
	 * Each row pairs a conjoining jamo in column 0 with its compatibility jamo in column 1. Rows 0
	 * to 18 are leads 0x1100 to 0x1112, so row i is lead index i. Two more leads follow, then the
	 * 21 vowels 0x1161 to 0x1175, which matches VCount.
	 */
	static final char[][] LEAD_VOWEL_JAMO_REFERENCE_MAP = { { 0x1100, 0x3131 }, { 0x1101, 0x3132 }, { 0x1102, 0x3134 },
			{ 0x1103, 0x3137 }, { 0x1104, 0x3138 }, { 0x1105, 0x3139 }, { 0x1106, 0x3141 }, { 0x1107, 0x3142 },
			{ 0x1108, 0x3143 }, { 0x1109, 0x3145 }, { 0x110a, 0x3146 }, { 0x110b, 0x3147 }, { 0x110c, 0x3148 },
			{ 0x110d, 0x3149 }, { 0x110e, 0x314a }, { 0x110f, 0x314b }, { 0x1110, 0x314c }, { 0x1111, 0x314d },
			{ 0x1112, 0x314e }, { 0x111a, 0x3140 }, { 0x1121, 0x3144 },

			{ 0x1161, 0x314f }, { 0x1162, 0x3150 }, { 0x1163, 0x3151 }, { 0x1164, 0x3152 }, { 0x1165, 0x3153 },
			{ 0x1166, 0x3154 }, { 0x1167, 0x3155 }, { 0x1168, 0x3156 }, { 0x1169, 0x3157 }, { 0x116a, 0x3158 },
			{ 0x116b, 0x3159 }, { 0x116c, 0x315a }, { 0x116d, 0x315b }, { 0x116e, 0x315c }, { 0x116f, 0x315d },
			{ 0x1170, 0x315e }, { 0x1171, 0x315f }, { 0x1172, 0x3160 }, { 0x1173, 0x3161 }, { 0x1174, 0x3162 },
			{ 0x1175, 0x3163 }

	};

	/**
	 * There are 27 tail rows, for 0x11A8 to 0x11C2, which is TCount minus 1 because tail index 0
	 * means no tail. The tail index is code minus TBase, so row i holds tail index i + 1; for
	 * example, 0x11A8 - 0x11A7 = 1 is row 0.
	 */
	static final char[][] TAIL_JAMO_REFERENCE_MAP = { { 0x11a8, 0x3131 }, { 0x11a9, 0x3132 }, { 0x11aa, 0x3133 },
			{ 0x11ab, 0x3134 }, { 0x11ac, 0x3135 }, { 0x11ad, 0x3136 }, { 0x11ae, 0x3137 }, { 0x11af, 0x3139 },
			{ 0x11b0, 0x313a }, { 0x11b1, 0x313b }, { 0x11b2, 0x313c }, { 0x11b3, 0x313d }, { 0x11b4, 0x313e },
			{ 0x11b5, 0x313f }, { 0x11b6, 0x3140 }, { 0x11b7, 0x3141 }, { 0x11b8, 0x3142 }, { 0x11b9, 0x3144 },
			{ 0x11ba, 0x3145 }, { 0x11bb, 0x3146 }, { 0x11bc, 0x3147 }, { 0x11bd, 0x3148 }, { 0x11be, 0x314a },
			{ 0x11bf, 0x314b }, { 0x11c0, 0x314c }, { 0x11c1, 0x314d }, { 0x11c2, 0x314e }
	};
	
	/** Index 0: Key combination
	 *  Index 1: New Character
	*/
	
	static final char[][] NEW_CHAR_JAMO_DOUBLE_CONSONANT_MAP = { { 0x1108, 0x3143 }, { 0x110d, 0x3149 }, { 0x1104, 0x3138 } };
	/**
	 * Each row pairs a small value in column 0 with a compatibility vowel in column 1. Several
	 * rows share a column-0 value (0x08 appears three times), so matching on column 0 alone is
	 * ambiguous.
	 */
	static final char[][] VOWEL_COMB_LIST = {
											{0x08, 0x314F}, { 0x08, 0x3150 }, { 0x08, 0x3163 },
											{0x0D, 0x3153}, { 0x0D, 0x3154 }, { 0x0D, 0x3163 },
											{0x12, 0x3163}, };
	/**
	 * Same layout for consonants; the value 0x08 has seven partner consonants here.
	 */
	static final char[][] CONSONANT_COMB_LIST = {
												{0x01, 0x3145}, { 0x04, 0x3148 }, { 0x04, 0x314E },
												{0x08, 0x3131}, { 0x08, 0x3141 }, { 0x08, 0x3142 },
												{0x08, 0x3145}, { 0x08, 0x314C }, { 0x08, 0x314D },
												{0x08, 0x314E}, {0x11, 0x3145}, };
	/**
	 * The first seven rows repeat VOWEL_COMB_LIST and seven more follow, 14 rows in all.
	 */
	static final char[][] PHONE_VOWEL_COMB_LIST = {	{0x08, 0x314f}, {0x08, 0x3150},{0x08, 0x3163},
													{0x0D, 0x3153},{0x0D, 0x3154},{0x0D, 0x3163},
													{0x12, 0x3163},{0x04, 0x3163},{0x00, 0x3163},
													{0x02, 0x3163},{0x06, 0x3163},{0x09, 0x3163},
													{0x0D, 0x314F},{0x0E, 0x3163}};
	/**
	 * The phone list below begins with these same seven values and appends seven more.
	 */
	static final char[] DOUBLE_VOWEL_LIST = {0x3158, 0x3159, 0x315A, 0x315D, 0x315E, 0x315F, 0x3162};
	static final char[] PHONE_DOUBLE_VOWEL_LIST = {0x3158, 0x3159, 0x315A, 0x315D, 0x315E, 0x315F, 0x3162,0x3154,0x3150,0x3152,0x3156,0x3159,0x315D,0x315E};
	/* Compound consonant jamo */
	static final char[] DOUBLE_CONSONANT_LIST = {0x3133, 0x3135, 0x3136, 0x313A, 0x313B, 0x313C, 0x313D, 0x313E, 0x313F, 0x3140, 0x3144};

}
