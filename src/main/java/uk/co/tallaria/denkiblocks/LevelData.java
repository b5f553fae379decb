/*
 * Holds one level's settings: which colour rules and shape goal apply, the par move count, and two
 * int arrays that BlockGrid.loadLevel reads as position/value pairs. Arrays are kept by reference,
 * not copied.
 */
package uk.co.tallaria.denkiblocks;

public class LevelData
{
  private boolean redRule;
  private boolean greenRule;
  private boolean blueRule;
  private boolean shapeGoal;

  /**
   * Even indexes hold a cell position and the next index holds its flag value; for example, {13,
   * 0x10} puts a red cell at row 1, column 1 of the 12-wide grid.
   */
  private int[] cellValues;
  private int[] shapeCells;

  private int parMoves;

  public static int defaultSize = 356;

  public int getParMoves()
  {
    return parMoves;
  }

  public void setParMoves(int parMoves)
  {
    this.parMoves = parMoves;
  }

  public LevelData()
  {
  }

  public boolean isRedRule()
  {
    return redRule;
  }

  public boolean isGreenRule()
  {
    return greenRule;
  }

  public boolean isBlueRule()
  {
    return blueRule;
  }

  public boolean isShapeGoal()
  {
    return shapeGoal;
  }


  public int[] getCellValues()
  {
    return cellValues;
  }

  public int[] getShapeCells()
  {
    return shapeCells;
  }

  public void setRedRule(boolean redRule)
  {
    this.redRule = redRule;
  }

  public void setGreenRule(boolean greenRule)
  {
    this.greenRule = greenRule;
  }

  public void setBlueRule(boolean blueRule)
  {
    this.blueRule = blueRule;
  }

  public void setShapeGoal(boolean shapeGoal)
  {
    this.shapeGoal = shapeGoal;
  }

  public void setCellValues(int[] value)
  {
    this.cellValues = value;
  }

  public void setShapeCells(int[] value)
  {
    this.shapeCells = value;
  }
}
