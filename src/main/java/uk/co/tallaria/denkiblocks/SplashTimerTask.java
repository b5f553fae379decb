/*
 * Timer task that advances the splash screen one phase by calling SplashCanvas.onTimerFired when
 * it fires.
 */
package uk.co.tallaria.denkiblocks;

import java.util.TimerTask;

class SplashTimerTask extends TimerTask {
    private final SplashCanvas splashCanvas;

    SplashTimerTask(SplashCanvas splashCanvas) {
        this.splashCanvas = splashCanvas;
    }

    public void run() {
        SplashCanvas.onTimerFired(splashCanvas);
    }
}
