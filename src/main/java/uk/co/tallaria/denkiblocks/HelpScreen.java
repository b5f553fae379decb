/*
 * Drives the help section: a list of three topics, where "Training" opens a tutorial form and the
 * other two build a form of text lines. The instance is the command listener for the list and both
 * forms, and tells them apart by comparing the displayable with the fields holding the current
 * list and forms, so each show method stores its screen there before making it current. Back on
 * the list returns to the shared main menu.
 */
package uk.co.tallaria.denkiblocks;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;

public class HelpScreen implements CommandListener {
    private Display display;
    private TallariaBlocks midlet;
    /**
     * Index of the topic last chosen, starting at 0; it is restored when the list is rebuilt, so
     * returning from a topic leaves the cursor on it.
     */
    private int selectedIndex;
    private Command okCommand;
    private Command backCommand;

    private String[] helpTitles = { "Training", "Key Summary", "About" };
    private String[] aboutLines = { 
	  "1.1.3",
	  "Tallaria Blocks! developed by Northgate Games Ltd. (c) 2002 Northgate Games Ltd, all " +
	    "rights reserved.",
	  "Tallaria Blocks! published by Harbor Mobile. (c) 2002 Harbor " +
	    "Mobile Ltd, all rights reserved.",
	  "Support contact support@harbormobile.example",
	  "Check the WAP menu for upgrades and new versions." };
    private String[] keySummaryLines = {
	  "Move Up: JOYSTICK UP",
          "Move Down: JOYSTICK DOWN",
          "Move Left: JOYSTICK LEFT",
	  "Move Right: JOYSTICK RIGHT",
	  "Pause: RIGHT SELECTION KEY",
	  "Undo Move: JOYSTICK SELECT" };

    private List helpList;
    private Form aboutForm;
    private Form keySummaryForm;
    
    public HelpScreen(Display display, TallariaBlocks midlet) {
        this.display = display;
        this.midlet  = midlet;

        // Showing the list is all the constructor does, so creating an instance is what opens
        // help.
        showHelpList();
    }

    private void showHelpList() {
        // A new list replaces the old one on each call, and the listener only answers commands
        // from the list held in this field.
        helpList = new List("Help", List.IMPLICIT);

        for (int i = 0; i < helpTitles.length; i++)
            helpList.append(helpTitles[i], null);

	backCommand = new Command("Back", Command.BACK, 1);
	helpList.addCommand(backCommand);
        helpList.setCommandListener(this);
        helpList.setSelectedIndex(selectedIndex, true);
        display.setCurrent(helpList);
    }

    private void showAbout() {
      aboutForm = new Form("About");
      Image image = Image.createImage(Image.createImage(1, 1));
      for (int i = 0; i < aboutLines.length; i++) {
          aboutForm.append(aboutLines[i]);
          // The 1x1 spacer's LAYOUT_NEWLINE_AFTER forces a line break, so each text line sits on
          // its own row.
          aboutForm.append(new ImageItem("", image, ImageItem.LAYOUT_NEWLINE_AFTER, ""));
      }
      aboutForm.removeCommand(backCommand);
      // A new Ok command is made on each call; the listener compares against this field, so it
      // must be the command on the form being shown.
      okCommand = new Command("Ok", Command.BACK, 1);
      aboutForm.addCommand(okCommand);
      aboutForm.setCommandListener(this);

      display.setCurrent(aboutForm);
    }

    private void showKeySummary() {
      keySummaryForm = new Form("Key Summary");
      Image image = Image.createImage(Image.createImage(1, 1));
      for (int i = 0; i < keySummaryLines.length; i++) {
          keySummaryForm.append(keySummaryLines[i]);
          keySummaryForm.append(new ImageItem("", image, ImageItem.LAYOUT_NEWLINE_AFTER, ""));
      }
      keySummaryForm.removeCommand(backCommand);
      okCommand = new Command("Ok", Command.BACK, 1);
      keySummaryForm.addCommand(okCommand);
      keySummaryForm.setCommandListener(this);

      display.setCurrent(keySummaryForm);
    }

    public void commandAction(Command command, Displayable displayable) {
        if (displayable == helpList) {
	  if (command == backCommand) {
	    display.setCurrent(MainMenu.getInstance(display, midlet));
	  }
	  else if (command == List.SELECT_COMMAND) {
            // Saved before dispatch so showHelpList can reselect this topic later.
            selectedIndex = helpList.getSelectedIndex();
            switch (selectedIndex) {
                case 0:
		  display.setCurrent(new TutorialForm(display, midlet));
                  break;
                case 1:
		  showKeySummary();
                  break;
                case 2:
		  showAbout();
                  break;
	    }
          }
        }
        else if (displayable == aboutForm) {
      	  if (command == okCommand) {
	    showHelpList();
	  }
        }
        else if (displayable == keySummaryForm) {
       	  if (command == okCommand) {
	    showHelpList();
	  }
        }
    }
}
