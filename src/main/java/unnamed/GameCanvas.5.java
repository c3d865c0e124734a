package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that draws the game's menu screens. Each draw method sets its own layout in barX, baseY
 * and rowHeight before using them, so no screen relies on values left by another.
 */
public final class GameCanvas extends Canvas implements Runnable {
    private static final String[] menuItems = new String[]{"\u5f00\u59cb\u6e38\u620f", "\u7ee7\u7eed\u6e38\u620f", "\u66f4\u591a\u6e38\u620f", "\u5e2e    \u52a9", "\u72b6    \u6001", "\u8bbe    \u7f6e", "\u5173    \u4e8e", "\u9000    \u51fa"};
    private static final String[] pauseMenuItems = new String[]{"\u7ee7\u7eed\u6e38\u620f", "\u5e2e    \u52a9", "\u72b6    \u6001", "\u8bbe    \u7f6e", "\u5173    \u4e8e", "\u8fd4\u56de\u83dc\u5355", "\u9000    \u51fa"};
    private static final short[] shortTable;
    // maps a skill-menu entry to its slot in skillLevels
    private static final byte[] attackOrder;
    private Image[] bossImages = new Image[2];
    /**
     * Compared with 23 in drawStatus to choose between two title strings.
     */
    private int currentScreen;
    /**
     * barX, baseY and rowHeight are shared layout scratch. Every draw method overwrites them, so
     * they carry no meaning between calls.
     */
    private int barX;
    private int baseY;
    private int rowHeight;
    private int frameCounter = 0;
    private byte attackMenuCursor = (byte)0;
    private byte cursorCol = (byte)0;
    private byte optionIndex = (byte)0;
    /**
     * Help page 0..3. drawHelp shows the left arrow above 0 and the right arrow below 3. Any other
     * value draws arrows but no text.
     */
    private byte helpPage = (byte)0;
    private byte coins = (byte)0;
    /**
     * settings[0] is how many of the five speed slots are filled, so 0..5 fits the bar.
     * settings[1] is read only as zero or non-zero.
     */
    public int[] settings = new int[3];
    private int[] inventory = new int[4];
    private int[] comboScore = new int[5];
    /**
     * Indices 9..12 are a scratch buffer for splitting a number into decimal digits before
     * drawing. drawStatus reuses them for every field.
     */
    private int[] digits = new int[13];
    private int[] skillLevels = new int[8];
    private int[] derivedStats = new int[11];
    private int[] scoreDigits = new int[12];
    private int[] actorFrame = new int[60];
    private int[] facing = new int[60];
    private int[] health = new int[60];
    public int[] dataTable = new int[80];
    public int[] auxTable = new int[80];
    public SplashScreen player;
    public int selectedMenuItem = -1;
    public TextPanel backToMenuDialog;
    public TextPanel bossSprite;
    public TextPanel aboutMenu;

    /**
     * Seven rows of 18px are centred vertically: baseY = (height - 126) / 2, e.g. 41 on a 208px
     * screen. Anchor 20 is TOP|LEFT. Colour 16767744 is 0xFFDB00 as RGB.
     */
    private void drawHelp(Graphics g) {
        this.rowHeight = 18;
        this.barX = 28;
        this.baseY = (this.getHeight() - this.rowHeight * 7) / 2;
        this.drawBackground(g);
        this.drawTitleBar(g, "\u5e2e    \u52a9", 6);
        switch (this.helpPage) {
            case 0: {
                this.drawOutlinedText(g, "\u79fb\u52a8\uff1a\u65b9\u5411\u952e", this.barX, this.baseY + this.rowHeight * 0, Font.getFont(0, 0, 8), 16767744, 20);
                this.drawOutlinedText(g, "/2\uff1b4\uff1b6\uff1b8", this.barX, this.baseY + this.rowHeight * 1, Font.getFont(0, 0, 8), 16767744, 20);
                this.drawOutlinedText(g, "\u653b\u51fb/\u5403\uff1a5", this.barX, this.baseY + this.rowHeight * 2, Font.getFont(0, 0, 8), 16767744, 20);
                this.drawOutlinedText(g, "\u609f\u7a7a\u72c2\u66b4\uff1a1\uff0c3", this.barX, this.baseY + this.rowHeight * 3, Font.getFont(0, 0, 8), 16767744, 20);
                this.drawOutlinedText(g, "\u72b6\u6001\uff1a*", this.barX, this.baseY + this.rowHeight * 4, Font.getFont(0, 0, 8), 16767744, 20);
                this.drawOutlinedText(g, "\u6280\u80fd\uff1a#", this.barX, this.baseY + this.rowHeight * 5, Font.getFont(0, 0, 8), 16767744, 20);
                this.drawOutlinedText(g, "\u547c\u53eb\u83dc\u5355\uff1a\u5de6\u8f6f\u952e", this.barX, this.baseY + this.rowHeight * 6, Font.getFont(0, 0, 8), 16767744, 20);
                break;
            }
            case 1: {
                this.drawOutlinedText(g, "\u6218\u5f79\u6a21\u5f0f\uff1a", this.barX, this.baseY + this.rowHeight * 0, Font.getFont(0, 0, 8), 16767744, 20);
                this.drawOutlinedText(g, "\u5fc5\u987b\u5b8c\u6210\u6bcf\u4e00\u4e2a\u7ae0\u8282\u7684", this.barX, this.baseY + this.rowHeight * 1, Font.getFont(0, 0, 8), 16767744, 20);
                this.drawOutlinedText(g, "\u4efb\u52a1\uff0c\u60a8\u53ef\u4ee5\u901a\u8fc7\u7ecf\u9a8c", this.barX, this.baseY + this.rowHeight * 2, Font.getFont(0, 0, 8), 16767744, 20);
                this.drawOutlinedText(g, "\u503c\u6765\u63d0\u5347\u609f\u7a7a\u7684\u7b49\u7ea7\u3002", this.barX, this.baseY + this.rowHeight * 3, Font.getFont(0, 0, 8), 16767744, 20);
                break;
            }
            case 2: {
                this.drawOutlinedText(g, "\u6280\u5de7\uff1a", this.barX, this.baseY + this.rowHeight * 0, Font.getFont(0, 0, 8), 16767744, 20);
                this.drawOutlinedText(g, "\u5728\u609f\u7a7a\u4f7f\u7528\u72c2\u66b4\u80fd\u529b\uff08", this.barX, this.baseY + this.rowHeight * 1, Font.getFont(0, 0, 8), 16767744, 20);
                this.drawOutlinedText(g, "\u6570\u5b57\u952e1\uff0c3\uff09\u65f6\u6c14\u529b\u6761", this.barX, this.baseY + this.rowHeight * 2, Font.getFont(0, 0, 8), 16767744, 20);
                this.drawOutlinedText(g, "\u4f1a\u51cf\u5c11\uff0c\u60a8\u53ef\u4ee5\u5229\u7528\u8fde", this.barX, this.baseY + this.rowHeight * 3, Font.getFont(0, 0, 8), 16767744, 20);
                this.drawOutlinedText(g, "\u7eed\u5feb\u901f\u7684\u653b\u51fb\u5c06\u5176\u91cd\u65b0", this.barX, this.baseY + this.rowHeight * 4, Font.getFont(0, 0, 8), 16767744, 20);
                this.drawOutlinedText(g, "\u586b\u6ee1\u3002", this.barX, this.baseY + this.rowHeight * 5, Font.getFont(0, 0, 8), 16767744, 20);
                break;
            }
            case 3: {
                this.drawOutlinedText(g, "\u6062\u590d\uff1a", this.barX, this.baseY + this.rowHeight * 0, Font.getFont(0, 0, 8), 16767744, 20);
                this.drawOutlinedText(g, "\u60a8\u53ef\u4ee5\u5229\u7528\u6280\u80fd\u70b9\u6570\u6765", this.barX, this.baseY + this.rowHeight * 1, Font.getFont(0, 0, 8), 16767744, 20);
                this.drawOutlinedText(g, "\u589e\u52a0\u751f\u547d\u548c\u6c14\u529b\u7684\u6700\u5927", this.barX, this.baseY + this.rowHeight * 2, Font.getFont(0, 0, 8), 16767744, 20);
                this.drawOutlinedText(g, "\u503c\u3002", this.barX, this.baseY + this.rowHeight * 3, Font.getFont(0, 0, 8), 16767744, 20);
                break;
            }
        }
        // The left arrow (source x 60) and the right arrow (source x 72) are both 12x7 clips from
        // bossImages[0]. They show only when a page exists in that direction.
        if (this.helpPage > 0) {
            this.drawSpriteClip(g, this.bossImages[0], this.getWidth() / 2 - 44, this.getHeight() - 16 - 12, 60, 0, 12, 7);
        }
        if (this.helpPage < 3) {
            this.drawSpriteClip(g, this.bossImages[0], this.getWidth() / 2 + 44 - 10, this.getHeight() - 16 - 12, 72, 0, 12, 7);
        }
    }

    /**
     * The 120px panel is centred. Its three rows sit 23px apart below a title bar 25px above
     * baseY.
     */
    private void drawSettings(Graphics g) {
        String s = "\u5f00/\u5173";
        this.drawBackground(g);
        this.rowHeight = 23;
        this.barX = (this.getWidth() - 120) / 2;
        this.baseY = (this.getHeight() - 16 - 94) / 2 + 25;
        this.drawTitleBar(g, "\u8bbe    \u7f6e", this.baseY - 25);
        for (int i = 0; i < 3; ++i) {
            this.drawFrame(g, this.barX, this.baseY + this.rowHeight * i, 120, 20);
            int n4 = 0;
            // For the selected row, the marker source shifts 6px right on two of every three
            // frames, which makes it blink.
            if (this.frameCounter % 3 > 0 && this.optionIndex == i) {
                n4 = 6;
            }
            this.drawSpriteClip(g, this.bossImages[0], this.barX + 5, this.baseY + 10 - 3 + this.rowHeight * i, 61 + n4, 50, 6, 6);
            this.drawSpriteClip(g, this.bossImages[0], this.barX + 120 - 11, this.baseY + 10 - 3 + this.rowHeight * i, 61 + n4, 50, 6, 6);
        }
        g.setColor(16767744);
        g.drawString("\u901f\u5ea6", this.barX + 18, this.baseY + 2, 20);
        g.drawString("\u58f0\u97f3", this.barX + 18, this.baseY + this.rowHeight + 2, 20);
        g.drawString("\u91cd\u7f6e\u6570\u636e", this.getWidth() / 2, this.baseY + this.rowHeight * 2 + 2, 17);
        g.setColor(36, 73, 0);
        // s is drawn dim first. Further down, the active half is overdrawn in white at the same
        // anchor point.
        g.drawString(s, this.barX + 120 - 18, this.baseY + this.rowHeight + 2, 24);
        // Five 3px slots on a 4px pitch run from barX+76 to barX+95, between the line at barX+69
        // and the cross at barX+97..101.
        for (int i = 0; i < 5; ++i) {
            g.setColor(36, 73, 0);
            g.fillRect(this.barX + 120 - 44 + i * 4, this.baseY + 5, 3, 7);
        }
        // Fills settings[0] slots from the left. It draws past the fifth slot if the value exceeds
        // 5.
        for (int i = 1; i <= this.settings[0]; ++i) {
            g.setColor(0, 255, 0);
            g.fillRect(this.barX + 120 - 44 + (i - 1) * 4, this.baseY + 5, 3, 7);
        }
        g.setColor(16777215);
        g.drawLine(this.barX + 120 - 51, this.baseY + 8, this.barX + 120 - 51 + 4, this.baseY + 8);
        g.drawLine(this.barX + 120 - 23, this.baseY + 8, this.barX + 120 - 23 + 4, this.baseY + 8);
        g.drawLine(this.barX + 120 - 21, this.baseY + 6, this.barX + 120 - 21, this.baseY + 6 + 4);
        // Zero overdraws the last glyph of s, right-anchored (24 = TOP|RIGHT) like s itself. Any
        // other value overdraws the first glyph, left-anchored at barX+102 minus the width of s,
        // which is where s begins.
        if (this.settings[1] == 0) {
            g.drawString("\u5173", this.barX + 120 - 18, this.baseY + this.rowHeight + 2, 24);
        } else {
            g.drawString("\u5f00", this.barX + 120 - 18 - Font.getFont(0, 0, 8).stringWidth(s), this.baseY + this.rowHeight + 2, 20);
        }
    }

    /**
     * Draws into a 180px panel. The translate here must be undone at the end, because Graphics
     * keeps the offset for the rest of the paint.
     */
    private void drawStatus(Graphics g) {
        this.drawBackground(g);
        this.baseY = (this.getHeight() - 16 - 133) / 2 + 25;
        if (this.currentScreen != 23) {
            this.drawTitleBar(g, "\u72b6    \u6001", this.baseY - 25);
        } else {
            this.drawTitleBar(g, "\u72b6\u6001", this.baseY - 25);
        }
        g.translate((this.getWidth() - 180) / 2, 0);
        this.rowHeight = 22;
        this.drawFrame(g, 1, this.baseY, 60, 20);
        this.drawFrame(g, 60, this.baseY, 121, 20);
        this.drawFrame(g, 1, this.baseY + this.rowHeight, 180, 20);
        this.drawFrame(g, 1, this.baseY + this.rowHeight * 2, 180, 20);
        this.drawFrame(g, 1, this.baseY + this.rowHeight * 3, 180, 22);
        this.drawFrame(g, 1, this.baseY + this.rowHeight * 3 + 24, 180, 22);
        g.setColor(16767744);
        g.drawString("\u7b49\u7ea7", 10, this.baseY + 2, 20);
        g.drawString("\u7ecf\u9a8c", 70, this.baseY + 2, 20);
        g.drawString("\u6700\u5927\u8fde\u51fb", 10, this.baseY + this.rowHeight + 2, 20);
        g.drawString("\u6b7c\u706d", 10, this.baseY + this.rowHeight * 2 + 2, 20);
        g.drawString("\u751f\u547d", 10, this.baseY + this.rowHeight * 3 + 2 + 2, 20);
        g.drawString("\u7cbe\u795e", 10, this.baseY + this.rowHeight * 3 + 24 + 2 + 2, 20);
        // Two digits only. A value of 100 or more gives a first digit above 9.
        this.digits[9] = this.inventory[0] / 10;
        this.digits[10] = this.inventory[0] % 10;
        for (int i = 0; i < 2; ++i) {
            this.drawDigitGlyph(g, 46 + i * 5 + 0, this.baseY + 4, this.digits[9 + i]);
        }
        // Four digits, e.g. 1234 -> 1,2,3,4. The first digit uses /1000 without %10, so 10000 and
        // up gives a first digit above 9.
        this.digits[9] = this.inventory[1] / 1000;
        this.digits[10] = this.inventory[1] / 100 % 10;
        this.digits[11] = this.inventory[1] / 10 % 10;
        this.digits[12] = this.inventory[1] % 10;
        for (int i = 0; i < 4; ++i) {
            this.drawDigitGlyph(g, 106 + i * 5 + 0 + 2, this.baseY + 4, this.digits[9 + i]);
        }
        this.drawSpriteClip(g, this.bossImages[0], 139, this.baseY + 5, 83, 32, 7, 7);
        this.digits[9] = this.inventory[2] / 1000;
        this.digits[10] = this.inventory[2] / 100 % 10;
        this.digits[11] = this.inventory[2] / 10 % 10;
        this.digits[12] = this.inventory[2] % 10;
        for (int i = 0; i < 4; ++i) {
            this.drawDigitGlyph(g, 144 + i * 5 + 0 + 2, this.baseY + 4, this.digits[9 + i]);
        }
        // coins is a byte (-128..127), split into three digits.
        this.digits[9] = this.coins / 100;
        this.digits[10] = this.coins / 10 % 10;
        this.digits[11] = this.coins % 10;
        for (int i = 0; i < 3; ++i) {
            this.drawDigitGlyph(g, 90 + i * 7 + 0, this.baseY + this.rowHeight + 5, this.digits[9 + i]);
        }
        // Only scoreDigits[4..11] are shown: eight digits on a 7px pitch.
        for (int i = 4; i < 12; ++i) {
            this.drawDigitGlyph(g, 27 + i * 7 + 0, this.baseY + this.rowHeight * 2 + 5, this.scoreDigits[i]);
        }
        this.digits[9] = this.health[0] / 1000;
        this.digits[10] = this.health[0] / 100 % 10;
        this.digits[11] = this.health[0] / 10 % 10;
        this.digits[12] = this.health[0] % 10;
        for (int i = 0; i < 4; ++i) {
            this.drawDigitGlyph(g, 31 + i * 5 + 0 + 20, this.baseY + this.rowHeight * 3 + 2, this.digits[9 + i]);
        }
        // Sprite (83,32) 7x7 separates two numbers. comboScore[0] follows it and also sizes the
        // outer bar below, so it acts as the cap for health[0].
        this.drawSpriteClip(g, this.bossImages[0], 75, this.baseY + this.rowHeight * 3 + 3, 83, 32, 7, 7);
        this.digits[9] = this.comboScore[0] / 1000;
        this.digits[10] = this.comboScore[0] / 100 % 10;
        this.digits[11] = this.comboScore[0] / 10 % 10;
        this.digits[12] = this.comboScore[0] % 10;
        for (int i = 0; i < 4; ++i) {
            this.drawDigitGlyph(g, 61 + i * 5 + 0 + 20, this.baseY + this.rowHeight * 3 + 2, this.digits[9 + i]);
        }
        // Bar widths are value * 2 / 300. The outer bar is 2px wider and 1px further left, so the
        // inner bar sits inside a 1px border. Example: cap 3000 gives 22px, and 1500 gives a 10px
        // inner bar.
        this.digits[9] = this.health[0] * 2 / 300;
        this.digits[10] = this.comboScore[0] * 2 / 300 + 2;
        g.setColor(146, 0, 0);
        g.fillRect(this.getWidth() / 2 - 59 + 5 + 0 + 20 + 11, this.baseY + this.rowHeight * 3 + 10, this.digits[10], 8);
        // A value under 150 rounds to width 0, so the inner bar is skipped and the empty outer bar
        // shows.
        if (this.digits[9] > 0) {
            g.setColor(255, 36, 85);
            g.fillRect(this.getWidth() / 2 - 58 + 5 + 0 + 20 + 11, this.baseY + this.rowHeight * 3 + 12, this.digits[9], 4);
        }
        this.digits[9] = this.comboScore[1] / 1000;
        this.digits[10] = this.comboScore[1] / 100 % 10;
        this.digits[11] = this.comboScore[1] / 10 % 10;
        this.digits[12] = this.comboScore[1] % 10;
        for (int i = 0; i < 4; ++i) {
            this.drawDigitGlyph(g, 31 + i * 5 + 0 + 20, this.baseY + this.rowHeight * 3 + 24 + 2, this.digits[9 + i]);
        }
        this.drawSpriteClip(g, this.bossImages[0], 75, this.baseY + this.rowHeight * 3 + 24 + 3, 83, 32, 7, 7);
        this.digits[9] = this.comboScore[2] / 1000;
        this.digits[10] = this.comboScore[2] / 100 % 10;
        this.digits[11] = this.comboScore[2] / 10 % 10;
        this.digits[12] = this.comboScore[2] % 10;
        for (int i = 0; i < 4; ++i) {
            this.drawDigitGlyph(g, 61 + i * 5 + 0 + 20, this.baseY + this.rowHeight * 3 + 24 + 2, this.digits[9 + i]);
        }
        // Same layout as the row above, with comboScore[1] as the current value and comboScore[2]
        // as its cap.
        this.digits[9] = this.comboScore[1] * 2 / 300;
        this.digits[10] = this.comboScore[2] * 2 / 300 + 2;
        g.setColor(146, 0, 0);
        g.fillRect(this.getWidth() / 2 - 59 + 5 + 0 + 20 + 11, this.baseY + this.rowHeight * 3 + 24 + 10, this.digits[10], 8);
        if (this.digits[9] > 0) {
            g.setColor(255, 36, 85);
            g.fillRect(this.getWidth() / 2 - 58 + 5 + 0 + 20 + 11, this.baseY + this.rowHeight * 3 + 24 + 12, this.digits[9], 4);
        }
        g.translate(0 - (this.getWidth() - 180) / 2, 0);
    }

    private void drawAbout(Graphics g) {
        this.drawBackground(g);
        this.drawTitleBar(g, "\u5173    \u4e8e", 6);
        String[] lines = TextLayout.wrapText("\u8fd0\u8425\u5546\uff1a|Example Publisher|\u5f00\u53d1\u5546\uff1a|Example Studio|\u5ba2\u670d\u7535\u8bdd\uff1a| 4000000000 | \u5ba2\u670d\u90ae\u7bb1\uff1a | support@publisher.example |", this.getWidth() - 40);
        g.setColor(16777215);
        g.setFont(TextLayout.font);
        // Anchor 0 is treated as TOP|LEFT. Lines start at y 80 and step by TextLayout.lineHeight.
        for (int i = 0; i < lines.length; ++i) {
            g.drawString(lines[i], 5, 80 + i * TextLayout.lineHeight, 0);
        }
    }

    /**
     * attackMenuCursor 0..3 picks the title and input text. Other values leave both empty.
     */
    private void drawSkillInfo(Graphics g) {
        String title = "";
        String desc = "";
        switch (this.attackMenuCursor) {
            case 0: {
                title = "\u609f\u7a7a\u72c2\u66b4";
                desc = "1 \u6216 3";
                break;
            }
            case 1: {
                title = "\u6d51\u5143\u4e00\u51fb";
                desc = "\u51fb\u6253+\u51fb\u6253+\u4e0b";
                break;
            }
            case 2: {
                title = "\u731b\u864e\u51fa\u95f8";
                // The input hint follows the direction in facing[0], so the shown keys match the
                // way the actor faces.
                if (this.facing[0] == 1) {
                    desc = "->(6)+->(6)+\u51fb\u6253";
                    break;
                }
                desc = "<-(4)+<-(4)+\u51fb\u6253";
                break;
            }
            case 3: {
                title = "\u6012\u9876\u4e5d\u5929";
                desc = "\u51fb\u6253+\u51fb\u6253+\u4e0a";
                break;
            }
        }
        this.drawBackground(g);
        this.baseY = (this.getHeight() - 16 - 115) / 2 + 18;
        g.translate((this.getWidth() - 120) / 2, 0);
        this.drawFrame(g, 4, this.baseY - 22, 112, 20);
        g.setFont(Font.getFont(0, 0, 8));
        g.setColor(36, 73, 85);
        g.fillRect(8, this.baseY + 1, 104, 63);
        g.setColor(146, 146, 171);
        g.drawRect(7, this.baseY, 105, 64);
        this.drawFrame(g, 4, this.baseY + 67, 112, 28);
        g.setColor(16767744);
        // Undone before the text because the strings are centred with getWidth() / 2 in screen
        // coordinates.
        g.translate(0 - (this.getWidth() - 120) / 2, 0);
        g.drawString(desc, this.getWidth() / 2, this.baseY + 68 + 7 + 2 - 2, 17);
        g.setColor(16777215);
        g.drawString(title, this.getWidth() / 2, this.baseY - 20, 17);
        // Called last, so whatever it paints lands on top of the panel.
        this.paintEntities(g);
    }

    /**
     * cursorCol runs 0..4. Entries 0..2 show a cost from derivedStats[3 + cursorCol]. Entries 3
     * and 4 show skillLevels[cursorCol - 2], i.e. slots 1 and 2.
     */
    private void drawSkillMenu(Graphics g) {
        this.drawBackground(g);
        this.baseY = (this.getHeight() - 16 - 115) / 2 + 18;
        g.setFont(Font.getFont(0, 0, 8));
        g.translate((this.getWidth() - 120) / 2, 0);
        this.drawFrame(g, 4, this.baseY - 22, 112, 20);
        g.setColor(36, 73, 85);
        g.fillRect(8, this.baseY + 1, 104, 63);
        g.setColor(146, 146, 171);
        g.drawRect(7, this.baseY, 105, 64);
        this.drawFrame(g, 4, this.baseY + 67, 112, 30);
        g.setColor(36, 73, 0);
        // Ten 3px slots on a 5px pitch. A level above 10 draws past them.
        for (int i = 0; i < 10; ++i) {
            g.fillRect(28 + i * 5, this.baseY + 67 + 19, 3, 7);
        }
        g.setColor(65280);
        // attackOrder maps the menu column to its skillLevels slot, so column order and storage
        // order may differ.
        for (int i = 0; i < this.skillLevels[GameCanvas.attackOrder[this.cursorCol]]; ++i) {
            g.fillRect(28 + i * 5, this.baseY + 67 + 19, 3, 7);
        }
        // A 14x7 box with 1px side and edge lines and open corners. A small cross is drawn in it
        // at 78..80 ahead of the two digits.
        g.setColor(146, 0, 0);
        g.fillRect(78, this.baseY + 67 + 19, 14, 7);
        g.drawLine(78, this.baseY + 67 + 18, 78 + 13, this.baseY + 67 + 18);
        g.drawLine(78, this.baseY + 67 + 18 + 8, 78 + 13, this.baseY + 67 + 18 + 8);
        g.drawLine(77, this.baseY + 67 + 19, 77, this.baseY + 67 + 19 + 6);
        g.drawLine(92, this.baseY + 67 + 19, 92, this.baseY + 67 + 19 + 6);
        g.setColor(16767744);
        g.drawLine(78, this.baseY + 67 + 22, 80, this.baseY + 67 + 22);
        g.drawLine(79, this.baseY + 67 + 21, 79, this.baseY + 67 + 21 + 2);
        if (this.cursorCol < 3) {
            // Shows hundreds and tens, e.g. 250 -> 2,5. The units digit is dropped.
            this.drawDigitGlyph(g, 81, this.baseY + 67 + 18, this.derivedStats[3 + this.cursorCol] / 100);
            this.drawDigitGlyph(g, 86, this.baseY + 67 + 18, this.derivedStats[3 + this.cursorCol] / 10 % 10);
        } else {
            this.drawDigitGlyph(g, 81, this.baseY + 67 + 18, this.skillLevels[this.cursorCol - 2] / 10);
            this.drawDigitGlyph(g, 86, this.baseY + 67 + 18, this.skillLevels[this.cursorCol - 2] % 10);
        }
        this.drawSpriteClip(g, this.bossImages[0], 12, this.baseY + 67 + 5 + 2, 67, 50, 6, 6);
        this.drawSpriteClip(g, this.bossImages[0], 102, this.baseY + 67 + 5 + 2, 67, 50, 6, 6);
        g.translate(0 - (this.getWidth() - 120) / 2, 0);
        g.setColor(16777215);
        // Skill points as exactly two digits. A value of 100 or more gives a first part above 9.
        g.drawString(new StringBuffer("\u6280\u80fd\u70b9\u6570").append(this.inventory[3] / 10).append(this.inventory[3] % 10).toString(), this.getWidth() / 2, this.baseY - 20, 17);
        g.setColor(16767744);
        switch (this.cursorCol) {
            case 0: {
                g.drawString("\u6d51\u5143\u4e00\u51fb", this.getWidth() / 2, this.baseY + 68, 17);
                // actorFrame[0] is set during paint so that paintEntities previews the pose for
                // the selected entry.
                this.actorFrame[0] = 8;
                break;
            }
            case 1: {
                g.drawString("\u731b\u864e\u51fa\u95f8", this.getWidth() / 2, this.baseY + 68, 17);
                this.actorFrame[0] = 7;
                break;
            }
            case 2: {
                g.drawString("\u6012\u9876\u4e5d\u5929", this.getWidth() / 2, this.baseY + 68, 17);
                this.actorFrame[0] = 12;
                break;
            }
            case 3: {
                // A level above 9 fills all ten slots, so the alternate label is shown instead of
                // the "+" one.
                if (this.skillLevels[GameCanvas.attackOrder[this.cursorCol]] > 9) {
                    g.drawString("\u751f\u547d\u6700\u5927", this.getWidth() / 2, this.baseY + 68, 17);
                } else {
                    g.drawString("\u751f\u547d+", this.getWidth() / 2, this.baseY + 68, 17);
                }
                this.actorFrame[0] = 0;
                break;
            }
            case 4: {
                if (this.skillLevels[GameCanvas.attackOrder[this.cursorCol]] > 9) {
                    g.drawString("\u6c14\u529b\u6700\u5927", this.getWidth() / 2, this.baseY + 68, 17);
                } else {
                    g.drawString("\u7cbe\u795e+", this.getWidth() / 2, this.baseY + 68, 17);
                }
                this.actorFrame[0] = 0;
                break;
            }
        }
        this.paintEntities(g);
    }
}
