/*
 * Paints a single message horizontally centred and roughly vertically centred on a pale purple
 * canvas with a purple border, in a large bold system font.
 */
package uk.co.tallaria.denkiblocks;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MessageCanvas
    extends Canvas
{
  private String message;

  public MessageCanvas(String message)
  {
    this.message = message;
  }

  protected void paint(Graphics g)
  {
    Font messageFont;

    messageFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

    int canvasWidth = this.getWidth();
    int canvasHeight = this.getHeight();
    int fontHeight = messageFont.getHeight();
    int x,y;

    g.setColor(0xCE9CFF); //background is pale purple
    g.fillRect(0,0,canvasWidth, canvasHeight);
    g.setColor(0x9C63FF); //border is purple
    // The width and height are reduced by one so that the right and bottom edges of the border
    // fall inside the canvas.
    g.drawRect(0,0,canvasWidth - 1, canvasHeight - 1);
    g.setColor(0x000000); //font is black

    x = (canvasWidth) >> 1;
    // Vertical placement puts the text's top edge so that its height is centred; for example, a
    // canvas 200 high with a 20-pixel font gives (179 >> 1) = 89.
    y = (canvasHeight - 1 - fontHeight) >> 1;

    g.setFont(messageFont);
    g.drawString(message, x, y, Graphics.HCENTER | Graphics.TOP);
  }

}
