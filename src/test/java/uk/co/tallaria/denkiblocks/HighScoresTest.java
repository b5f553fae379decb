/*
 * Checks the rules by which HighScores keeps the ten best scores, and that they are saved so that
 * a rebuilt instance reads the same list.
 */
package uk.co.tallaria.denkiblocks;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class HighScoresTest {
    @Test
    public void aScoreEntersTheTenBestOnlyWhenItIsNewAndHigherThanTheLowest() throws Exception {
        Phone.startToMenu();
        HighScores scores = HighScores.getInstance();
        for (int i = 1; i <= 10; i++) {
            scores.submitScore(i * 100);
        }
        // With 100 to 1000 held, a second 1000 and a 50 below the lowest must each leave the list
        // as it is, while 150 pushes out 100.
        scores.submitScore(1000); // a repeat
        scores.submitScore(50); // lower than the lowest
        scores.submitScore(150);
        // getScores returns the scores lowest first.
        int[] expected = { 150, 200, 300, 400, 500, 600, 700, 800, 900, 1000 };
        assertEquals(Arrays.toString(expected), Arrays.toString(scores.getScores()));

        // Clearing the singleton makes getInstance load the scores from the record store, so a
        // match proves the submits were saved.
        Phone.forget(HighScores.class);
        assertEquals(Arrays.toString(expected),
            Arrays.toString(HighScores.getInstance().getScores()));
    }
}
