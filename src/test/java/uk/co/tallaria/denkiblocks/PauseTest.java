/*
 * Plays one move, pauses, and checks that Continue keeps that move, that Reset Puzzle puts the
 * block back and zeroes the move count, and that Quit Puzzle stops the quit puzzle's tick timer
 * before another puzzle starts.
 */
package uk.co.tallaria.denkiblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PauseTest {
    @Test
    public void thePauseMenuContinuesResetsAndQuits() throws Exception {
        Phone.startToGrid();
        Phone.playSelected();
        Phone.key(Phone.LEFT);

        // The pound key opens the pause menu from the board.
        Phone.press(Canvas.KEY_POUND);
        Phone.waitFor(PauseMenu.class);
        assertEquals("Paused", Phone.current().getTitle());
        Phone.choose("Continue");
        Phone.waitFor(BlockPuzzleCanvas.class);
        assertEquals(PlayPuzzleTest.RED, PlayPuzzleTest.cell(5, 1));

        Phone.command("Menu");
        Phone.choose("Reset Puzzle");
        Phone.waitFor(BlockPuzzleCanvas.class);
        assertEquals(PlayPuzzleTest.BOARD, PlayPuzzleTest.cell(5, 1));
        assertEquals(PlayPuzzleTest.RED, PlayPuzzleTest.cell(5, 2));
        assertEquals(0, BlockGrid.getInstance().getMoveCount());

        // The private tick timer of the puzzle on screen is captured before quitting, since the
        // canvas shown afterwards may hold a different timer.
        Field tick = BlockPuzzleCanvas.class.getDeclaredField("tickTimer");
        tick.setAccessible(true);
        Timer quitTimer = (Timer) tick.get(Phone.current());
        Phone.command("Menu");
        Phone.choose("Quit Puzzle");
        Phone.waitFor(PuzzleSelectCanvas.class);
        Phone.playSelected();
        // java.util.Timer.schedule throws IllegalStateException once the timer is cancelled, so a
        // successful schedule means the old timer is still live.
        try {
            quitTimer.schedule(new TimerTask() {
                public void run() {
                }
            }, 0);
            fail("the quit puzzle's animation still runs beside the new one");
        } catch (IllegalStateException stopped) {
        }
    }
}
