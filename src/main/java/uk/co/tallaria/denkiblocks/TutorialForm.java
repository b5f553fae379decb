/*
 * Seven-page tutorial held in one form: one placeholder item is replaced with each page's text and
 * the title changes to match, while a single command steps forward. On the last page that command
 * is swapped for Finish, and pressing it opens a new help screen.
 */
package uk.co.tallaria.denkiblocks;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class TutorialForm extends Form implements CommandListener {

  /**
   * Count of placeholders appended by the constructor; updatePage only replaces the text while the
   * form has exactly this many items.
   */
  private int initialItemCount = 1;
  private TallariaBlocks midlet;
  private Command nextCommand;
  private int pageCount = 7;
  /**
   * 1-based page number; updatePage converts it to the 0-based array index.
   */
  private int currentPage = 1;
  private Display display;

  private String[] titles = {
    "Welcome!",
    "Getting Started",
    "How To Play",
    "Solving Puzzles",
    "Solving Puzzles",
    "Oops!",
    "Take Care!"
  };

  private String[] pageTexts = {
    "I'm Jessop the wizard - here to tell you about Tallaria Blocks!",
    "Tallaria Blocks! is a game played by sliding blocks around a board. Plain blocks (called Blockers) are stuck to the board and never move. The patterned blocks are called Gumblocks.",
    "Press the Joystick to slide Gumblocks over the board. When Gumblocks of the same type touch they stick together as Clumps.",
    "There are two ways to complete a Tallaria Blocks! puzzle. The first is to JOIN Gumblocks any way you can. The indicators on the Side Panel show which Gumblocks need to be joined.",
    "The second way to solve a puzzle is to MAKE a given shape. Use the correct type of Gumblocks to make the shape exactly as shown.",
    "Sometimes mistakes mean Gumblocks are wrongly joined. Press Joystick Select to reverse the last move made. If you decide a puzzle is beyond solving, press the Right Selection Key. You can then select Reset Puzzle to start the puzzle over.",
    "That's all from me for now. Have fun playing Tallaria Blocks!"
  };

  public TutorialForm(Display display, TallariaBlocks midlet) {
    super("");
    this.display = display;
    this.midlet = midlet;
    for (int i = 0; i < initialItemCount; i++) {
      this.append("");
    }
    nextCommand = new Command("Next", Command.BACK, 1);
    this.addCommand(nextCommand);
    this.setCommandListener(this);

    updatePage();
  }

  public void commandAction(Command c, Displayable d) {
    // Finish is stored in this same field, so this check also matches it on the last page.
    if (c == nextCommand) {
      if (currentPage >= pageCount)
        new HelpScreen(display, midlet);
      else {
        currentPage++;
        updatePage();
      }
    }
  }

  private void updatePage() {
    int idx = currentPage - 1;

    // Page 7 gives idx 6, which equals pageCount - 1, so this branch sets the last title and swaps
    // in Finish; pages 1 to 6 give idx 0 to 5 and take the else branch.
    if (idx < 0 || idx >= pageCount-1) {
      if (idx <= pageCount-1) {
        setTitle(titles[idx]);
        // The old command is removed before Finish is added, otherwise both would be shown.
        removeCommand(nextCommand);
        nextCommand = new Command("Finish", Command.BACK, 1);
        addCommand(nextCommand);
        if (size() == initialItemCount)
          set(0, new StringItem("", pageTexts[idx]));
      }
    }
    else {
      setTitle(titles[idx]);
      if (size() == initialItemCount)
        set(0, new StringItem("", pageTexts[idx]));
    }
  }
}
