/*
 * Checks that choosing Exit on the main menu ends the MIDlet.
 */
package uk.co.tallaria.denkiblocks;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void theExitCommandEndsTheMidlet() throws Exception {
        Phone.startToMenu();
        Phone.command("Exit");
        // Shutting down does not finish within the command call, so this polls up to a hundred
        // times at 50 ms, about five seconds, until the emulator no longer holds this MIDlet.
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() instanceof TallariaBlocks; i++) {
            Thread.sleep(50);
        }
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof TallariaBlocks);
    }
}
