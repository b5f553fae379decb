/*
 * Checks that two key presses pass both splash screens, and that the main menu shows its title and
 * its four items in order, with audio on by default.
 */
package uk.co.tallaria.denkiblocks;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void keysSkipBothSplashesToTheMainMenu() throws Exception {
        MainMenu menu = Phone.startToMenu();

        assertEquals("Tallaria Blocks!", menu.getTitle());
        assertEquals(4, menu.size());
        assertEquals("Play Game", menu.getString(0));
        assertEquals("High Scores", menu.getString(1));
        assertEquals("Help", menu.getString(2));
        assertEquals("Audio: ON", menu.getString(3));
    }
}
