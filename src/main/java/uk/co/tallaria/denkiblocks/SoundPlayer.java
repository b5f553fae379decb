/*
 * Plays one of three bundled tunes through the platform Sound class, keeping the last Sound so
 * stop can halt it.
 */
package uk.co.tallaria.denkiblocks;

import com.nokia.mid.sound.Sound;

import java.io.IOException;
import java.io.InputStream;

public class SoundPlayer {
    private Sound sound;

    /**
     * Takes the bytes from a single read into a 200-byte buffer and copies them into an array of
     * exactly that length, so at most 200 bytes are returned.
     */
    private byte[] readResource(String resourceName) {
        byte[] buffer = new byte[200];
        int bytesRead = 0; // Don't know length until the read...

        try {
            InputStream is = this.getClass().getResourceAsStream(resourceName);
            bytesRead = is.read(buffer);
        } catch (IOException e) {}

        // Copy only the bytes actually read
        byte[] returnBuffer = new byte[bytesRead];
        System.arraycopy(buffer, 0, returnBuffer, 0, bytesRead);

        return returnBuffer;
    }

    /**
     * Tunes 1, 2 and 3 select the puzzle complete, bonus shape and theme melodies, and any other
     * number plays nothing. Every exception, including one from a missing resource, is caught, so
     * a failed tune stays silent and nothing is thrown.
     */
    public void play(int tune) {
       byte[] melody = new byte[1];

        switch (tune) {
            case 1:
                try {
                    melody = readResource("/music/puzzlecomplete.ott");
                    // Replaces the previous Sound, so stop only affects the most recently started
                    // tune.
                    sound = new Sound(melody, 1);
                    sound.setGain(200);
                    sound.init(melody, 1);
                    sound.play(1);
                } catch (Exception e) {
                }
                break;
            case 2:
                try {
                    melody = readResource("/music/bonusshape.ott");
                    sound = new Sound(melody, 1);
                    sound.setGain(200);
                    sound.init(melody, 1);
                    sound.play(1);
                } catch (Exception e) {
                }
                break;
            case 3:
                try {
                    melody = readResource("/music/denkitheme.ott");
                    sound = new Sound(melody, 1);
                    sound.setGain(200);
                    sound.init(melody, 1);
                    sound.play(1);
                } catch (Exception e) {
                }
                break;
        }
    }

    public void stop() {
        // Null until play has created a Sound, so stopping before any play does nothing.
        if (sound != null) {
            sound.stop();
        }
    }
}
