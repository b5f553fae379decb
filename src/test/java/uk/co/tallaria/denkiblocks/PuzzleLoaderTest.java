/*
 * Loads two puzzle files through PuzzleLoader and checks that the rule flags, par moves, board
 * cells and target shape reach the BlockGrid singleton, and that a second load clears the shape
 * rule left by the first.
 */
package uk.co.tallaria.denkiblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PuzzleLoaderTest {
    @Test
    public void theRulesCellsAndShapeOfAPuzzleFileReachTheGrid() {
        BlockGrid grid = BlockGrid.getInstance();
        PuzzleLoader.getInstance().loadPuzzle("puzzle14.dat"); // flags 0x26: green, blue, shape

        assertFalse(grid.redRule);
        assertTrue(grid.greenRule);
        assertTrue(grid.blueRule);
        assertTrue(grid.shapeGoal);
        assertEquals(19, grid.getParMoves());
        // Cells count twelve to a row: 13 is row 1, column 1, 18 is row 1, column 6, and 40 is row
        // 3, column 4; the upper four bits hold the colour.
        assertEquals(0x40, grid.getGrid()[13] & 0xf0); // row 1: blue, then green
        assertEquals(0x20, grid.getGrid()[18] & 0xf0);
        assertEquals(0x80, grid.getGrid()[40] & 0xf0); // row 3: a blocker
        // The shape mask holds the colour bits of the target shape, here blue.
        assertEquals(0x40, grid.shapeMask);
        assertEquals(0x40 | 0x02, BlockGrid.shapeGrid[9]); // the shape: a blue L
        assertEquals(0x40 | 0x01 | 0x08, BlockGrid.shapeGrid[13]);
        assertEquals(0x40 | 0x04, BlockGrid.shapeGrid[14]);

        // Loading another file into the same grid must reset the shape goal and mask, not keep the
        // last puzzle's values.
        PuzzleLoader.getInstance().loadPuzzle("puzzle1.dat"); // flags 0x01: red only
        assertTrue(grid.redRule);
        assertFalse(grid.greenRule);
        assertFalse(grid.shapeGoal);
        assertEquals(0, grid.shapeMask);
    }
}
