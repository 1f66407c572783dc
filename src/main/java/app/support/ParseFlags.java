/*
 * File-parsing option constants: two file-option values and single-bit flags meant to be OR-ed
 * together.
 */
package app.support;

/** parse file options */
public class ParseFlags {

	/** invalid file option */
	public static int KPTPARSEFILE_INVALID = 0;

	public static int KPTPARSEFILE_BESTMATCH = 1;

	public static int KPT_PARSE_STD_PARAGRAPH = 1;

	public static int KPT_PARSE_STD_SPACE = 1 << 1;

	public static int KPT_PARSE_STD_APOSTROPHE = 1 << 2;

	public static int KPT_PARSE_STD_HYPHEN = 1 << 3;

	public static int KPT_PARSE_INCLUSE_TEXT = 1 << 4;

	public static int KPT_PARSE_INCLUSE_TAG_DATA = 1 << 5;

	/**
	 * Combines the four standard bits, 1|2|4|8 = 15; the text and tag-data bits (16 and 32) are
	 * left out.
	 */
	public static int KPT_PARSE_STD_ALL = KPT_PARSE_STD_PARAGRAPH
			| KPT_PARSE_STD_SPACE | KPT_PARSE_STD_APOSTROPHE
			| KPT_PARSE_STD_HYPHEN;
}
