/*
 * Checks that the Audio item on the main menu switches sound off and on, that the AUDIO_DISABLED
 * record store exists only while sound is off, and that a rebuilt menu reads that setting back.
 */
package uk.co.tallaria.denkiblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AudioTest {
    @Test
    public void theAudioItemTogglesASettingThatSurvivesARestart() throws Exception {
        MainMenu menu = Phone.startToMenu();

        Phone.choose("Audio: ON");
        assertEquals("Audio: OFF", menu.getString(3));
        assertTrue(Phone.hasStore("AUDIO_DISABLED"));

        // Clearing the cached menu makes getInstance build a new one, so its label can only come
        // from the saved store and not from the old object.
        Phone.forget(MainMenu.class);
        MainMenu restarted = MainMenu.getInstance(Phone.access().getDisplay(), Phone.midlet());
        assertEquals("Audio: OFF", restarted.getString(3));

        // choose acts on whatever List is current, so the rebuilt menu must be put on screen and
        // the switch flushed before it can be chosen from.
        Phone.access().getDisplay().setCurrent(restarted);
        Phone.sync();
        assertSame(restarted, Phone.current());
        Phone.choose("Audio: OFF");
        assertEquals("Audio: ON", restarted.getString(3));
        assertFalse(Phone.hasStore("AUDIO_DISABLED"));
    }
}
