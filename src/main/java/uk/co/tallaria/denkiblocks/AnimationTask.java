package uk.co.tallaria.denkiblocks;

import java.util.TimerTask;

class AnimationTask extends TimerTask {
    private final BlockPuzzleCanvas canvas;

    AnimationTask(BlockPuzzleCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Timer callback. The frame counter wraps to 0 after the last entry of whichever offset array
     * is in use.
     */
    public void run() {
      // Pick the frame offset array for the current state
      int[] offsets = BlockPuzzleCanvas.isSolved(canvas)
          ? BlockPuzzleCanvas.getFrameOffsets(canvas)
          : BlockPuzzleCanvas.getAltFrameOffsets(canvas);
      // Keep the current offset before advancing, so the character is redrawn only when the next
      // frame moves it.
      int i = offsets[BlockPuzzleCanvas.getAnimFrame(canvas)];

      // Increment animation frame counter
      if (BlockPuzzleCanvas.getAnimFrame(canvas) < offsets.length-1)
          BlockPuzzleCanvas.nextAnimFrame(canvas);
      else
          BlockPuzzleCanvas.setAnimFrame(canvas, 0);

      // Only redraw character if offset has changed
      if (i != offsets[BlockPuzzleCanvas.getAnimFrame(canvas)]) {
          BlockPuzzleCanvas.callRefreshCharacter(canvas);
          canvas.repaint();
      }
    }
}
