/*
 * Reads a puzzle resource into a LevelData and hands it to the shared BlockGrid. loadPuzzle reads
 * the raw bytes and trims them to the count read, then parsePuzzle decodes a fixed layout: bytes 1
 * and 2 give par, byte 3 holds flag bits, bytes 4 to 147 are the 144 board cells and, when the
 * shape flag is set, bytes 148 to 175 are 28 target shape cells. There is one loader, and the one
 * LevelData in the static board field is overwritten by every load.
 */
package uk.co.tallaria.denkiblocks;

import java.io.IOException;
import java.io.InputStream;

public class PuzzleLoader {
    private BlockGrid grid;
    private static LevelData board;
    private static PuzzleLoader instance;
    
    private PuzzleLoader() {
        grid = BlockGrid.getInstance();
        board = new LevelData();
    }
    
    public static PuzzleLoader getInstance() {
        if (instance == null) {
            instance = new PuzzleLoader();
        }
        return instance;
    }
    
    public void loadPuzzle(String filename) {
        // Read in binary info from puzzle file in JAR
        int[] temp = new int[LevelData.defaultSize];
        int j = 0;
        int n;
        filename = "/puzzles/" + filename;
        
        try {
            InputStream fileIn = this.getClass().getResourceAsStream(filename);
            while ((n = fileIn.read()) != -1) {
                temp[j] = n;
                j++;
            }
            fileIn.close();
        } catch (IOException e) { }
        
        // Write bytes into new array of correct size (no 0's beyond EOF)
        byte[] puzzleBytes = new byte[j];
        for (int k = 0; k < puzzleBytes.length; k++) {
            puzzleBytes[k] = (byte)temp[k];
        }
        
        parsePuzzle(puzzleBytes);
    }
    
    private void parsePuzzle(byte[] b) {
        // Par is the sum of the two bytes; bytes of 3 and 4 give a par of 7.
        int parMoves = b[1] + b[2];
        board.setParMoves(parMoves);
        
        // Bits 0x01, 0x02 and 0x04 set the red, green and blue rules independently, so a flag byte
        // of 0x05 turns on red and blue only.
        if ((b[3] & 0x01) != 0)
                board.setRedRule(true);
        else	board.setRedRule(false);

        if ((b[3] & 0x02) != 0)
            board.setGreenRule(true);
        else    board.setGreenRule(false);

        if ((b[3] & 0x04) != 0)
            board.setBlueRule(true);
        else    board.setBlueRule(false);

        int numberOfCells = 144; // --> always a 12x12 grid
        // The first pass only counts cells holding codes 9, 10, 11 or 13, so the array below can
        // be sized exactly; other codes are skipped.
        int count = 0;
        for (int i = 0; i < numberOfCells; i++) {
            switch (b[i + 4]) {
                case 9:
                    count++;
                    break;
                case 10:
                    count++;
                    break;
                case 11:
                    count++;
                    break;
                case 13:
                    count++;
            }
        }
        // Cell positions and types
        int[] cells = new int[2*count];
        int pos = 0;
        for (int i = 0; i < numberOfCells; i++) {
            switch (b[i + 4]) {
                case 9:
                    cells[pos] = i;
                    cells[pos + 1] = 16;
                    pos += 2;
                    break;
                case 10:
                    cells[pos] = i;
                    cells[pos + 1] = 32;
                    pos += 2;
                    break;
                case 11:
                    cells[pos] = i;
                    cells[pos + 1] = 64;
                    pos += 2;
                    break;
                case 13:
                    cells[pos] = i;
                    cells[pos + 1] = 128;
                    pos += 2;
            }
        }
        board.setCellValues(cells);
        
        // Bit 0x20 says target shape cells follow the 144 board cells.
        if ((b[3] & 0x20) != 0) { // Puzzle includes a target shape
            board.setShapeGoal(true);
            int numberOfShapeCells = 28; //--> always 28 for a shape
            count = 0;
            for (int i = 0; i < numberOfShapeCells; i++) {
                // Shape cells start at byte 148, after the 4 header bytes and 144 board cells, and
                // use the same codes and pair layout with indexes 0 to 27.
                switch (b[i + 148]) {
                    case 9:
                        count++;
                        break;
                    case 10:
                        count++;
                        break;
                    case 11:
                        count++;
                        break;
                    case 13:
                        count++;
                }
            }
            //Cell positions and types for shape
            cells = new int[2*count];
            pos = 0;
            for (int i = 0; i < numberOfShapeCells; i++) {
                switch (b[i + 148]) {
                    case 9:
                        cells[pos] = i;
                        cells[pos + 1] = 16;
                        pos += 2; 
                        break;
                    case 10:
                        cells[pos] = i;
                        cells[pos + 1] = 32;
                        pos += 2;
                        break;
                    case 11:
                        cells[pos] = i;
                        cells[pos + 1] = 64;
                        pos += 2;
                        break;
                    case 13:
                        cells[pos] = i;
                        cells[pos + 1] = 128;
                        pos += 2;
                }
            }
            board.setShapeCells(cells);
        }
        else {
            // Cleared explicitly because the board object is reused across loads.
            board.setShapeGoal(false);
        }
        
        // Hand the parsed level to the grid
        grid.loadLevel(board);
    } 
}
