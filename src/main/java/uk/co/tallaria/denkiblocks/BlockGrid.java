package uk.co.tallaria.denkiblocks;

import java.util.Stack;

/*
Bits in the block flag field mean the following:
LSB: 1 => top neighbour
2 => bottom neighbour
4 => left neighbour
8=> right neighbour

5th bit: 1 = is red block

6th bit: 1 = is green block

7th bit: 1 = is blue block

8th bit: 1 = is fixed block

9th bit: 1 = tested by the flood fill

10th bit: 1 = NOT blocked (can move)
 */

public final class BlockGrid
{
  private static BlockGrid instance;

  /**
   * Shared 12x12 board in row order (index = line * 12 + position across), one int of flags per
   * cell as the header describes. A value of 0 means an empty cell.
   */
  public static int[] grid;

  public static int[] shapeGrid;

  private int moveCount;
  private int parMoves;

  /**
   * One step of undo: the board as it was before the last move that shifted anything.
   */
  private static int[] previousGrid;

  private int redIndex = 0;
  private int greenIndex = 0;
  private int blueIndex = 0;
  private int redCellCount;
  private int greenCellCount;
  private int blueCellCount;
  private int blockedCount;
  private int targetCellCount;
  private int floodCount;

  public boolean redRuleMet;
  public boolean greenRuleMet;
  public boolean blueRuleMet;
  public boolean redRule;
  public boolean greenRule;
  public boolean blueRule;

  public boolean shapeGoal;
  public boolean shapeMade;
  public int shapeMask;
  private int[] targetShape;

  private boolean savedRedRuleMet;
  private boolean savedGreenRuleMet;
  private boolean savedBlueRuleMet;
  private boolean savedShapeMade;

  /**
   * Both arrays must exist before reset(), which clears grid.
   */
  private BlockGrid()
  {
    grid = new int[12*12];

    previousGrid = new int[12*12];
    
    reset();
  }
  
  public int[] getGrid()
  {
    return grid;
  }

  private void reset()
  {
    moveCount = 0;
    parMoves = 0;

    int i;
    for (i = 0; i < grid.length; i++)
    {
      grid[i] = 0x0000;
    }
    
    clearFlags();

    redCellCount = 0;
    greenCellCount = 0;
    blueCellCount = 0;
    blockedCount = 0;
    targetCellCount = 0;

  }

  /**
   * Created on first call; later calls return the same object and board.
   */
  public static BlockGrid getInstance()
  {
    if (instance == null)
    {
      instance = new BlockGrid();
    }

    return instance;
  }

  public int getMoveCount()
  {
    return moveCount;
  }
  
  public int getParMoves()
  {
    return parMoves;
  }
  
  /*****************************************************

  MOVE THE BLOCKS

  ******************************************************/
  public void move(int direction)
  {
    moveBlocks(grid, direction);
  }
    

  private void moveBlocks(int[] aGrid, int dir)
  {
    //test what direction we are trying to move in first

    if (dir == 1 || dir == -1 || dir == 12 || dir == -12)
    {
      ;
    }
    else
    {
      return;
    }

    int i;
    Stack stackedBlocks;
    Integer blockNo;
    Integer blockFlag;
    int blockMove = 0;
    int[] previousState;

    previousState = new int[aGrid.length];

    if (aGrid == grid)
    {
      // The copy is taken before markBlocked rewrites flags, so undo gets the board exactly as the
      // player left it.
      System.arraycopy(aGrid, 0, previousState, 0, aGrid.length);
    }

    // After this, 0x0200 is set only on blocks that can shift one cell in dir. Any cluster at the
    // edge or against a fixed block has it cleared, so i + dir below stays on the board.
    markBlocked(aGrid, dir);

    //execute the move
    stackedBlocks = new Stack();
    //put all blocks which are marked NOT blocked into the stack
    for (i = 0; i < aGrid.length; i++)
    {
      // Every mover is lifted before any is put back. If cells were written in place, a block
      // moving into a cell its neighbour is leaving would be overwritten or moved twice.
      if ( (aGrid[i] & 0x0200) != 0)
      {
        blockMove = 1;
        blockNo = new Integer(i + dir);
        blockFlag = new Integer(aGrid[i]);
        stackedBlocks.push(blockNo);
        stackedBlocks.push(blockFlag);
        aGrid[i] = 0x0000;
      }
    }
    //pop the stacked blocks back into the grid
    while ( ! (stackedBlocks.empty()))
    {
      // The stack returns the flag first, because it was pushed after its index.
      blockFlag = (Integer) stackedBlocks.pop();
      blockNo = (Integer) stackedBlocks.pop();
      aGrid[blockNo.intValue()] = blockFlag.intValue();
    }

    //test for grouping
    int lookForRed = 1;
    int lookForGreen = 1;
    int lookForBlue = 1;
    int thisBlock = 0; //holds number of tested block
    int testBlock = 0; //for testing neighbouring blocks
    int thisValue = 0; //holds value of previous block during tests
    int nextValue = 0; //holds value of next block during tests
    int shapeUsed = 0; //flags which shape was used
    int typeMask; //holds int encoding of colour/shape

    // Red, green and blue bits only. Two cells join when these bits are equal, whatever their link
    // or state bits.
    typeMask = 0x0070;

    if (blockMove != 0)
    {
      //blocks have been moved!
      for (thisBlock = 0; thisBlock < aGrid.length; thisBlock++)
      {
        if (aGrid[thisBlock] != 0)
        {
          // 0x0200 survives the pop, so it marks the cells that moved this turn. Only they look
          // for new neighbours.
          if ( (aGrid[thisBlock] & 0x0200) != 0)
          {
            //test block that moved for neighbours of the same colour
            if ( ( (aGrid[thisBlock] & 0x0001) == 0) && ( (testBlock = thisBlock - 12) >= 0) &&
                ( (testBlock) < aGrid.length))
            {
              thisValue = (aGrid[thisBlock] & typeMask);
              //if the block above exists and is the same colour
              nextValue = (aGrid[testBlock] & typeMask);
              if (thisValue == nextValue)
              {
                //raise flag to show there is a block above and this one
                aGrid[thisBlock] |= 0x0001;
                aGrid[testBlock] |= 0x0002;
                // Collects the colour of every new link, so checkRules only flood-fills colours
                // that gained one.
                shapeUsed |= thisValue;
              }
            }
            if ( ( (aGrid[thisBlock] & 0x0002) == 0) && ( (testBlock = thisBlock + 12) >= 0) &&
                ( (testBlock) < aGrid.length))
            {
              thisValue = (aGrid[thisBlock] & typeMask);
              //if the block below exists and is the same colour
              nextValue = (aGrid[testBlock] & typeMask);
              if (thisValue == nextValue)
              {
                //raise flag to show there is a block below this one
                aGrid[thisBlock] |= 0x0002;
                aGrid[testBlock] |= 0x0001;
                shapeUsed |= thisValue;
              }
            }
            // % 12 keeps the left test from wrapping. Without it, cell 12 would link to cell 11 on
            // the line above.
            if ( ( (thisBlock % 12) != 0) && ( (aGrid[thisBlock] & 0x0004) == 0) &&
                ( (testBlock = thisBlock - 1) >= 0) && ( (testBlock) < aGrid.length))
            {
              thisValue = (aGrid[thisBlock] & typeMask);
              //if the block to the left exists and is the same colour
              nextValue = (aGrid[testBlock] & typeMask);
              if (thisValue == nextValue)
              {
                //raise flag to show there is a block to left of this one
                aGrid[thisBlock] |= 0x0004;
                aGrid[testBlock] |= 0x0008;
                shapeUsed |= thisValue;
              }
            }
            // Same wrap guard for the right-hand column, e.g. cell 11 must not link to cell 12.
            if (! ( (thisBlock % 12) == 11) && ( (aGrid[thisBlock] & 0x0008) == 0) &&
                ( (testBlock = thisBlock + 1) >= 0) && ( (testBlock) < aGrid.length))
            {
              thisValue = (aGrid[thisBlock] & typeMask);
              //if the block to the right exists and is the same colour
              nextValue = (aGrid[testBlock] & typeMask);
              if (thisValue == nextValue)
              {
                //raise flag to show there is a block to right of this one
                aGrid[thisBlock] |= 0x0008;
                aGrid[testBlock] |= 0x0004;
                shapeUsed |= thisValue;
              }
            }

            //lower the flag saying this block has moved
            aGrid[thisBlock] &= 0xFDFF;
          }
          //test this block to see if it has just moved into a red/green/blue position
          //only test positions if this has not been done already
          if (this.redRule && lookForRed != 0 && (aGrid[thisBlock] & 0x0010) != 0)
          {
            // we have a red rule and there is a red piece here
            redIndex = thisBlock;
            lookForRed = 0;
          }
          else if (this.greenRule && lookForGreen != 0 && (aGrid[thisBlock] & 0x0020) != 0)
          {
            // we have a green rule and there is a green piece here
            greenIndex = thisBlock;
            lookForGreen = 0;
          }
          else if (this.blueRule && lookForBlue != 0 && (aGrid[thisBlock] & 0x0040) != 0)
          {
            // we have a blue rule and there is a blue piece here
            blueIndex = thisBlock;
            lookForBlue = 0;
          }
        }
      }
    }
    //only make a copy of the previous state and check the rules if this is the real grid
    if (blockMove != 0)
    {
      if (aGrid == grid)
      {

        // Saved before checkRules can raise them, so undo() can put back the earlier results.
        savedRedRuleMet = this.redRuleMet;
        savedGreenRuleMet = this.greenRuleMet;
        savedBlueRuleMet = this.blueRuleMet;
        savedShapeMade = this.shapeMade;

        moveCount++;
        // A fresh array each move, so only one step back is ever held.
        previousGrid = previousState;
        if (shapeUsed != 0)
        {
          checkRules(shapeUsed);
        }
      }
    }
  }

  /**
   * Sets 0x0200 on each non-fixed block that can shift one cell in dir and clears it on whole
   * linked clusters that cannot. Fixed (0x0080) blocks never get it.
   */
  private void markBlocked(int[] aGrid, int dir)
  {
    int i;

    //first mark every non-parent block as able to move
    for (i = 0; i < aGrid.length; i++)
    {
      if (aGrid[i] != 0)
      {
        if ( (aGrid[i] & 0x0080) == 0)
        {
          //not a parent block
          //clear its flood fill flag and set NOT blocked flag
          aGrid[i] |= 0x0200;
          // 0xfeff clears the flood fill bit so this move's checkRules counts from zero.
          aGrid[i] &= 0xfeff;
        }
      }
    }

    //now test non-parent blocks to see if they can move
    for (i = 0; i < aGrid.length; i++)
    {
      if (aGrid[i] != 0)
      {
        if ( (aGrid[i] & 0x0080) != 0)
        {
          //a parent block
          continue;
        }
        if ( (aGrid[i] & 0x0200) == 0)
        {
          //already passed the test, no point doing it again
          continue;
        }
        boolean free = true;
        // row is i % 12, the position across, and col is i / 12, the line number. The edge tests
        // below use them that way.
        int row = i%12;
        int col = (i - row)/12;
        switch (dir)
        {
          case 1:
          {
            if (row == 11)
            {
              free = false; //can't move right
            }
            break;
          }
          case -1:
          {
            if (row == 0)
            {
              free = false; //can't move left
            }
            break;
          }
          case 12:
          {
            if (col == 11)
            {
              free = false; //can't move down
            }
            break;
          }
          case -12:
          {
            if (col == 0)
            {
              free = false; //can't move up
            }
            break;
          }
        }
        // A fixed block in the way stops this block and, through unblockCluster, every block
        // linked to it.
        if ( (i + dir) >= 0 && (i + dir) < aGrid.length)
        {
          if ( (aGrid[i + dir] & 0x0080) != 0)
          {
            // the neighbour is blocked
            //test blocked means whole group cannot move
            free = false;
          }
        }
        if (! free)
        {
          unblockCluster(aGrid, i);
        }
      }
    }
    //test cells which could not move in the previous scan
    boolean unchecked = true;
    // Repeat until a pass changes nothing. Stopping one cluster can stop another that was pushing
    // into it, e.g. a chain of three separate groups against a fixed block. Each pass only clears
    // bits, so the loop ends.
    do
    {
      unchecked = false;
      for (i = 0; i < aGrid.length; i++)
      {
        if (aGrid[i] != 0)
        {
          if ( (aGrid[i] & 0x0080) == 0)
          {
            if ( (aGrid[i] & 0x0200) != 0)
            {
              //an unchecked NON-parent with non-parent neighbour
              //test for parent neighbour
              if ( (i + dir) < aGrid.length && (i + dir >= 0))
              {
                // A non-empty neighbour without 0x0200 is fixed or already stopped, so this
                // cluster cannot move into it.
                if ( (aGrid[i + dir]) != 0)
                {
                  if ( ( (aGrid[i + dir]) & 0x0200) == 0)
                  {
                    //found a parent
                    unchecked = true;
                    unblockCluster(aGrid, i);
                  }
                }
              }
              else
              {
                // The destination is off the top or bottom of the array, so the cluster stays put.
                unblockCluster(aGrid, i);
                unchecked = true;
              }
            }
          }
        }
      }
    }
    while (unchecked);
  }

  /**
   * Writes value into a cell, links it to neighbours that share any bit of value, and counts it. A
   * position off the array is silently ignored.
   */
  private void setCell(int[] aGrid, int position, int value)
  {
    int gridSize = 12;

    // Comparison is by reference, so shapeGrid must already point at the array being filled.
    if (aGrid == shapeGrid)
    {
      gridSize = 4;
    }

    if ( (position < 0) || (position >= aGrid.length))
    {
      //don't draw off the grid
    }
    else
    {
      //fill in the cell
      aGrid[position] = 0x0000;
      aGrid[position] |= value;
      //add its neighbours
      aGrid[position] |= neighbourMask(aGrid, position, value);
      //draw borders
      if ( (aGrid[position] & 0x0001) != 0)
      {
        // Each link is mirrored in the neighbour so both cells agree. unblockCluster and floodFill
        // rely on that.
        aGrid[ (position - gridSize)] |= 0x0002;
      }
      if ( (aGrid[position] & 0x0002) != 0)
      {
        aGrid[ (position + gridSize)] |= 0x0001;
      }
      if ( (aGrid[position] & 0x0004) != 0)
      {
        aGrid[ (position - 1)] |= 0x0008;
      }
      if ( (aGrid[position] & 0x0008) != 0)
      {
        aGrid[ (position + 1)] |= 0x0004;
      }

      if (aGrid == grid)
      {
        // Only exact single-type values are counted. A value combining bits falls to default.
        switch (value)
        {
          case 0x0010: //red piece
            redCellCount++;
            break;
          case 0x0020: //green piece
            greenCellCount++;
            break;
          case 0x0040: //blue piece
            blueCellCount++;
            break;
          case 0x0080: //parent block
            blockedCount++;
            break;
          default:
            break;

        }
      }
      else if (aGrid == shapeGrid)
      {
        targetCellCount++;
      }
      else
      {
        throw new ArrayIndexOutOfBoundsException("Offset " + position +
                                                 " not on grid");
      }
    }
  }

  /**
   * Returns link bits (1 top, 2 bottom, 4 left, 8 right) for neighbours that share a bit of mask.
   * Width is 12 for grid and 4 for shapeGrid.
   */
  private int neighbourMask(int[] aGrid, int position, int mask)
  {
    int neighbourBits;
    int gridSize = 12;
    if (aGrid == shapeGrid)
    {
      gridSize = 4;
    }
    if ( (position < 0 || position >= aGrid.length))
    {
      throw new ArrayIndexOutOfBoundsException("Offset " + position +
                                               " not on grid");
    }
    neighbourBits = 0;
    //test if above cell exists
    if ( (position - gridSize >= 0))
    {
      neighbourBits |= ( (aGrid[position - gridSize] & mask) != 0) ? 0x0001 : 0x0000;
    }
    if ( (position + gridSize < aGrid.length))
    {
      neighbourBits |= ( (aGrid[position + gridSize] & mask) != 0) ? 0x0002 : 0x0000;
    }
    // Row-wrap guard: on grid, position 12 is at the left edge, so cell 11 is not its neighbour.
    if ( (position % gridSize != 0))
    {
      if ( (position - 1 >= 0))
      {
        neighbourBits |= ( (aGrid[position - 1] & mask) != 0) ? 0x0004 : 0x0000;
      }
    }
    if ( (position % gridSize != (gridSize - 1)))
    {
      if ( (position + 1 < aGrid.length))
      {
        neighbourBits |= ( (aGrid[position + 1] & mask) != 0) ? 0x0008 : 0x0000;
      }
    }
    return neighbourBits;

  }

  private void clearFlags()
  {
    redRule = false;
    greenRule = false;
    blueRule = false;
    redRuleMet = false;
    greenRuleMet = false;
    blueRuleMet = false;

    shapeGoal = false;
    shapeMade = false;
    shapeMask = 0;

    savedRedRuleMet = false;
    savedGreenRuleMet = false;
    savedBlueRuleMet = false;
    savedShapeMade = false;
  }

  /**
   * Depth-first over link bits, clearing 0x0200 on every cell of the cluster. A cell already
   * cleared is not revisited, so recursion depth is at most the cluster size, 144 at most.
   */
  private void unblockCluster(int[] aGrid, int startCell)
  {
    if (startCell < 0 || startCell > aGrid.length - 1)
    {
      throw new ArrayIndexOutOfBoundsException("Block index " + startCell +
                                               " not in grid");
    }
    else if (aGrid[startCell] == 0)
    {
      //nothing to test
      return;
    }
    else if ( (aGrid[startCell] & 0x0080) != 0)
    {
      //shouldn't get here, but use insurance "don't test a marked block"
      return;
    }
    else
    {
      aGrid[startCell] &= 0xfdff;
      //not a parent block - clear its NOT blocked flag
    }
    //now do the same for all its linked neighbours

    //look for neighbours in any direction
    int[] offsetSet =
        {
        -12, 12, -1, 1};
    int[] maskSet =
        {
        1, 2, 4, 8};
    int i;
    for (i = 0; i < offsetSet.length; i++)
    {
      if ( (aGrid[startCell] & maskSet[i]) != 0)
      {
        //pointing to a neighbour, look for it
        int newOffset;
        newOffset = startCell + offsetSet[i];
        if (newOffset < aGrid.length && newOffset >= 0)
        {
          //if the neighbour hasn't been tested then test it
          if ( (aGrid[newOffset] & 0x0200) != 0)
          {
            unblockCluster(aGrid, newOffset);
          }
        }
        else
        {
          throw new ArrayIndexOutOfBoundsException("test grid index " +
              newOffset + " not in grid");
        }
      }

    }
    return;
  }

  public void undo()
  {
    if (moveCount == 0)
    {
      return;
    }
    else
    {
      // previousGrid is left as is, so a second undo restores the same snapshot again.
      System.arraycopy(previousGrid, 0, grid, 0, grid.length);
      moveCount ++ ;
      applySavedRules();
    }
  }
  private void applySavedRules()
  {
    redRuleMet = savedRedRuleMet;
    greenRuleMet = savedGreenRuleMet;
    blueRuleMet = savedBlueRuleMet;
    shapeMade = savedShapeMade;
  }

  /**
   * Marks each cell reachable through link bits with 0x0100 and counts it in floodCount.
   * markBlocked clears 0x0100 before each move.
   */
  private void floodFill(int testPoint)
  {
    //tests for neighbours strating from red/green marker
    floodCount++;
    //flags that this cell has been tested
    if (testPoint < 0 || (testPoint > grid.length -1))
    {
      throw new ArrayIndexOutOfBoundsException
          ("Index " + testPoint + " outside the grid array");
    }
    else
    {
      grid[testPoint] |= 0x0100;
    }
    //test for neighbours
    {
      //look for neighbours in any direction
      int[] offsetSet =
        {
        -12, 12, -1, 1};
      int[] maskSet =
        {
        1, 2, 4, 8};
      int i;
      for (i = 0; i < offsetSet.length; i++)
      {
        if ( (grid[testPoint] & maskSet[i]) != 0)
        {
          //pointing to a neighbour, look for it
          int newOffset;
          newOffset = testPoint + offsetSet[i];
          if (newOffset < 0 || newOffset >= grid.length)
          {
            throw new
                ArrayIndexOutOfBoundsException
                ("Grid index " + newOffset + " not on grid");
          }
          else
          {
            //if the neighbour hasn't been tested then test it
            if ( (grid[newOffset] & 0x0100) == 0)
            {
              floodFill(newOffset);
            }
          }
        }
      }
    }
  }

  /**
   * A colour rule is met when every cell of that colour is reachable from its first cell. For
   * example, 5 red cells with floodCount 5 form one group; a count of 3 means they are split. A
   * met rule is only reset by undo() or loading a level.
   */
  private void checkRules(int shapeUsed)
  {
    if ( (shapeUsed & 0x0010) != 0 && this.redRule)
    {
      //test flood fill from red piece
      floodCount = 0;
      floodFill(redIndex);
      if (floodCount == redCellCount)
      {
        redRuleMet = true;
        checkRuleMet();
      }
    }
    if ( (shapeUsed & 0x0020) != 0 && this.greenRule)
    {
      //test flood fill from green piece
      floodCount = 0;
      floodFill(greenIndex);
      if (floodCount == greenCellCount)
      {
        greenRuleMet = true;
        checkRuleMet();
      }
    }
    if ( (shapeUsed & 0x0040) != 0 && this.blueRule)
    {
      //test flood fill from blue piece
      floodCount = 0;
      floodFill(blueIndex);
      if (floodCount == blueCellCount)
      {
        blueRuleMet = true;
        checkRuleMet();
      }
    }
  }

  /**
   * Compares the link bits of shapeMask cells in index order with the target cells in the same
   * order. Link bits do not depend on grid width, so an outline matches wherever it sits.
   */
  private void checkRuleMet()
  {
    if (shapeGoal)
    {
      // have to check all shape groups and watch for the right order

      int cellMask =  0x000f; //mask to keep only the neighbour bits

      int[] testShape = new int[targetCellCount];

      int shapePiece;
      int testCount = 0;
      for (shapePiece = 0; shapePiece < grid.length; shapePiece++)
      {
        if ( (grid[shapePiece] & shapeMask) != 0)
        {
          //found part of the shape, scan for the next part

          testShape[testCount] = grid[shapePiece] & cellMask;
          testCount++;
        }
      }

      boolean ok = true;
      int i;
      for (i = 0; i < targetCellCount; i++)
      {
        if (targetShape[i] != testShape[i])
        {
          ok = false;
        }
      }
      this.shapeMade = ok;
    }
    return;
  }

  /**
   * cells holds (position, value) pairs, so its length must be even.
   */
  public void loadLevel(LevelData level)
  {
    //grab the information about the puzzle
   
    //clear out any data from a previous level
    reset();

    //grab the information about the rules
    redRule = level.isRedRule();
    greenRule = level.isGreenRule();
    blueRule = level.isBlueRule();
    shapeGoal = level.isShapeGoal();

    //grab those cells that are non-zero
    int cells[] = level.getCellValues();

    //grab the par moves
    parMoves = level.getParMoves();

    int i;
    for (i = 0; i < cells.length; i+=2)
    {
      setCell(grid, cells[i], cells[i+1]);
    }

    if (shapeGoal)
    {
      //grab the pattern for the shape goal and store it
      shapeGrid = new int[7*4];
      int[] shapeGridData = level.getShapeCells();
      
      for (i =0; i < shapeGridData.length; i+=2)
      {
        setCell(shapeGrid, shapeGridData[i], shapeGridData[i+1]);
        if (this.shapeMask == 0)
        {
          // The first shape cell's value decides which blocks checkRuleMet treats as the shape.
          this.shapeMask = shapeGridData[i + 1];
        }
      }
      //copy only the neighbour bits of the pattern to save effort later
      targetShape = new int[this.targetCellCount];
      int cellMask = 0x000F;
      int pos = 0;
      for (i = 0; i < shapeGrid.length; i++)
      {
        if (shapeGrid[i] != 0)
        {
          targetShape[pos] = shapeGrid[i] & cellMask;
          pos++;
        }
      }
    }
  }
}
