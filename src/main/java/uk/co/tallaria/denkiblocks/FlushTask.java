/*
 * Timer task that asks the given select canvas, through a static accessor, to show its pending
 * message.
 */
package uk.co.tallaria.denkiblocks;

import java.util.TimerTask;

class FlushTask extends TimerTask {

    private final PuzzleSelectCanvas canvas;

    FlushTask(PuzzleSelectCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        PuzzleSelectCanvas.callShowPendingMessage(canvas);
    }

}
