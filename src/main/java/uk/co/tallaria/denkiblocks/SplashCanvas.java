/*
 * Two-phase splash screen: when shown, phase 1 displays the first image for 4 seconds, then phase
 * 2 displays the second for 10 seconds with the theme tune if audio is on, then the shared main
 * menu is made current. A phase ends either when its timer task calls onTimerFired or on a key
 * press, which cancels the pending timer and advances at once.
 */
package uk.co.tallaria.denkiblocks;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends Canvas {
    private TallariaBlocks midlet;
    private Display display;
    private Image splashImage1;
    private Image splashImage2;
    private int width;
    private int height;
    private Timer timer;
    private int phase;
    
    // Sound player for splash screen music
    private static SoundPlayer soundPlayer;

    public SplashCanvas(TallariaBlocks midlet, Display display) {
        // Create the puzzle select screen up front
        PuzzleSelectCanvas.getInstance(display, midlet);

        timer = new Timer();
        this.midlet = midlet;
        this.display = display;
        width = this.getWidth();
        height = this.getHeight();

        try {
            splashImage1 = Image.createImage("/img/nokia-7650-splash1.png");
            splashImage2 = Image.createImage("/img/nokia-7650-splash2.png");
        } catch (IOException e) {
        }
        
        // Make this canvas active so that paint() is called
        // TimerTask will advance splash screen phases
        display.setCurrent(this);
    }

    private void showFirstSplash() {
        phase = 1;
        // A new Timer per phase because a cancelled java.util.Timer cannot schedule further tasks.
        timer = new Timer();
        timer.schedule(new SplashTimerTask(this), 4000);
        repaint();
    }

    private void showSecondSplash() {
        phase = 2;
        timer = new Timer();
        timer.schedule(new SplashTimerTask(this), 10000);
        repaint();
        // Only play music if audio is enabled in settings
        if (AudioSettings.isEnabled()) {
            soundPlayer = new SoundPlayer();
            soundPlayer.play(3);
        }
    }

    protected void keyPressed(int keyCode) {
        // Cancelling first keeps the pending task from advancing a second time after this key
        // press.
        timer.cancel();
        // soundPlayer is only created in phase 2 with audio enabled, so the same check guards the
        // stop call.
        if (phase == 2 && AudioSettings.isEnabled()) {
            soundPlayer.stop();
        }
        advanceSplash();
    }

    protected void pointerPressed(int x, int y) {
    }

    private void advanceSplash() {
        switch (phase) {
            case 1:
                showSecondSplash();
                break;
            case 2:
                startMenu();
                break;
        }
    }

    protected void paint(Graphics g) {
        g.setColor(0x00ffffff);
        g.fillRect(0, 0, width, height);

        if (phase == 1) {
            // width >> 1 is half the width, e.g. 88 on a 176-pixel screen, so the image is centred
            // along the top edge.
            g.drawImage(splashImage1, width >> 1, 0, Graphics.TOP | Graphics.HCENTER);
        }
        else if (phase == 2) {
            g.drawImage(splashImage2, width >> 1, 0, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Runs whenever the canvas becomes visible, so showing it again restarts from phase 1.
     */
    protected void showNotify() {
        showFirstSplash();
    }

    private void startMenu() {
        timer.cancel();
        display.setCurrent(MainMenu.getInstance(display, midlet));
    }
    
    static void onTimerFired(SplashCanvas sc) {
        sc.advanceSplash();
    }
}
