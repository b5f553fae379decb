/*
 * Timer task that makes the puzzle canvas stored on the select canvas the current screen of its
 * display.
 */
package uk.co.tallaria.denkiblocks;

import java.util.TimerTask;

class ScreenSwitchTask extends TimerTask {

    private final PuzzleSelectCanvas canvas;

    ScreenSwitchTask(PuzzleSelectCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        PuzzleSelectCanvas.getDisplay(canvas).setCurrent(PuzzleSelectCanvas.getPuzzle(canvas));
    }

}
