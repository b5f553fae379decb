/*
 * Timer task that, when run, stores the puzzle canvas singleton on the select canvas. It then
 * starts the level whose file name sits at levelIndex in the select canvas's name list, handing
 * callback on for the tier and go screen.
 */
package uk.co.tallaria.denkiblocks;

import java.util.TimerTask;

class LevelLoadTask extends TimerTask {

    private int levelIndex;
    private PuzzleSelectCanvas callback;
    private final PuzzleSelectCanvas selectCanvas;

    public LevelLoadTask(PuzzleSelectCanvas selectCanvas, int levelIndex, PuzzleSelectCanvas callback) {
        
        this.selectCanvas = selectCanvas;
        this.levelIndex = levelIndex;
        this.callback = callback;

    }

    public void run() {

        // Stored first, because the next line reads the canvas back from the select canvas.
        PuzzleSelectCanvas.setPuzzle(selectCanvas, BlockPuzzleCanvas.getInstance());
        PuzzleSelectCanvas.getPuzzle(selectCanvas).startLevel(PuzzleSelectCanvas.getDisplay(selectCanvas),
            PuzzleSelectCanvas.getPuzzleFileNames()[levelIndex],
            PuzzleSelectCanvas.getBlocks(selectCanvas), callback);

    }

}
