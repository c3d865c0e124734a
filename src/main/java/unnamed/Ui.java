/*
 * Static helpers for the screens: a small font and line height, pixel-width text wrapping, footer
 * soft-key labels, image loading, a rectangle hit test, and opening a web page before quitting.
 */
package unnamed;

import game.Midlet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Provides some minor UI functionality.
 */
public final class Ui {
  private static final String APPLICATION_URL = "http://games.example/gamecms/go/jpgd";

  public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  /**
   * Font height plus two pixels of spacing; TextPanel and the footer lay out lines with it.
   */
  public static int lineHeight = font.getHeight() + 2;

  public static final String[] wrapText(String text, int width) {
    return wrapText(text, width, font, '|');
  }

  /**
   * Breaks at characters, not words: a line ends when the running width would reach width, or at
   * separator c. With width 20 and 6-pixel characters, 6, 12 and 18 fit, and the fourth (24)
   * starts a new line.
   */
  public static final String[] wrapText(String text, int width, Font font, char c) {
    Vector v = new Vector();
    int w = 0;
    int p = 0;
    String line = "";

    char char0;
    // The text is ended with the separator, so the last line is kept.
    if (!text.endsWith(String.valueOf(c))) {
      text += c;
    }
    while (p < text.length()) {
      // CR and LF are dropped; only the separator forces a line break.
      if ((char0 = text.charAt(p)) == '\n' || char0 == '\r') {
        p++;
        continue;
      }

      if ((w += font.charWidth(char0)) < width && char0 != c) {
        line += char0;
        p++;
      }
      else {
        // An overflowing character is not consumed, so it begins the next line.
        if (char0 == c) {
          p++;
        }
        v.addElement(line);
        line = "";
        w = 0;
      }
    }

    String[] returnLines = new String[v.size()];
    for (int i = 0; i < returnLines.length; i++) {
      returnLines[i] = (String) v.elementAt(i);
    }

    System.gc();
    return returnLines;
  }

  public static final void drawFooter(Graphics g, String left, String right) {
    drawFooter(g, left, right, 0xFFFFFF);
  }

  public static final void drawFooter(Graphics g, String left, String right, int color) {
    g.setColor(color);
    g.setFont(font);
    if (left != null && !left.equals("")) {
      g.drawString(left, 2, 318 - lineHeight, 0);
    }
    if (right != null && !right.equals("")) {
      // The right label ends at x 238, mirroring the left label's 2-pixel margin.
      g.drawString(right, 238 - font.stringWidth(right), 318 - lineHeight, 0);
    }
  }

  public static final Image loadImage(String filename) {
    Image image = null;
    try {
      image = Image.createImage(filename);
    }
    catch (IOException ex) {
      System.out.println("Image load error:" + filename);
      ex.printStackTrace();
    }
    return image;
  }

  /**
   * Opens the site
   */
  public static final void openHomepage() {
    try {
      // The app quits whether or not the request succeeds.
      Midlet.instance.platformRequest(APPLICATION_URL);
      Midlet.quit();
    }
    catch (ConnectionNotFoundException ex) {
      ex.printStackTrace();
      Midlet.quit();
    }
  }

  /**
   * Has the user tapped the specified coords
   */
  public static final boolean inRect(int px, int py, int left, int top, int width, int height) {
    // Edges are inclusive, so the area spans width+1 by height+1 pixels.
    if (px >= left && px <= (left + width) && py >= top && py <= (top + height)) {
      return true;
    }
    return false;
  }

}
