/*
 * Opens the bonus row by solving the sixteenth puzzle when the saved progress already shows the
 * first fifteen solved, then checks that the progress store grows to twenty entries with the new
 * solve, that the BonusUnlocked store now exists and that the selector can reach the twentieth
 * puzzle.
 */
package uk.co.tallaria.denkiblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BonusTest {
    @Test
    public void solvingTheSixteenthPuzzleOpensTheBonusRow() throws Exception {
        Phone.startToMenu();
        // Each byte of the PuzzlesCompleted record stands for one puzzle, and 1 marks it solved;
        // indexes 0 to 14 are set and index 15, puzzle 16, is left unsolved.
        byte[] fifteenSolved = new byte[16];
        java.util.Arrays.fill(fifteenSolved, 0, 15, (byte) 1);
        Phone.writeStore("PuzzlesCompleted", new byte[][] { fifteenSolved });
        // The grid was not yet built in this run, but dropping any cached one makes sure it reads
        // the store just written.
        Phone.forget(PuzzleSelectCanvas.class); // a restart reads the progress back

        Phone.choose("Play Game");
        Phone.waitFor(PuzzleSelectCanvas.class);
        assertEquals(0xce9cff, Phone.pixel(8, 106)); // no bonus row yet
        // From where the selector starts, UP and then LEFT land on puzzle 16, which the moves
        // below solve.
        Phone.key(Phone.UP);
        Phone.key(Phone.LEFT);
        Phone.playSelected();
        Phone.moves("UUUUULULDDDULLLL");
        Phone.waitForTitle("Summary");
        Phone.command("Ok");

        Phone.waitForTitle("Bonus!");
        Phone.command("Ok");
        PuzzleSelectCanvas grid = (PuzzleSelectCanvas) Phone.waitFor(PuzzleSelectCanvas.class);
        assertEquals(0x9c63ff, Phone.pixel(8, 106)); // the fifth row's outline tiles
        assertTrue(Phone.hasStore("BonusUnlocked"));
        byte[] saved = Phone.readStore("PuzzlesCompleted");
        // The store is rewritten at the bonus size of twenty, keeping index 15 as solved and
        // leaving index 16 and up unsolved.
        assertEquals(20, saved.length);
        assertEquals(1, saved[15]);
        assertEquals(0, saved[16]);

        Phone.key(Phone.DOWN);
        assertEquals(19, grid.getSelectedIndex()); // the joystick reaches the fifth row
        Phone.playSelected();
        assertEquals(7, BlockGrid.getInstance().getParMoves()); // puzzle 20
    }
}
