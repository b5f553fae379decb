/*
 * Shows a titled message with a single Ok command, and on Ok makes the screen given at
 * construction current again, so the caller decides where the user returns.
 */
package uk.co.tallaria.denkiblocks;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class MessageForm extends Form implements CommandListener {

  private Command okCommand;
  private Display display;
  private Displayable returnScreen;

  public MessageForm(String title, String message, Display display, Displayable returnScreen) {
     super(title);
     append(message);
     this.display = display;
     this.returnScreen = returnScreen;
     okCommand = new Command("Ok", Command.BACK, 1);
     addCommand(okCommand);
     setCommandListener(this);
  }

  public void commandAction(Command c, Displayable d) {
    // Any other command or displayable is ignored.
    if (d == this && c == okCommand) {
      display.setCurrent(returnScreen);
    }
  }
}
