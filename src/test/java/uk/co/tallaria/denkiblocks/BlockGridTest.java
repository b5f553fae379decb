/*
 * Drives the BlockGrid model directly, without the emulator, on small hand-built levels: it checks
 * how blocks slide and stop, how blocks of one colour join and then move as one, how undo rolls
 * back the board and the goal flags, and when a target shape counts as made.
 */
package uk.co.tallaria.denkiblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BlockGridTest {
    static final int RED = 0x10, GREEN = 0x20, BLUE = 0x40, BLOCKER = 0x80;
    /**
     * Cells are numbered row by row, twelve to a row, so a move adds twelve for a row and one for
     * a column; cell 27 is row 2, column 3.
     */
    static final int UP = -12, DOWN = 12, LEFT = -1, RIGHT = 1;

    /** Loads a level of (cell, value) pairs; flags as in a puzzle file. */
    static BlockGrid load(int flags, int[] cells, int[] shape) {
        LevelData level = new LevelData();
        level.setRedRule((flags & 0x01) != 0);
        level.setGreenRule((flags & 0x02) != 0);
        level.setBlueRule((flags & 0x04) != 0);
        level.setShapeGoal((flags & 0x20) != 0);
        level.setCellValues(cells);
        level.setShapeCells(shape);
        // BlockGrid is a singleton, so every call to load reuses one grid and relies on loadLevel
        // to replace everything left by the last test.
        BlockGrid grid = BlockGrid.getInstance();
        grid.loadLevel(level);
        return grid;
    }

    static int colour(BlockGrid grid, int cell) {
        // The upper four bits hold what occupies the cell; the lower four, masked in
        // undoRestoresTheBoardAndTheGoals, hold its joins.
        return grid.getGrid()[cell] & 0xf0;
    }

    @Test
    public void aSlideStopsAtTheEdgeAtABlockerAndBehindAStoppedBlock() {
        // On the first RIGHT, blue at 3 stops at 4 against the blocker at 5, red at 10 stops at 11
        // at the row's end, and green at 9 stops at 10 behind it.
        BlockGrid grid = load(0x01, new int[] { 3, BLUE, 5, BLOCKER, 9, GREEN, 10, RED }, null);

        grid.move(RIGHT);
        grid.move(RIGHT);

        assertEquals(BLUE, colour(grid, 4));
        assertEquals(BLOCKER, colour(grid, 5));
        assertEquals(GREEN, colour(grid, 10));
        assertEquals(RED, colour(grid, 11));
        assertEquals(1, grid.getMoveCount()); // the second slide moved nothing
    }

    @Test
    public void blocksOfOneColourStickTogetherAndTheGoalIsMetOnlyWhenAllAreJoined() {
        // Only green joining is required here; the blocker at 13 sits right under cell 1, where
        // the second green block comes to rest after the first move.
        BlockGrid grid = load(0x02, new int[] { 0, GREEN, 2, GREEN, 13, BLOCKER, 27, GREEN }, null);

        grid.move(LEFT); // (0,2) joins (0,0); (2,3) slides to (2,2)
        assertEquals(GREEN, colour(grid, 1));
        assertEquals(GREEN, colour(grid, 26));
        assertFalse(grid.greenRuleMet);

        grid.move(DOWN); // the blocker under (0,1) holds the whole clump
        assertEquals(GREEN, colour(grid, 0));
        assertEquals(0, colour(grid, 12));
        assertEquals(GREEN, colour(grid, 38));

        grid.move(RIGHT); // the clump moves as one
        assertEquals(0, colour(grid, 0));
        assertEquals(GREEN, colour(grid, 1));
        assertEquals(GREEN, colour(grid, 2));

        grid.move(UP);
        grid.move(UP);
        assertFalse(grid.greenRuleMet);
        grid.move(UP); // (1,3) reaches (0,3), beside the clump
        assertEquals(GREEN, colour(grid, 3));
        assertTrue(grid.greenRuleMet);
    }

    @Test
    public void undoRestoresTheBoardAndTheGoals() {
        // The two green blocks at 0 and 2 join after one LEFT, so that single move sets
        // greenRuleMet and one undo must clear it.
        BlockGrid grid = load(0x02, new int[] { 0, GREEN, 2, GREEN }, null);
        grid.move(LEFT);
        assertTrue(grid.greenRuleMet);

        grid.undo();

        assertEquals(GREEN, colour(grid, 2));
        assertEquals(0, colour(grid, 1));
        assertEquals(0, grid.getGrid()[0] & 0x0f); // no longer joined
        assertFalse(grid.greenRuleMet);
    }

    @Test
    public void theTargetShapeIsMetOnlyByThatShape() {
        // Red blocks start at cell 0 and cell 14 (row 1, column 2); the target bar fills cells 8
        // and 9 of the shape, side by side in one row.
        int[] cells = { 0, RED, 14, RED };
        int[] bar = { 8, RED, 9, RED }; // two side by side
        BlockGrid grid = load(0x21, cells, bar);
        // LEFT takes the block at 14 to 12, directly under cell 0, so both reds join in a column,
        // which does not match the bar.
        grid.move(LEFT);
        grid.move(LEFT); // joined one above the other
        assertTrue(grid.redRuleMet);
        assertFalse(grid.shapeMade);

        // Reloading the same level resets the grid, and UP now takes the block at 14 to 2, so LEFT
        // brings it to 1, in a row beside 0.
        grid = load(0x21, cells, bar);
        grid.move(UP);
        grid.move(LEFT); // joined side by side
        assertTrue(grid.redRuleMet);
        assertTrue(grid.shapeMade);
    }
}
