package app.support;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KoreanSyllableComposerTest {

    @Test
    public void twoSetJamoComposeOneSyllable() {
        KoreanSyllableComposer2 composer = new KoreanSyllableComposer2();
        composer.dissolveJamo();
        assertEquals(1, composer.computeKoreanSyllable('ㄱ'));
        assertEquals(2, composer.computeKoreanSyllable('ㅏ'));
        assertEquals(2, composer.computeKoreanSyllable('ㄴ'));
        assertEquals('간', composer.getCurrentKoreanChar());
    }
}
