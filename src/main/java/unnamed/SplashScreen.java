package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Startup sequence: game logo, then the sound prompt, then the animated logo, after which control
 * passes to the canvas. State is 0, 1 or 2 in that order.
 */
public final class SplashScreen {

  public GameCanvas canvas;
  public int width;
  public int height;

  // three state for splash scrren:
  // show game logo
 
  // show the animated logo
  // exit and display menu
 
  public byte state = 0;
 

  // ticks spent showing the game logo
  private int ticks;
  private int holdTicks = 20;
 
  // game logo in the beginning
  public Image gameLogo;


  // prompt asking whether to enable sound
  public Image soundAsk;


  // background of the animated logo
  public Image background;

  // game logo sequence frames
  public Image[] logoFrames;

  // text image
  public Image logo51, logo52;

  // ticks spent on the current screen of the animation
  public static byte animFrame;
 
  //page count for game logo slideshow
  public static int screenIndex = 0;

  // time length of each frame in game logo slideshow 

  public static int defaultDelay = 10;

 
 
  // image display xy offsets of text
  public int[] xOffsets = new int[] {
      35, 88, 140};
  public int[] yOffsets = new int[] {
      16, 14, 5, 1, -3, -2, 2};
  public int pieceIds[] = {
      18, 15, -2, 0}; // offsets in animation
  /**
   * This instance initializer runs before the constructor body, so sequences is filled before
   * reset() loads the images.
   */
  public int sequences[][] = new int[34][]; // 34 screens
  { 

    // each screen: {frame, y offset} for three slots, then a delay value; frame -1 leaves a slot empty
    sequences[0] = new int[] {2, yOffsets[6], 0, yOffsets[6], 1, yOffsets[6], 500};
    sequences[1] = new int[] {2, yOffsets[2], 0, yOffsets[2], 1, yOffsets[2], defaultDelay};
    sequences[2] = new int[] {2, yOffsets[1], 0, yOffsets[1], 1, yOffsets[1], defaultDelay};
    sequences[3] = new int[] {2, yOffsets[0], 0, yOffsets[0], 1, yOffsets[0], defaultDelay, 2};
    sequences[4] = new int[] {-1, pieceIds[0], -1, pieceIds[0], -1, pieceIds[0], defaultDelay};

    //add text
    sequences[5] = new int[] {-1, pieceIds[0], 5, pieceIds[0], -1, pieceIds[0], defaultDelay};
    sequences[6] = new int[] {-1, pieceIds[0], 5, pieceIds[1], -1, pieceIds[0], defaultDelay};
    sequences[7] = new int[] {-1, pieceIds[0], 5, pieceIds[2], -1, pieceIds[0], defaultDelay};
    sequences[8] = new int[] {-1, pieceIds[0], 5, pieceIds[3], -1, pieceIds[0], defaultDelay};
    sequences[9] = new int[] {-1, pieceIds[0], 5, pieceIds[0], -1, pieceIds[0], defaultDelay};
    sequences[10] = new int[] {-1, pieceIds[0], 5, pieceIds[1], 5, pieceIds[0], defaultDelay, 1};
    sequences[11] = new int[] {-1, pieceIds[0], 5, pieceIds[2], 5, pieceIds[1], defaultDelay};
    sequences[12] = new int[] {5, pieceIds[0], 5, pieceIds[3], 5, pieceIds[2], defaultDelay};
    sequences[13] = new int[] {5, pieceIds[1], 5, pieceIds[0], 5, pieceIds[3], defaultDelay};
    sequences[14] = new int[] {5, pieceIds[2], 5, pieceIds[1], 5, pieceIds[0], defaultDelay};
    sequences[15] = new int[] {5, pieceIds[3], 5, pieceIds[2], 5, pieceIds[1], defaultDelay};
    sequences[16] = new int[] {5, pieceIds[0], 5, pieceIds[3], 5, pieceIds[2], defaultDelay};
    sequences[17] = new int[] {5, pieceIds[1], 5, pieceIds[0], 5, pieceIds[3], defaultDelay};

    sequences[18] = new int[] {
        5, pieceIds[2], 2, yOffsets[0], 5, pieceIds[0], defaultDelay};
    sequences[19] = new int[] {
        5, pieceIds[3], 2, yOffsets[1], 5, pieceIds[1], defaultDelay};
    sequences[20] = new int[] {
        5, pieceIds[0], 2, yOffsets[2], 5, pieceIds[2], defaultDelay};
    sequences[21] = new int[] {
        5, pieceIds[1], 2, yOffsets[3], 5, pieceIds[3], defaultDelay};
    sequences[22] = new int[] {
        5, pieceIds[2], 2, yOffsets[4], 5, pieceIds[0], defaultDelay};
    sequences[23] = new int[] {
        5, pieceIds[3], 2, yOffsets[5], 5, pieceIds[1], defaultDelay};
    sequences[24] = new int[] {
        3, yOffsets[0], 2, yOffsets[6], 5, pieceIds[2], defaultDelay};
    sequences[25] = new int[] {
        3, yOffsets[1], 2, yOffsets[6], 5, pieceIds[3], defaultDelay};
    sequences[26] = new int[] {
        3, yOffsets[2], 2, yOffsets[6], 5, pieceIds[0], defaultDelay};
    sequences[27] = new int[] {
        3, yOffsets[3], 2, yOffsets[6], 5, pieceIds[1], defaultDelay};
    sequences[28] = new int[] {
        3, yOffsets[4], 2, yOffsets[6], 5, pieceIds[2], defaultDelay};
    sequences[29] = new int[] {
        3, yOffsets[5], 2, yOffsets[6], 5, pieceIds[3], defaultDelay};
    sequences[30] = new int[] {
        4, yOffsets[0], 2, yOffsets[6], 3, yOffsets[6], defaultDelay};
    sequences[31] = new int[] {
        4, yOffsets[1], 2, yOffsets[6], 3, yOffsets[6], defaultDelay};
    sequences[32] = new int[] {
        4, yOffsets[2], 2, yOffsets[6], 3, yOffsets[6], defaultDelay};
    sequences[33] = new int[] {
        4, yOffsets[6], 2, yOffsets[6], 3, yOffsets[6], 1000};

  }
  // play music
  public MidiPlayer music;
  

  /**
   * Initilizes the splash screen
   *
   * @param width   The width of the screen
   * @param height  The height of the screen
   */
  public SplashScreen(int width, int height, GameCanvas canvas) {
    this.width = width;
    this.height = height;
    this.canvas = canvas;
    reset();
  }

  /**
   * Resets the splash screen
   */
  private void reset() {
    loadImages();
    state = 0;
  }

  /**
   * Renders the splash screen
   *
   * @param g  The graphics context to use
   */
  public final void render(Graphics g) {
    // The size is read again on every frame, so the stored width and height follow the canvas.
    width = canvas.getWidth();
    height = canvas.getHeight();
    g.setColor(0x000000);
    g.fillRect(0, 0, width, height);
    switch (state) {
      case 0:
        drawTitle(g);
        break;
      case 1:
        drawSoundPrompt(g);
        break;
      case 2:
        // The 176x208 animation is centred on the screen.
        drawBoard(g, (width - 176) >> 1, (height - 208) >> 1);
        break;
      default:
        ;
    }
  }

  /**
   * Updates the splash screen state
   */
  public final void update() {
    switch (state) {
      case 0:
        ++ticks;
        // when the limit ticks have beem executed;
        if (ticks > (holdTicks / 2)) {
          state = 1; //switch to soundPrompt state
        }
        break;
      case 1:
        // State 1 is left only by key or pointer input.
        break;
      case 2:// board state
        // animFrame counts to 8 on each screen and is reset when the next screen shows. The static
        // fields keep their values across instances.
        if (animFrame < 8) {
          animFrame++;    
        }

        if (animFrame >= 8)
        {
     if (screenIndex < (sequences.length - 1))
          {
            screenIndex += 1;
            animFrame = 0;
          }
          else
          {
            // Reached one update after the last screen is shown, because screenIndex stops at
            // sequences.length - 1.
            finish();
          }
        }
    
        break;
      default:
        break;
    }
  }

  /**
   * Releases the resources and hands control back to the canvas.
   */
  public final void finish() {
    // The images are released before the state change, and after that render must not reach state
    // 2 again, because sequences and the images are null.
    releaseImages();
    canvas.setScreen(-1, 2);
  }

  //*******************************Splash Screen State************************************
  /**
   * Process user input
   *
   * @param keyCode  The key pressed
   */
  public final void keyPressed(int keyCode) {
    switch (state) {
      case 0:
        return;
      case 1:
        onSoundKey(keyCode);
        break;
      default:
        break;
    }
  }

  /**
   * Processes the finger-tap finction
   *
   * @param x  The screen _x value
   * @param y  The screen _y value
   */
  public final void pointerPressed(int x, int y) {
    switch (state) {
      case 0:
        break;
      case 1:
        // The prompt is split in two halves: a tap on the left half turns sound on, a tap on the
        // right half turns it off. The top edge matches the position used in drawSoundPrompt.
        if (Ui.inRect(x, y, 0, (height >> 1) + (gameLogo.getHeight() >> 1) - 50,
                      width / 2, soundAsk.getHeight())) {
          canvas.settings[1] = 1;
          state = 2;
          playMusic();
        }
        else if (Ui.inRect(x, y, (width / 2), ((height >> 1) + (gameLogo.getHeight() >> 1) - 50),
                        (width - (width / 2)), soundAsk.getHeight()))
        {
          canvas.settings[1] = 0;
          state = 2;
        }
        break;
      default:
        break;
    }
  }

  // ****************************** State Related ********************************************

  /**
   * Loads the logo images and the music.
   */
  public final void loadImages() {

    try {
      // A loaded logo means everything is already loaded, so a repeat call only reloads the music.
      // If loading fails part of the way, the remaining images stay null.
      if (gameLogo == null) {
        gameLogo = Image.createImage("/glogo/gameLogo.png");
        soundAsk = Image.createImage("/glogo/soundAsk.png");
        background = Image.createImage("/glogo/bg.png");
        logoFrames = new Image[6];
        for (int i = 0; i < logoFrames.length; i++) {
          logoFrames[i] = Image.createImage("/glogo/logo" + i + ".png");
        }
        logo51 = Image.createImage("/glogo/logo51.png");
        logo52 = Image.createImage("/glogo/logo52.png");
      }
    }
    catch (Exception e) {
      System.out.println("there is a error when init");
    }
    // This replaces any earlier player without releasing it.
    loadMusic();
  }

  /**
   * Frees the images, the animation data and the music.
   */
  public final void releaseImages() {
    gameLogo = null;
    soundAsk = null;
    background = null;
    logoFrames = null;
    logo51 = null;
    logo52 = null;

    // The tables are cleared too, so paintBoard checks sequences for null, and update must not run
    // in state 2 after this.
    xOffsets = null;
    yOffsets = null;
    pieceIds = null;
    sequences = null;
    stopMusic();
    System.gc();

  }

  /**
   * Renders the game logo.
   *
   * @param g  The graphics context to use.
   */
  public final void drawTitle(Graphics g) {
    g.setColor(0x000000);
    g.fillRect(0, 0, width, height);
    g.drawImage(gameLogo, width >> 1, height >> 1, Graphics.HCENTER | Graphics.VCENTER);
  }

  /**
   * Renders the Prompt for playing sound
   *
   * @param g  The graphics context to use.
   */
  public final void drawSoundPrompt(Graphics g) {
    g.setColor(0x000000);
    g.fillRect(0, 0, width, height);
    g.drawImage(gameLogo, width >> 1, height >> 1, Graphics.HCENTER | Graphics.VCENTER);
    g.drawImage(soundAsk, width >> 1, (height >> 1) + (gameLogo.getHeight() >> 1) - 50,
                Graphics.HCENTER | Graphics.TOP);
  }

  /**
   * Handles the soft keys on the sound prompt.
   *
   * @param keyCode  The key pressed
   */
  public final void onSoundKey(int keyCode) {

    // left soft key
    if (keyCode == -6) {
      canvas.settings[1] = 1;

      playMusic();

      state = 2;
    }
    // right soft key
    else if (keyCode == -7)
    {
      canvas.settings[1] = 0;
   

      state = 2;
    }
  }

  /**
   * Renders the banner on the screen
   *
   * @param g  The Graphics object to use
   */
  public final void drawBoard(Graphics g, int x, int y) {

    paintBoard(g, x, y);
  }

  // draw board
  public final void paintBoard(Graphics g, int x, int y) {
    //clear
    g.setColor(0x000000);
    g.fillRect(0, 0, width, height);

    g.setClip(x, y, 176, 208);

    // draw the 176x208 background
    if (background != null) {
      g.drawImage(background, x, y, 0);
    }

    for (int i = 0; i < 3; ++i)
    {
      // Each screen holds a frame and a y pair for each of the three slots; frame -1 leaves a slot
      // empty.
      if (sequences != null && sequences[screenIndex][i * 2] != -1) //if the status is not null, we should show the pic!
      {

        int ix = xOffsets[i];
        // Frames 3 and 4 are pinned to the left and right slot x positions, whatever slot holds
        // them.
        if (sequences[screenIndex][i * 2] == 3)
        {
          ix = xOffsets[0];

        }
        else if (sequences[screenIndex][i * 2] == 4)
        {
          ix = xOffsets[2];
        }
        ix += x;

        //draw the text;
        if (sequences[screenIndex][i * 2] == 5)
        {
          int[] xOfs = new int[] {
              0, -1, -1};
          // For frame 5, the y slot selects a text piece: pieceIds[0] draws logo51, [1] draws
          // frame 5 itself, [2] draws logo52, and [3] draws nothing.
          if (sequences[screenIndex][i * 2 + 1] == pieceIds[0])
          {
            g.drawImage(logo51, ix + xOfs[i], 73 + y, Graphics.TOP | Graphics.HCENTER);
          }
          else if (sequences[screenIndex][i * 2 + 1] == pieceIds[1])
          {
            g.drawImage(logoFrames[sequences[screenIndex][i * 2]], ix, 100 + y,
                        Graphics.VCENTER | Graphics.HCENTER);
          }
          else if (sequences[screenIndex][i * 2 + 1] == pieceIds[2])
          {
            g.drawImage(logo52, ix + xOfs[i], 72 + y, Graphics.TOP | Graphics.HCENTER);
          }
         
          continue;
        }
        //we gonna show the frame pic here...
        g.drawImage(logoFrames[sequences[screenIndex][i * 2]], ix,
                    100 + sequences[screenIndex][i * 2 + 1] + y, Graphics.VCENTER | Graphics.HCENTER);
      }
    }
    // The clip is restored so that later drawing is not limited to the board area.
    g.setClip(0, 0, width, height);
  
  }

//==========================================MUSIC===================================
  // load the midi music
  public final void loadMusic() {
    music = new MidiPlayer("/glogo/sound1.mid", 1);
  }

  // play music
  public final void playMusic() {
    if (music == null) {
      loadMusic();
    }
    // When loading has failed, music is not null but holds no player, so play does nothing.
    music.play();
  }

  // stop midi
  public final void stopMusic() {
    if (music != null) {
      music.release();
    }
  }

}
