package uk.co.tallaria.denkiblocks;

public class LevelData
{
  private boolean pushRule;
  private boolean popRule;
  private boolean shapeRule;
  private boolean cycleRule;

  private int[] cellValues;
  private int[] shapeCells;

  private int pieceCount;

  public static int defaultSize = 356;

  public int getPieceCount()
  {
    return pieceCount;
  }

  public void setPieceCount(int pieceCount)
  {
    this.pieceCount = pieceCount;
  }

  public LevelData()
  {
  }

  public boolean isPushRule()
  {
    return pushRule;
  }

  public boolean isPopRule()
  {
    return popRule;
  }

  public boolean isShapeRule()
  {
    return shapeRule;
  }

  public boolean isCycleRule()
  {
    return cycleRule;
  }


  public int[] getCellValues()
  {
    return cellValues;
  }

  public int[] getShapeCells()
  {
    return shapeCells;
  }

  public void setPushRule(boolean pushRule)
  {
    this.pushRule = pushRule;
  }

  public void setPopRule(boolean popRule)
  {
    this.popRule = popRule;
  }

  public void setShapeRule(boolean shapeRule)
  {
    this.shapeRule = shapeRule;
  }

  public void setCycleRule(boolean cycleRule)
  {
    this.cycleRule = cycleRule;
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
