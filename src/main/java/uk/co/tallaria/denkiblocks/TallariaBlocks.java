package uk.co.tallaria.denkiblocks;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class TallariaBlocks
    extends MIDlet
{
  private Display display;

  public void startApp()
  {
    // Initialise the menu wrapper class
    if (display == null)
      initDisplay();
  }

  public void pauseApp()
  { // Stub for a "pause" feature

  }

  public void destroyApp(boolean unconditional)
  {
    // exit the app
    quit();
  }

  private void initDisplay()
  {
    display = Display.getDisplay(this);

    new SplashCanvas(this, display);

  }

  public void quit()
  {

    notifyDestroyed();
  }

}
