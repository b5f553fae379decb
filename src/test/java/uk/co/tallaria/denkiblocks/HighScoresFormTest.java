/*
 * Seeds the HIGHSCORES store with four scores out of order and checks that the High Scores form
 * shows ten numbered lines, highest first, filling the places with no record with 0.
 */
package uk.co.tallaria.denkiblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;

import org.junit.Test;

public class HighScoresFormTest {
    /**
     * Encodes one score as four big-endian bytes, the default order of ByteBuffer, one record per
     * score.
     */
    static byte[] score(int value) {
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    @Test
    public void theHighScoresFormListsTheTenBestHighestFirst() throws Exception {
        Phone.startToMenu();
        // The records go in unsorted and with a zero among them, so the form must sort them
        // itself; its four places come first and six padded lines follow.
        Phone.writeStore("HIGHSCORES", new byte[][] { score(500), score(12300), score(0), score(900) });

        Phone.choose("High Scores");
        String shown = Phone.text(Phone.waitForTitle("High Scores"));
        assertTrue(shown, shown.startsWith("1. 12300\n2. 900\n3. 500\n4. 0\n"));
        assertTrue(shown, shown.endsWith("10. 0\n"));
        Phone.command("Ok");
        Phone.waitFor(MainMenu.class);
    }
}
