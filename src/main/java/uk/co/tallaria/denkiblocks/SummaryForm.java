/*
 * Built when a puzzle is solved: shows moves, par, elapsed seconds and score, submits the score to
 * the high score table during construction, and on any command returns to the refreshed puzzle
 * select screen.
 */
package uk.co.tallaria.denkiblocks;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;

class SummaryForm extends Form implements CommandListener {
    private final BlockPuzzleCanvas canvas;

    public SummaryForm(BlockPuzzleCanvas canvas) {
      super("Summary");
      this.canvas = canvas;
        
      int moves = BlockPuzzleCanvas.getGame(canvas).getMoveCount();
      int par   = BlockPuzzleCanvas.getGame(canvas).getParMoves();
      // Whole seconds, truncated; for example 95,400 ms between start and solve gives 95.
      int time  = (int)((BlockPuzzleCanvas.getSolvedTime(canvas) -
			 BlockPuzzleCanvas.getStartTime(canvas)) / 1000);
      int score = BlockPuzzleCanvas.getScore(canvas, moves, par, BlockPuzzleCanvas.getTier(canvas), time);

      String[] summaryText = {
	  "Your moves: " + moves,
	  "Par moves: " + par,
	  "Time: " + time + "s",
	  "Score: " + score };
      Image image = Image.createImage(Image.createImage(1, 1));
      for (int i = 0; i < summaryText.length; i++) {
	  append(summaryText[i]);
          append(new ImageItem("", image, ImageItem.LAYOUT_NEWLINE_AFTER, ""));
      }
      addCommand(new Command("Ok", Command.BACK, 1));
      HighScores highScores = HighScores.getInstance();
      // Submission happens in the constructor, so each SummaryForm built records one score.
      highScores.submitScore(score);

      setCommandListener(this);
    }

    public void commandAction(Command c, Displayable disp) {
	// The command is not checked, since Ok is the only one added.
	PuzzleSelectCanvas puzzleSelect = PuzzleSelectCanvas.getInstance(BlockPuzzleCanvas.getDisplay(), BlockPuzzleCanvas.getBlocks());
	puzzleSelect.refresh();
        BlockPuzzleCanvas.getDisplay().setCurrent(puzzleSelect);
    }
}
