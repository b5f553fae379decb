/*
 * Seeds progress with nineteen of twenty puzzles solved and the bonus row open, checks that the
 * grid draws that progress, then marks the twentieth solved and checks that the "Well done!"
 * message appears once, is recorded in the CompletedFirst store, and does not appear on a later
 * refresh.
 */
package uk.co.tallaria.denkiblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class PuzzleSelectCanvasTest {
    @Test
    public void progressIsReadBackAndTheTwentiethSolveSaysWellDoneOnce() throws Exception {
        Phone.startToMenu();
        byte[] nineteenSolved = new byte[20];
        Arrays.fill(nineteenSolved, 0, 19, (byte) 1);
        Phone.writeStore("PuzzlesCompleted", new byte[][] { nineteenSolved });
        // A store with no records is enough: only the existence of BonusUnlocked is checked.
        Phone.writeStore("BonusUnlocked", new byte[0][]);
        Phone.forget(PuzzleSelectCanvas.class);

        Phone.choose("Play Game");
        PuzzleSelectCanvas grid = (PuzzleSelectCanvas) Phone.waitFor(PuzzleSelectCanvas.class);
        assertEquals(0xce9cff, Phone.pixel(8, 12)); // solved main puzzle: no outline
        assertEquals(0xff8000, Phone.pixel(8, 106)); // solved bonus puzzle
        assertEquals(0x9c63ff, Phone.pixel(77, 106)); // the last, unsolved
        Phone.key(Phone.UP);
        Phone.key(Phone.LEFT);
        assertEquals(19, grid.getSelectedIndex());

        // Marks the selected puzzle, index 19, solved; refresh is what brings up the message once
        // all twenty are done.
        grid.markCompleted();
        grid.refresh();
        Phone.waitForTitle("Well done!");
        Phone.command("Ok");
        assertTrue(Phone.hasStore("CompletedFirst"));

        // After a second refresh the grid must still be on screen 1.6 s later, since
        // CompletedFirst now exists.
        grid.refresh();
        Thread.sleep(1600);
        assertSame(grid, Phone.current());
    }
}
