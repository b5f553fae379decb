/*
 * Keeps the ten best scores in memory, sorted ascending, and mirrors them in the "HIGHSCORES"
 * record store, one record per score, each holding a single int. The constructor reads the store
 * into the static array and sorts it. submitScore accepts a score only if it beats the lowest one
 * and is not already listed. It then rewrites the store record holding the lowest score and
 * reloads the array from the store. On first use the store is seeded with ten zero records.
 */
package uk.co.tallaria.denkiblocks;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class HighScores
{
  private static int [] scores;

  private static HighScores instance;

  public static int shapeBonus = 10000;
  public static int baseScore = 10000;
  public static int movesWeight = 500;
  public static int timeWeight = 100;
  public static int lowTier = 1;
  public static int midTier = 2;
  public static int highTier = 5;
  public static int parFactor = 750;
  public static int parOffset = 10;

  private HighScores()
  {
    scores = new int[10];
    loadScores();
  }

  public static HighScores getInstance()
  {
    if (instance == null)
    {
      instance = new HighScores();
    }
    return instance;
  }

  public int[] getScores()
  {
    return scores;
  }

  public static int tierFor(int puzzleIndex)
  {
    int result;
    // Indexes below 6, including negatives, give lowTier; 6 to 11 give midTier; 12 and above give
    // highTier. For example, puzzle 7 gives midTier, which is 2 by default.
    if (puzzleIndex < 6)
    {
      result = lowTier;
    }
    else if (puzzleIndex >= 6 && puzzleIndex < 12)
    {
      result = midTier;
    }
    else
    {
      result = highTier;
    }
    return result;
  }

  public void submitScore(int newScore)
  {
    int i;
    int lowScore;
    // sortScores leaves the array ascending, so index 0 is the lowest score kept.
    lowScore = scores[0];
    if (newScore > lowScore)
    {
      //we have a high score to test
      boolean isNew = true;
      {
        //only add score if it is not already in the list
        for (i = 0; i < scores.length; i++)
        {
          // Equal scores are rejected so that the list never holds the same value twice; with
          // scores 0..500 and 300 already present, submitting 300 changes nothing.
          if (scores[i] == newScore)
          {
            //already exists
            isNew = false;
          }
        }
        if (isNew)
        {
          // For example, if the lowest score is 0 and the new one is 300, the first stored 0
          // becomes 300; the reload then re-sorts 300 into place.
          replaceScore(lowScore, newScore);
          loadScores();
        }
      }
    }
    else if (newScore > lowScore)
    {
      ;
    }
  }

  private void loadScores()
  {
    try
    {
      RecordStore records = RecordStore.openRecordStore("HIGHSCORES", true);

      RecordEnumeration recordEnum = records.enumerateRecords(null, null, false);

      Vector vecRecords = new Vector();

      while (recordEnum.hasNextElement())
      {
        int recordNo = recordEnum.nextRecordId();
        vecRecords.addElement(new Integer(recordNo));
      }

      // If the store holds more than ten records, none are read and the array keeps its previous
      // contents; with fewer, the remaining slots keep their old values, zero at start.
      if (vecRecords.size() <= scores.length)
      {
        int i;
        int scoreNo=0;
        for (i = 0; i < vecRecords.size(); i++)
        {
          byte[] data = records.getRecord( ( (Integer) vecRecords.elementAt(i)).
                                          intValue());

          // A record that cannot be read as an int counts as 0.
          int score=0;

          try
          {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bis);
            score = dis.readInt();
            dis.close();
            bis.close();
          }
          catch (Exception e)
          {
          }

          scores[scoreNo] = score;
          scoreNo++;
        }
      }

      records.closeRecordStore();
    }
    catch (RecordStoreException ex)
    {
      ex.printStackTrace();
    }
    // Sorting runs even when the store could not be opened, so the array is always left in
    // ascending order.
    sortScores();
  }

  private void sortScores()
  {
    int i;
    int numberOfScores = scores.length;
    //do an insertion sort on the scores
    for (i=1; i < numberOfScores; i++)
    {
      // Ascending insertion sort: each value shifts larger ones one slot right; for example, [5,
      // 2, 9] becomes [2, 5, 9]. HighScoresForm reads the array backwards to list the highest
      // first.
      int j;
      int currentValue = scores[i];
      for (j = i-1; (j >= 0) && (scores[j] > currentValue); j--)
      {
        scores[j+1] = scores[j];
      }
      scores[j+1] = currentValue;
    }
    return;
  }

  private void replaceScore(int oldScore, int newScore)
  {
    int i;
    try
    {
      if (oldScore == newScore)
      {
        //not doing anything
        return;
      }
      else
      {
        RecordStore records = RecordStore.openRecordStore("HIGHSCORES", true);
        if (records.getNumRecords() == 0)
        {
          //no records in file
          initRecords();
          // The store is opened again here because initRecords closes its own handle before
          // returning.
          records = RecordStore.openRecordStore("HIGHSCORES", true); //initRecords closed it
        }

        RecordEnumeration recordEnum = records.enumerateRecords(null, null, false);

        Vector vecRecords = new Vector();

        // All record ids are collected before any deletion, so deleting and adding records does
        // not disturb the loop.
        while (recordEnum.hasNextElement())
        {
          int recordNo = recordEnum.nextRecordId();
          vecRecords.addElement(new Integer(recordNo));
        }

        //set the flag so only the first matching element is deleted
        boolean alreadySet = false;
        for (i = 0; i < vecRecords.size(); i++)
        {
          //if this one has not already been replaced
          if (! alreadySet)
          {
            int recordNo = ( (Integer) vecRecords.elementAt(i)).intValue();

            byte[] data = records.getRecord(recordNo);

            int score=0;
            try
            {
              ByteArrayInputStream bis = new ByteArrayInputStream(data);
              DataInputStream dis = new DataInputStream(bis);
              score = dis.readInt();
              dis.close();
              bis.close();
            }
            catch (Exception e)
            {
            }

            // Only the first record whose score equals oldScore is replaced; if none matches, the
            // store is left unchanged.
            if (oldScore == score)
            {
              //delete the record for the old score
              records.deleteRecord(recordNo);

              //write record for new score
              ByteArrayOutputStream bos;
              DataOutputStream dos;
              bos = new ByteArrayOutputStream();
              dos = new DataOutputStream(bos);

              try
              {
                dos.writeInt(newScore);
                dos.flush();
                dos.close();
                bos.close();
              }
              catch (Exception e)
              {
              }

              byte[] scoreArray = bos.toByteArray();

              // The new record is added rather than updated in place, so its record id differs
              // from the one that was deleted.
              records.addRecord(scoreArray, 0, scoreArray.length);
              alreadySet = true;
            }
          }
        }
        records.closeRecordStore();
      }
    }
    catch (RecordStoreException ex)
    {
      ex.printStackTrace();
    }
  }

  private void initRecords()
  {
    ByteArrayOutputStream bos;
    DataOutputStream dos;

    bos = new ByteArrayOutputStream();
    dos = new DataOutputStream(bos);

    try
    {
      // The same four-byte encoding of zero is reused for every seed record.
      dos.writeInt(0);
      dos.flush();
    }
    catch (Exception e)
    {
    }

    byte[] scoreArray = bos.toByteArray();

    try
    {
      RecordStore records = RecordStore.openRecordStore("HIGHSCORES", true);
      // Records are added only while the store is still empty, so a second call adds nothing.
      if (records.getNumRecords() == 0)
      {

        int i;
        for (i = 0; i < scores.length; i++)
        {
          records.addRecord(scoreArray, 0, scoreArray.length);
        }
      }
      records.closeRecordStore();
    }
    catch (RecordStoreException ex)
    {
      ex.printStackTrace();
    }
    try
    {
      dos.close();
      bos.close();
    }
    catch (IOException ex2)
    {
    }
  }

}
