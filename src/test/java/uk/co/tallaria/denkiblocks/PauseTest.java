package uk.co.tallaria.denkiblocks;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PauseTest {
    @Test
    public void thePauseMenuContinuesResetsAndQuits() throws Exception {
        Phone.startToGrid();
        Phone.playSelected();
        Phone.key(Phone.LEFT);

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

        Phone.command("Menu");
        Phone.choose("Quit Puzzle");
        Phone.waitFor(PuzzleSelectCanvas.class);
    }
}
