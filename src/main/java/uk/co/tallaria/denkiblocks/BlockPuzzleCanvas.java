/*
 * Runs one block-puzzle screen on a 12 by 12 grid. It loads the puzzle and images, draws
 * everything into an off-screen buffer, and paint only copies that buffer to the screen. Key
 * presses become action codes that move or undo through the shared BlockGrid, then redraw the
 * cells and goal buttons. The first refresh after initCanvas, while needsClear is set, also builds
 * the board overlay and shape panel and reads the rule flags; paint then clears needsClear. When
 * every goal is done, updateHud marks the puzzle solved, stops input and schedules the animation,
 * repaint and summary timers.
 */
package uk.co.tallaria.denkiblocks;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BlockPuzzleCanvas extends Canvas implements CommandListener {

    /**
     * Static, so init's this.display writes one shared value, which getDisplay returns without an
     * instance.
     */
    private static Display display;
    private static TallariaBlocks blocks;
    private long startTime;
    private long solvedTime;
    private BlockGrid game;

    /**
     * True from initCanvas until the first paint. While it is set, refreshBoard does a full
     * redraw, updateHud copies the rule flags and showNotify restarts the clock and tick timer.
     */
    private boolean needsClear;
    /**
     * Cleared by each move or undo and set again by paint unless solved, so at most one move is
     * taken per painted frame.
     */
    private boolean inputEnabled;
    private boolean solved;

    private Image boardImage;
    private Image redImage;
    private Image greenImage;
    private Image blueImage;
    private Image whiteImage;
    private Image redObjImage;
    private Image greenObjImage;
    private Image blueObjImage;
    private Image redDoneImage;
    private Image greenDoneImage;
    private Image blueDoneImage;
    private Image charDanceImage;
    private Image charBlinkImage;
    private Image makeGridImage;
    private Image makeBlocksImage;

    private int screenWidth;
    private int screenHeight;

    private int cellWidth;
    private int cellHeight;

    private int boardWidth;
    private int boardHeight;

    private int boardX;
    private int boardY;
    private int buttonX;
    private int buttonY;
    private int gridX;
    private int gridY;
    private int charX;
    private int charY;

    /**
     * All drawing goes into this buffer through backGraphics. Clip-and-draw pairs lock
     * backGraphics so another thread can't change the clip between them.
     */
    private Image bufferImage;
    private volatile Graphics backGraphics;
    /**
     * The board background with every 0x80 cell stamped in, built once per puzzle by drawOverlay.
     * drawCells copies it under the cells on every refresh.
     */
    private Image overlayImage;

    /**
     * Flat grid from game.getGrid, with row i, column j at i*12+j. The low four bits pick the tile
     * column, bits 0x70 the colour strip, and bit 0x80 marks an overlay cell.
     */
    private int[] cells;

    private Hashtable indexMap;

    private boolean redFlag;
    private boolean greenFlag;
    private boolean shapeFlag;

    private String levelName;

    private Timer tickTimer;
    private Timer delayTimer;
    private Timer timeoutTimer;

    private static Command menuCommand;

    /**
     * Indexes frameOffsets while solved and altFrameOffsets otherwise. Each entry names a frame
     * column in the matching character strip.
     */
    private int animFrame;
    private int[] frameOffsets = { 1, 0, 2, 0 };
    private int[] altFrameOffsets = { 0, 0, 1, 0, 0, 0 };

    private int tier;

    private static BlockPuzzleCanvas instance;

    /**
     * Cached title box sizes per wording; zero means not yet measured.
     */
    int bonusTitleWidth;
    int bonusTitleHeight;
    int titleWidth;
    int titleHeight;

    /**
     * Private, so the instance from getInstance is the only one. The Menu command is made here
     * once and added again by each init.
     */
    private BlockPuzzleCanvas() {

        menuCommand = new Command("Menu", Command.BACK, 1);

    }

    public static BlockPuzzleCanvas getInstance() {

        if (instance == null) {
            instance = new BlockPuzzleCanvas();
        }
        return instance;

    }

    /**
     * Stores the level name that loadPuzzle reads, then loads and draws the level.
     */
    public void startLevel(Display display, String levelName, TallariaBlocks blocks,
        PuzzleSelectCanvas selectCanvas) {

        this.levelName = levelName;
        init(display, blocks, selectCanvas);

    }

    private void init(Display display, TallariaBlocks blocks, PuzzleSelectCanvas selectCanvas) {

        this.display = display;
        this.blocks = blocks;
        // game must be set before initCanvas, because its refreshBoard reads the grid and goal
        // flags. The go screen is shown only after the canvas is fully drawn.
        game = BlockGrid.getInstance();
        // The score tier follows the index selected on the puzzle select canvas.
        tier = HighScores.tierFor(selectCanvas.getSelectedIndex());

        initCanvas();
        this.addCommand(menuCommand);
        this.setCommandListener(this);
        selectCanvas.showGoScreen();

    }

    protected void paint(Graphics g) {

        // Only the first paint after initCanvas clears the screen white before copying the buffer.
        if (needsClear) {
            g.setColor(0xffffff);
            g.fillRect(0, 0, screenWidth - 1, screenHeight - 1);
            needsClear = false;
        }

        g.drawImage(bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        // Pairs with handleAction clearing inputEnabled, so the next key only counts once the last
        // move is on screen.
        if (!solved) {
            inputEnabled = true;
        }

    }

    public void commandAction(Command c, Displayable d) {

        // Once solved, the Menu command does nothing.
        if (c == menuCommand && d == this && !solved) {
            handleAction(4);
        }

    }

    protected void keyPressed(int keyCode) {

        int action;

        if (inputEnabled) {

            // Action codes: 0 to 3 are up, down, left, right; 4 opens the pause menu from # or
            // GAME_A; 5 undoes from FIRE. Any other key stays 6, which handleAction ignores
            // without a repaint.
            action = 6;
            if (keyCode == KEY_POUND) {
                action = 4;
            }
            else {
                switch (getGameAction(keyCode)) {
                case UP:
                    action = 0;
                    break;
                case DOWN:
                    action = 1;
                    break;
                case LEFT:
                    action = 2;
                    break;
                case RIGHT:
                    action = 3;
                    break;
                case FIRE:
                    action = 5;
                    break;
                case GAME_A:
                    action = 4;
                    break;
                default:
                }
            }
            handleAction(action);

        }

    }

    protected void pointerPressed(int x, int y) {}

    /**
     * Held keys repeat as presses and are still gated by inputEnabled.
     */
    protected void keyRepeated(int keyCode) {

        keyPressed(keyCode);

    }

    private void handleAction(int action) {

        // Moves pass a cell offset in the 12-wide flat grid: -12 is one row up, 12 one down, -1
        // left, 1 right. Every action but 6 ends in a repaint, whose paint re-enables input.
        switch (action) {
        case 0:
            inputEnabled = false;
            game.move(-12);
            refreshBoard();
            break;
        case 1:
            inputEnabled = false;
            game.move(12);
            refreshBoard();
            break;
        case 2:
            inputEnabled = false;
            game.move(-1);
            refreshBoard();
            break;
        case 3:
            inputEnabled = false;
            game.move(1);
            refreshBoard();
            break;
        case 4:
            PauseMenu menu = new PauseMenu(this, display, this);
            display.setCurrent(menu);
            break;
        case 5:
            inputEnabled = false;
            game.undo();
            refreshBoard();
        case 6:
        default:
            break;
        }

        if (action != 6) {
            repaint();
        }

    }

    protected void showNotify() {

        // Only a freshly initialised puzzle starts its clock and a 500 ms tick timer. Coming back
        // from the pause menu after the first paint leaves both running.
        if (needsClear) {
            startTime = System.currentTimeMillis();
            if (tickTimer != null) {
                tickTimer.cancel(); // a quit puzzle's animation
            }
            tickTimer = new Timer();
            tickTimer.schedule(new AnimationTask(this), 500, 500);
        }

    }

    private void refreshBoard() {

        // Cells are fetched first, since drawOverlay and drawCells both read them.
        cells = game.getGrid();

        // Full-redraw steps: clear the buffer, then build the overlay and shape panel, which drop
        // their source images, then draw the first character frame. The cells and HUD below are
        // redrawn on every call, and the HUD check can end the puzzle.
        if (needsClear) {
            backGraphics.setClip(0, 0, screenWidth, screenHeight);
            backGraphics.setColor(0xffffff);
            backGraphics.fillRect(0, 0, screenWidth, screenHeight);
            drawOverlay();
            drawGridPanel();
            resetAnimFrame();
        }

        drawCells();
        updateHud();

    }

    private void drawCells() {

        // Cells start at (2, 23) inside the board and step one cell at a time.
        int x = 2;
        int y = 23;
        int blockIndex;
        int blockColour = 0x70;
        Image tempBlockImage = null;

        synchronized (backGraphics) {
            // The board area is reset to the overlay first, so cells vacated by a move show the
            // background again.
            backGraphics.setClip(boardX, boardY, boardWidth, boardHeight);
            backGraphics.drawImage(overlayImage, boardX, boardY, Graphics.TOP | Graphics.LEFT);
        }

        for (int i = 0; i < 12; i++) {
            x = 2;
            for (int j = 0; j < 12; j++) {

                // Empty cells and cells with no colour bit are skipped, leaving the overlay
                // visible.
                if (cells[i*12 + j] != 0 &&
                    (cells[i*12 + j] & blockColour) != 0x00) {

                    blockIndex = mapBlockIndex(cells[i*12 + j]);

                    switch (cells[i*12 + j] & blockColour) {
                    case 0x10:
                        tempBlockImage = redImage;
                        break;
                    case 0x20:
                        tempBlockImage = greenImage;
                        break;
                    case 0x40:
                        tempBlockImage = blueImage;
                        break;
                    default:
                        tempBlockImage = null;
                        break;
                    }

                    synchronized (backGraphics) {
                        backGraphics.setClip(x, y, cellWidth, cellHeight);
                        // The strip is shifted left by blockIndex cell widths under a one-cell
                        // clip, so only that tile shows. With cellWidth 10 and blockIndex 3, the
                        // strip starts at x-30 and its pixels 30 to 39 appear.
                        backGraphics.drawImage(tempBlockImage, x - blockIndex * cellWidth, y,
                            Graphics.TOP | Graphics.LEFT);
                    }

                }
                x += cellWidth;

            }

            y += cellHeight;

        }

    }

    private void updateHud() {

        // Rule flags are copied only on the full redraw; later calls read just the met states.
        if (needsClear) {
            redFlag = game.redRule;
            greenFlag = game.greenRule;
            shapeFlag = game.shapeGoal;
        }

        boolean redRuleMet = game.redRuleMet;
        boolean greenRuleMet = game.greenRuleMet;
        boolean shapeMade = game.shapeMade;

        boolean redDone = false;
        boolean greenDone = false;
        boolean shapeDone = false;

        // A goal counts as done when the puzzle lacks it or the game reports it met.
        if (!redFlag || (redFlag && redRuleMet)) {
            redDone = true;
        }
        if (!greenFlag || (greenFlag && greenRuleMet)) {
            greenDone = true;
        }
        if (!shapeFlag || (shapeFlag && shapeMade)) {
            shapeDone = true;
        }

        // The buttons run left to right from buttonX, each one after the previous button's width.
        // Each shows the done image when its goal is absent or met, and the objective image
        // otherwise.
        int x = buttonX;
        int y = buttonY;

        Image redButtonImage = null;
        if (redFlag) {
            if (redRuleMet) {
                redButtonImage = redDoneImage;
            }
            else {
                redButtonImage = redObjImage;
            }
        }
        else {
            redButtonImage = redDoneImage;
        }

        int redButtonWidth = redButtonImage.getWidth();
        int redButtonHeight = redButtonImage.getHeight();
        backGraphics.setClip(x, y, redButtonWidth, redButtonHeight);
        backGraphics.drawImage(redButtonImage, x, y, Graphics.TOP | Graphics.LEFT);

        x += redButtonWidth;

        Image greenButtonImage = null;
        if (greenFlag) {
            if (greenRuleMet) {
                greenButtonImage = greenDoneImage;
            }
            else {
                greenButtonImage = greenObjImage;
            }
        }
        else {
            greenButtonImage = greenDoneImage;
        }

        int greenButtonWidth = greenButtonImage.getWidth();
        int greenButtonHeight = greenButtonImage.getHeight();
        backGraphics.setClip(x, y, greenButtonWidth, greenButtonHeight);
        backGraphics.drawImage(greenButtonImage, x, y, Graphics.TOP | Graphics.LEFT);

        x += greenButtonImage.getWidth();

        Image blueButtonImage = null;
        if (shapeFlag) {
            if (shapeMade) {
                blueButtonImage = blueDoneImage;
            }
            else {
                blueButtonImage = blueObjImage;
            }
        }
        else {
            blueButtonImage = blueDoneImage;
        }

        int blueButtonWidth = blueButtonImage.getWidth();
        int blueButtonHeight = blueButtonImage.getHeight();
        backGraphics.setClip(x, y, blueButtonWidth, blueButtonHeight);
        backGraphics.drawImage(blueButtonImage, x, y, Graphics.TOP | Graphics.LEFT);

        // All three done ends the puzzle. The tick timer stops, frame 1 is painted at once through
        // serviceRepaints, input is shut off and solvedTime is taken. After one second a repaint
        // task runs and the animation restarts from frame 0 every 300 ms on the same delay timer.
        // The summary task follows at four seconds.
        if (redDone && greenDone && shapeDone) {

            tickTimer.cancel();

            animFrame = 1;
            repaint();
            serviceRepaints();
            inputEnabled = false;
            solved = true;
            solvedTime = System.currentTimeMillis();

            delayTimer = new Timer();
            delayTimer.schedule(new RepaintTask(this), 1000);

            animFrame = 0;
            delayTimer.schedule(new AnimationTask(this), 1000, 300);

            timeoutTimer = new Timer();
            timeoutTimer.schedule(new SummaryTimerTask(this), 4000);

            MainMenu.getInstance(display, blocks);

            if (AudioSettings.isEnabled()) {
                SoundPlayer player = new SoundPlayer();
                // Sound 2 plays only when a shape goal exists and was made; every other finish
                // plays 1.
                if (game.shapeGoal && game.shapeMade) {
                    player.play(2);
                }
                else {
                    player.play(1);
                }
            }

            final PuzzleSelectCanvas selectCanvas =
                PuzzleSelectCanvas.getInstance(display, blocks);
            selectCanvas.markCompleted();

        }

    }

    private void drawTitle() {

        Image titleImage = createTitleImage();
        int titleImageWidth = titleImage.getWidth();
        int titleImageHeight = titleImage.getHeight();

        // Centres the title over the 12 by 12 cell area; subtraction binds before the shift. With
        // cellWidth 10 and a 59-pixel title, x is 2 + (120 - 59 >> 1) = 32.
        int x = 2 + ((cellWidth * 12) - titleImageWidth >> 1);
        int y = 23 + ((cellHeight * 12) - titleImageHeight >> 1);

        synchronized (backGraphics) {
            backGraphics.setClip(x, y, titleImageWidth, titleImageHeight);
            backGraphics.drawImage(titleImage, x, y, Graphics.TOP | Graphics.LEFT);
        }

    }

    private Image createTitleImage() {

        String text1;
        String text2;
        int paddingVertical = 2;
        int paddingHorizontal = 2;
        int text1Width;
        int text2Width;
        int width;
        int height;

        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

        // The box width is the wider line plus 2 pixels each side. Its height is two line heights
        // plus 2 pixels above, between and below. A font height of 12 and line widths of 40 and 55
        // give a 59 by 30 box.
        if (game.shapeGoal && game.shapeMade) {
            text1 = "Bonus";
            text2 = "Shape!";
            if (bonusTitleWidth != 0 && bonusTitleHeight != 0) {
                width = bonusTitleWidth;
                height = bonusTitleHeight;
            }
            else {
                text1Width = font.stringWidth(text1);
                text2Width = font.stringWidth(text2);
                height = font.getHeight() * 2 + (paddingHorizontal * 3);
                width = (text1Width > text2Width ? text1Width : text2Width) +
                    (paddingVertical * 2);
                bonusTitleWidth = width;
                bonusTitleHeight = height;
            }
        }
        else {
            text1 = "Puzzle";
            text2 = "Complete!";
            if (titleWidth != 0 && titleHeight != 0) {
                width = titleWidth;
                height = titleHeight;
            }
            else {
                text1Width = font.stringWidth(text1);
                text2Width = font.stringWidth(text2);
                height = font.getHeight() * 2 + (paddingHorizontal * 3);
                width = (text1Width > text2Width ? text1Width : text2Width) +
                    (paddingVertical * 2);
                titleWidth = width;
                titleHeight = height;
            }
        }

        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();

        g.setColor(0xce9cff);
        g.fillRect(0, 0, width, height);
        g.setColor(0x9c63ff);
        g.drawRect(0, 0, width - 1, height - 1);

        // Both lines are centred on the box midpoint; the second sits one line height plus one
        // padding below the first.
        int x = width >> 1;
        int y = paddingHorizontal;

        g.setFont(font);
        g.setColor(0x000000);
        g.drawString(text1, x, y, Graphics.TOP | Graphics.HCENTER);
        g.drawString(text2, x, y + paddingHorizontal + font.getHeight(),
            Graphics.TOP | Graphics.HCENTER);

        return image;

    }

    private void drawOverlay() {

        // Stamps every 0x80 cell from the white strip the same way drawCells uses the colour
        // strips. boardImage and whiteImage are then dropped, so this can only run again after
        // loadImages reloads them.
        Graphics g = overlayImage.getGraphics();
        g.setClip(0, 0, overlayImage.getWidth(), overlayImage.getHeight());
        g.drawImage(boardImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        int x = 2;
        int y = 23;
        int blockIndex = 0;

        for (int i = 0; i < 12; i++) {
            x = 2;
            for (int j = 0; j < 12; j++) {

                if ((cells[i*12 + j] & 0x80) != 0) {
                    blockIndex = mapBlockIndex(cells[i*12 + j]);
                    g.setClip(x, y, cellWidth, cellHeight);
                    g.drawImage(whiteImage, x - blockIndex * cellWidth, y,
                        Graphics.TOP | Graphics.LEFT);
                }

                x += cellWidth;

            }
            y += cellHeight;
        }

        boardImage = null;
        whiteImage = null;

    }

    private void drawGridPanel() {

        // Draws the shape panel beside the board and, when there is a shape goal, fills the 7-row
        // by 4-column BlockGrid.shapeGrid mask. The panel images are dropped on both paths.
        int gridImageWidth = makeGridImage.getWidth();
        int gridImageHeight = makeGridImage.getHeight();
        backGraphics.setClip(gridX, gridY, gridImageWidth, gridImageHeight);
        backGraphics.drawImage(makeGridImage, gridX, gridY, Graphics.TOP | Graphics.LEFT);

        if (!game.shapeGoal) {
            makeGridImage = null;
            makeBlocksImage = null;
            return;
        }

        int x = gridX + 14;
        int y = gridY + 27;

        int blocksImageWidth = makeBlocksImage.getWidth() / 3;
        int blocksImageHeight = makeBlocksImage.getHeight();

        int blocksImageMapped = 0;

        // The blocks strip holds three tiles: 0x10 picks the first, 0x20 the second, 0x40 the
        // third, and any other mask leaves the first.
        switch (game.shapeMask) {
        case 0x10:
            blocksImageMapped = 0;
            break;
        case 0x20:
            blocksImageMapped = blocksImageWidth;
            break;
        case 0x40:
            blocksImageMapped = blocksImageWidth * 2;
            break;
        default:
        }

        int[] cellMask = BlockGrid.shapeGrid;

        for (int i = 0; i < 7; i++) {

            x = gridX + 14;

            for (int j = 0; j < 4; j++) {

                if (cellMask[i*4 + j] != 0) {
                    backGraphics.setClip(x, y, blocksImageWidth, blocksImageHeight);
                    backGraphics.drawImage(makeBlocksImage, x - blocksImageMapped, y,
                        Graphics.TOP | Graphics.LEFT);
                }

                // Tiles step one pixel less than their size, so neighbouring tiles share an edge
                // line.
                x += blocksImageWidth - 1;

            }

            y += blocksImageHeight - 1;

        }

        makeGridImage = null;
        makeBlocksImage = null;

    }

    // Maps the low four bits of a cell to its tile column in the block strip.
    private int mapBlockIndex(int blockCode) {

        int blockType = blockCode & 0x0f;

        if (indexMap == null) {
            indexMap = new Hashtable();
        }

        // Filled once: tile column i holds block type sourceIndices[i], so the map goes from type
        // to column. Type 8 gives column 2 and type 3 gives column 14.
        if (indexMap.isEmpty()) {

            int[] sourceIndices = { 0, 1, 8, 2, 4, 5, 6, 9, 10, 14, 11, 13, 7, 12, 3, 15 };

            for (int i = 0; i < sourceIndices.length; i++) {
                indexMap.put(new Integer(sourceIndices[i]), new Integer(i));
            }

        }

        return ((Integer) indexMap.get(new Integer(blockType))).intValue();

    }

    private void resetAnimFrame() {

        // On the full redraw, frame 1 of the blink offsets is drawn, so the character shows before
        // the tick timer runs.
        animFrame = 1;
        refreshCharacter();

    }

    private void refreshCharacter() {

        // Solved uses the 3-frame dance strip with 4 offsets, otherwise the 2-frame blink strip
        // with 6, so animFrame must stay below that length. A 90-pixel dance strip at animFrame 2
        // has 30-pixel frames and offset 2, drawn from charX - 60 under a one-frame clip.
        Image image = solved ? charDanceImage : charBlinkImage;
        int frameCount = solved ? 3 : 2;
        int[] frameOffset = solved ? frameOffsets : altFrameOffsets;

        int frameWidth = image.getWidth() / frameCount;
        int frameHeight = image.getHeight();
        int frameX = charX - (frameWidth * frameOffset[animFrame]);

        synchronized (backGraphics) {
            backGraphics.setClip(charX, charY, frameWidth, frameHeight);
            backGraphics.drawImage(image, frameX, charY, Graphics.TOP | Graphics.LEFT);
        }

    }

    private void initDimensions() {

        screenWidth = getWidth();
        screenHeight = getHeight();

        // Needs loadImages first. A cell is one sixteenth of the red strip's width, one per tile
        // column that mapBlockIndex can return.
        cellWidth = redImage.getWidth() / 16;
        cellHeight = redImage.getHeight();

        boardWidth = boardImage.getWidth();
        boardHeight = boardImage.getHeight();

        int redButtonHeight = redObjImage.getHeight();
        int gridHeight = makeGridImage.getHeight();

        // The board sits at the origin. The buttons, the shape panel under them and the character
        // under that form a column starting at boardWidth.
        boardX = 0;
        boardY = 0;
        buttonX = boardWidth;
        buttonY = 0;
        gridX = boardWidth;
        gridY = redButtonHeight;
        charX = boardWidth;
        charY = redButtonHeight + gridHeight;

    }

    private void loadPuzzle() {

        PuzzleLoader.getInstance().loadPuzzle(levelName);

    }

    private void loadImages() {

        final String imagePath = "/img/nokia-7650-";

        // A failed load stops at that image, leaving it and every later image with its earlier
        // value.
        try {
            boardImage = Image.createImage(imagePath + "board.png");
            redImage = Image.createImage(imagePath + "red.png");
            greenImage = Image.createImage(imagePath + "green.png");
            blueImage = Image.createImage(imagePath + "blue.png");
            whiteImage = Image.createImage(imagePath + "white.png");
            redObjImage = Image.createImage(imagePath + "redobj.png");
            greenObjImage = Image.createImage(imagePath + "greenobj.png");
            blueObjImage = Image.createImage(imagePath + "blueobj.png");
            redDoneImage = Image.createImage(imagePath + "reddone.png");
            greenDoneImage = Image.createImage(imagePath + "greendone.png");
            blueDoneImage = Image.createImage(imagePath + "bluedone.png");
            charDanceImage = Image.createImage(imagePath + "chardance.png");
            charBlinkImage = Image.createImage(imagePath + "charblink.png");
            makeGridImage = Image.createImage(imagePath + "makegrid.png");
            makeBlocksImage = Image.createImage(imagePath + "makeblocks.png");
        }
        catch (IOException e) {}

    }

    public void initCanvas() {

        // Resets per-puzzle state, then runs in the order the steps need: puzzle, images, sizes
        // from those images, a screen-sized buffer and a board-sized overlay, then the first full
        // refresh. The screen itself is cleared on the next paint.
        needsClear = true;
        inputEnabled = true;
        solved = false;
        startTime = 0;
        solvedTime = 0;

        loadPuzzle();
        loadImages();
        initDimensions();

        bufferImage = Image.createImage(screenWidth, screenHeight);
        backGraphics = bufferImage.getGraphics();

        overlayImage = Image.createImage(boardWidth, boardHeight);
        refreshBoard();

    }

    // Starts the current puzzle over; showNotify starts a fresh tick timer.
    public void resetPuzzle() {

        tickTimer.cancel();
        initCanvas();

    }

    private int computeScore(int moves, int parMoves, int tier, int seconds) {
        int score = 0;
        // Adds base score times tier, movesWeight for each move under par, timeWeight for each
        // second under a par time that grows with parMoves, and the shape bonus. Being at or over
        // par adds nothing. If parFactor were 1500 and parOffset 10, 20 par moves give a par time
        // of 30 + 10 = 40 seconds.
        score += HighScores.baseScore * tier;
        if (moves < parMoves) {
            score += (parMoves - moves) * HighScores.movesWeight;
        }
        int parTime = (parMoves * HighScores.parFactor) / 1000 + HighScores.parOffset;
        if (seconds < parTime) {
            score += (parTime - seconds) * HighScores.timeWeight;
        }
        if (game.shapeGoal && game.shapeMade) {
            score += HighScores.shapeBonus;
        }
        return score;
    }

    /**
     * These static accessors give other classes in the package access to this canvas's private
     * state and methods.
     */
    static TallariaBlocks getBlocks() {

        return blocks;

    }

    static boolean isSolved(BlockPuzzleCanvas canvas) {

        return canvas.solved;

    }

    static int[] getFrameOffsets(BlockPuzzleCanvas canvas) {

        return canvas.frameOffsets;

    }

    static int[] getAltFrameOffsets(BlockPuzzleCanvas canvas) {

        return canvas.altFrameOffsets;

    }

    static int getAnimFrame(BlockPuzzleCanvas canvas) {

        return canvas.animFrame;

    }

    static int nextAnimFrame(BlockPuzzleCanvas canvas) {

        // Returns the frame in use, then advances it.
        return canvas.animFrame++;

    }

    static int setAnimFrame(BlockPuzzleCanvas canvas, int animFrame) {

        canvas.animFrame = animFrame;
        // Returns the value it just set.
        return animFrame;

    }

    static void callRefreshCharacter(BlockPuzzleCanvas canvas) {

        canvas.refreshCharacter();

    }

    static void callDrawTitle(BlockPuzzleCanvas canvas) {

        canvas.drawTitle();

    }

    static Timer getDelayTimer(BlockPuzzleCanvas canvas) {

        return canvas.delayTimer;

    }

    static Display getDisplay() {

        return display;

    }

    static BlockGrid getGame(BlockPuzzleCanvas canvas) {

        return canvas.game;

    }

    static long getSolvedTime(BlockPuzzleCanvas canvas) {

        return canvas.solvedTime;

    }

    static long getStartTime(BlockPuzzleCanvas canvas) {

        return canvas.startTime;

    }

    static int getTier(BlockPuzzleCanvas canvas) {

        return canvas.tier;

    }

    static int getScore(BlockPuzzleCanvas canvas, int moves, int parMoves, int tier,
        int seconds) {

        return canvas.computeScore(moves, parMoves, tier, seconds);

    }

}
