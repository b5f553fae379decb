/*
 * Timer task that cancels the canvas's delay timer, then makes a new summary form current.
 */
package uk.co.tallaria.denkiblocks;

import java.util.TimerTask;

class SummaryTimerTask extends TimerTask {
    private final BlockPuzzleCanvas canvas;

    SummaryTimerTask(BlockPuzzleCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        BlockPuzzleCanvas.getDelayTimer(canvas).cancel();
        BlockPuzzleCanvas.getDisplay().setCurrent(new SummaryForm(canvas));
    }
}
