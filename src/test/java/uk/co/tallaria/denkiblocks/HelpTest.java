/*
 * Walks each entry of the Help list: the Training pages from "Welcome!" to "Take Care!", the Key
 * Summary and About forms, each returning to Help, and then Back to the main menu.
 */
package uk.co.tallaria.denkiblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class HelpTest {
    @Test
    public void helpOffersTrainingKeySummaryAndAbout() throws Exception {
        Phone.startToMenu();
        Phone.choose("Help");
        Phone.waitFor(List.class);
        assertEquals("Help", Phone.current().getTitle());

        Phone.choose("Training");
        Phone.waitForTitle("Welcome!");
        // Training is seven pages long; starting on the first, six presses of Next reach the
        // seventh, where the command becomes Finish.
        for (int page = 2; page <= 7; page++) {
            Phone.command("Next");
        }
        assertEquals("Take Care!", Phone.current().getTitle());
        Phone.command("Finish");
        Phone.waitForTitle("Help");

        Phone.choose("Key Summary");
        String keys = Phone.text(Phone.waitForTitle("Key Summary"));
        assertTrue(keys, keys.contains("Undo Move: JOYSTICK SELECT"));
        Phone.command("Ok");
        Phone.waitForTitle("Help");

        Phone.choose("About");
        String about = Phone.text(Phone.waitForTitle("About"));
        // The About text must open with the version on a line of its own; Phone.text ends each
        // string item with a newline.
        assertTrue(about, about.startsWith("1.1.3\n"));
        Phone.command("Ok");
        Phone.waitForTitle("Help");

        Phone.command("Back");
        Phone.waitFor(MainMenu.class);
    }
}
