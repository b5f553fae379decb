/*
 * Main menu held as one shared list: three fixed entries lead to puzzle selection, high scores and
 * help, and a fourth entry shows and toggles the audio setting. The display and midlet are stored
 * in static fields by the first construction.
 */
package uk.co.tallaria.denkiblocks;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class MainMenu extends List implements CommandListener {
    private static Display display;
    private static TallariaBlocks midlet;
    private static MainMenu instance;
    private Command exitCommand;
    private String[] menuItems = {"Play Game", "High Scores", "Help"};
    
    private MainMenu(Display display, TallariaBlocks midlet) {
        super("Tallaria Blocks!", List.IMPLICIT);
        this.display   = display;
        this.midlet    = midlet;
        
        // Add menu items
        for (int i = 0; i < menuItems.length; i++)
            append(menuItems[i], null);
        // Add audio toggle as the last item
        String audioState = AudioSettings.isEnabled() ? "ON" : "OFF";
        append("Audio: " + audioState, null);
        
        exitCommand = new Command("Exit", Command.EXIT, 1);
	this.addCommand(exitCommand);
        this.setCommandListener(this);
    }
    
    /**
     * Only the first call builds the menu; later calls return it and do not use their arguments.
     */
    public static MainMenu getInstance(Display display, TallariaBlocks midlet) {
        if (MainMenu.instance == null) {
            instance = new MainMenu(display, midlet);
        }
        return instance;
    }

    public void commandAction(Command command, Displayable displayable) {
        if (displayable == this) {
            if (command == exitCommand)
                midlet.quit();
	    else if (command == List.SELECT_COMMAND) {
                switch (getSelectedIndex()) {
                    case 0:
                        display.setCurrent(PuzzleSelectCanvas.getInstance(display, midlet));
                        break;
                    case 1:
                        display.setCurrent(new HighScoresForm(this, display, midlet));
                        break;
                    case 2:
                        // The help screen makes itself current in its constructor, so nothing is
                        // passed to setCurrent here.
                        new HelpScreen(display, midlet);
                        break;
                    // Index 3 is the audio entry appended after the three menu items.
                    case 3:
                        // Toggle audio on/off
                        AudioSettings.toggle();
                        updateAudioLabel();
                        break;
                }
	    }
        }
    }
    
    /**
     * Rereads the setting after the toggle instead of flipping the label, so the text shows the
     * stored state even if the toggle's record store call failed.
     */
    private void updateAudioLabel() {
        String audioState = AudioSettings.isEnabled() ? "ON" : "OFF";
        set(3, "Audio: " + audioState, null);
    }
}
