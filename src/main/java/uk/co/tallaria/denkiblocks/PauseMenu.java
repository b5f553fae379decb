/*
 * Pause list used during a puzzle: Continue returns to the puzzle canvas, Reset Puzzle calls
 * resetPuzzle and then returns to it, and Quit Puzzle shows the shared puzzle select screen.
 */
package uk.co.tallaria.denkiblocks;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

class PauseMenu extends List implements CommandListener {
    private Display display;
    private BlockPuzzleCanvas puzzle;
    private final BlockPuzzleCanvas parent;

    private String[] items;

    public PauseMenu(BlockPuzzleCanvas parent,
		     Display display,
		     BlockPuzzleCanvas puzzle) {
	super("Paused", List.IMPLICIT);
	this.parent = parent;
	this.items = new String [] {"Continue", "Reset Puzzle", "Quit Puzzle"};
	this.display = display;
	this.puzzle  = puzzle;
	
	for (int i = 0; i < items.length; i++)
	    append(items[i], null);
	this.setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
	// Only the list's select action is handled; the menu adds no commands of its own.
	if (c == List.SELECT_COMMAND) {
	    switch (getSelectedIndex()) {
		case 0: // Continue
		    display.setCurrent(puzzle);
		    break;
		case 1: // Reset Puzzle
		    puzzle.resetPuzzle();
		    display.setCurrent(puzzle);
		    break;
		case 2: // Quit Puzzle
		    // Return to level select
		    PuzzleSelectCanvas levelSelect = PuzzleSelectCanvas.getInstance(display, BlockPuzzleCanvas.getBlocks());
		    // The select screen is a shared instance, so it is refreshed before being made current
		    // again.
		    levelSelect.refresh();
		    display.setCurrent(levelSelect);
		    break;
	    }
	}
    }
}
