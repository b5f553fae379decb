/*
 * Shows a grid of puzzles, lets the player move a blinking selector over it and start the chosen
 * puzzle, and saves which puzzles are solved in the PuzzlesCompleted record store. A single shared
 * instance draws into an off-screen buffer and keeps a clean copy of the grid in a back buffer, so
 * the selector can be erased by copying that copy back. The completed table holds one byte per
 * puzzle and decides which tiles get an outline. Once every main puzzle is solved, a fifth bonus
 * row unlocks and the BonusUnlocked record store keeps that state between runs. One-shot messages
 * are stored as a code in pendingMessage; paint then schedules a task to run a second later.
 */
package uk.co.tallaria.denkiblocks;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Select a puzzle to play.
 */
public class PuzzleSelectCanvas extends Canvas implements CommandListener
    {
private Display display;
private TallariaBlocks blocks;
private int canvasWidth, canvasHeight;
/**
 * Set only by unlockBonus and never cleared; while true the grid has a fifth row and drawBonusRow
 * reads the last four entries of completed.
 */
private boolean bonusMode = false;
/**
 * Holds the grid as drawn by the last full redraw, before any selector was added.
 */
private Image backBuffer;
/**
 * What paint puts on screen; the selector is drawn into it between full redraws.
 */
private Image buffer;
/**
 * Also used as the lock for all drawing into buffer.
 */
private volatile Graphics bufferGraphics;
private Image background;
private Image tileImage, selectorImage, bonusTileImage;
/**
 * One byte per puzzle at index row * columns + column; 0 means unsolved and any other value means
 * solved. Its length follows the stored record.
 */
private byte[] completed;
/**
 * Static, so the five-row layout set by unlockBonus carries over to any later instance; gridRows
 * limits vertical movement and sizes new records.
 */
private static int gridRows = 4, columns = 4;
private static final String[] puzzleFileNames = { "puzzle1.dat", "puzzle2.dat", "puzzle3.dat", "puzzle4.dat", "puzzle5.dat", "puzzle6.dat", "puzzle7.dat", "puzzle8.dat", "puzzle9.dat", "puzzle10.dat", "puzzle11.dat", "puzzle12.dat", "puzzle13.dat", "puzzle14.dat", "puzzle15.dat", "puzzle16.dat", "puzzle17.dat", "puzzle18.dat", "puzzle19.dat", "puzzle20.dat" };
/**
 * Ranges from 0 to gridRows * columns - 1; for example, row 2, column 1 is index 9.
 */
private int selectedIndex = 0;
/**
 * Tells drawSelector whether to erase the selector or draw it.
 */
private boolean selectorVisible = false;
/**
 * Non-null while the grid is active; startPuzzle sets it to null, which also marks that a puzzle
 * start is under way.
 */
private Timer blinkTimer;
private int tileWidth, tileHeight;
private Command backCommand, playCommand;
private boolean redrawPending; 
/**
 * 0 means no message, 1 the welcome, 2 bonus unlocked, 3 every puzzle solved.
 */
private byte pendingMessage = 0;
private BlockPuzzleCanvas puzzle;
private static PuzzleSelectCanvas instance;

/**
 * Only the first call builds the canvas; later calls ignore their arguments and return the same
 * instance.
 */
public static PuzzleSelectCanvas getInstance(Display display, TallariaBlocks blocks)
    {
    if (instance == null)
        {
        instance = new PuzzleSelectCanvas(display, blocks);
        }
    return instance;
    }

private PuzzleSelectCanvas(Display display, TallariaBlocks blocks)
    {
    // Loads images and generates initial display
    this.display = display;
    this.blocks = blocks;
    backCommand = new Command("Back", Command.BACK, 2);
    playCommand = new Command("Play", Command.OK, 1);
    this.addCommand(playCommand);
    this.addCommand(backCommand);
    canvasWidth = this.getWidth();
    canvasHeight = this.getHeight();
    buffer = Image.createImage(canvasWidth, canvasHeight);
    bufferGraphics = buffer.getGraphics();
    backBuffer = Image.createImage(canvasWidth, canvasHeight);
    // Must run before any drawing, because tileWidth and tileHeight come from the outline tile
    // image.
    loadImages();
    refresh(); // Draws background etc.
    }
    
public void refresh()
    {
    // Re-draws background etc.
    redrawPending = true; // Causes background and tiles to be re-drawn.
    // May load the saved record and switch to bonus mode, which changes the row count.
    checkUnlocks(); // Checks and sets unlock state.
    this.setCommandListener(this);
    }

public void paint(Graphics graphics)
    {
    // A pending message is shown shortly after the canvas is painted.
    if (pendingMessage != 0)
        {
        // A new timer is made on each paint while a code is set, so each such paint schedules its
        // own task one second later.
        new Timer().schedule(new FlushTask(this), 1000L);
        }
    if (redrawPending)
        {
        synchronized(bufferGraphics) // Paranoia
            {
            bufferGraphics.setColor(0xffffff);
            bufferGraphics.fillRect(0, 0, canvasWidth - 1, canvasHeight - 1); // Fill empty areas
            drawBackground();
            drawTiles();
            drawBonusRow();
            // Must come before redrawPending is cleared, because copyToBackBuffer copies only
            // while the flag is set; the copy therefore never contains a selector.
            copyToBackBuffer();
            redrawPending = false;
            }
        }
    // Whatever selector drawSelector has added since the last full redraw is shown too.
    graphics.drawImage(buffer, 0, 0, Graphics.LEFT | Graphics.TOP);
    }

private void drawBackground()
    {
    // Fills the screen with the background image
    synchronized(bufferGraphics)
        {
        bufferGraphics.setClip(0, 0, canvasWidth, canvasHeight);
        bufferGraphics.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
        }
    }
    
/**
 * Solved puzzles get no tile, so the background shows through. Each step is tileWidth - 1, so
 * neighbouring tiles share a one-pixel border; a 24-pixel tile gives x positions 7, 30, 53 and 76.
 */
private void drawTiles()
    {
    // Draws an outline tile over each unsolved puzzle of the main 4x4 grid.
    int currentX = 7, currentY = 11;
    int row, col;
    // Fixed at four rows, so the bonus row is drawn separately by drawBonusRow.
    for (row = 0; row < 4; row++)
        {
        for (col = 0; col < columns; col++)
            {
            if (completed[(row * columns) + col] == 0)
                {
                synchronized(bufferGraphics)
                    {
                    bufferGraphics.setClip(currentX, currentY, tileWidth, tileHeight);
                    bufferGraphics.drawImage(tileImage, currentX, currentY, Graphics.LEFT | Graphics.TOP);
                    }
                }
            currentX += tileWidth - 1;
            }
        currentX = 7;
        currentY += tileHeight - 1;
        }    
    }    

/**
 * Unlike the main grid, solved bonus puzzles get the bonus tile rather than nothing. The row sits
 * at a fixed y of 105 and is drawn only in bonus mode.
 */
private void drawBonusRow()
    {
    // Draws the row of bonus puzzles
    Image image;
    int currentX = 7;
    int currentY = 105;
    if (bonusMode)
        {
        // With a 20-entry table this covers indexes 16 to 19.
        for (int i = completed.length - 4; i < completed.length; i++)
            {
            if (completed[i] == 0)
                {
                image = tileImage;
                }
            else
                {
                image = bonusTileImage;
                }
            synchronized(bufferGraphics)
                {
                bufferGraphics.setClip(currentX, currentY, tileWidth, tileHeight);
                bufferGraphics.drawImage(image, currentX, currentY, Graphics.LEFT | Graphics.TOP);
                }
            currentX += tileWidth - 1;
            }
        }
    }
    
private void loadImages()
    {
    try
        {
        background = Image.createImage("/img/nokia-7650-puzzleselect.png");
        tileImage = Image.createImage("/img/nokia-7650-tile.png"); // Outline
        selectorImage = Image.createImage("/img/nokia-7650-tileselector.png");
        bonusTileImage = Image.createImage("/img/nokia-7650-tilebonus.png");
        }
    catch (IOException e) {}
    // Tile size drives all grid positions in drawTiles, drawBonusRow and drawSelector.
    tileWidth = tileImage.getWidth();
    tileHeight = tileImage.getHeight();
    }      

private void checkUnlocks()
    {
    // Sets the correct number of rows; creates empty 'completed' table if necessary.
    // If not in bonus mode, checks to see if bonus file is present. If so, sets bonus mode.
    if (!bonusMode)
        {
        // The presence of this empty store is the only saved sign of bonus mode; its contents are
        // never read.
        if (hasRecordStore("BonusUnlocked"))
            {
            if (completed == null)
                {
                // Only a placeholder: loadRecord replaces it with a copy sized by the stored
                // record.
                completed = new byte[20];
                loadRecord();
                }
            // If bonus record store was present, but not loaded (including the first time), ensure loaded!
            unlockBonus();
            }
        else
            {
            if (completed == null)
                {
                completed = new byte[16];
                loadRecord();
                }
            }
        }
    // If not in bonus mode and all puzzles are solved, unlock the bonus puzzles.
    if (!bonusMode && completed != null)
        {
        // For example, sixteen non-zero entries leave anyUnsolved false and unlock the bonus row.
        boolean anyUnsolved = false;
        for (int i = 0; i < completed.length; i++)
            {
            if (completed[i] == 0)
                {
                anyUnsolved = true;
                }
            }
        if (!anyUnsolved)
            {
            unlockBonus();
            }
        }
    // This empty store records that message 3 has been raised, so it is raised at most once.
    if (!hasRecordStore("CompletedFirst")) // i.e. message has not been displayed before
        {
        boolean allSolved = true;
        if (bonusMode) // If in bonus mode, check table
            {
            for (int i = 0; i < completed.length; i++)
                { 
                if (completed[i] == 0)
                    {
                    allSolved = false;
                    }
                }
            }
        if (allSolved && bonusMode) // If in bonus mode and all puzzles solved,
            {
            try
                {
                RecordStore.openRecordStore("CompletedFirst", true).closeRecordStore();
                }
            catch (RecordStoreException e) {}
            pendingMessage = 3;
            }
        }
    }
    
/**
 * Adds one all-zero record, meaning nothing solved, sized from gridRows at call time: 16 bytes
 * before bonus mode and 20 after.
 */
private void appendRecord()
    {
    try
        {
        RecordStore store = RecordStore.openRecordStore("PuzzlesCompleted", true);
        byte[] data = new byte[columns * gridRows];
        for (int i = 0; i < data.length; i++)
            {
            data[i] = 0;
            }
        store.addRecord(data, 0, data.length);
        store.closeRecordStore();
        }
    catch (RecordStoreException e) {}
    }

/**
 * Overwrites the first record the enumeration returns instead of adding a new one. Record-store
 * errors are ignored, so a failed save leaves the old progress in place.
 */
private void saveRecord()
    {
    try
        {
        int id;
        RecordStore store = RecordStore.openRecordStore("PuzzlesCompleted", true);
        RecordEnumeration enumeration = store.enumerateRecords(null, null, false); 
        if (enumeration.hasNextElement() == true)
            {
            id = enumeration.nextRecordId();
            }
        else
            {
            id = 0; // ? Could be problematic.
            }
        store.setRecord(id, completed, 0, completed.length);
        store.closeRecordStore();
        }
    catch (RecordStoreException e) {}
    }

/**
 * A missing store is taken as the first run: it sets the welcome message and adds a zeroed record
 * before reading.
 */
private void loadRecord()
    {
    if (!hasRecordStore("PuzzlesCompleted"))
        {
        pendingMessage = 1;
        appendRecord();
        }
    try
        {
        int id;
        RecordStore store = RecordStore.openRecordStore("PuzzlesCompleted", true);
        // Adds another zeroed record whenever the store does not hold exactly one.
        if (store.getNumRecords() != 1)
            {
            appendRecord();
            }
        RecordEnumeration enumeration = store.enumerateRecords(null, null, false);
        if (enumeration.hasNextElement())
            {
            id = enumeration.nextRecordId();
            }
        else 
            {
            id = 0;
            }            
        byte[] data = store.getRecord(id);
        // completed takes the stored record's length, not the length given by checkUnlocks.
        completed = new byte[data.length];
        for (int i = 0; i < data.length; i++)
            {
            completed[i] = data[i];
            }
        store.closeRecordStore(); 
        }
    catch (RecordStoreException e) {}
    }
        
protected void keyPressed(int keyCode)
    {
    // Translate moves into arithmetic on 'selectedIndex'; wrap round if necessary.
    // If a direction is pressed, clear image (using backbuffer), then draw new image.
    boolean select = false;
    // For example, index 6 gives column 2, row 1.
    int currentColumn = selectedIndex % columns;
    int currentRow = selectedIndex / columns;
    switch (this.getGameAction(keyCode))
        {
        case UP:
            currentRow--;
            if (currentRow == -1)
                {
                // Wraps to row 3 on the main grid, or to row 4 in bonus mode, which reaches
                // indexes 16 to 19.
                currentRow = gridRows - 1;
                }
            select = true;
            break;
        case DOWN:
            currentRow++;
            if (currentRow == gridRows)
                {
                currentRow = 0;
                }
            select = true;
            break;
        case LEFT:
            currentColumn--;
            if (currentColumn == -1)
                {
                currentColumn = columns - 1;
                }
            select = true;
            break;
        case RIGHT:
            currentColumn++;
            if (currentColumn == columns)
                {
                currentColumn = 0;
                }
            select = true;
            break;
        case FIRE:
            startPuzzle();
            break;
        // Any key that is not a direction also starts the selected puzzle.
        default:
            startPuzzle();
        }    
        if (select)
            {
            // Cleared first so the drawSelector call below draws the selector instead of erasing
            // it.
            selectorVisible = false;
            restoreBackBuffer();
            selectedIndex = (currentRow * columns) + currentColumn;
            drawSelector();
            this.repaint();
            }
    }

/**
 * Does nothing once redrawPending is false, so it only works inside paint's redraw step.
 */
private void copyToBackBuffer() // Copy buffer to back buffer
    {
    if (redrawPending)
        {
        Graphics backBufferGraphics = backBuffer.getGraphics();
        backBufferGraphics.setClip(0, 0, backBuffer.getWidth(), backBuffer.getHeight());
        backBufferGraphics.drawImage(buffer, 0, 0, Graphics.LEFT | Graphics.TOP);
        }    
    }
    
/**
 * Erases the selector, and anything else drawn since the last full redraw, by copying the clean
 * grid back.
 */
private void restoreBackBuffer()
    {
    synchronized(bufferGraphics)
        {
        bufferGraphics.setClip(0, 0, canvasWidth, canvasHeight);
        bufferGraphics.drawImage(backBuffer, 0, 0, Graphics.LEFT | Graphics.TOP);
        }
    }
    
/**
 * Draws only into buffer; the screen changes on the next paint.
 */
private void drawSelector()
    {
    int currentX, currentY;
    int currentColumn = selectedIndex % columns;
    int currentRow = selectedIndex / columns;
    // Toggles the selector: restores the back buffer if it is visible, otherwise draws it over the selected tile.
    if (bonusMode && (currentRow == 4))
        {
        // The bonus row uses the same fixed y of 105 as drawBonusRow, not the row formula below.
        currentX = 7 + (currentColumn * (tileWidth - 1));
        currentY = 105;
        }
    else
        {
        currentX = 7 + (currentColumn * (tileWidth - 1));
        currentY = 11 + (currentRow * (tileHeight - 1));
        }
    if (selectorVisible == true)
        {
        restoreBackBuffer();
        selectorVisible = false;
        }
    else
        {
        synchronized (bufferGraphics)
            {
            bufferGraphics.setClip(currentX, currentY, tileWidth, tileHeight);
            bufferGraphics.drawImage(selectorImage, currentX, currentY, Graphics.LEFT | Graphics.TOP);
            }
        selectorVisible = true;
        }
    } 

/**
 * Starts a timer that runs RepaintTask2 every 500 ms, but only if none is running. startPuzzle
 * sets the timer to null, so it starts again each time the canvas returns.
 */
protected void showNotify()
    {
    if (blinkTimer == null)
        {
        blinkTimer = new Timer();
        blinkTimer.schedule(new RepaintTask2(this), 500, 500);
        }
    }

/**
 * Each handled code is reset to 0 before the form is shown, so each message appears once; codes
 * other than 1 to 3 are left unchanged.
 */
private void showPendingMessage()
    {
    switch (pendingMessage)
        {
        case 1: // Not bonus... entered PuzzleSelectCanvas for first time
            pendingMessage = 0;
            display.setCurrent(new MessageForm("Welcome!", "Welcome to Tallaria Blocks! " +
                    "I'm your guide, Jessop the wizard. To select a puzzle, move the Joystick across the grid and press Joystick Select.",
                    display, this));
            break;
        case 2: // Unlocked bonus puzzles
            pendingMessage = 0;
            display.setCurrent(new MessageForm("Bonus!", "Gosh! Well done solving all those puzzles. Perhaps you'd like to try " +
                    "solving my four favourite puzzles?", display, this));
            break;
        case 3:
            pendingMessage = 0;
            display.setCurrent(new MessageForm("Well done!", "You've solved all of my puzzles. Look out for " +
                    "more editions of Tallaria Blocks! featuring puzzles from my friends on Puzzle Island.", display, this));
            break;
        }
    }
    
protected void hideNotify()
    {
    }

/**
 * Does nothing once bonusMode is set. Only on the very first unlock, when BonusUnlocked is absent,
 * is the table rebuilt and saved.
 */
private void unlockBonus()
    {
    if (bonusMode == false)
        {
        bonusMode = true;
        gridRows = 5;
        if (hasRecordStore("BonusUnlocked") == false)
            {
            try
                {
                RecordStore.openRecordStore("BonusUnlocked", true).closeRecordStore();
                }
            catch (RecordStoreException e) {}
            pendingMessage = 2;
            // With five rows this is 20 entries: indexes 0 to 15 are set to 1 as solved, and 16 to
            // 19 are set to 0.
            completed = new byte[gridRows * columns];
            for (int i = 0; i < completed.length - columns; i++)
                {
                completed[i] = 1;
                }
            for (int i = completed.length - columns; i < completed.length; i++)
                {
                completed[i] = 0;
                }
            saveRecord();           
            }
        // A full redraw is needed so the new bonus row appears.
        redrawPending = true;
        this.repaint();
        }
    }
/**
 * Marks whatever selectedIndex holds now, so the selection must not move while a puzzle is played;
 * progress is saved at once.
 */
public void markCompleted()
    {
    completed[selectedIndex] = 1;
    saveRecord();
    }
    
public int getSelectedIndex()
    {
    return selectedIndex;
    }
    
public void showGoScreen()
    {
    display.setCurrent(new MessageCanvas("Go!"));
    // Runs ScreenSwitchTask after 500 ms, leaving "Go!" on screen until then.
    new Timer().schedule(new ScreenSwitchTask(this), 500L);
    }

public void commandAction(Command command, Displayable displayable)
    {
    // Commands are acted on only when they come from this canvas.
    if ((command == backCommand) && (displayable == this))
        {
        display.setCurrent(MainMenu.getInstance(display, blocks));
        }
    else if ((command == playCommand) && (displayable == this)) 
        {
        startPuzzle();
        }
    }

private void startPuzzle()
    {
    // The null timer check also stops a second start before the screen changes.
    if (blinkTimer == null) // Already starting: a second press came before the grid gave way
        {
        return;
        }
    blinkTimer.cancel();
    blinkTimer = null;
    display.setCurrent(new MessageCanvas("Get Ready!"));
    // The index is passed as it is now; LevelLoadTask runs 300 ms after "Get Ready!" is shown.
    new Timer().schedule(new LevelLoadTask(this, selectedIndex, this), 300L);
    }
    
private boolean hasRecordStore(String search)
    {
    boolean found = false;
    try
        {
        String[] recordStores = RecordStore.listRecordStores();
        // Returns false when the listing gives null, which MIDP does when the application has no
        // record stores.
        if (recordStores == null)
            {
            return false;
            }
        else
            {
            for (int i = 0; i < recordStores.length; i++)
                {
                if (recordStores[i].equals(search))
                    {
                    found = true;
                    }
                }
            return found;
            }
        }
    catch (Exception e)
        {
        // Any exception returns whatever the search has found so far.
        return found;
        }
    }

/**
 * These static helpers give code in the same package access to private members without making
 * those members public.
 */
static void callShowPendingMessage(PuzzleSelectCanvas canvas)
    {
    canvas.showPendingMessage();
    }

static void callDrawSelector(PuzzleSelectCanvas canvas)
    {
    canvas.drawSelector();
    }

static void setPuzzle(PuzzleSelectCanvas canvas, BlockPuzzleCanvas puzzle)
    {
    canvas.puzzle = puzzle;
    }

static BlockPuzzleCanvas getPuzzle(PuzzleSelectCanvas canvas)
    {
    return canvas.puzzle;
    }

static Display getDisplay(PuzzleSelectCanvas canvas)
    {
    return canvas.display;
    }

static TallariaBlocks getBlocks(PuzzleSelectCanvas canvas)
    {
    return canvas.blocks;
    }

static String[] getPuzzleFileNames()
    {
    return puzzleFileNames;
    }

}
