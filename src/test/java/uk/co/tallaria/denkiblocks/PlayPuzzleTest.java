package uk.co.tallaria.denkiblocks;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlayPuzzleTest {
    static final int RED = 0xe03030, BOARD = 0x404060, BLOCKER = 0xe8e8e8;

    /** The colour shown in the middle of board cell (row, column). */
    static int cell(int row, int column) {
        // The board starts at x 2, y 23 with 10-pixel cells; +5 takes the centre, so cell(5, 2) is
        // pixel (27, 78).
        return Phone.pixel(2 + column * 10 + 5, 23 + row * 10 + 5);
    }

    @Test
    public void theJoystickSlidesTheBlocksAndSelectUndoes() throws Exception {
        Phone.startToGrid();
        Phone.playSelected();
        // puzzle 1, row 5: a blocker, a gap, a red block, four gaps, a red block
        assertEquals(BLOCKER, cell(5, 0));
        assertEquals(RED, cell(5, 2));
        assertEquals(RED, cell(5, 7));
        assertEquals(0xe03030, Phone.pixel(125, 1)); // red join goal
        assertEquals(0xc0ecc0, Phone.pixel(142, 1)); // no green goal
        assertEquals(0xc0ccf4, Phone.pixel(159, 1)); // no target shape

        Phone.moves("LL");
        assertEquals(RED, cell(5, 1));
        assertEquals(BOARD, cell(5, 2));
        assertEquals(RED, cell(5, 5));
        assertEquals(BLOCKER, cell(5, 0));

        // FIRE undoes the second LEFT, so the right red block goes back from (5, 5) to (5, 6). The
        // left one stays at (5, 1).
        Phone.key(Phone.FIRE);
        assertEquals(RED, cell(5, 1));
        assertEquals(RED, cell(5, 6));
        assertEquals(BOARD, cell(5, 5));
    }
}
