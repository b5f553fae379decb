/*
 * Timer task that has the canvas redraw its title through a static hook, then requests a repaint.
 */
package uk.co.tallaria.denkiblocks;

import java.util.TimerTask;

class RepaintTask extends TimerTask {
    private final BlockPuzzleCanvas canvas;

    RepaintTask(BlockPuzzleCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
	BlockPuzzleCanvas.callDrawTitle(canvas);
	
	// Redraw canvas
	canvas.repaint();
    }
}
