package uk.co.tallaria.denkiblocks;

import java.util.TimerTask;

class LevelLoadTask extends TimerTask {

    private int levelIndex;
    private PuzzleSelectCanvas callback;
    private final PuzzleSelectCanvas levelStore;

    public LevelLoadTask(PuzzleSelectCanvas levelStore, int levelIndex, PuzzleSelectCanvas callback) {
        
        this.levelStore = levelStore;
        this.levelIndex = levelIndex;
        this.callback = callback;

    }

    public void run() {

        PuzzleSelectCanvas.setPuzzle(levelStore, BlockPuzzleCanvas.getInstance());
        PuzzleSelectCanvas.getPuzzle(levelStore).startLevel(PuzzleSelectCanvas.getDisplay(levelStore),
            PuzzleSelectCanvas.getPuzzleFileNames()[levelIndex],
            PuzzleSelectCanvas.getBlocks(levelStore), callback);

    }

}
