/*
 * Feeds jamo one at a time to the two Korean syllable composers and checks each return code and
 * the characters they report. Each sequence starts from dissolveJamo() so no earlier state carries
 * over.
 */
package app.support;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KoreanSyllableComposerTest {

    @Test
    public void twoSetJamoComposeOneSyllable() {
        KoreanTwoSetSyllableComposer composer = new KoreanTwoSetSyllableComposer();
        composer.dissolveJamo();
        assertEquals(1, composer.computeKoreanSyllable('ㄱ'));
        assertEquals(2, composer.computeKoreanSyllable('ㅏ'));
        assertEquals(2, composer.computeKoreanSyllable('ㄴ'));
        // The jamo ㄱ, ㅏ and ㄴ return 1, 2 and 2, and end as the single syllable 간.
        assertEquals('간', composer.getCurrentKoreanChar());
    }

    @Test
    public void consonantAfterALoneConsonantLeavesItAsThePreviousLetter() {
        KoreanTwoSetSyllableComposer composer = new KoreanTwoSetSyllableComposer();
        composer.dissolveJamo();
        composer.computeKoreanSyllable('ㄱ');
        composer.computeKoreanSyllable('ㅏ');
        composer.dissolveJamo();
        assertEquals(1, composer.computeKoreanSyllable('ㄱ'));
        assertEquals(1, composer.computeKoreanSyllable('ㄴ'));
        // After dissolving, ㄱ and then ㄴ each return 1. ㄴ does not join a lone ㄱ, so ㄱ becomes the
        // previous letter and ㄴ the current one.
        assertEquals('ㄱ', composer.getPreviousKoreanChar());
        assertEquals('ㄴ', composer.getCurrentKoreanChar());
    }

    @Test
    public void replaceDeleteOfACombinedLoneVowelShowsTheFirstVowel() {
        KoreanSyllableComposer composer = new KoreanSyllableComposer();
        composer.dissolveJamo();
        composer.computeKoreanSyllable('ㅗ');
        assertEquals(2, composer.computeKoreanSyllable('ㅏ'));
        assertEquals('ㅘ', composer.getCurrentKoreanChar());
        // Deleting the last vowel of ㅘ leaves ㅗ, and ㅣ then joins it to make ㅚ.
        assertEquals(2, composer.deleteReplacePhoneKoreanSyllable());
        assertEquals('ㅗ', composer.getCurrentKoreanChar());
        assertEquals(2, composer.computeKoreanSyllable('ㅣ'));
        assertEquals('ㅚ', composer.getCurrentKoreanChar());
    }
}
