package uk.co.tallaria.denkiblocks;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;

public class HighScoresForm extends Form
    implements CommandListener
{
  private static Display display;
  private MainMenu menu;
  private Command okCommand;
  private static TallariaBlocks midlet;

  public HighScoresForm(MainMenu menu, Display display, TallariaBlocks midlet)
  {

    super("High Scores");

    this.display = display;
    this.menu = menu;
    this.midlet = midlet;
    //set up a 1x1 image to space out the form items
    Image strut = Image.createImage(Image.createImage(1,1));

    //set up a form to display the high scores in
    HighScores scores = HighScores.getInstance();
    int[] values = scores.getScores();
    int valuesCount = values.length;
    int i;
    for (i=0; i < valuesCount; i++)
    {
      int j;
      // Scores are held in ascending order, so reading from the end lists the best first. For
      // example, with ten scores, i = 0 shows values[9].
      j = valuesCount - i - 1; //list the scores in descending order for display
      this.append((i+1) + ". " + values[j]);
      // An empty image with LAYOUT_NEWLINE_AFTER puts each score on its own line.
      this.append(new ImageItem("", strut, ImageItem.LAYOUT_NEWLINE_AFTER, ""));
    }
    okCommand = new Command("Ok", Command.CANCEL, 2);
    this.addCommand(this.okCommand);
    this.setCommandListener(this);


  }
  public void commandAction(Command c, Displayable d)
  {
    if (c == okCommand && d == this)
    {
      this.display.setCurrent(this.menu);
    }
  }

}
