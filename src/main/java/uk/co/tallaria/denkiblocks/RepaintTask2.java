/*
 * Timer task that redraws the select canvas's selector, then requests a repaint so the change
 * reaches the screen.
 */
package uk.co.tallaria.denkiblocks;

import java.util.TimerTask;

class RepaintTask2 extends TimerTask {

    private final PuzzleSelectCanvas canvas;

    RepaintTask2(PuzzleSelectCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        PuzzleSelectCanvas.callDrawSelector(canvas);
        canvas.repaint();
    }

}
