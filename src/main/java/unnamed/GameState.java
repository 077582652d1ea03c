/*
 * Keeps score, lives, and the sound and music options in one RMS record store, together with level
 * progress, and opens resource streams for level, entity, inventory and journal data. Subclasses
 * supply images, map and text streams, and entity reading. Record 1 holds the settings, record 2
 * the initial level state, record 3 the current level state, and records from 4 on hold room
 * records keyed by a leading short. A one-byte record marks a blank slot. initStore must run first
 * because every other record method opens the store with create set to false, and each method
 * opens and closes the store itself.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/** Persistent state in the game such as score, player lives, and options. */
public abstract class GameState
   {
   /**
    * Score starts at 0 and lives at 3. Lives is stored as a single byte, so values outside -128 to
    * 127 do not survive a save and reload.
    */
   public int score, lives;
   /**
    * savedGame becomes true when record 3 holds more than the one-byte blank; this class only ever
    * clears levelLoaded.
    */
   public boolean soundOn, soundAvailable, musicOn, musicAvailable, savedGame, levelLoaded;
   
   /**
    * Written first in record 1, and readState accepts stored settings only when the stored name
    * equals this one. With any other name the whole store is rebuilt on the next initStore.
    */
   public String saveName;
   /**
    * Shared lookup table keyed by the Integer constants below; LevelKeyHandler expects the
    * GameState under engineKey.
    */
   public static Hashtable registry = new Hashtable(15);
   
   public final static Integer headingFontKey = new Integer(0), mainFontKey = new Integer(1), plainFontKey = new Integer(2), disabledFontKey = new Integer(3), 
      boldFontKey = new Integer(4), messagesKey = new Integer(5), lifeIconKey = new Integer(6), barFontKey = new Integer(7),
      titleFontKey = new Integer(8), sideBoardsKey = new Integer(9), boardsKey = new Integer(10), backgroundKey = new Integer(11),
      engineKey = new Integer(12), loadingIconKey = new Integer(13), worldEmblemsKey = new Integer(14), imageCacheKey = new Integer(15);
   
   /**
    * Maps Integer sound IDs to Steppable players. playSound reads it whenever sound is on and the
    * ID changes, so it must be filled before then.
    */
   public Hashtable sounds;
   /**
    * Last sound looked up by playSound; it is stopped before a different ID replaces it.
    */
   public Steppable currentSound;
   /** Resource file that holds the initial level state. */
   private String saveFile;
   public AssetLoader loader;
   public int imageCount;
   public String resourceDir;
   
   /** initialize game from defaults for first launch */
   public GameState(String name, boolean sound, boolean enableSound, boolean music, String resources, AssetLoader assetLoader)
      {
      // Sound is on only when it is both requested and available, while music availability simply
      // follows the music flag.
      soundOn = sound && enableSound;
      soundAvailable = enableSound;
      musicOn = music;
      musicAvailable = music;
      resourceDir = resources;
      loader = assetLoader;
      score = 0;
      lives = 3;
      saveName = name;
      sounds = null;
      currentSound = null;
      saveFile = "def.dat";
      levelLoaded = false;
      imageCount = 1;
      }
   
   /** Check memory for behaviour options saved from a previous run.  Reads previous 
       behaviour options.  Called when application launches to set up class. */
   public void initStore()
      throws RecordStoreException, IOException
      {
      // retrieve settings from last running of application
      RecordStore read = null;
      // With create set to false, a first launch yields no store, which sends control into the
      // rebuild branch.
      try { read = RecordStore.openRecordStore("DaVinciAdv", false); }
      catch (RecordStoreException ex) { read = null; }
      
      try
         {
         // Rebuild when the store is missing or its state record is blank, absent or saved under
         // another name. Deleting the old store removes its room records too.
         if ((null == read || !readState(read)))
            {
            if (null != read)
               {
               read.closeRecordStore();
               RecordStore.deleteRecordStore("DaVinciAdv");
               }
            read = RecordStore.openRecordStore("DaVinciAdv", true);
            // At least 4096 free bytes are needed before any record is added; otherwise the new
            // store is left empty.
            if (4096 > read.getSizeAvailable())
               { throw new RecordStoreException("Insufficent storage remaining."); }
            // In a new store these three blanks take IDs 1, 2 and 3, the fixed layout that later
            // methods index directly; writeState then fills record 1.
            read.addRecord(blankRecord, 0, 1); // state data
            read.addRecord(blankRecord, 0, 1); // initial level state
            read.addRecord(blankRecord, 0, 1); // current level state
            writeState(read);
            }
         else
            {
            if (1 < read.getRecord(3).length)
               { savedGame = true; }
            }
         }
      finally
         {
         if (null != read) { read.closeRecordStore(); }
         }
      
      // imageCount is the leading byte of img0.dat, read as a signed byte.
      DataInputStream imageStream = new DataInputStream(getClass().getResourceAsStream(resourcePath("img0.dat")));
      this.imageCount = imageStream.readByte();
      imageStream.close();
      }
   
   public DataInputStream openLevelStream(int id)
      {
      // Levels are grouped by hundreds: IDs 300 to 399 all open l3.dat.
      return new DataInputStream(getClass().getResourceAsStream(resourcePath(new StringBuffer().append("l").append(id / 100).append(".dat").toString())));
      }
   
   public DataInputStream openInventoryStream()
      {
      return new DataInputStream(getClass().getResourceAsStream(resourcePath("inv.dat")));
      }
   
   public DataInputStream openJournalStream()
      {
      return new DataInputStream(getClass().getResourceAsStream(resourcePath("jrn.dat")));
      }
   
   public abstract DataInputStream openTextStream(int roomId)
      throws IOException;
   
   public abstract DataInputStream openMapStream(int roomId)
      throws IOException;
   
   public abstract Drawable2 loadImage(int imageId)
      throws IOException;
   
   /** Retrieve appropriate stream of entity data for a given room ID. */
   public DataInputStream openObjectStream(int roomId)
      {
      // Uses the same hundreds grouping as levels, so room 1204 reads o12.dat.
      return new DataInputStream(getClass().getResourceAsStream(resourcePath(new StringBuffer().append("o").append(roomId / 100).append(".dat").toString())));
      }
   
   /** Retrieve the stored record for a given room from RMS.  If none is stored, openFallbackStream is used. */
   public DataInputStream findRecordStream(int roomId)
      throws IOException, RecordStoreException
      {
      DataInputStream result = null;
      RecordStore read = null;
      try
         {
         read = RecordStore.openRecordStore("DaVinciAdv", false);
         int count = read.getNumRecords();
         // Room records are scanned from ID 4 upward, and the loop treats the IDs up to count as
         // contiguous.
         for (int recno = 4; (recno <= count) && (null == result); recno++)
            {
            byte[] recordBytes = read.getRecord(recno);
            if (1 == recordBytes.length)
               {
               /** A blank record ends the stored room records. */
               recno = count;
               }
            else
               {
               result = new DataInputStream(new ByteArrayInputStream(recordBytes));
               // Each room record begins with its room ID as a signed short. On a match, the
               // returned stream is positioned just after that short.
               if (result.readShort() != roomId)
                  {
                  result.close();
                  result = null;
                  } 
               }
            }
         }
      finally
         {
         if (null != read)
            { read.closeRecordStore(); }
         }
      // Reached when no record matched or a blank came first. A missing store instead makes
      // openRecordStore throw.
      if (null == result)
         { result = openFallbackStream(roomId); }
      return result;
      }
   
   public abstract DataInputStream openFallbackStream(int roomId)
      throws IOException;
   
   /** Opens the current level state, or the initial level state if no current state is saved. */
   public DataInputStream loadGameState()
      throws IOException, RecordStoreException
      {
      InputStream state = null;
      RecordStore read = null;
      try
         {
         read = RecordStore.openRecordStore("DaVinciAdv", false);
         // A one-byte current state falls back to record 2. The returned stream starts at the room
         // ID short that getRoomId reads.
         byte[] recordBytes = read.getRecord(3);
         if (1 == recordBytes.length) // loading initial state
            {
            recordBytes = read.getRecord(2);
            }
         return new DataInputStream(new ByteArrayInputStream(recordBytes));
         }
      finally
         {
         if (null != read)
            { read.closeRecordStore(); }
         }
      }
   
   public int getRoomId()
      {
      int result = 0;
      RecordStore read = null;
      try
         {
         read = RecordStore.openRecordStore("DaVinciAdv", false);
         byte[] recordBytes = read.getRecord(3);
         if (1 == recordBytes.length) // loading initial state
            { recordBytes = read.getRecord(2); }
         // The first short of the level state is the room ID; any failure leaves the result at 0.
         result = new DataInputStream(new ByteArrayInputStream(recordBytes)).readShort();
         }
      catch (Exception ex)
         { System.out.println("Failed loading room ID."); }
      finally
         {
         try { if (null != read) { read.closeRecordStore(); } }
         catch (RecordStoreException ex) { /* ignore */ }
         }
      return result;
      }
   
   public void saveRecord(int roomId, byte[] vaultBuffer)
      throws RecordStoreException, IOException
      {
      int recordNo = -1; // defaults to add; a match or blank record updates in place
      RecordStore update = null;
      try
         {
         update = RecordStore.openRecordStore("DaVinciAdv", false);
         int count = update.getNumRecords();
         int recno;
         // The loop ends on the first record whose leading short equals roomId, or on the first
         // blank, which it claims by setting recordNo to roomId. Because recno is incremented
         // before the condition is checked again, the hit is at recno - 1. For example, with
         // record 4 holding room 12 and record 5 blank, saving room 20 ends with recno at 6 and
         // overwrites record 5.
         for (recno = 4; (recno <= count) && (recordNo != roomId); recno++)
            {
            byte[] existing = update.getRecord(recno);
            if (1 == existing.length)
               {
               /** save operations will utilize current blank records before appending */
               recordNo = roomId;
               }
            else
               {
               DataInputStream vault = new DataInputStream(new ByteArrayInputStream(existing));
               recordNo = vault.readShort();
               }
            }
         if (recordNo == roomId)
            { update.setRecord(recno - 1, vaultBuffer, 0, vaultBuffer.length); }
         else
            { update.addRecord(vaultBuffer, 0, vaultBuffer.length); }
         }
      finally
         {
         if (null != update)
            { update.closeRecordStore(); }
         }
      }
   
   public void storeSaveData(byte[] levelState, boolean isStart)
      throws RecordStoreException
      {
      RecordStore save = null;
      try
         {
         save = RecordStore.openRecordStore("DaVinciAdv", false);
         // When isStart is set, record 2 also takes the state, making it the point that
         // clearLevelRecords returns to.
         save.setRecord(3, levelState, 0, levelState.length);
         if (isStart)
            save.setRecord(2, levelState, 0, levelState.length);
         savedGame = true;
         }
      finally
         {
         if (null != save) { save.closeRecordStore(); }
         }
      }
   
   /** Delete all level records, restoring player to level checkpoint. */
   public void clearLevelRecords()
      {
      RecordStore save = null;
      RecordEnumeration recno = null;
      try
         {
         save = RecordStore.openRecordStore("DaVinciAdv", false);
         recno = save.enumerateRecords(null, null, false);
         
         while (recno.hasNextElement())
            {
            int recordID = recno.nextRecordId();
            // IDs above 2 are the current level state and every room record; the settings and the
            // initial state are kept.
            if (2 < recordID)
               { save.setRecord(recordID, blankRecord, 0, 1); }
            }
         
         /** overwrite current level state with initial state. */
         byte[] resetState = save.getRecord(2);
         // This copy must follow the loop, which has just blanked record 3, so the current state
         // ends up equal to the initial state. savedGame is not changed here.
         save.setRecord(3, resetState, 0, resetState.length);
         }
      catch (Exception ex)
         { System.out.println("Failed deleting level."); }
      finally
         {
         try
            {
            if (null != save)
               {
               if (null != recno)
                  { recno.destroy(); }
               save.closeRecordStore();
               }
            }
         catch (RecordStoreException ex) { /* already gone */ }
         }
      }
   
   /** Award points to player */
   public void addScore(int points)
      { score += points; }
   
   public int getLives()
      { return lives; }
      
   public void loseLife()
      { lives--; }
   
   public void gainLife()
      { lives++; }
   
   public void resetLives()
      { lives = 3; }
   
   /** Writes settings, score and lives to the state record. */
   public void saveGame()
      {
      RecordStore update = null;
      try
         {
         update = RecordStore.openRecordStore("DaVinciAdv", false);
         writeState(update);
         }
      catch (Exception ex)
         { System.out.println("Failed saving app state."); }
      finally
         {
         try { if (null != update) { update.closeRecordStore(); } }
         catch (RecordStoreException ex) { /* ignore */ }
         }
      }
   
   /** Prepares for game restart.  Blanks every record except the state record and resets score and lives. */
   public void deleteGame()
      {
      RecordStore save = null;
      RecordEnumeration recno = null;
      try
         {
         save = RecordStore.openRecordStore("DaVinciAdv", false);
         recno = save.enumerateRecords(null, null, false);
         while (recno.hasNextElement())
            {
            int recordID = recno.nextRecordId();
            // Everything except the settings is blanked, including the initial state, which
            // copyResourceToStore then refills.
            if (1 != recordID)
               { save.setRecord(recordID, blankRecord, 0, 1); }
            }
         
         /** Initial level state is reloaded from the selected save file. */
         copyResourceToStore(save, saveFile);
         // saveFile falls back to def.dat, so a choice made through selectSaveFile applies to one
         // restart only. Record 3 stays blank, so loadGameState reads the freshly copied record 2.
         saveFile = "def.dat";
         savedGame = false;
         levelLoaded = false;
         }
      catch (Exception ex)
         { 
         System.out.println(new StringBuffer().append("Failed deleting game: ").append(ex.getMessage()).toString());
         ex.printStackTrace();
         }
      finally
         {
         try
            {
            if (null != save)
               {
               if (null != recno)
                  { recno.destroy(); }
               save.closeRecordStore();
               }
            }
         catch (RecordStoreException ex) { /* already gone */ }
         // Score and lives are reset even if the store failed, but record 1 keeps the old values
         // until the next saveGame.
         score = 0;
         lives = 3;
         }
      }
   
   public int getScore()
      { return score; }
   
   public boolean getSoundAvailable()
      { return soundAvailable; }
   
   public boolean getSoundOn()
      { return soundOn; }
   
   public void setSoundOn(boolean enable)
      {
      soundOn = enable && soundAvailable;
      // Each toggle rewrites record 1 at once, and a request to turn on an unavailable option is
      // ignored.
      saveGame();
      }
      
   public boolean getMusicAvailable()
      { return musicAvailable; }
   
   public boolean getMusicOn()
      { return musicOn; }
   
   public void setMusicOn(boolean enable)
      {
      musicOn = enable && musicAvailable;
      saveGame();
      }
   
   public boolean getSavedGame()
      { return this.savedGame; }
   
   public void playSound(int soundID)
      {
      if (soundOn)
         {
         // A repeat of the current ID skips both the stop and the lookup and just calls start
         // again.
         if ((null == currentSound) || (soundID != currentSound.getId()))
            {
            if (null != currentSound)
               {
               try
                  { this.currentSound.stop(); }
               catch (Exception ex)
                  {
                  System.out.println(new StringBuffer().append("Failed to stop sound: ").append(currentSound.getId()).append(' ').append(ex.getMessage()).toString());
                  ex.printStackTrace();
                  }
               }
            /** mapping is maintained by implementation */
            currentSound = (Steppable)sounds.get(new Integer(soundID));
            }
         // An ID missing from sounds leaves currentSound null, so nothing plays.
         if (null != currentSound)
            {
            try
               { currentSound.start(); }
            catch (Exception ex)
               {
               System.out.println(new StringBuffer().append("Failed to play sound: ").append(soundID).append(' ').append(ex.getMessage()).toString());
               ex.printStackTrace();
               }
            }
         }
      }
   
   public void selectSaveFile(int saveFileID)
      {
      // IDs outside 1 to 5 leave saveFile unchanged, and the next deleteGame copies the chosen
      // file into record 2.
      switch (saveFileID)
         {
         case 1:
            { saveFile = "def.dat"; break; }
         case 2:
            { saveFile = "cht2.dat"; break; }
         case 3:
            { saveFile = "cht3.dat"; break; }
         case 4:
            { saveFile = "cht4.dat"; break; }
         case 5:
            { saveFile = "cht5.dat"; break; }
         }
      }
   
   /** Reads the entry count of an int offset table and skips past the table
       to the data of the given entry. */
   public void skipToOffset(DataInputStream stream, int dataOffset)
      throws IOException
      {
      // The entry count is a signed byte, so a table with more than 127 entries reads as negative
      // and every lookup throws.
      byte records = stream.readByte();
      if (dataOffset < records)
         {
         int alignedTable = records << 2;
         int pointerOffset = dataOffset << 2;
         stream.skipBytes(pointerOffset);
         // After skipping the earlier entries and reading this entry's offset, the rest of the
         // table is skipped plus the offset, so offsets count from the end of the table. With 3
         // entries and dataOffset 1, it skips 4 bytes and reads entry 1 (say 100), then skips 12 -
         // 8 + 100 = 104 bytes, landing 100 bytes past the 13-byte header.
         stream.skipBytes(alignedTable - (pointerOffset + 4) + stream.readInt());
         }
      else
         { throw new IOException(new StringBuffer().append("Invalid offset ID: ").append(dataOffset).toString()); }
      }
   
   public abstract boolean advanceLoad();
   
   public abstract void vibrate(int milliseconds);
   
   public abstract void addBackdrop(Scene view, int x, int y, int width, int height);
   
   public abstract MapObject readEntity(DataInputStream reader, GameWorld space)
      throws Exception;
   
   public abstract FrameSprite createView(MapObject pickup);
   
   /** Writes persistent state to stable record store */
   private void writeState(RecordStore save)
      throws IOException, RecordStoreException
      {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      DataOutputStream writer = new DataOutputStream(buffer);
      // The field order here must match the reads in readState exactly.
      writer.writeUTF(this.saveName);
      writer.writeBoolean(this.soundOn);
      writer.writeBoolean(this.musicOn);
      writer.writeInt(score);
      writer.writeByte(lives);
      byte[] bytes = buffer.toByteArray();
      save.setRecord(1, bytes, 0, bytes.length);
      writer.close();
      }
   
   /** Reads persistent state from application stable storage. Returns true
       if the stored save name matched this application's. */
   private boolean readState(RecordStore change)
      throws RecordStoreException, IOException
      {
      boolean success = false;
      DataInputStream reader = null;
      try
         {
         byte[] bytes = change.getRecord(1);
         // A one-byte record counts as no saved state.
         if ((null != bytes) && (1 < bytes.length))
            {
            reader = new DataInputStream(new ByteArrayInputStream(bytes));
            String name = reader.readUTF();
            if (this.saveName.equals(name))
               {
               this.soundOn = reader.readBoolean();
               // Stored options are masked by what this device offers now, so a saved on-switch
               // stays off where sound is unavailable.
               this.soundOn = this.soundOn && this.soundAvailable;
               this.musicOn = reader.readBoolean();
               this.musicOn = this.musicOn && this.musicAvailable;
               this.score = reader.readInt();
               this.lives = reader.readByte();
               success = true;
               }
            }
         }
      catch (InvalidRecordIDException ex)
         { success = false; }
      finally
         {
         if (null != reader)
            { reader.close(); }
         }
      return success;
      }
      
   /** Copies a resource file into the initial level state record. */
   private void copyResourceToStore(RecordStore rms, String fileName)
      throws IOException, RecordStoreException
      {
      InputStream resource = this.getClass().getResourceAsStream(resourcePath(fileName));    
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      // Copies one byte at a time until read returns -1.
      int c = resource.read();
      while (-1 != c)
         {
         buffer.write(c);
         c = resource.read();
         }
      resource.close();
      byte[] bytes = buffer.toByteArray();
      rms.setRecord(2, bytes, 0, bytes.length);
      }
   
   public String resourcePath(String filename)
      { return new StringBuffer().append('/').append(resourceDir).append('/').append(filename).toString(); }
   
   /** One-byte filler marking an empty record. */
   private final static byte[] blankRecord = {0};
   }
