/*
 * Walks the puzzle selector with the joystick, checks that the selected tile blinks between two
 * colours, that with the blink stopped a move repaints at once, that the choice survives a trip to
 * the main menu, and that Play and a double press of select both start a puzzle.
 */
package uk.co.tallaria.denkiblocks;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Timer;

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
        // Polls up to thirty times at 50 ms, about 1.5 s, for the pixel to change; XOR of the
        // before and after colours then matches only if the tile switched between exactly those
        // two.
        for (int i = 0; i < 30 && Phone.pixel(8, 35) == shown; i++) {
            Thread.sleep(50);
        }
        assertEquals(0xffd000 ^ 0x9c63ff, shown ^ Phone.pixel(8, 35)); // the selector blinks

        // The blink timer is private, so reflection is the only way to cancel it; without this the
        // pixel reads below could land on either blink phase.
        Field blink = PuzzleSelectCanvas.class.getDeclaredField("blinkTimer");
        blink.setAccessible(true);
        ((Timer) blink.get(grid)).cancel(); // hold the blink still
        Phone.key(Phone.RIGHT);
        assertEquals(0x9c63ff, Phone.pixel(8, 35));
        assertEquals(0xffd000, Phone.pixel(31, 35)); // drawn at once on the tile moved to

        // Leaving for the menu and coming back must keep the selection: the last RIGHT moved it
        // from index 4 to index 5, which is puzzle 6.
        Phone.command("Back");
        Phone.waitFor(MainMenu.class);
        Phone.choose("Play Game");
        Phone.waitFor(PuzzleSelectCanvas.class);
        Phone.command("Play");
        Phone.waitFor(BlockPuzzleCanvas.class);
        assertEquals(12, BlockGrid.getInstance().getParMoves()); // puzzle 6

        Phone.command("Menu");
        Phone.choose("Quit Puzzle");
        Phone.waitFor(PuzzleSelectCanvas.class);
        // The first press goes straight to the emulator with no sync, so it and the following
        // press both reach the grid before the first one has been handled.
        int select = grid.getKeyCode(Phone.FIRE);
        Phone.access().keyPressed(select); // pressed twice before the grid gives way
        Phone.press(select);
        Phone.waitFor(BlockPuzzleCanvas.class);
    }
}
