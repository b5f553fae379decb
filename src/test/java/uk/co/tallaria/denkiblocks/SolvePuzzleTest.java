package uk.co.tallaria.denkiblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SolvePuzzleTest {
    @Test
    public void solvingAPuzzleShowsTheSummaryAndSavesTheScoreAndTheSolve() throws Exception {
        Phone.startToGrid();
        assertEquals(0x9c63ff, Phone.pixel(8, 12)); // outline tile on puzzle 1
        Phone.playSelected();
        Phone.moves("LLLLL");
        assertEquals(0xf4c0c0, Phone.pixel(125, 1)); // red join goal done
        // Menu is still offered but must do nothing while the solve is shown.
        Phone.command("Menu"); // no pause, reset or quit while the solve is shown
        assertTrue(Phone.current() instanceof BlockPuzzleCanvas);
        // Polls for up to 3 s for the "Puzzle Complete!" banner colour.
        for (int i = 0; i < 60 && Phone.pixel(62, 83) != 0xce9cff; i++) {
            Thread.sleep(50); // "Puzzle Complete!" comes up after a second
        }
        assertEquals(0xce9cff, Phone.pixel(62, 83));

        String summary = Phone.text(Phone.waitForTitle("Summary"));
        assertTrue(summary, summary.startsWith("Your moves: 5\nPar moves: 5\nTime: "));
        // The seconds lie between "Time: " and the "s" before the line break.
        int seconds = Integer.parseInt(summary.substring(summary.indexOf("Time: ") + 6, summary.indexOf("s\n")));
        int score = HighScores.getInstance().getScores()[9];
        // getScores is lowest first, so [9] is this solve. A solve in 4 s scores 10000 + 9 * 100 =
        // 10900.
        assertEquals(10000 + (13 - seconds) * 100, score); // tier 1, par met, 13 s par time
        assertTrue(summary, summary.endsWith("Score: " + score + "\n"));
        assertEquals(1, Phone.readStore("PuzzlesCompleted")[0]);

        Phone.command("Ok");
        Phone.waitFor(PuzzleSelectCanvas.class);
        assertEquals(0xce9cff, Phone.pixel(8, 12)); // solved: the outline tile is gone
    }
}
