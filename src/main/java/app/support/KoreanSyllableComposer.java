/*
 * Builds precomposed Hangul syllables one keystroke at a time. computeKoreanSyllable maps each
 * input letter to a jamo code. It then decides what to do from three things: the depth of the
 * JamoStack, the shape of its entries (tested bottom-up by the is...Series predicates) and a set
 * of flags recording a provisional split. It pushes or clears entries, recomposes through
 * hangulSyllableConstruction, and returns a COMPUTE_ code naming the kind of change, whose result
 * is exposed through getCurrentKoreanChar and getPreviousKoreanChar. saveLeadVowelTail and
 * retrieveLeadVowelTail keep a snapshot of lead, vowel and tail, so a consonant can first open a
 * new syllable and later fold back as a tail; dissolveJamo ends a unit and the two delete methods
 * undo one entry.
 */
package app.support;

import static app.support.HangulJamoTables.COMPUTE_BREAK_CHAR;
import static app.support.HangulJamoTables.COMPUTE_FRESH_CHAR;
import static app.support.HangulJamoTables.COMPUTE_NEW_CHAR;
import static app.support.HangulJamoTables.COMPUTE_REPLACE_CHAR;
import static app.support.HangulJamoTables.COMPUTE_REPLACE_PREV_CHAR;
import static app.support.HangulJamoTables.CONSONANT;
import static app.support.HangulJamoTables.VOWEL;

import android.annotation.SuppressLint;

import java.util.Stack;

public class KoreanSyllableComposer {
    private static final String TAG = "KoSyllableCompute";

    /**
     * Lead, vowel and tail indices of the syllable being built, each an offset from LBase, VBase
     * or TBase; -1 means absent, and 0 is passed as the tail of a syllable with no final
     * consonant. hangulSyllableConstruction writes all three, so several paths update mVowel or
     * mTail only by composing.
     */
    public int mLead = -1;

    public int mVowel = -1;

    public int mTail = -1;

    /**
     * Snapshot of mLead, mVowel and mTail taken by saveLeadVowelTail before a consonant is pushed
     * as a provisional lead, and copied back by retrieveLeadVowelTail; dissolveJamo leaves it
     * alone. mPrevLead also carries the current lead across a dissolveJamo call when a vowel joins
     * a provisional lead.
     */
    public int mPrevLead = -1;

    public int mPrevVowel = -1;

    public int mPrevTail = -1;

    /**
     * Character shown for the unit being built: a composed syllable, or the bare input letter when
     * only a lead or only vowels are held.
     */
    private char mCurrKoreanChar;

    /**
     * Character shown before the last change; hangulSyllableConstruction, addFirstKoreanChar and
     * the two break methods copy mCurrKoreanChar here before overwriting it.
     */
    private char mPrevKoreanChar;

    /**
     * Mode flags, set together by setPhonekeyboardType, that choose which consonant rule set
     * computeKoreanSyllable applies. Nothing keeps them exclusive; the mbSky rules are tested
     * first, then mbChunjiin, then mbNaratguel, and the first matching rule returns.
     */
    public boolean mbSky = false;

    public boolean mbChunjiin = false;

    public boolean mbNaratguel = false;

    /**
     * Entries of the unit being built, each a CharTypeHolder with an index and a VOWEL or
     * CONSONANT type. A CONSONANT entry holds a lead index when pushed by addFirstConsonant and a
     * tail index when pushed by addTail, and a combined vowel or tail is pushed above the part it
     * grew from.
     */
    private JamoStack mPhoneContainer;

    /**
     * Split flags: bDoubleConsonant, bOpeningConsonant and bNewConsonant are each set by a mode
     * rule that saves the syllable and pushes the input as a provisional lead. While any of them
     * is set, the next consonant in a tail branch restores the snapshot before testing for a
     * combined tail. All split flags are cleared only by dissolveJamo or by the specific rules
     * that reset them.
     */
    private boolean bDoubleConsonant;

    /**
     * True once a combined tail has been pushed by addTail, always together with
     * mDoubleConsonantChar holding the input letter that was merged in;
     * breakDoubleConsonantAndMakeKoreanSyllable needs both to split that letter back out before a
     * vowel.
     */
    private boolean mAddedDoubleConsonant;

    /**
     * Set by one mbNaratguel rule and turned into bDoubleConsonant by the next matching input; in
     * the LVTT and LVVTT branches it counts the same as bDoubleConsonant.
     */
    private boolean mCheckDoubleConsonant;

    private boolean bOpeningConsonant;

    private boolean bNewConsonant;

    /**
     * Set after one of three literal consonant inputs is pushed as a provisional lead behind an
     * open syllable; the next input clears it before anything else is decided.
     */
    private boolean bClosingConsonant;

    /**
     * Lets only the first combined tail formed under a bDoubleConsonant split return
     * REPLACE_PREV_CHAR; later ones return REPLACE_CHAR until a non-combining consonant clears it.
     */
    private boolean bPrevDoubleConsonant;

    private int mDoubleConsonantChar;

    /**
     * Set by two mbNaratguel rules; one later rule turns its BREAK_CHAR into REPLACE_CHAR once and
     * clears it, and another reads it without clearing it.
     */
    private boolean bReplace;

    /**
     * Takes its entry stack from JamoStack.getInstance and does not clear it;
     * computeKoreanSyllable treats a non-empty stack as a unit already in progress.
     */
    public KoreanSyllableComposer() {
        this.mPhoneContainer = JamoStack.getInstance();
    }

    private static boolean isValidVowel(char ch) {
        // The subtraction is done in int, so a code below VBase gives a negative value and fails
        // the first test. For the code VBase + 3 the result is 3, which is also the vowel index
        // the callers push. isValidLead and isValidTail work the same way with LBase/LCount and
        // TBase/TCount.
        int i = ch - HangulJamoTables.VBase;

        return i >= 0 && i < HangulJamoTables.VCount;
    }

    /**
     * Used only in the LVTT-style branches, to tell whether the new input can lead a syllable.
     */
    private static boolean isValidLead(char ch) {
        int i = ch - HangulJamoTables.LBase;

        return i >= 0 && i < HangulJamoTables.LCount;
    }

    private static boolean isValidTail(char ch) {
        int i = ch - HangulJamoTables.TBase;
        return i >= 0 && i < HangulJamoTables.TCount;
    }

    /**
     * Precondition: the stack is not empty, since peek on an empty java.util.Stack throws;
     * computeKoreanSyllable calls this only at depth 1. As a side effect it copies the top
     * consonant into mLead, which the caller then composes with.
     */
    private boolean isLVSeries(char ch) {
        if (isValidVowel(ch)) {
            Stack stack = this.mPhoneContainer.getStack();
            CharTypeHolder holder = (CharTypeHolder)stack.peek();

            if (holder.getType() == CONSONANT) {
                this.mLead = holder.getChar();
                return true;
            }
        }

        return false;
    }

    /**
     * The shape predicates read index 0 as the first entry pushed, and each matches one exact
     * size. In their names, L is the bottom consonant, each V a vowel entry, and each T a
     * consonant pushed after the vowels, whether a tail or a provisional lead. Here, a lone vowel
     * topped by a combined vowel fails because entry 0 is not a consonant.
     */
    private boolean checkLVSeries()
    {
        Stack stack = this.mPhoneContainer.getStack();

        if (stack.size() == 2)
        {
            CharTypeHolder holder1 = (CharTypeHolder)stack.get(1);
            CharTypeHolder holder2 = (CharTypeHolder)stack.get(0);

            return (holder1.getType() == VOWEL) && (holder2.getType() == CONSONANT);
        }

        return false;
    }

    /**
     * Consonant, vowel, vowel: a lead with a vowel and the combined vowel pushed above it.
     */
    private boolean isLVVSeries() {
        Stack stack = this.mPhoneContainer.getStack();

        if (stack.size() == 3) {
        	CharTypeHolder holder1 = (CharTypeHolder)stack.get(2);
            CharTypeHolder holder2 = (CharTypeHolder)stack.get(1);
            CharTypeHolder holder3 = (CharTypeHolder)stack.get(0);

            return (holder1.getType() == VOWEL) && (holder2.getType() == VOWEL) && (holder3.getType() == CONSONANT);
        }

        return false;
    }

    /**
     * Consonant, vowel, consonant: the top entry is either a tail from addTail or a provisional
     * lead pushed after saveLeadVowelTail.
     */
    private boolean isLVTSeries() {
        Stack stack = this.mPhoneContainer.getStack();

        if (stack.size() == 3) {
        	CharTypeHolder holder1 = (CharTypeHolder)stack.get(2);
            CharTypeHolder holder2 = (CharTypeHolder)stack.get(1);
            CharTypeHolder holder3 = (CharTypeHolder)stack.get(0);

            return (holder1.getType() == CONSONANT) && (holder2.getType() == VOWEL) && (holder3.getType() == CONSONANT);
        }

        return false;
    }

    /**
     * Consonant, vowel, vowel, consonant: the tail case over a combined vowel.
     */
    private boolean isLVVTSeries() {
        Stack stack = this.mPhoneContainer.getStack();

        if (stack.size() == 4) {
        	CharTypeHolder holder1 = (CharTypeHolder)stack.get(3);
            CharTypeHolder holder2 = (CharTypeHolder)stack.get(2);
            CharTypeHolder holder3 = (CharTypeHolder)stack.get(1);
            CharTypeHolder holder4 = (CharTypeHolder)stack.get(0);

            return (holder1.getType() == CONSONANT) && (holder2.getType() == VOWEL) && (holder3.getType() == VOWEL) && (holder4.getType() == CONSONANT);
        }

        return false;
    }

    /**
     * Consonant and three vowels: two vowel combinations in a row.
     */
    private boolean isLVVVSeries() {
        Stack stack = this.mPhoneContainer.getStack();

        if (stack.size() == 4) {
        	CharTypeHolder holder1 = (CharTypeHolder)stack.get(3);
            CharTypeHolder holder2 = (CharTypeHolder)stack.get(2);
            CharTypeHolder holder3 = (CharTypeHolder)stack.get(1);
            CharTypeHolder holder4 = (CharTypeHolder)stack.get(0);

            return (holder1.getType() == VOWEL) && (holder2.getType() == VOWEL) && (holder3.getType() == VOWEL) && (holder4.getType() == CONSONANT);
        }

        return false;
    }

    /**
     * Consonant, three vowels, consonant: the tail case over a twice-combined vowel.
     */
    private boolean isLVVVTSeries() {
        Stack stack = this.mPhoneContainer.getStack();

        if (stack.size() == 5) {
        	CharTypeHolder holder1 = (CharTypeHolder)stack.get(4);
            CharTypeHolder holder2 = (CharTypeHolder)stack.get(3);
            CharTypeHolder holder3 = (CharTypeHolder)stack.get(2);
            CharTypeHolder holder4 = (CharTypeHolder)stack.get(1);
            CharTypeHolder holder5 = (CharTypeHolder)stack.get(0);

            return (holder1.getType() == CONSONANT) && (holder2.getType() == VOWEL) && (holder3.getType() == VOWEL) && (holder4.getType() == VOWEL) && (holder5.getType() == CONSONANT);
        }

        return false;
    }

    /**
     * Consonant, vowel, consonant, consonant: either a combined tail above its first part, or a
     * tail followed by a provisional lead.
     */
    private boolean isLVTTSeries() {
    	Stack stack = this.mPhoneContainer.getStack();

        if (stack.size() == 4) {
        	CharTypeHolder holder1 = (CharTypeHolder)stack.get(3);
            CharTypeHolder holder2 = (CharTypeHolder)stack.get(2);
            CharTypeHolder holder3 = (CharTypeHolder)stack.get(1);
            CharTypeHolder holder4 = (CharTypeHolder)stack.get(0);

            return (holder1.getType() == CONSONANT) && (holder2.getType() == CONSONANT) && (holder3.getType() == VOWEL) && (holder4.getType() == CONSONANT);
        }

        return false;
    }

    /**
     * Same as isLVTTSeries with one extra vowel entry below the tails.
     */
    private boolean isLVVTTSeries() {
    	Stack stack = this.mPhoneContainer.getStack();

      if (stack.size() == 5) {
    	  CharTypeHolder holder1 = (CharTypeHolder)stack.get(4);
    	  CharTypeHolder holder2 = (CharTypeHolder)stack.get(3);
    	  CharTypeHolder holder3 = (CharTypeHolder)stack.get(2);
    	  CharTypeHolder holder4 = (CharTypeHolder)stack.get(1);
    	  CharTypeHolder holder5 = (CharTypeHolder)stack.get(0);

          return (holder1.getType() == CONSONANT) && (holder2.getType() == CONSONANT) && (holder3.getType() == VOWEL) && (holder4.getType() == VOWEL) && (holder5.getType() == CONSONANT);
      }

      return false;
    }
    
    /**
     * Consonant, three vowels, two consonants; the only shape handled at depth 6 and above.
     */
    private boolean isLVVVTTSeries() {
    	Stack stack = this.mPhoneContainer.getStack();

        if (stack.size() == 6) {
        	CharTypeHolder holder1 = (CharTypeHolder)stack.get(5);
            CharTypeHolder holder2 = (CharTypeHolder)stack.get(4);
            CharTypeHolder holder3 = (CharTypeHolder)stack.get(3);
            CharTypeHolder holder4 = (CharTypeHolder)stack.get(2);
            CharTypeHolder holder5 = (CharTypeHolder)stack.get(1);
            CharTypeHolder holder6 = (CharTypeHolder)stack.get(0);

            return (holder1.getType() == CONSONANT) && (holder2.getType() == CONSONANT) && (holder3.getType() == VOWEL) && (holder4.getType() == VOWEL) && (holder5.getType() == VOWEL) && (holder6.getType() == CONSONANT);
        }

        return false;
    }
    
    private static char getDoubleVowel(int vowel, char ch) {
		     
         // Linear scan for the row whose column 0 equals the vowel index and column 1 the raw
         // input letter. It returns the combined letter from the parallel PHONE_DOUBLE_VOWEL_LIST,
         // or 0 when no row matches, which callers read as no combination.
         for (int i = 0; i < HangulJamoTables.PHONE_VOWEL_COMB_LIST.length; i++) {
             if ((HangulJamoTables.PHONE_VOWEL_COMB_LIST[i][0] == vowel) && (HangulJamoTables.PHONE_VOWEL_COMB_LIST[i][1] == ch)) {
                 return HangulJamoTables.PHONE_DOUBLE_VOWEL_LIST[i];
             }
         }
         
         return 0;
     }
    
    // Returns the combined consonant, 0 if the tail combines with others but not with ch,
    // or 1 if the tail combines with nothing.
    private static char getDoubleConsonant(int tail, char ch)
    {
      // checkFlag records that the tail appears in some row, which is what separates the 0 and 1
      // results. A matching pair returns at once, so the first matching row wins. The values in
      // DOUBLE_CONSONANT_LIST must be neither 0 nor 1, or they would read as those markers.
      boolean checkFlag = false;

      for (int i = 0; i < HangulJamoTables.CONSONANT_COMB_LIST.length; i++) {
        if (HangulJamoTables.CONSONANT_COMB_LIST[i][0] == tail) {
            checkFlag = true;

            if (HangulJamoTables.CONSONANT_COMB_LIST[i][1] == ch) {
            	return HangulJamoTables.DOUBLE_CONSONANT_LIST[i];
            }
        }
      }

      if (checkFlag) {
    	return 0;
      }
      
      return 1;
    }

    /**
     * Linear search of column 1 (the letter) that returns column 0 (the jamo code) of the first
     * match, or 0 when nothing matches; the table need not be sorted.
     */
    private char getJamoCode(char ch, char[][] table) {
        int i = table.length;
        int j = -1;

        for (int k = 0; k < i; k++) {
            if (table[k][1] == ch) {
                j = k;
                break;
            }
        }

        if (j != -1) {
            return table[j][0];
        }

        return 0;
    }

    /**
     * Inverse of getJamoCode, done by binary search on column 0, so the table must be sorted
     * ascending by that column. With 5 rows, i=0 and j=4 give m=2; if ch is above table[2][0], i
     * becomes 3 and m=3, and a match there returns table[3][1]. When the range empties, 0 is
     * returned.
     */
    private char getJamoLetter(char ch, char[][] table) {
    	int i = 0;
    	int j = table.length - 1;
    	int k = -1;

    	while (i <= j) {
    		int m = (i + j) / 2;
    		if (table[m][0] == ch) {
    			k = m;
                break;
			}

            if (ch < table[m][0]) {
				j = m - 1;
			} else {
				i = m + 1;
			}
        }

        if (k != -1) {
            return table[k][1];
        }

        return 0;
    } 

    @SuppressLint("ParserError")
    public int computeKoreanSyllable(int inputChar) {
    	// jamo is the code used by all the type tests below, while inputChar stays the raw letter
    	// for getDoubleVowel, addTail and the literal code checks.
    	char jamo = getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP);

		// Empty stack: this letter begins a new unit.
		if (this.mPhoneContainer.length() == 0) {
			addFirstKoreanChar(jamo, inputChar);
			
			return COMPUTE_NEW_CHAR;
		} else if (this.mPhoneContainer.length() == 1) {
			if (isValidVowel(jamo)) {
				if (isLVSeries(jamo))
				{
					// isLVSeries has already loaded mLead; hangulSyllableConstruction then stores
					// this vowel index in mVowel.
					int i = jamo - HangulJamoTables.VBase;

					this.mPhoneContainer.push(i, VOWEL);
					
					hangulSyllableConstruction(this.mLead, i, 0);
				} else {
					// The lone entry is a vowel, so try to combine it with the input.
					char c = getDoubleVowel(this.mVowel, (char)inputChar);

					// No combination: the vowel unit is finished and this vowel starts a new one.
					if (c == 0) {
						dissolveJamo();
						addFirstVowel(jamo, inputChar);
						
						return COMPUTE_NEW_CHAR;
					} else {
						// The combined letter is mapped back to a vowel index and pushed above the
						// first vowel. With no lead, the bare combined letter is shown instead of
						// a syllable.
						int i = getJamoCode(c, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP) - HangulJamoTables.VBase;
						this.mPhoneContainer.push(i, VOWEL);
						this.mVowel = i;
						
						this.mCurrKoreanChar = c;
					}
				}
				
				return COMPUTE_REPLACE_CHAR;
			} else {
				// A consonant at depth 1 always ends the unit and starts a new one.
				dissolveJamo();
				addFirstKoreanChar(jamo, inputChar);

				return COMPUTE_NEW_CHAR;
			}
		} else if (this.mPhoneContainer.length() == 2) {
			// A pending closing consonant at depth 2: three literal inputs restore the snapshot
			// and become its tail, reported as a change to the previous character. Any other
			// consonant starts a new unit, and a vowel falls through to the normal depth-2
			// handling.
			if (this.bClosingConsonant) {
				this.bClosingConsonant = false;

				if (!isValidVowel(jamo)) {
					if ((inputChar == 12599) || (inputChar == 12616) || (inputChar == 12610)) {
	                    retrieveLeadVowelTail();
	                    addTail(inputChar);
	                    
						return COMPUTE_REPLACE_PREV_CHAR;
					}

					dissolveJamo();
					addFirstConsonant(jamo, inputChar);
					
					return COMPUTE_NEW_CHAR;
				}
			}

			if (isValidVowel(jamo)) {
				// Depth 2 holds lead plus vowel, or vowel plus combined vowel. A vowel tries to
				// combine with mVowel, then either recomposes the syllable or, with no lead, shows
				// the bare combined letter.
				char c = getDoubleVowel(this.mVowel, (char)inputChar);

				
				if (c == 0) {
					dissolveJamo();
					addFirstVowel(jamo, inputChar);
					
					return COMPUTE_NEW_CHAR;
				} else {
					int i = getJamoCode(c, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP) - HangulJamoTables.VBase;
					this.mPhoneContainer.push(i, VOWEL);
					if (this.mLead != -1) {
						hangulSyllableConstruction(this.mLead, i, 0);
					} else {
						this.mVowel = i;
						this.mCurrKoreanChar = c;
					}
				}
			} else {
				// Three literal consonant inputs are not taken as a tail here. The syllable is
				// saved, the consonant is pushed on top as a provisional lead (giving the
				// consonant-vowel-consonant shape), and bClosingConsonant marks it before
				// returning BREAK_CHAR.
				if ((inputChar == 12600) || (inputChar == 12611) || (inputChar == 12617)) {
		            saveLeadVowelTail();
		            this.bClosingConsonant = true;
		            
					addFirstConsonant(jamo, inputChar);
					
					return COMPUTE_BREAK_CHAR;
				}
				
				// Only lead plus vowel can take a tail; two vowels followed by a consonant start a
				// new unit.
				if (!checkLVSeries()) {
					dissolveJamo();
					addFirstKoreanChar(jamo, inputChar);
					
					return COMPUTE_NEW_CHAR;
				}
				// addTail maps the raw input through TAIL_JAMO_REFERENCE_MAP, pushes the tail
				// index and recomposes, so the stack becomes consonant, vowel, tail.
				addTail(inputChar);
			}
			
			return COMPUTE_REPLACE_CHAR;
		} else if (this.mPhoneContainer.length() == 3) {
			// Depth 3 with a lead and a combined vowel; the handling mirrors depth 2 with the
			// combined vowel in mVowel.
			if (isLVVSeries()) {
                if (this.bClosingConsonant) {
                    this.bClosingConsonant = false;

                    if (!isValidVowel(jamo)) {
                        if ((inputChar == 12599) || (inputChar == 12616) || (inputChar == 12610)) {
                            retrieveLeadVowelTail();
                            addTail(inputChar);

                            return COMPUTE_REPLACE_PREV_CHAR;
                        }

                        dissolveJamo();
                        addFirstConsonant(jamo, inputChar);

                        return COMPUTE_NEW_CHAR;
                    }
                }
                // A further vowel may combine again, giving one lead and three vowel entries; if
                // it does not, the unit ends and this vowel starts a new one.
                if (isValidVowel(jamo)) {
                    char c = getDoubleVowel(this.mVowel, (char)inputChar);
                    if (c != 0) {
                        int i = getJamoCode(c, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP) - HangulJamoTables.VBase;
                        this.mPhoneContainer.push(i, VOWEL);
                        if (this.mLead != -1) {
                        	hangulSyllableConstruction(this.mLead, i, 0);
                        } else {
                            this.mVowel = i;
                            this.mCurrKoreanChar = c;
                        }
                    }
                    else {
    					dissolveJamo();
    					addFirstVowel(jamo, inputChar);
    					
    					return COMPUTE_NEW_CHAR;
                    }
                } else {	
					// Same closing-consonant split as at depth 2; any other consonant becomes the
					// tail.
					if ((inputChar == 12600) || (inputChar == 12611) || (inputChar == 12617)) {
						saveLeadVowelTail();
						this.bClosingConsonant = true;
						
						addFirstConsonant(jamo, inputChar);
						
						return COMPUTE_BREAK_CHAR;
					}
					
					addTail(inputChar);
				}
				
				return COMPUTE_REPLACE_CHAR;
			} else if (isLVTSeries()) {
				if (this.bClosingConsonant) {
					this.bClosingConsonant = false;

					// A vowel after a pending closing consonant joins the provisional lead in
					// mLead. mPrevLead carries it across dissolveJamo, and the stack is rebuilt as
					// that lead plus the vowel; a consonant instead starts a new unit.
					if (isValidVowel(jamo)) {
					    this.mPrevLead = this.mLead;
					    
						dissolveJamo();
						this.mPhoneContainer.push(this.mPrevLead, CONSONANT);
						this.mLead = this.mPrevLead;
						int i = jamo - HangulJamoTables.VBase;
						this.mPhoneContainer.push(i, VOWEL);
						hangulSyllableConstruction(this.mLead, i, 0);
					} else {
						dissolveJamo();
						addFirstConsonant(jamo, inputChar);
						
						return COMPUTE_NEW_CHAR;
					}
					
					return COMPUTE_REPLACE_CHAR;
				}

				if (isValidVowel(jamo)) {
					// A vowel after a tail moves the tail to lead a new syllable, and the method
					// falls through to NEW_CHAR.
					breakAndMakeKoreanSyllable(jamo);
				} else {
					// During a split, mLead points at the provisional lead, so the snapshot is
					// restored first and the combination test below uses the saved tail.
					if ((this.bDoubleConsonant) || (this.bOpeningConsonant) || (this.bNewConsonant)) {
						retrieveLeadVowelTail();
					}
					
					char c = getDoubleConsonant(this.mTail, (char)inputChar);

					// Combined tail: the merged input is remembered for a later split and the
					// combined tail is pushed above the first one. With no split in force the
					// result is REPLACE_CHAR. A bDoubleConsonant split gives REPLACE_PREV_CHAR the
					// first time and REPLACE_CHAR afterwards, and an opening or new-consonant
					// split gives REPLACE_PREV_CHAR and clears both flags.
					if ((c != 0) && (c != 1)) {
						this.mAddedDoubleConsonant = true;
						this.mDoubleConsonantChar = inputChar;
						addTail(c);

						if (this.bDoubleConsonant) {
							if (this.bPrevDoubleConsonant) {
								return COMPUTE_REPLACE_CHAR;
							}
							this.bPrevDoubleConsonant = true;
							return COMPUTE_REPLACE_PREV_CHAR;
						}
						if ((!this.bOpeningConsonant) && (!this.bNewConsonant)) {
							return COMPUTE_REPLACE_CHAR;
						}
						this.bOpeningConsonant = false;
						this.bNewConsonant = false;
						return COMPUTE_REPLACE_PREV_CHAR;
					}

					// The tail combines with nothing, so the syllable is final and the input
					// begins a new unit.
					if (c == 1) {
						dissolveJamo();
						addFirstKoreanChar(jamo, inputChar);
					} else {
						// c is 0: the tail could combine, just not with this input. The rules
						// below are tested in order and the first match returns. Most save the
						// syllable, push the input as a provisional lead above the existing
						// entries and set a split flag, so a later consonant can still fold back.
						// Rules that skip saveLeadVowelTail keep the snapshot from the earlier
						// split.
						this.bPrevDoubleConsonant = false;

						// mbSky rules. With no split yet, one of three inputs saves the syllable,
						// opens a bDoubleConsonant split and returns FRESH_CHAR.
						if ((this.mbSky)
								&& (!this.bDoubleConsonant)
								&& ((inputChar == 12599) || (inputChar == 12609) || (inputChar == 12615))) {
							this.bDoubleConsonant = true;
							this.mAddedDoubleConsonant = false;
							saveLeadVowelTail();

							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);

							return COMPUTE_FRESH_CHAR;
						}
						// After a combined tail, six other inputs open a bDoubleConsonant split
						// with BREAK_CHAR. Input 12615 reaches this rule only when
						// bDoubleConsonant is already set, since the previous rule catches it
						// otherwise.
						if ((this.mbSky)
								&& (this.mAddedDoubleConsonant)
								&& ((inputChar == 12618) || (inputChar == 12619) || (inputChar == 12615)
										|| (inputChar == 12614) || (inputChar == 12611) || (inputChar == 12600))) {
							this.bDoubleConsonant = true;
							this.mAddedDoubleConsonant = false;
							saveLeadVowelTail();
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_BREAK_CHAR;
						}
						// During a bDoubleConsonant split, every further input, two named codes
						// here and the rest at the next rule, is pushed as another provisional
						// lead without a new snapshot and returns REPLACE_CHAR.
						if ((this.mbSky)
								&& (this.bDoubleConsonant)
								&& ((inputChar == 12617) || (inputChar == 12594))) {
							this.mAddedDoubleConsonant = false;
							this.bDoubleConsonant = true;
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_REPLACE_CHAR;
						}
						if ((this.mbSky)
								&& (this.bDoubleConsonant)) {
							this.mAddedDoubleConsonant = false;
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_REPLACE_CHAR;
						}

						// mbChunjiin rules. During a bDoubleConsonant split one input is pushed
						// without a new snapshot and returns BREAK_CHAR.
						if ((this.mbChunjiin)
								&& (this.bDoubleConsonant)
								&& (inputChar == 12615)) {
							this.mAddedDoubleConsonant = false;
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_BREAK_CHAR;
						}
						// Three inputs open a bDoubleConsonant split, but only when no opening or
						// new-consonant split is in force; otherwise two of them fall to the
						// bOpeningConsonant rule further down.
						if ((this.mbChunjiin)
								&& ((inputChar == 12613) || (inputChar == 12615) || (inputChar == 12599))
								&& (!this.bOpeningConsonant) && (!this.bNewConsonant)) {
							this.bDoubleConsonant = true;
							this.mAddedDoubleConsonant = false;
							saveLeadVowelTail();
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_FRESH_CHAR;
						}
						// After a combined tail, three inputs open a bNewConsonant split.
						if ((this.mbChunjiin)
								&& (this.mAddedDoubleConsonant)
								&& ((inputChar == 12622) || (inputChar == 12618) || (inputChar == 12619))) {
							this.bNewConsonant = true;
							this.mAddedDoubleConsonant = false;
							saveLeadVowelTail();
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_BREAK_CHAR;
						}
						// Within a bNewConsonant split, three inputs are pushed without a new
						// snapshot. Because this rule comes first, input 12614 with bNewConsonant
						// set never reaches the opening rule below.
						if ((this.mbChunjiin)
								&& (this.bNewConsonant)
								&& ((inputChar == 12614) || (inputChar == 12617) || (inputChar == 12594))) {
							this.mAddedDoubleConsonant = false;
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_REPLACE_CHAR;
						}
						// Six inputs open a bOpeningConsonant split from any remaining state.
						if ((this.mbChunjiin)
								&& ((inputChar == 12594) || (inputChar == 12600) || (inputChar == 12611)
										|| (inputChar == 12614) || (inputChar == 12617) || (inputChar == 12622))) {
							this.bOpeningConsonant = true;
							this.mAddedDoubleConsonant = false;
							saveLeadVowelTail();
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_BREAK_CHAR;
						}
						// Within an opening split, the two inputs excluded by the earlier
						// three-input rule are pushed as further provisional leads.
						if ((this.mbChunjiin)
								&& (this.bOpeningConsonant)
								&& ((inputChar == 12613) || (inputChar == 12599))) {
							this.mAddedDoubleConsonant = false;
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_REPLACE_CHAR;
						}
						// During a bDoubleConsonant split, two inputs clear the unit completely
						// before being pushed, yet still return REPLACE_CHAR.
						if ((this.mbChunjiin)
								&& (this.bDoubleConsonant)
								&& ((inputChar == 12620) || (inputChar == 12609))) {
							this.mAddedDoubleConsonant = false;
							dissolveJamo();
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_REPLACE_CHAR;
						}

						// mbNaratguel rules. With no bDoubleConsonant split, two inputs open one
						// with FRESH_CHAR.
						if ((this.mbNaratguel)
								&& (!this.bDoubleConsonant)
								&& ((inputChar == 12613) || (inputChar == 12615))) {
							this.mAddedDoubleConsonant = false;
							this.bDoubleConsonant = true;
							saveLeadVowelTail();
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_FRESH_CHAR;
						}
						// Unless mCheckDoubleConsonant is set, this one input opens a
						// bNewConsonant split.
						if ((this.mbNaratguel)
								&& (!this.mCheckDoubleConsonant)
								&& (inputChar == 12619)) {
							this.bNewConsonant = true;
							this.mAddedDoubleConsonant = false;
							saveLeadVowelTail();
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_BREAK_CHAR;
						}
						// This input sets mCheckDoubleConsonant and saves the syllable. If
						// bReplace was left by an earlier rule, it is consumed and REPLACE_CHAR is
						// returned instead of BREAK_CHAR.
						if ((this.mbNaratguel)
								&& (!this.mCheckDoubleConsonant)
								&& (inputChar == 12596)) {
							this.mAddedDoubleConsonant = false;
							this.mCheckDoubleConsonant = true;
							saveLeadVowelTail();
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							
							if (this.bReplace)
							{
								this.bReplace = false;
								return COMPUTE_REPLACE_CHAR;
							}
							return COMPUTE_BREAK_CHAR;
						}
						// The input that follows a check turns it into a bDoubleConsonant split,
						// pushing without a new snapshot.
						if ((this.mbNaratguel)
								&& (this.mCheckDoubleConsonant)
								&& (inputChar == 12599)) {
							this.bDoubleConsonant = true;
							this.mCheckDoubleConsonant = false;
							this.mAddedDoubleConsonant = false;
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_REPLACE_CHAR;
						}
						// Within a bDoubleConsonant split, three inputs re-save the current
						// indices and push. Only input 12618 with bReplace clear returns
						// BREAK_CHAR; the other cases return REPLACE_CHAR.
						if ((this.mbNaratguel)
								&& (this.bDoubleConsonant)
								&& ((inputChar == 12618) || (inputChar == 12613) || (inputChar == 12600))) {
							this.mAddedDoubleConsonant = false;
							saveLeadVowelTail();
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							
							if ((inputChar == 12618) && (!this.bReplace)) {
								return COMPUTE_BREAK_CHAR;
							}
							return COMPUTE_REPLACE_CHAR;
						}
						// After a combined tail, seven inputs open a bDoubleConsonant split and
						// set bReplace for a later rule. Input 12615 reaches this rule only with
						// bDoubleConsonant already set, since the first mbNaratguel rule catches
						// it otherwise.
						if ((this.mbNaratguel)
								&& (this.mAddedDoubleConsonant)
		                        && ((inputChar == 12594) || (inputChar == 12600) || (inputChar == 12611) || (inputChar == 12614) || (inputChar == 12617) || (inputChar == 12616) || (inputChar == 12615))) {
							this.bDoubleConsonant = true;
							bReplace = true;
							this.mAddedDoubleConsonant = false;
							saveLeadVowelTail();
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_BREAK_CHAR;
						}
						// Within a bDoubleConsonant split, eight inputs set bReplace and return
						// REPLACE_CHAR; any other input takes the next rule and returns
						// BREAK_CHAR.
						if ((this.mbNaratguel)
								&& (this.bDoubleConsonant)
		                        && ((inputChar == 12622) || (inputChar == 12620) || (inputChar == 12615) || (inputChar == 12596) || (inputChar == 12617) || (inputChar == 12599) || (inputChar == 12616) || (inputChar == 12614))) {
							bReplace = true;
							this.mAddedDoubleConsonant = false;
							saveLeadVowelTail();
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_REPLACE_CHAR;
						}
						if ((this.mbNaratguel)
								&& (this.bDoubleConsonant)) {
							this.mAddedDoubleConsonant = false;
							saveLeadVowelTail();
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_BREAK_CHAR;
						}
						// No rule matched, or no mode flag is set: the unit ends, this consonant
						// starts a new one, and the method falls through to NEW_CHAR.
						dissolveJamo();
						addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
						this.mAddedDoubleConsonant = false;
					}
				}
			} else {
				// Any other depth-3 shape, such as three vowels with no lead, starts a new unit.
				dissolveJamo();
				addFirstKoreanChar(jamo, inputChar);
			}
		} else if (this.mPhoneContainer.length() == 4) {
			// Depth 4 with a combined vowel before the top consonant: the handling is the same as
			// the depth-3 consonant-vowel-consonant case, with the combined vowel in mVowel.
			if (isLVVTSeries()) {
				if (this.bClosingConsonant) {
					this.bClosingConsonant = false;

					if (isValidVowel(jamo)) {
						this.mPrevLead = this.mLead;
						dissolveJamo();
						this.mPhoneContainer.push(this.mPrevLead, CONSONANT);
						this.mLead = this.mPrevLead;
						
						int i = jamo - HangulJamoTables.VBase;
						this.mPhoneContainer.push(i, VOWEL);
						hangulSyllableConstruction(this.mLead, i, 0);
					} else {
						dissolveJamo();
						addFirstConsonant(jamo, inputChar);
						return COMPUTE_NEW_CHAR;
					}
					return COMPUTE_REPLACE_CHAR;
				}

				if (isValidVowel(jamo)) {
					// A vowel moves the tail to lead a new syllable, as at depth 3.
					breakAndMakeKoreanSyllable(jamo);
				} else {
					// Same snapshot restore and combined-tail test as at depth 3; the code
					// returned depends on the split in force in the same way.
					if ((this.bDoubleConsonant) || (this.bOpeningConsonant) || (this.bNewConsonant)) {
						retrieveLeadVowelTail();
					}
					
					char c = getDoubleConsonant(this.mTail, (char)inputChar);
					
					if ((c != 0) && (c != 1)) {
						this.mAddedDoubleConsonant = true;
						this.mDoubleConsonantChar = inputChar;
						addTail(c);

						if (this.bDoubleConsonant) {
							if (this.bPrevDoubleConsonant) {
								return COMPUTE_REPLACE_CHAR;
							}
							this.bPrevDoubleConsonant = true;
							return COMPUTE_REPLACE_PREV_CHAR;
						}
						if ((!this.bOpeningConsonant) && (!this.bNewConsonant)) {
							return COMPUTE_REPLACE_CHAR;
						}
						this.bOpeningConsonant = false;
						this.bNewConsonant = false;
						return COMPUTE_REPLACE_PREV_CHAR;
					}

					if (c == 1) {
						dissolveJamo();
						addFirstKoreanChar(jamo, inputChar);
					} else {
						// Same ordered mode rules as the depth-3 tail case, applied over the
						// combined vowel.
						this.bPrevDoubleConsonant = false;

						if ((this.mbSky)
								&& (!this.bDoubleConsonant)
								&& ((inputChar == 12599) || (inputChar == 12609) || (inputChar == 12615))) {
							this.bDoubleConsonant = true;
							this.mAddedDoubleConsonant = false;
							saveLeadVowelTail();
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_FRESH_CHAR;
						}
						if ((this.mbSky)
								&& (this.mAddedDoubleConsonant)
								&& ((inputChar == 12618) || (inputChar == 12619) || (inputChar == 12615)
										|| (inputChar == 12614) || (inputChar == 12611) || (inputChar == 12600))) {
							this.bDoubleConsonant = true;
							this.mAddedDoubleConsonant = false;
							saveLeadVowelTail();
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_BREAK_CHAR;
						}
						if ((this.mbSky)
								&& (this.bDoubleConsonant)
								&& ((inputChar == 12617) || (inputChar == 12594))) {
							this.mAddedDoubleConsonant = false;
							this.bDoubleConsonant = true;
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_REPLACE_CHAR;
						}
						if ((this.mbSky)
								&& (this.bDoubleConsonant)) {
							this.mAddedDoubleConsonant = false;
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_REPLACE_CHAR;
						}

						if ((this.mbChunjiin)
								&& (this.bDoubleConsonant)
								&& (inputChar == 12615)) {
							this.mAddedDoubleConsonant = false;
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_BREAK_CHAR;
						}
						if ((this.mbChunjiin)
								&& ((inputChar == 12613) || (inputChar == 12615) || (inputChar == 12599))
								&& (!this.bOpeningConsonant) && (!this.bNewConsonant)) {
							this.bDoubleConsonant = true;
							this.mAddedDoubleConsonant = false;
							saveLeadVowelTail();
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_FRESH_CHAR;
						}
						if ((this.mbChunjiin)
								&& (this.mAddedDoubleConsonant)
								&& ((inputChar == 12622) || (inputChar == 12618) || (inputChar == 12619))) {
							this.bNewConsonant = true;
							this.mAddedDoubleConsonant = false;
							saveLeadVowelTail();
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_BREAK_CHAR;
						}
						if ((this.mbChunjiin)
								&& (this.bNewConsonant)
								&& ((inputChar == 12614) || (inputChar == 12617) || (inputChar == 12594))) {
							this.mAddedDoubleConsonant = false;
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_REPLACE_CHAR;
						}
						if ((this.mbChunjiin)
								&& ((inputChar == 12594) || (inputChar == 12600) || (inputChar == 12611)
										|| (inputChar == 12614) || (inputChar == 12617) || (inputChar == 12622))) {
							this.bOpeningConsonant = true;
							this.mAddedDoubleConsonant = false;
							saveLeadVowelTail();
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_BREAK_CHAR;
						}
						if ((this.mbChunjiin)
								&& (this.bOpeningConsonant)
								&& ((inputChar == 12613) || (inputChar == 12599))) {
							this.mAddedDoubleConsonant = false;
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_REPLACE_CHAR;
						}
						if ((this.mbChunjiin)
								&& (this.bDoubleConsonant)
								&& ((inputChar == 12620) || (inputChar == 12609))) {
							this.mAddedDoubleConsonant = false;
							dissolveJamo();
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_REPLACE_CHAR;
						}

						if ((this.mbNaratguel)
								&& (!this.bDoubleConsonant)
								&& ((inputChar == 12613) || (inputChar == 12615))) {
							this.mAddedDoubleConsonant = false;
							this.bDoubleConsonant = true;
							saveLeadVowelTail();
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_FRESH_CHAR;
						}
						if ((this.mbNaratguel)
								&& (!this.mCheckDoubleConsonant)
								&& (inputChar == 12619)) {
							this.bNewConsonant = true;
							this.mAddedDoubleConsonant = false;
							saveLeadVowelTail();
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_BREAK_CHAR;
						}
						if ((this.mbNaratguel)
								&& (!this.mCheckDoubleConsonant)
								&& (inputChar == 12596)) {
							this.mAddedDoubleConsonant = false;
							this.mCheckDoubleConsonant = true;
							saveLeadVowelTail();
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							
							if (this.bReplace)
							{
								this.bReplace = false;
								return COMPUTE_REPLACE_CHAR;
							}
							return COMPUTE_BREAK_CHAR;
						}
						if ((this.mbNaratguel)
								&& (this.mCheckDoubleConsonant)
								&& (inputChar == 12599)) {
							this.bDoubleConsonant = true;
							this.mCheckDoubleConsonant = false;
							this.mAddedDoubleConsonant = false;
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_REPLACE_CHAR;
						}
						if ((this.mbNaratguel)
								&& (this.bDoubleConsonant)
								&& ((inputChar == 12618) || (inputChar == 12613) || (inputChar == 12600))) {
							this.mAddedDoubleConsonant = false;
							saveLeadVowelTail();
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							
							if ((inputChar == 12618) && (!this.bReplace)) {
								return COMPUTE_BREAK_CHAR;
							}
							return COMPUTE_REPLACE_CHAR;
						}
						if ((this.mbNaratguel)
								&& (this.mAddedDoubleConsonant)
		                        && ((inputChar == 12594) || (inputChar == 12600) || (inputChar == 12611) || (inputChar == 12614) || (inputChar == 12617) || (inputChar == 12616) || (inputChar == 12615))) {
							this.bDoubleConsonant = true;
							bReplace = true;
							this.mAddedDoubleConsonant = false;
							saveLeadVowelTail();
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_BREAK_CHAR;
						}
						if ((this.mbNaratguel)
								&& (this.bDoubleConsonant)
		                        && ((inputChar == 12622) || (inputChar == 12620) || (inputChar == 12615) || (inputChar == 12596) || (inputChar == 12617) || (inputChar == 12599) || (inputChar == 12616) || (inputChar == 12614))) {
							bReplace = true;
							this.mAddedDoubleConsonant = false;
							saveLeadVowelTail();
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_REPLACE_CHAR;
						}
						if ((this.mbNaratguel)
								&& (this.bDoubleConsonant)) {
							this.mAddedDoubleConsonant = false;
							saveLeadVowelTail();
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_BREAK_CHAR;
						}
						dissolveJamo();
						addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
						this.mAddedDoubleConsonant = false;
					}
				}

			} else if (isLVTTSeries()) {
				// With an opening or new-consonant split, a vowel pairs with the provisional lead
				// on top. The stack is cleared and rebuilt as that lead plus the vowel, and the
				// method returns REPLACE_CHAR.
				if (((this.bNewConsonant) || (this.bOpeningConsonant)) && (isValidVowel(jamo))) {
					this.mPrevLead = this.mLead;
					dissolveJamo();
					this.mPhoneContainer.push(this.mPrevLead, CONSONANT);
					this.mLead = this.mPrevLead;
					int i = jamo - HangulJamoTables.VBase;
					this.mPhoneContainer.push(i, VOWEL);
					hangulSyllableConstruction(this.mLead, i, 0);
					return COMPUTE_REPLACE_CHAR;
				}
				// The same happens under a double or check split, as long as no combined tail was
				// added after the split.
				if (((this.bDoubleConsonant) || (this.mCheckDoubleConsonant)) && (!this.mAddedDoubleConsonant) && (isValidVowel(jamo))) {
					this.mPrevLead = this.mLead;
					dissolveJamo();
					this.mPhoneContainer.push(this.mPrevLead, CONSONANT);
					this.mLead = this.mPrevLead;
					int i = jamo - HangulJamoTables.VBase;
					this.mPhoneContainer.push(i, VOWEL);
					hangulSyllableConstruction(this.mLead, i, 0);
					return COMPUTE_REPLACE_CHAR;
				}
				// Reached with no double or check split, or with an input that cannot lead. With a
				// combined tail, a vowel splits off the merged consonant; otherwise the unit ends.
				if (((!this.bDoubleConsonant) && (!this.mCheckDoubleConsonant)) || (!isValidLead(jamo))) {
					if ((this.mAddedDoubleConsonant) && (isValidVowel(jamo))) {
						breakDoubleConsonantAndMakeKoreanSyllable(jamo);
					} else {
						// bOpeningConsonant is read before dissolveJamo clears it; when it was
						// set, the new unit returns REPLACE_CHAR instead of NEW_CHAR.
						boolean bFlag = this.bOpeningConsonant;
						dissolveJamo();
						addFirstKoreanChar(jamo, inputChar);
						if (bFlag) {
							return COMPUTE_REPLACE_CHAR;
						}
					}
				} else {
					// A double or check split followed by a consonant that can lead. pop removes
					// the top entry, and peek then reads the one below it, which is recomposed as
					// tail. After that the unit ends and the input starts a new one, reaching
					// NEW_CHAR.
					Stack stack = this.mPhoneContainer.getStack();
					this.mPhoneContainer.pop();
					CharTypeHolder holder3 = (CharTypeHolder)stack.peek();
					int k = holder3.getChar();
					hangulSyllableConstruction(this.mLead, this.mVowel, k);
					dissolveJamo();
					addFirstConsonant(jamo, (char)inputChar);
				}
			}
			else if (isLVVVSeries()) {
				// Depth 4 with a lead and three vowel entries: a pending closing consonant is
				// handled as at depths 2 and 3.
				if (this.bClosingConsonant) {
					this.bClosingConsonant = false;

					if (!isValidVowel(jamo)) {
						if ((inputChar == 12599) || (inputChar == 12616) || (inputChar == 12610)) {
							retrieveLeadVowelTail();

							addTail(inputChar);

							return COMPUTE_REPLACE_PREV_CHAR;
						}

						dissolveJamo();
						addFirstConsonant(jamo, inputChar);
						return COMPUTE_NEW_CHAR;
					}
				}

				// A consonant either opens a closing-consonant split for the three literal inputs
				// or becomes the tail.
				if (!isValidVowel(jamo)) {
					if ((inputChar == 12600) || (inputChar == 12611) || (inputChar == 12617)) {
						saveLeadVowelTail();
						this.bClosingConsonant = true;
						addFirstConsonant(jamo, inputChar);

						return COMPUTE_BREAK_CHAR;
					}

					addTail(inputChar);
					return COMPUTE_REPLACE_CHAR;
				}

				// A vowel is not combined a third time here; it starts a new unit.
				dissolveJamo();
				addFirstKoreanChar(jamo, inputChar);
			}
		}
		else if (this.mPhoneContainer.length() == 5) {
			// Depth 5 with a twice-combined vowel and one consonant on top; handled like the
			// depth-3 and depth-4 tail cases.
			if (isLVVVTSeries()) {
				if (this.bClosingConsonant) {
					this.bClosingConsonant = false;

					if (isValidVowel(jamo)) {
						this.mPrevLead = this.mLead;
						dissolveJamo();
						this.mPhoneContainer.push(this.mPrevLead, CONSONANT);
						this.mLead = this.mPrevLead;

						int i = jamo - HangulJamoTables.VBase;
						this.mPhoneContainer.push(i, VOWEL);
						hangulSyllableConstruction(this.mLead, i, 0);
					} else {
						dissolveJamo();
						addFirstConsonant(jamo, inputChar);

						return COMPUTE_NEW_CHAR;
					}
					return COMPUTE_REPLACE_CHAR;
				}

				if (isValidVowel(jamo)) {
					breakAndMakeKoreanSyllable(jamo);
				}
				else {
				// Same snapshot restore and combined-tail test as the shallower tail branches.
				if ((this.bDoubleConsonant) || (this.bOpeningConsonant) || (this.bNewConsonant)) {
						retrieveLeadVowelTail();
					}

					char c = getDoubleConsonant(this.mTail, (char)inputChar);
					if ((c != 0) && (c != 1)) {
						this.mAddedDoubleConsonant = true;
						this.mDoubleConsonantChar = inputChar;
						addTail(c);

						if (this.bDoubleConsonant) {
							if (this.bPrevDoubleConsonant) {
								return COMPUTE_REPLACE_CHAR;
							}
							this.bPrevDoubleConsonant = true;
							return COMPUTE_REPLACE_PREV_CHAR;
						}
						if ((!this.bOpeningConsonant) && (!this.bNewConsonant)) {
							return COMPUTE_REPLACE_CHAR;
						}
						this.bOpeningConsonant = false;
						this.bNewConsonant = false;
						return COMPUTE_REPLACE_PREV_CHAR;
					}

					if (c == 1) {
						dissolveJamo();
						addFirstKoreanChar(jamo, inputChar);
					}
					else {
						// Same ordered mode rules as the depth-3 tail case.
						this.bPrevDoubleConsonant = false;

						if ((this.mbSky)
								&& (!this.bDoubleConsonant)
								&& ((inputChar == 12599) || (inputChar == 12609) || (inputChar == 12615))) {
							this.bDoubleConsonant = true;
							this.mAddedDoubleConsonant = false;
							saveLeadVowelTail();
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_FRESH_CHAR;
						}
						if ((this.mbSky)
								&& (this.mAddedDoubleConsonant)
								&& ((inputChar == 12618) || (inputChar == 12619) || (inputChar == 12615)
										|| (inputChar == 12614) || (inputChar == 12611) || (inputChar == 12600))) {
							this.bDoubleConsonant = true;
							this.mAddedDoubleConsonant = false;
							saveLeadVowelTail();
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_BREAK_CHAR;
						}
						if ((this.mbSky)
								&& (this.bDoubleConsonant)
								&& ((inputChar == 12617) || (inputChar == 12594))) {
							this.mAddedDoubleConsonant = false;
							this.bDoubleConsonant = true;
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_REPLACE_CHAR;
						}
						if ((this.mbSky)
								&& (this.bDoubleConsonant)) {
							this.mAddedDoubleConsonant = false;
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_REPLACE_CHAR;
						}

						if ((this.mbChunjiin)
								&& (this.bDoubleConsonant)
								&& (inputChar == 12615)) {
							this.mAddedDoubleConsonant = false;
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_BREAK_CHAR;
						}
						if ((this.mbChunjiin)
								&& ((inputChar == 12613) || (inputChar == 12615) || (inputChar == 12599))
								&& (!this.bOpeningConsonant) && (!this.bNewConsonant)) {
							this.bDoubleConsonant = true;
							this.mAddedDoubleConsonant = false;
							saveLeadVowelTail();
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_FRESH_CHAR;
						}
						if ((this.mbChunjiin)
								&& (this.mAddedDoubleConsonant)
								&& ((inputChar == 12622) || (inputChar == 12618) || (inputChar == 12619))) {
							this.bNewConsonant = true;
							this.mAddedDoubleConsonant = false;
							saveLeadVowelTail();
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_BREAK_CHAR;
						}
						if ((this.mbChunjiin)
								&& (this.bNewConsonant)
								&& ((inputChar == 12614) || (inputChar == 12617) || (inputChar == 12594))) {
							this.mAddedDoubleConsonant = false;
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_REPLACE_CHAR;
						}
						if ((this.mbChunjiin)
								&& ((inputChar == 12594) || (inputChar == 12600) || (inputChar == 12611)
										|| (inputChar == 12614) || (inputChar == 12617) || (inputChar == 12622))) {
							this.bOpeningConsonant = true;
							this.mAddedDoubleConsonant = false;
							saveLeadVowelTail();
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_BREAK_CHAR;
						}
						if ((this.mbChunjiin)
								&& (this.bOpeningConsonant)
								&& ((inputChar == 12613) || (inputChar == 12599))) {
							this.mAddedDoubleConsonant = false;
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_REPLACE_CHAR;
						}
						if ((this.mbChunjiin)
								&& (this.bDoubleConsonant)
								&& ((inputChar == 12620) || (inputChar == 12609))) {
							this.mAddedDoubleConsonant = false;
							dissolveJamo();
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_REPLACE_CHAR;
						}

						if ((this.mbNaratguel)
								&& (!this.bDoubleConsonant)
								&& ((inputChar == 12613) || (inputChar == 12615))) {
							this.mAddedDoubleConsonant = false;
							this.bDoubleConsonant = true;
							saveLeadVowelTail();
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_FRESH_CHAR;
						}
						if ((this.mbNaratguel)
								&& (!this.mCheckDoubleConsonant)
								&& (inputChar == 12619)) {
							this.bNewConsonant = true;
							this.mAddedDoubleConsonant = false;
							saveLeadVowelTail();
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_BREAK_CHAR;
						}
						if ((this.mbNaratguel)
								&& (!this.mCheckDoubleConsonant)
								&& (inputChar == 12596)) {
							this.mAddedDoubleConsonant = false;
							this.mCheckDoubleConsonant = true;
							saveLeadVowelTail();
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);

							if (this.bReplace)
							{
								this.bReplace = false;
								return COMPUTE_REPLACE_CHAR;
							}
							return COMPUTE_BREAK_CHAR;
						}
						if ((this.mbNaratguel)
								&& (this.mCheckDoubleConsonant)
								&& (inputChar == 12599)) {
							this.bDoubleConsonant = true;
							this.mCheckDoubleConsonant = false;
							this.mAddedDoubleConsonant = false;
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_REPLACE_CHAR;
						}
						if ((this.mbNaratguel)
								&& (this.bDoubleConsonant)
								&& ((inputChar == 12618) || (inputChar == 12613) || (inputChar == 12600))) {
							this.mAddedDoubleConsonant = false;
							saveLeadVowelTail();
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);

							if ((inputChar == 12618) && (!this.bReplace)) {
								return COMPUTE_BREAK_CHAR;
							}
							return COMPUTE_REPLACE_CHAR;
						}
						if ((this.mbNaratguel)
								&& (this.mAddedDoubleConsonant)
		                        && ((inputChar == 12594) || (inputChar == 12600) || (inputChar == 12611) || (inputChar == 12614) || (inputChar == 12617) || (inputChar == 12616) || (inputChar == 12615))) {
							this.bDoubleConsonant = true;
							bReplace = true;
							this.mAddedDoubleConsonant = false;
							saveLeadVowelTail();
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_BREAK_CHAR;
						}
						if ((this.mbNaratguel)
								&& (this.bDoubleConsonant)
		                        && ((inputChar == 12622) || (inputChar == 12620) || (inputChar == 12615) || (inputChar == 12596) || (inputChar == 12617) || (inputChar == 12599) || (inputChar == 12616) || (inputChar == 12614))) {
							bReplace = true;
							this.mAddedDoubleConsonant = false;
							saveLeadVowelTail();
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_REPLACE_CHAR;
						}
						if ((this.mbNaratguel)
								&& (this.bDoubleConsonant)) {
							this.mAddedDoubleConsonant = false;
							saveLeadVowelTail();
							addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
							return COMPUTE_BREAK_CHAR;
						}
						dissolveJamo();
						addFirstConsonant(getJamoCode((char) inputChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP), inputChar);
						this.mAddedDoubleConsonant = false;
					}
				}

			}
			else if (isLVVTTSeries()) {
				// Depth 5 with two consonants over a combined vowel: the same rules as the depth-4
				// two-consonant case, one vowel entry deeper.
				if (((this.bNewConsonant) || (this.bOpeningConsonant)) && (isValidVowel(jamo))) {
					this.mPrevLead = this.mLead;
					dissolveJamo();
					this.mPhoneContainer.push(this.mPrevLead, CONSONANT);
					this.mLead = this.mPrevLead;
					int i = jamo - HangulJamoTables.VBase;
					this.mPhoneContainer.push(i, VOWEL);
					hangulSyllableConstruction(this.mLead, i, 0);
					return COMPUTE_REPLACE_CHAR;
				}
				if (((this.bDoubleConsonant) || (this.mCheckDoubleConsonant)) && (!this.mAddedDoubleConsonant) && (isValidVowel(jamo))) {
					this.mPrevLead = this.mLead;
					dissolveJamo();
					this.mPhoneContainer.push(this.mPrevLead, CONSONANT);
					this.mLead = this.mPrevLead;
					int i = jamo - HangulJamoTables.VBase;
					this.mPhoneContainer.push(i, VOWEL);
					hangulSyllableConstruction(this.mLead, i, 0);
					return COMPUTE_REPLACE_CHAR;
				}
				// With no double or check split, or an input that cannot lead, a combined tail is
				// split before a vowel; otherwise the unit ends, returning REPLACE_CHAR if an
				// opening split was in force.
				if (((!this.bDoubleConsonant) && (!this.mCheckDoubleConsonant)) || (!isValidLead(jamo))) {
					if ((this.mAddedDoubleConsonant) && (isValidVowel(jamo))) {
						breakDoubleConsonantAndMakeKoreanSyllable(jamo);
					} else {
						boolean bFlag = this.bOpeningConsonant;
						dissolveJamo();
						addFirstKoreanChar(jamo, inputChar);
						if (bFlag) {
							return COMPUTE_REPLACE_CHAR;
						}
					}
				} else {
					// A double or check split followed by a lead-capable consonant: the top entry
					// is dropped, the entry below is recomposed as tail, and the input starts a
					// new unit.
					Stack stack = this.mPhoneContainer.getStack();
					this.mPhoneContainer.pop();
					CharTypeHolder holder3 = (CharTypeHolder)stack.peek();
					int k = holder3.getChar();
					hangulSyllableConstruction(this.mLead, this.mVowel, k);
					dissolveJamo();
					addFirstConsonant(jamo, (char)inputChar);
				}
			} else {
				// Any other depth-5 shape starts a new unit.
				dissolveJamo();
				addFirstKoreanChar(jamo, inputChar);
			}
		}
		else if (this.isLVVVTTSeries()) {
			if (isValidVowel(jamo)) {
				// A vowel under a split joins the provisional lead in a fresh syllable.
				if (((this.bDoubleConsonant) || (this.mCheckDoubleConsonant)) && (!this.mAddedDoubleConsonant)) {
					this.mPrevLead = this.mLead;
					dissolveJamo();
					this.mPhoneContainer.push(this.mPrevLead, CONSONANT);
					this.mLead = this.mPrevLead;
					int i = jamo - HangulJamoTables.VBase;
					this.mPhoneContainer.push(i, VOWEL);
					hangulSyllableConstruction(this.mLead, i, 0);
					return COMPUTE_REPLACE_CHAR;
				}
				else if ((this.bNewConsonant) || (this.bOpeningConsonant)) {
					this.mPrevLead = this.mLead;
					dissolveJamo();
					this.mPhoneContainer.push(this.mPrevLead, CONSONANT);
					this.mLead = this.mPrevLead;
					int i = jamo - HangulJamoTables.VBase;
					this.mPhoneContainer.push(i, VOWEL);
					hangulSyllableConstruction(this.mLead, i, 0);
					return COMPUTE_REPLACE_CHAR;
				}
				else if (((this.bDoubleConsonant) || (this.mCheckDoubleConsonant)) && (!this.mAddedDoubleConsonant)) {
					this.mPrevLead = this.mLead;
					dissolveJamo();
					this.mPhoneContainer.push(this.mPrevLead, CONSONANT);
					this.mLead = this.mPrevLead;
					int i = jamo - HangulJamoTables.VBase;
					this.mPhoneContainer.push(i, VOWEL);
					hangulSyllableConstruction(this.mLead, i, 0);
					return COMPUTE_REPLACE_CHAR;
				}
				
				// Otherwise the top consonant is popped. If a combined tail was recorded, the
				// merged letter leads a new syllable with this vowel; if not, only the
				// recomposition with the remaining tail happens.
				breakDoubleConsonantAndMakeKoreanSyllable(jamo);
			} else {
				// A consonant at this depth ends the unit.
				dissolveJamo();
				addFirstKoreanChar(jamo, inputChar);
			}
		} else {
			dissolveJamo();
			addFirstKoreanChar(jamo, inputChar);
		}

		// Paths that start a new unit or split a syllable end here without an earlier return.
		return COMPUTE_NEW_CHAR;
	}

    /**
     * Replaces all three mode flags at once. It does not reset the stack or the split flags, so a
     * mode change in the middle of a unit keeps the flags built under the old mode.
     */
    public void setPhonekeyboardType(boolean naratguel, boolean chunjiin, boolean sky)
    {
    	this.mbNaratguel = naratguel;
    	this.mbChunjiin = chunjiin;
    	this.mbSky = sky;
    }
    
    /**
     * Called just before addFirstConsonant overwrites mLead with a provisional lead, so the
     * syllable that was open can be restored later.
     */
    private void saveLeadVowelTail() {
    	this.mPrevLead = this.mLead;
    	this.mPrevVowel = this.mVowel;
    	this.mPrevTail = this.mTail;
    }
    
    /**
     * Only the three indices come back; the stack keeps the provisional lead entry above the saved
     * syllable.
     */
    private void retrieveLeadVowelTail() {
        this.mLead = this.mPrevLead;
        this.mVowel = this.mPrevVowel;
        this.mTail = this.mPrevTail;
    }
    
	/**
	 * Every call site clears the stack first, so this always starts a fresh unit. The shown
	 * character moves to mPrevKoreanChar, so the finished and the new character can both be read
	 * after a NEW_CHAR.
	 */
	private void addFirstKoreanChar(char jamo, int inputChar) {
		this.mPrevKoreanChar = this.mCurrKoreanChar;
		
		if (isValidVowel(jamo)) {
			addFirstVowel(jamo, inputChar);
		} else {
			addFirstConsonant(jamo, inputChar);
		}
	}

	/**
	 * The shown character is the raw input letter, since no syllable exists yet; mLead stays as it
	 * was, which is -1 after dissolveJamo.
	 */
	private void addFirstVowel(char jamo, int inputChar) {
		int i = jamo - HangulJamoTables.VBase;
		this.mPhoneContainer.push(i, VOWEL);
		this.mVowel = i;
		this.mCurrKoreanChar = (char) inputChar;
	}

	/**
	 * Unlike addFirstKoreanChar, this leaves mPrevKoreanChar, mVowel and mTail alone and does not
	 * clear the stack. That is how the mode rules stack a provisional lead on an existing
	 * syllable.
	 */
	private void addFirstConsonant(char jamo, int inputChar) {
		int i = jamo - HangulJamoTables.LBase;
		this.mPhoneContainer.push(i, CONSONANT);
		this.mLead = i;
		this.mCurrKoreanChar = (char) inputChar;
	}

	/**
	 * Accepts a raw input letter or a combined tail from getDoubleConsonant, maps it to a tail
	 * index and recomposes with the current mLead and mVowel. For a letter whose tail code is
	 * TBase + 4, index 4 is pushed and the syllable is composed from mLead, mVowel and 4.
	 */
	private void addTail(int letter) {
		int j = getJamoCode((char) letter, HangulJamoTables.TAIL_JAMO_REFERENCE_MAP) - HangulJamoTables.TBase;
		this.mPhoneContainer.push(j, CONSONANT);
		hangulSyllableConstruction(this.mLead, this.mVowel, j);
	}

	// Moves the current tail consonant over to lead a new syllable with the given vowel.
	private void breakAndMakeKoreanSyllable(char jamo) {
		// The tail index goes back to its tail code, then to its letter through the sorted tail
		// map, then to a lead code through the lead map, because the same letter has separate tail
		// and lead codes.
		int i = this.mTail + HangulJamoTables.TBase;
		int j = jamo - HangulJamoTables.VBase;
		// Composing without the tail first means that after the second composition,
		// mPrevKoreanChar holds the tailless syllable and mCurrKoreanChar holds the new one.
		hangulSyllableConstruction(this.mLead, this.mVowel, 0);
		char jamoTail = getJamoLetter((char) i, HangulJamoTables.TAIL_JAMO_REFERENCE_MAP);
		int k = getJamoCode(jamoTail, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP) - HangulJamoTables.LBase;

		// The unit is then rebuilt as just the moved consonant plus the vowel.
		dissolveJamo();
		this.mPrevKoreanChar = this.mCurrKoreanChar;
		this.mPhoneContainer.push(k, CONSONANT);
		this.mPhoneContainer.push(j, VOWEL);
		hangulSyllableConstruction(k, j, 0);
	}

	/**
	 * For LVTT, this pops the combined tail and shows the syllable with the first tail. It then
	 * moves the consonant that was merged in to lead a new syllable with the vowel. When
	 * mDoubleConsonantChar is -1 or mAddedDoubleConsonant is false, only the recomposition
	 * happens.
	 */
	private void breakDoubleConsonantAndMakeKoreanSyllable(char jamo) {
        Stack stack = this.mPhoneContainer.getStack();
        // pop removes the combined tail, so peek reads the first tail, and the syllable is
        // recomposed with it.
        this.mPhoneContainer.pop();
        
        CharTypeHolder holder3 = (CharTypeHolder)stack.peek();
        int k = holder3.getChar();
                
        hangulSyllableConstruction(this.mLead, this.mVowel, k);
        
        if ((this.mAddedDoubleConsonant) && (this.mDoubleConsonantChar != -1))
        {
        	// Read before dissolveJamo, which resets mDoubleConsonantChar to -1.
        	int iTempDoubleConsonantChar = getJamoCode((char)this.mDoubleConsonantChar, HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP) - HangulJamoTables.LBase;
        	// iTempDoubleConsonantChar is the merged letter's lead index, obtained from its lead
        	// code minus LBase.
        	int iTempVowelChar= jamo - HangulJamoTables.VBase;
        	
        	dissolveJamo();
        	this.mPrevKoreanChar = this.mCurrKoreanChar;
        	
        	// The stack is rebuilt as that lead and the vowel; the second composition leaves the
        	// first-tail syllable in mPrevKoreanChar.
        	this.mPhoneContainer.push(iTempDoubleConsonantChar, CONSONANT);
        	this.mPhoneContainer.push(iTempVowelChar, VOWEL);
        	
        	hangulSyllableConstruction(iTempDoubleConsonantChar, iTempVowelChar, 0);
        }
	}

	/**
	 * After a split, this is the finished syllable; after a new unit started by
	 * addFirstKoreanChar, it is the character shown before.
	 */
	public char getPreviousKoreanChar() {
		return this.mPrevKoreanChar;
	}

	public char getCurrentKoreanChar() {
		return this.mCurrKoreanChar;
	}

	/**
	 * Clears the stack, every split flag and the three indices, but keeps the shown characters,
	 * the snapshot and the mode flags, so the getters still answer after a reset.
	 */
	public void dissolveJamo() {
		this.mPhoneContainer.clear();

		this.bDoubleConsonant = false;
		this.mAddedDoubleConsonant = false;
		this.mCheckDoubleConsonant = false;
		this.bOpeningConsonant = false;
		this.bNewConsonant = false;
		this.bClosingConsonant = false;
		this.bPrevDoubleConsonant = false;
		this.bReplace = false;
		this.mDoubleConsonantChar = -1;

		this.mLead = -1;
		this.mVowel = -1;
		this.mTail = -1;
	}

	// Composes a precomposed Hangul syllable (U+AC00 base) from lead, vowel and tail indices.
	private char hangulSyllableConstruction(int lead, int vowel, int tail) {
		// Every composition moves the shown character into mPrevKoreanChar and stores the indices,
		// which other methods rely on to update mVowel or mTail. For lead 2, vowel 5 and tail 0
		// the result is SBase + 2 * LEAD_INDEX_VALUE + 5 * VOWEL_INDEX_VALUE.
		this.mPrevKoreanChar = this.mCurrKoreanChar;
		
		this.mLead = lead;
		this.mVowel = vowel;
		this.mTail = tail;

        this.mCurrKoreanChar = ((char) (lead * HangulJamoTables.LEAD_INDEX_VALUE + (vowel * HangulJamoTables.VOWEL_INDEX_VALUE + tail) + HangulJamoTables.SBase));

		return this.mCurrKoreanChar;
	}

	public int deletePhoneKoreanSyllable() {
		// Removes one entry and redraws from what is left. A false result from pop, with nothing
		// removed, returns -1.
		if (this.mPhoneContainer.pop()) {
			// && binds tighter than ||, so this reads mAddedDoubleConsonant, or none of the four
			// split flags set; mCheckDoubleConsonant does not take part. Any split without a
			// combined tail fails the test, and the whole unit is then dropped.
			boolean bFlags = (this.mAddedDoubleConsonant) || 
    					(!this.bDoubleConsonant) && 
    					(!this.bOpeningConsonant) && 
    					(!this.bNewConsonant) && 
    					(!this.bClosingConsonant);
			
			if (bFlags) {
				Stack stack = this.mPhoneContainer.getStack();
				int stackSize = stack.size();

				// Popping the last entry ends the unit and returns -1.
				if (stackSize == 0) {
					dissolveJamo();
					
					return -1;
				}
				
				CharTypeHolder holder = (CharTypeHolder) stack.peek();
							
				// With a vowel on top, popping a combined vowel brings its first part back, since
				// combined vowels sit above their first part. Without a lead the bare vowel letter
				// is shown, and mVowel goes back to it.
				if (holder.getType() == VOWEL)	{
					int i = holder.getChar();

					if (this.mLead != -1) {
						hangulSyllableConstruction(this.mLead, i, 0);
					} else {
						this.mVowel = i;
						this.mCurrKoreanChar = getJamoLetter((char) (holder.getChar() + HangulJamoTables.VBase), HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP);
					}
				} else if (holder.getType() == CONSONANT) {
					// Above depth 2, a consonant on top is taken as a tail index and recomposed
					// with mLead and mVowel.
					if (stackSize > 2) {
						int j = holder.getChar();
	
						hangulSyllableConstruction(this.mLead, this.mVowel, j);
					} else {
						// At depth 1 or 2, a consonant on top is shown as a bare lead letter found
						// by binary search of the sorted lead map, and the vowel and tail are
						// cleared; mLead is left as it was.
						this.mCurrKoreanChar = getJamoLetter((char) (holder.getChar() + HangulJamoTables.LBase), HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP);
						this.mVowel = -1;
						this.mTail = -1;
					}
				}
				
				return COMPUTE_REPLACE_CHAR;
			} 
			else {
				// During a split without a combined tail, the pop is followed by dropping the
				// whole unit.
				dissolveJamo();
				
				return -1;
			}
		}
		
		return -1;
	}
	
	/**
	 * Like deletePhoneKoreanSyllable without the provisional-mode check: the top entry is always
	 * popped and the rest redrawn, and a vowel on top is recomposed with mLead, or shown bare
	 * without one.
	 */
	public int deleteReplacePhoneKoreanSyllable() {
		if (this.mPhoneContainer.pop()) {
			Stack stack = this.mPhoneContainer.getStack();
			int stackSize = stack.size();

			// As in deletePhoneKoreanSyllable, an emptied stack ends the unit and returns -1.
			if (stackSize == 0) {
				dissolveJamo();
				return -1;
			}
			
			CharTypeHolder holder = (CharTypeHolder) stack.peek();

			if (holder.getType() == VOWEL) {
				int i = holder.getChar();
				
				// Because a combined vowel sits above its first part, the vowel now on top is the
				// one to compose with.
				if (this.mLead != -1) {
					hangulSyllableConstruction(this.mLead, i, 0);
				} else {
					this.mVowel = i;
					this.mCurrKoreanChar = getJamoLetter((char) (i + HangulJamoTables.VBase), HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP);
				}
			} else if (holder.getType() == CONSONANT) {
				// A consonant above depth 2 counts as a tail; at depth 1 or 2 it is shown as a
				// bare lead letter, and mVowel and mTail are cleared while mLead is kept.
				if (stackSize > 2) {
					int j = holder.getChar();

					hangulSyllableConstruction(this.mLead, this.mVowel, j);
				} else {
					this.mCurrKoreanChar = getJamoLetter((char) (holder.getChar() + HangulJamoTables.LBase), HangulJamoTables.LEAD_VOWEL_JAMO_REFERENCE_MAP);
					this.mVowel = -1;
					this.mTail = -1;
				}
			}

			return COMPUTE_REPLACE_CHAR;
		}
		return -1;
	}
}
