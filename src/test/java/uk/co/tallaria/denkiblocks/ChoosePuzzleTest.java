package uk.co.tallaria.denkiblocks;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChoosePuzzleTest {
    @Test
    public void theJoystickMovesTheBlinkingSelectorAndPlayStartsThePuzzle() throws Exception {
        PuzzleSelectCanvas grid = Phone.startToGrid();

        Phone.key(Phone.LEFT);
        assertEquals(3, grid.getSelectedIndex());
        Phone.key(Phone.UP);
        assertEquals(15, grid.getSelectedIndex());
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        assertEquals(4, grid.getSelectedIndex());
        int shown = Phone.pixel(8, 35);
        for (int i = 0; i < 30 && Phone.pixel(8, 35) == shown; i++) {
            Thread.sleep(50);
        }
        assertEquals(0xffd000 ^ 0x9c63ff, shown ^ Phone.pixel(8, 35)); // the selector blinks

        Phone.command("Back");
        Phone.waitFor(MainMenu.class);
        Phone.choose("Play Game");
        Phone.waitFor(PuzzleSelectCanvas.class);
        Phone.command("Play");
        Phone.waitFor(BlockPuzzleCanvas.class);
        assertEquals(9, BlockGrid.getInstance().getPieceCount());
    }
}
