/*
 * Turns two-set keyboard letters into Hangul syllables one keystroke at a time.
 * computeKoreanSyllable maps the typed letter to a jamo code with getJamoCode and reads the depth
 * and tag pattern of the stack from JamoStack.getInstance(). It then either pushes the jamo and
 * rebuilds mCurrKoreanChar from mLead, mVowel and mTail through hangulSyllableConstruction, or
 * clears the stack with dissolveJamo and starts a new letter. A compound vowel or tail is pushed
 * on top of its first part, so stack depth counts keystrokes and a later vowel can split a tail
 * off into the next syllable. deleteKoreanSyllable pops one entry and rebuilds from what remains.
 */
package app.support;

import static app.support.HangulJamoTables.COMPUTE_NEW_CHAR;
import static app.support.HangulJamoTables.COMPUTE_REPLACE_CHAR;
import static app.support.HangulJamoTables.CONSONANT;
import static app.support.HangulJamoTables.VOWEL;

import android.annotation.SuppressLint;

import java.util.Stack;

/**
 * This is keyboard specific implementation for processing Korean syllable
 */

public class KoreanTwoSetSyllableComposer {
    
	/**
	 * Log tag.
	 */
    private static final String TAG = "KoSyllableCompute";
    /**
	 * Index based syllabling: lead consonant, vowel and tail (last consonant)
	 * of the current syllable.
	 */
	public int mLead = -1;
	/**
	 * Each index is an offset from its jamo block base, and -1 means unset. The syllable formula
	 * treats tail 0 as no tail.
	 */
	public int mVowel = -1;
	/**
	 * Only hangulSyllableConstruction, dissolveJamo and the lone-consonant case of
	 * deleteKoreanSyllable write mTail. getDoubleConsonant and breakAndMakeKoreanSyllable read it
	 * as the tail of the syllable now shown.
	 */
	public int mTail = -1;
	
	/**
	 * Entries are jamo indices tagged type 1 for consonants (lead or tail) and type 2 for vowels.
	 * The pattern checks below rely only on these tags and the entry positions.
	 */
	private JamoStack mContainer = JamoStack.getInstance();

    /**
     * The letter shown before the current one. Every syllable rebuild copies the current letter
     * here before replacing it.
     */
    private char mPrevKoreanChar;
    /**
     * Holds a precomposed syllable after any rebuild. While the stack holds a lone consonant or
     * only vowels, it holds the typed or merged letter itself.
     */
    private char mCurrKoreanChar;
    
    /**
     * The typed second consonant of a compound tail, kept so that a following vowel can carry it
     * into a new syllable. It is -1 when none is recorded.
     */
    private int mDoubleConsonantChar;
	/**
	 * Set together with mDoubleConsonantChar when a compound tail is pushed.
	 * breakDoubleConsonantAndMakeKoreanSyllable needs both before it starts a new syllable, and
	 * dissolveJamo clears both.
	 */
	private boolean mAddedDoubleConsonant;
    
    
    /**
     * Vowel jamo codes run from 4449 to 4449 + 20, which gives 21 vowels.
     */
    private static boolean isValidVowel(char character) {
		// Code 4469 gives offset 20 and passes, while 4470 gives 21 and fails. A code below 4449
		// gives a negative offset, because char subtraction yields an int, and fails the second
		// test. The '\0' of an unmapped letter fails too, so such a letter takes the consonant
		// paths.
		return ( character - HangulJamoTables.VBase < HangulJamoTables.VCount )
				&& ( character - HangulJamoTables.VBase >= 0x0000 );
	}
	
    /**
     * True when the typed character appears in column 1 of the map. After a lead and two vowels,
     * such a consonant starts a new syllable instead of becoming a tail.
     */
    private static boolean isDoubleConsonantNewChar(char character, char[][] 
    				JAMO_MAP) {
        // The scan compares column 1, the typed letter, so the caller passes the raw key
        // character, not a jamo code.
        int index = -1;
        int i = 0;
        for (i = 0 , index = -1; i < JAMO_MAP.length; i++) {
            if (JAMO_MAP[i][1] == character ) {
                index = i;
                break;
            }
        }
        
        if (index != -1) {
            return true;
        }
        return false;
    }

    /**
     * Lead jamo codes run from 0x1100 to 0x1112, which gives 19 leads.
     */
    private static boolean isValidLead(char character) {
		return ( character - HangulJamoTables.LBase < HangulJamoTables.LCount )
				&& ( character - HangulJamoTables.LBase >= 0x0000 );
	}
    
	/**
	 * Tail codes run from 4519 to 4519 + 27. Offset 0 is the no-tail position used by the syllable
	 * formula.
	 */
	private static boolean isValidTail(char character) {
		return ( character - HangulJamoTables.TBase < HangulJamoTables.TCount )
				&& ( character - HangulJamoTables.TBase >= 0x0000 );
	}

    /**
	 * Check for next typed character from key
	 * , if character is vowel after lead character
	 * , then make KOreanSyllable
     *
     */
	private boolean isLVSeries(char mCurrKoreanChar) {
		// Side effect: when the stack top is a consonant, its index becomes mLead. This runs
		// before the vowel is pushed, so the top is still the lead.
		if (isValidVowel(mCurrKoreanChar)) {
			// Called only at stack depth one, so peek always finds an entry. If a vowel is on top,
			// the result is false and mLead is left alone. The parameter shadows the field of the
			// same name and holds a jamo code.
			CharTypeHolder mTypeHolder = (CharTypeHolder) mContainer.getStack().peek();   
			if (mTypeHolder.getType() == CONSONANT) {
				mLead = mTypeHolder.getChar();
				return true;
			}
		}
		return false;
	}

	/*
	 * Returns true when the stack holds exactly a lead (index 0) followed by
	 * a vowel (index 1).
	 */
	private boolean checkLVSeries() {
		boolean _lv = false;
		Stack mStack = mContainer.getStack();
		// Used at depth two so that a tail is accepted only after a lead. Two bare vowels fail
		// this check.
		if (mStack.size() == 2) {
			CharTypeHolder mTypeB = (CharTypeHolder) mStack.get(1);
			CharTypeHolder mTypeA = (CharTypeHolder) mStack.get(0);
			if (mTypeB.getType() == VOWEL && mTypeA.getType() == CONSONANT) {
				_lv = true;
			}
		}
		return _lv;
	}

	/**
	 * Check for next typed character from key
	 * if 3rd character is vowel after lead and vowel character
	 * then make one Korean Syllable immediately
	 */
	private boolean isLVVSeries() {
		Stack mStack = mContainer.getStack();
		boolean _lvv = false;
		if (mStack.size() == 3) {
			CharTypeHolder mTypeC = (CharTypeHolder) mStack.get(2);
			CharTypeHolder mTypeB = (CharTypeHolder) mStack.get(1);
			CharTypeHolder mTypeA = (CharTypeHolder) mStack.get(0);

			// L V V arises when a second vowel merges with the first at depth two. The merged
			// index sits on top of the first vowel, which stays below it.
			if (mTypeC.getType() == VOWEL && mTypeB.getType() == VOWEL && mTypeA
					.getType() == CONSONANT) {
				_lvv = true;
			}
		}
		return _lvv;
	}

    /**
	 * Check for next typed character from key
	 * if 3rd character is consonant after lead and vowel character
	 * then make tail for existing syllables immediately
    */
    private boolean isLVTSeries() {
        Stack mStack = mContainer.getStack();
        CharTypeHolder mTypeC = null;
        CharTypeHolder mTypeB = null;
        CharTypeHolder mTypeA = null;
        boolean _lvt = false;
        // Depth three with this pattern comes from addTail at depth two.
        if (mStack.size() == 3) { // 3
            mTypeC = (CharTypeHolder) mStack.get(2);
            mTypeB = (CharTypeHolder) mStack.get(1);
            mTypeA = (CharTypeHolder) mStack.get(0);

            // Leads and tails share tag 1, so only their position in the stack tells them apart.
            if (mTypeC.getType() == CONSONANT && mTypeB.getType() == VOWEL && 
                mTypeA.getType() == CONSONANT) {
                _lvt = true;
            }
        }
        return _lvt;
    }

	/**
	 * Check for next typed character from key
	 * if 4rd character is vowel after lead,vowel and tail character
	 * then make tail for existing syllables and new lead for new Syllable
	 * immediately
	 */
	private boolean isLVVTSeries() {
		Stack mStack = mContainer.getStack();
		CharTypeHolder mTypeD = null;
		CharTypeHolder mTypeC = null;
		CharTypeHolder mTypeB = null;
		CharTypeHolder mTypeA = null;
		boolean _lvvt = false;
		if (mStack.size() == 4) { // 4
			mTypeD = (CharTypeHolder) mStack.get(3);
			mTypeC = (CharTypeHolder) mStack.get(2);
			mTypeB = (CharTypeHolder) mStack.get(1);
			mTypeA = (CharTypeHolder) mStack.get(0);
			// Reached after a tail was added to L V V at depth three.
			if (mTypeD.getType() == CONSONANT && mTypeC.getType() == VOWEL && mTypeB
					.getType() == VOWEL && mTypeA.getType() == CONSONANT) {
				_lvvt = true;
			}
		}
		return _lvvt;
	}

    /**
	 * Check for next typed character from key
	 * if 4rd character is consonant after lead,vowel and tail character
	 * then wait
	 */
    private boolean isLVTTSeries() {
        Stack mStack = mContainer.getStack();
        CharTypeHolder mTypeD = null;
        CharTypeHolder mTypeC = null;
        CharTypeHolder mTypeB = null;
        CharTypeHolder mTypeA = null;
        boolean _lvtt = false;

        if (mStack.size() == 4) { // 4
            mTypeD = (CharTypeHolder) mStack.get(3);
            mTypeC = (CharTypeHolder) mStack.get(2);
            mTypeB = (CharTypeHolder) mStack.get(1);
            mTypeA = (CharTypeHolder) mStack.get(0);

            // The fourth entry is the compound tail pushed after getDoubleConsonant matched. The
            // single tail stays below it, where breakDoubleConsonantAndMakeKoreanSyllable finds it
            // after a pop.
            if (mTypeD.getType() == CONSONANT && mTypeC.getType() == CONSONANT && mTypeB.getType
            () == VOWEL && mTypeA.getType() == CONSONANT) {
                _lvtt = true;
            }
        }
        return _lvtt;
    }
    
	/**
	 * Check for next typed character from key
	 * if 5th character is vowel after lead,vowel,tail and double consonant 
	 * character
	 * then make tail for existing syllables and new lead for new Syllable
	 * immediately and split the double consonant as well
	 * immediately
	 */
	private boolean isLVVTTSeries() {
		Stack mStack = mContainer.getStack();
		CharTypeHolder mTypeE = null;
		CharTypeHolder mTypeD = null;
		CharTypeHolder mTypeC = null;
		CharTypeHolder mTypeB = null;
		CharTypeHolder mTypeA = null;
		boolean _lvvtt = false;
		if (mStack.size() == 5) { // 5
			mTypeE = (CharTypeHolder) mStack.get(4);
			mTypeD = (CharTypeHolder) mStack.get(3);
			mTypeC = (CharTypeHolder) mStack.get(2);
			mTypeB = (CharTypeHolder) mStack.get(1);
			mTypeA = (CharTypeHolder) mStack.get(0);

			// Same as L V T T, but with the lead carrying a compound vowel.
			if (mTypeE.getType() == CONSONANT && mTypeD.getType() == CONSONANT && mTypeC
					.getType() == VOWEL && mTypeB.getType() == VOWEL && mTypeA
					.getType() == CONSONANT) {
				_lvvtt = true;
			}
		}
		return _lvvtt;
	}

    /**
     * The first argument is a vowel index and the second a typed letter, matching the two columns
     * of VOWEL_COMB_LIST. A result of '\0' means the pair does not combine.
     */
    private static char getDoubleVowel(int firstVowelChar, char 
        secondVowelChar) {
        // The first row whose two columns match wins, and its row index selects the result from
        // DOUBLE_VOWEL_LIST, so the two tables must stay aligned row by row.
        int index = 0;
        for (index = 0; index < HangulJamoTables.VOWEL_COMB_LIST.length; 
        index++) {
            if (HangulJamoTables.VOWEL_COMB_LIST[index][0] == firstVowelChar &&
                    HangulJamoTables.VOWEL_COMB_LIST[index][1] == 
                    secondVowelChar) {
                return HangulJamoTables.DOUBLE_VOWEL_LIST[index];
            }
        }
        return '\0';
    }

    /**
     * The first argument is a tail index, as in mTail, and the second a typed letter. A result of
     * '\0' means no compound tail exists for the pair.
     */
    private static char getDoubleConsonant(int firstConsonantChar, char 
    secondConsonantChar) {
        // Rows must stay aligned with DOUBLE_CONSONANT_LIST. Each result is passed to addTail,
        // which looks it up in column 1 of TAIL_JAMO_REFERENCE_MAP, so every compound letter must
        // appear there.
        int index = 0;
        for (index = 0; index < HangulJamoTables.CONSONANT_COMB_LIST.length; 
        index++) {
            if (HangulJamoTables.CONSONANT_COMB_LIST[index][0] == 
                    firstConsonantChar && HangulJamoTables
                    .CONSONANT_COMB_LIST[index][1] == secondConsonantChar) {
                return HangulJamoTables.DOUBLE_CONSONANT_LIST[index];
            }
        }
        return '\0';
    }
    
	/**
	 * Get unique integer of corresponding Korean character
	 */
	private char getJamoCode(char character, char[][] JAMO_MAP) {
        // Linear search on column 1 (the typed letter) that returns column 0 (the jamo code).
        // Returns '\0' when the letter is absent.
        int index = -1;
        int i = 0;
        // If a letter is listed twice, the earlier row always wins.
        for (i = 0 , index = -1; i < JAMO_MAP.length; i++) {
            if (JAMO_MAP[i][1] == character) {
                index = i;
                break;
            }
        }
        
        if (index != -1) {
            return JAMO_MAP[index][0];
        } else {
            return '\0';
        }
	}
    
    
    /**
	 * Converts a jamo code to its Korean letter by a binary search on the
	 * first column of the map.
	 */
    private char getJamoLetter(char character, char[][] JAMO_MAP) {
        // Column 0 of the map must be sorted ascending. Otherwise entries are missed and '\0' is
        // returned.
        int first = 0;
        int last = JAMO_MAP.length - 1;
        // Example with four sorted rows, searching the key in row 3: middle 1, key larger so first
        // 2; middle 2, key larger so first 3; middle 3 matches.
        int middle = (first + last) / 2;
        int index = -1;
        
        while ( first <= last ) {
            if (JAMO_MAP[middle][0] == character) {
                index = middle;
                break;
            } else if (character < JAMO_MAP[middle][0]) {
                last = middle - 1;
            } else {
                first = middle + 1;
            }
            
            // When first passes last, the loop ends with index still -1.
            middle = (first + last) / 2;
        }
        if (index != -1) {
            return JAMO_MAP[index][1];
        } else {
            return '\0';
        }
    }

	/**
	 * This is the main korean syllable compute method.
	 * Returns 2 when the current syllable was extended, 1 when a new
	 * character was started.
	 */
	@SuppressLint("ParserError")
	public int computeKoreanSyllable(int character) {
        /**
         * nGetKoreanChar: can be lead, vowel or tail<br>
         **/
        char nGetKoreanChar = getJamoCode((char) character,
                HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP);
        /**
         * If stack length is zero 
         **/
		if (mContainer.length() == 0) {
            // With an empty stack, any letter starts a new character.
            addFirstKoreanChar(nGetKoreanChar, character);
 
        } else if (mContainer.length() == 1) {
            if (isValidVowel(nGetKoreanChar)) {

                // A lead followed by a vowel gives the stack L V, and the syllable is shown with
                // no tail.
                if (isLVSeries(nGetKoreanChar)) {
                    // A vowel index is an offset from VBase, so code 4449 gives 0 and 4455 gives
                    // 6.
                    int vowelCharHex = nGetKoreanChar - HangulJamoTables.VBase;
                    mContainer.push(vowelCharHex, VOWEL);

                    hangulSyllableConstruction(mLead, vowelCharHex, 0);

                } else {
                    // The single entry is a vowel, so the code tries to merge the two vowels. A
                    // merged vowel is shown as a letter, not as a syllable.
                    char doubleVowel = getDoubleVowel(mVowel,(char) character);

                    if (doubleVowel != '\0') {
                        // The merged letter goes back through the lead and vowel map to a code,
                        // then to an index. It becomes mVowel, and the first vowel stays below it
                        // on the stack.
                        int vowelCharHex = getJamoCode(doubleVowel,
                                HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP)
                                - HangulJamoTables.VBase;
                        mContainer.push(vowelCharHex, VOWEL);

                        mVowel = vowelCharHex;
                        mCurrKoreanChar = doubleVowel;
                    } else {
                        dissolveJamo();
                        addFirstVowel(nGetKoreanChar, character);
                        return COMPUTE_NEW_CHAR;
                    }
                }
                // Both vowel outcomes that did not return early extend the current letter.
                return COMPUTE_REPLACE_CHAR;
            } else {
                // A consonant after a single entry, lead or vowel, never joins it, so two
                // consonants in a row each start a character.
                dissolveJamo();
                addFirstKoreanChar(nGetKoreanChar, character);
                return COMPUTE_NEW_CHAR;
            }
        
        } else if (mContainer.length() == 2) {
			if (isValidVowel(nGetKoreanChar)) {
				
                // For L V plus a vowel that combines with mVowel, the combined index is pushed and
                // replaces the vowel in the shown syllable.
                char doubleVowel = getDoubleVowel(mVowel, (char) character);
				if (doubleVowel != '\0') {
					// The merged vowel is pushed as a third entry, giving L V V.
					int vowelCharHex = getJamoCode(doubleVowel,
							HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP)
							- HangulJamoTables.VBase;
                    mContainer.push(vowelCharHex, VOWEL);

					// Example: lead 0 with merged vowel index 9 gives 9 * 28 + 0xAC00 = 0xACFC.
					hangulSyllableConstruction(mLead, vowelCharHex, 0);
				} else {
					dissolveJamo();
					addFirstVowel(nGetKoreanChar, character);
					return COMPUTE_NEW_CHAR;
				}
			} else {
				// These three typed characters never become a tail here and always start a new
				// character.
				if (character == 12600 || character == 12611 || character ==
                        12617) {
					dissolveJamo();
					addFirstConsonant(nGetKoreanChar, character);
					return COMPUTE_NEW_CHAR;
				}

				// Only L V accepts a tail. Two bare vowels start over with the new consonant.
				if (checkLVSeries()) {
					// addTail pushes the tail and rebuilds with mLead and mVowel still holding the
					// L V syllable, giving L V T.
					addTail(character);
				} else {
					dissolveJamo();
					addFirstKoreanChar(nGetKoreanChar, character);
					return COMPUTE_NEW_CHAR;
				}
			}
			return COMPUTE_REPLACE_CHAR;
		} else if (mContainer.length() == 3) {
			if (isLVVSeries()) {
				if (isValidVowel(nGetKoreanChar)) {
					// After a compound vowel no further merge is tried, so a vowel here starts a
					// new character.
					dissolveJamo();
					addFirstVowel(nGetKoreanChar, character);
					return COMPUTE_NEW_CHAR;
				} else {
					// For L V V, consonants listed in this map start a new syllable, and all
					// others become the tail.
					if (isDoubleConsonantNewChar((char) character,
							HangulJamoTables.NEW_CHAR_JAMO_DOUBLE_CONSONANT_MAP)) {
						dissolveJamo();
						addFirstConsonant(nGetKoreanChar, character);
						return COMPUTE_NEW_CHAR;
					}
					// The tail joins the L V V syllable, giving depth four.
					addTail(character);
					return COMPUTE_REPLACE_CHAR;
				}
			} else if (isLVTSeries()) {
				if (isValidVowel(nGetKoreanChar)) {
					// L V T plus a vowel: the tail leaves the current syllable and becomes the
					// lead of a new one.
					breakAndMakeKoreanSyllable(nGetKoreanChar);
				} else {
					// L V T plus a consonant: if it pairs with mTail, the compound tail is pushed.
					// The typed consonant is remembered so that a later vowel can split the pair.
					char doubleConsonant = getDoubleConsonant(mTail, (char) character);
					// mTail is the index of the tail shown. On a match, the stack becomes L V T T
					// and the syllable shows the compound tail.
					if (doubleConsonant != '\0') {
						mAddedDoubleConsonant = true;
						mDoubleConsonantChar = character;
						addTail(doubleConsonant);
						return COMPUTE_REPLACE_CHAR;
					} else {
						dissolveJamo();
						// This recomputes the lead code, which equals nGetKoreanChar, so the
						// unpaired consonant starts a new character as a lead.
						addFirstConsonant(getJamoCode((char)character,
								HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), character);
					}
				}
			} else {
				// Any other depth-three pattern, such as three vowels, starts over with this
				// letter.
				dissolveJamo();
				addFirstKoreanChar(nGetKoreanChar, character);
			}
			// Every depth-three path that reaches here, including the tail split, reports a new
			// character, because the letter now being composed is the second syllable.
			return COMPUTE_NEW_CHAR;
		} else if (mContainer.length() == 4) {
			if (isLVVTSeries()) {
				if (isValidVowel(nGetKoreanChar)) {
					// L V V T splits like L V T. The finished syllable keeps its compound vowel
					// through mVowel.
					breakAndMakeKoreanSyllable(nGetKoreanChar);
				} else {
					char doubleConsonant = getDoubleConsonant(mTail, (char) character);
					if (doubleConsonant != '\0') {
						mAddedDoubleConsonant = true;
						mDoubleConsonantChar = character;
						addTail(doubleConsonant);
						return COMPUTE_REPLACE_CHAR;
					} else {
						dissolveJamo();
						addFirstConsonant(getJamoCode((char)character,
								HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), character);
					}
				}
			} else if (isLVTTSeries()) {
				// L V T T plus a vowel: the second consonant of the compound tail moves to a new
				// syllable with the vowel.
				if (isValidVowel(nGetKoreanChar)) {
                    breakDoubleConsonantAndMakeKoreanSyllable
                            (nGetKoreanChar);
                    return COMPUTE_NEW_CHAR;
				} else {
					// A further consonant after a compound tail starts a new character.
					dissolveJamo();
					addFirstKoreanChar(nGetKoreanChar, character);
				}
			}
        } else if (mContainer.length() == 5) {
            
            // L V V T T is split the same way as L V T T.
            if (isLVVTTSeries()) {
                if (isValidVowel(nGetKoreanChar)) {
                    breakDoubleConsonantAndMakeKoreanSyllable
                            (nGetKoreanChar);
                } else {
					dissolveJamo();
					addFirstKoreanChar(nGetKoreanChar, character);
				}
			} else {
				dissolveJamo();
				addFirstKoreanChar(nGetKoreanChar, character);
			}
        } else {
			// Stacks of six or more entries start over with this letter.
			dissolveJamo();
			addFirstKoreanChar(nGetKoreanChar, character);
		}
		// Depth four and five, and any path without its own return, report a new character.
		return COMPUTE_NEW_CHAR;
	}
    
    private void addFirstKoreanChar(char nGetKoreanChar, int character) {
        // The outgoing letter is saved before the new one overwrites it. The vowel or consonant
        // choice follows isValidVowel, so an unmapped letter goes to addFirstConsonant.
        mPrevKoreanChar = mCurrKoreanChar;
		if (isValidVowel(nGetKoreanChar)) {
			addFirstVowel(nGetKoreanChar, character);
        } else {
			addFirstConsonant(nGetKoreanChar, character);
		}
	}
    
    private void addFirstVowel(char nGetKoreanChar, int character) {
		// Stores a vowel index. For example, code 4451 becomes index 2.
		int vowelCharHex = nGetKoreanChar -  HangulJamoTables.VBase;
		mContainer.push(vowelCharHex, VOWEL);
		// mLead stays -1 from the last reset, and deleteKoreanSyllable uses that to recognise a
		// stack that began with a vowel.
		mVowel = vowelCharHex;
		mCurrKoreanChar = (char) character;
	}

    private void addFirstConsonant(char nGetKoreanChar, int character) {
		// Stores a lead index. For example, 0x1102 becomes index 2.
		int consontCharHex = nGetKoreanChar - HangulJamoTables.LBase;
		mContainer.push(consontCharHex, CONSONANT);
		mLead = consontCharHex;
		// A lone lead is shown as the typed letter. hangulSyllableConstruction runs only once a
		// vowel follows.
		mCurrKoreanChar = (char) character;
	}

	/**
	 * Add tail consonant for new korean syllable
     */
	private void addTail(int character) {

        // Converts the typed letter to a tail jamo code and then to its offset from 4519.
        int tail = getJamoCode((char) character, 
        HangulJamoTables.TAIL_JAMO_REFERENCE_MAP) - HangulJamoTables.TBase;

		// A compound tail is pushed on top of the single tail, not in its place, so a later pop
		// brings the single tail back. mLead and mVowel already hold the current syllable on every
		// calling path.
		mContainer.push(tail, CONSONANT);

		hangulSyllableConstruction(mLead, mVowel, tail);
    }

	/**
	 * Break the existing korean syllable into 2: its tail becomes the lead
	 * of a new syllable with the typed vowel.
	 ***/
    private void breakAndMakeKoreanSyllable(char nKoreanChar) {
        // mTail is read here because the rebuild and dissolveJamo below overwrite it.
        char tailConsonantChar = (char)(mTail + HangulJamoTables.TBase);
        // For example, vowel code 4457 gives index 8.
        int vowelCharHex = nKoreanChar - HangulJamoTables.VBase;
        // finish the current syllable without its tail
        hangulSyllableConstruction(mLead, mVowel, 0);
        // Converts the tail index to a tail code, then to a letter, then to a lead code, then to a
        // lead index. The same letter has different codes as tail and as lead.
        int leadHex = getJamoCode(getJamoLetter(tailConsonantChar,
            HangulJamoTables.TAIL_JAMO_REFERENCE_MAP),
            HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP) - HangulJamoTables.LBase;

        // Clears the finished syllable's entries, so the stack then holds only the new L V.
        dissolveJamo();
        // mCurrKoreanChar holds the tail-less first syllable built above. The rebuild below copies
        // it into mPrevKoreanChar again, so afterwards the previous letter is the finished
        // syllable and the current one the new L V.
        mPrevKoreanChar = mCurrKoreanChar;
		mContainer.push(leadHex, CONSONANT);
		mContainer.push(vowelCharHex, VOWEL);
        // This sets mLead and mVowel to the new syllable and mTail to 0, replacing the -1 values
        // dissolveJamo left.
        hangulSyllableConstruction(leadHex, vowelCharHex, 0);
    }

	private void breakDoubleConsonantAndMakeKoreanSyllable
    (char nKoreanChar) {
		Stack mStack = mContainer.getStack();
		// Drops the compound tail entry. The entry below it is the first, single tail.
		mContainer.pop();
		// The rebuilt first syllable keeps its first tail, and for L V V T T also its compound
		// vowel from mVowel.
		int tailHex = ((CharTypeHolder) mStack.peek()).getChar();
		hangulSyllableConstruction(mLead, mVowel, tailHex);
		int typedDoubleCharLeadHex = 0;
		// Only a recorded typed consonant can start the new syllable. Without one, only the first
		// syllable is rebuilt.
		if (mAddedDoubleConsonant == true && mDoubleConsonantChar != -1) {
            // The remembered typed consonant is looked up in the lead and vowel map, because as a
            // lead it needs its lead code, not its tail code.
            typedDoubleCharLeadHex = getJamoCode
            ((char)mDoubleConsonantChar,
                HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP) - HangulJamoTables.LBase;
            int vowelCharHex = nKoreanChar - HangulJamoTables.VBase;
            // The reset also clears mAddedDoubleConsonant and mDoubleConsonantChar, so the new L V
            // stack carries no compound tail.
            dissolveJamo();
            mPrevKoreanChar = mCurrKoreanChar;
			mContainer.push(typedDoubleCharLeadHex, CONSONANT);
			mContainer.push(vowelCharHex, VOWEL);
            hangulSyllableConstruction(typedDoubleCharLeadHex, vowelCharHex, 0);
        } 
    }

	/**
	 * Returns KoreanChar
	 */
	public char getPreviousKoreanChar() {
		// Every rebuild and addFirstKoreanChar update this value. After a split it holds the
		// finished first syllable.
		return mPrevKoreanChar;
	}
    
    /**
	 * Returns KoreanChar
	 */
	public char getCurrentKoreanChar() {
		return mCurrKoreanChar;
	}

	/**
	 * To clear the stack
	 */
	public void dissolveJamo() {
		// -1 marks each index as unset, and deleteKoreanSyllable checks mLead against it.
		mContainer.clear();
		// mPrevKoreanChar and mCurrKoreanChar are kept, so the getters still return the last
		// letters after a reset.
		mAddedDoubleConsonant = false;
		mDoubleConsonantChar = -1;
        mLead = -1;
        mVowel = -1;
        mTail = -1;
	}
  
	/**
	 * Korean syllable construction from Index based syllabling<br>
	 ***/
    private char hangulSyllableConstruction(int lead, int vowel, int tail) {
        // Saves the outgoing letter before it is overwritten.
        mPrevKoreanChar = mCurrKoreanChar;
        // Every syllable change passes through here, so these fields always describe the syllable
        // last shown, which the next keystroke or deletion builds on.
        mLead = lead;
        mVowel = vowel;
        mTail = tail;

        /**
         * 0xAC00 = start of the Hangul syllable table
         * 0x24c (588) = syllables per lead consonant
         * 28 = tail positions per vowel (tail can be 0 if none)
         * lead * 0x24c + vowel * 28 + tail + 0xAC00
         **/
        mCurrKoreanChar = (char) ((lead * HangulJamoTables.LEAD_INDEX_VALUE)
            + (vowel * HangulJamoTables.VOWEL_INDEX_VALUE) + tail + HangulJamoTables.SBase);
        // Example: lead 1, vowel 2, tail 4 gives 588 + 56 + 4 + 0xAC00 = 0xAE88. All zeros give
        // 0xAC00.
        return mCurrKoreanChar;
    }
    
	/**
	 * Delete korean syllable from stack one by one<br>
	 * Returns 2 when a character remains to be shown, -1 otherwise.
	 ***/
	public int deleteKoreanSyllable() {
		// Returns -1 when pop reports that nothing was removed.
		if (mContainer.pop()) {
			Stack mStack = mContainer.getStack();

			int length = mStack.size();
			// Removing the last entry also resets every index.
			if (length == 0) {
				dissolveJamo();
				return -1;

            } else {

                // The new top decides what is shown, while mLead and mVowel still hold the
                // syllable before the pop.
                CharTypeHolder mTmptypeHolder = (CharTypeHolder) mStack.peek();
                if (mTmptypeHolder.getType() == VOWEL) {
                    int vowelCharHex = mTmptypeHolder.getChar();

                    // A vowel on top with no lead, because the vowel was typed first, is shown as
                    // its plain letter and becomes mVowel again.
                    if (mLead != -1) {
                        // Example: popping L V T leaves L V and shows the syllable without a tail.
                        // Popping L V V leaves L V and shows the first, uncombined vowel.
                        hangulSyllableConstruction(mLead, vowelCharHex, 0);

					} else {
                        // The index plus VBase gives the vowel code, and the binary search turns
                        // it into the letter. Column 0 of the map must therefore be sorted.
                        mVowel = vowelCharHex;
                        // jamo code to Korean letter
                        mCurrKoreanChar = getJamoLetter((char)(mTmptypeHolder
                                .getChar() + HangulJamoTables.VBase), HangulJamoTables
                                .LEAD_VOWEL_JAMO_REFERENCE_MAP);
					}
                } else if (mTmptypeHolder.getType() == CONSONANT) {
                    // A consonant above two other entries is a tail. At depth one or two it is
                    // shown alone, and the vowel and tail are cleared.
                    if (length > 2) {
                        // A consonant on top with more than two entries below is the single tail
                        // left after a compound tail was popped, for example L V T T popped to L V
                        // T.
                        int tail = mTmptypeHolder.getChar();
                        hangulSyllableConstruction(mLead, mVowel, tail);

					} else {
                        // Example: lead index 2 gives code 0x1102, which the binary search turns
                        // into its letter. mLead is kept, so a following vowel can use it.
                        mCurrKoreanChar = getJamoLetter((char)(mTmptypeHolder
                                .getChar() + HangulJamoTables.LBase), HangulJamoTables
                                .LEAD_VOWEL_JAMO_REFERENCE_MAP);
                        mVowel = -1;
                        mTail = -1;      

					}
				}
				return COMPUTE_REPLACE_CHAR;
			}
		} else {
			// False from pop means no entry was removed, for example on an empty stack.
			return -1;
		}
	}
    
}
