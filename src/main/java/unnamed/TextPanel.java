package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A simple panel showing an optional image and scrolling text.
 */

public final class TextPanel {
  public int scrollY = 0;
  public int frameCount;
  public String[] lines;

  public Image image;
  public String leftLabel = "";
  public String rightLabel = "";

  /**
   * Sets the logo image
   *
   * @param filename  the image resource
   */
  public final void setImage(String filename) {
    image = Ui.loadImage(filename);
  }

  /**
   * Creates a new TextPanel Object
   *
   * @param text  The initial text
   */
  public TextPanel(String text) {
    setText(text);
  }

  public TextPanel() {
  }

  /**
   * Sets new text
   *
   * @param text  The new text
   */
  public final void setText(String text) {
    frameCount = 0;
    // This is the start position for long text, which scrolls up from near the bottom.
    scrollY = 310 - Ui.lineHeight - Ui.lineHeight;
    lines = Ui.wrapText(text, 220);
    // Text that fits in the 310 - lineHeight area is centred vertically instead and never scrolls.
    // For example, with lineHeight 15 and 10 lines: (295 - 150) >> 1 = 72.
    if (lines.length * Ui.lineHeight <= (310 - Ui.lineHeight)) {
      scrollY = (310 - Ui.lineHeight - lines.length * Ui.lineHeight) >> 1;
    }
  }

  /**
   * Sets the text of the left and right softkeys
   *
   * @param left   Left softkey
   * @param right  Right softkey
   */
  public final void setLabels(String left, String right) {
    this.leftLabel = left;
    this.rightLabel = right;
  }

  /**
   * Renders the panel
   *
   * @param g  The graphics context to use.
   */
  public final void render(Graphics g) {
    frameCount++;

    g.setClip(0, 0, 240, 320);
    g.setColor(0x000000);
    g.fillRect(0, 0, 240, 320);

    if (image != null) {
      g.drawImage(image, (240 - image.getWidth()) >> 1, (320 - image.getHeight()) / 3, 0);
    }

    //Draw the border
    g.setColor(0xFFFFFF);
    g.drawRect(1, 1, 237, 317);

    if (lines != null) {
      // Scrolling moves 10 pixels every 6 frames, and only when the text does not fit.
      if (frameCount > 5) {
        if (lines.length * Ui.lineHeight > (310 - Ui.lineHeight)) {
          frameCount = 0;
          scrollY -= 10;
          // Once the last line has moved above y = 10, the text restarts from near the bottom.
          if (scrollY + lines.length * Ui.lineHeight < 10) {
            scrollY = 310 - Ui.lineHeight - Ui.lineHeight;
          }
        }
      }
    }

    g.setColor(0xFFFFFF);
    //Draw text
    if (lines != null) {
      final int top = scrollY;
      for (int i = 0; i < lines.length; i++) {
        int d = top + (Ui.lineHeight * i);

        // Lines entirely above the top are skipped, and drawing stops at the first line below the
        // text area.
        if ((d + Ui.lineHeight) < 0) {
          continue;
        }
        else if (d > (310 - Ui.lineHeight)) {
          break;
        }
        g.drawString(lines[i], (240 - g.getFont().stringWidth(lines[i])) >> 1, d, 0);
      }
    }

    Ui.drawFooter(g, leftLabel, rightLabel);

  }

}
