/*
 * Stand-in for the Nokia UI tone player (com.nokia.mid.sound.Sound), which is part of
 * the phone and which no registry serves. It plays nothing: play and stop each print
 * one line, so that a run shows when the game plays a tune. Only the members that
 * SoundPlayer calls are here.
 */
package com.nokia.mid.sound;

public class Sound {
    private byte[] data;

    public Sound(byte[] data, int type) {
        init(data, type);
    }

    public void init(byte[] data, int type) {
        this.data = data;
    }

    public void setGain(int gain) {
    }

    /**
     * This stub ignores loop and only prints, while the Nokia Sound plays the tune.
     */
    public void play(int loop) {
        System.out.println("Sound: playing a tune of " + data.length + " bytes");
    }

    public void stop() {
        System.out.println("Sound: stopped");
    }
}
