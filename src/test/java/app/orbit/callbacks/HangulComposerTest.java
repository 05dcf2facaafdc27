package app.orbit.callbacks;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HangulComposerTest {

    @Test
    public void composesSyllableFromLeadVowelAndTail() {
        HangulComposer composer = new HangulComposer();
        KeyLabel label = composer.pushKey('ㅎ');
        assertEquals("ㅎ", label.label);
        assertEquals("ㅎ", composer.current());
        composer.vowelIndex = 0;
        composer.tailIndex = 4;
        assertEquals("한", composer.current());
        composer.reset();
        assertEquals("", composer.current());
        assertEquals('ㅘ', HangulComposer.vowelCombos.get("ㅗㅏ"));
    }
}
