/*
 * Gives one record store a file-like interface for reading and writing ints and booleans in
 * sequence, with the whole file held as a single record. create or open attaches the store and
 * sets up an in-memory output buffer. open also loads record 1, both as the source for reads and
 * as the starting contents of that buffer. The write and read methods then work only in memory,
 * and close writes the buffer back as record 1 and closes the store. Handles are made inside the
 * package, and each handle holds at most one open store at a time.
 */
package app.file;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class FileHandle
{
   /**
    * Null when no file is attached, which turns close into a no-op and makes every read and write
    * do nothing.
    */
   private RecordStore       rsFile        = null; 
   /**
    * Receives every written byte, and its contents become record 1 when the handle is closed.
    */
   private ByteArrayOutputStream bos = null;
   private DataOutputStream    pDataOutputStream              = null; 

   /**
    * Reads come from the snapshot loaded at open, so bytes written through this handle cannot be
    * read back until it is closed and reopened.
    */
   private DataInputStream     pDataInputStream              = null;
   private byte[] content = null;

   FileHandle()
   {
   
   }

   final boolean create(String path)
   {
      System.out.println("> File.create("+path+")");
      // Closing first saves any file this handle already had open before its fields are reused.
      close();
      boolean ok = false;
      if (FileSystem.isRecordStorePath(path))
      {
         String fileName = FileSystem.stripPrefix(path);
         try
         {    
         	 // true lets the store be created when it is missing; pDataInputStream stays null
         	 // here, so reads on a newly created file yield 0 or false.
         	 rsFile = RecordStore.openRecordStore(fileName, true);
     
             bos = new ByteArrayOutputStream();
             pDataOutputStream = new DataOutputStream(bos);
            
             ok = true;
         }
         catch (Exception e)
         {   
        	 ok = false;
        	 e.printStackTrace();
         }
         System.out.println("  pDataOutputStream = "+pDataOutputStream);
         System.out.println("  pDataInputStream = "+pDataInputStream);
         System.out.println("< File.create("+fileName+") = "+((ok)?"TRUE":"FALSE"));
      }
      else
      {
    	  System.out.println("simple.output.File.create(\""+path+"\") : you can only create rstore files");
    	  System.out.println("< File.create("+path+") = FALSE");
      }
      return ok;
   }

   final boolean open(String path)
   {
      System.out.println("> File.open("+path+")");
      close();
      boolean ok = false;
      if (FileSystem.isRecordStorePath(path))
      {
     
         String fileName = FileSystem.stripPrefix(path); 
         try
         {
        	 rsFile = RecordStore.openRecordStore(fileName, false);
             bos = new ByteArrayOutputStream();
   
        	 // An empty store leaves content null, so there is no read stream and the output
        	 // buffer starts empty.
        	 if (rsFile.getNumRecords() > 0)
             {              
        		// Record 1 holds the whole file, because close adds or overwrites only that
        		// record.
        		content = rsFile.getRecord(1); 
                pDataInputStream = new DataInputStream(new ByteArrayInputStream(content) );
             }
             pDataOutputStream = new DataOutputStream( bos);
             
             if (content != null)
             {
               // Copying the old bytes into the buffer makes new writes append after the existing
               // data; for example, a file holding 8 bytes holds 12 after one writeInt and close.
               pDataOutputStream.write(content, 0, content.length);             
             }
             ok = true;
         }
         catch (Exception e)
         {   
        	 ok = false;
        	 e.printStackTrace();
         }
         System.out.println("  pDataOutputStream = "+pDataOutputStream);
         System.out.println("  pDataInputStream = "+pDataInputStream);
         System.out.println("< File.open("+fileName+") = "+((ok)?"TRUE":"FALSE"));
      }
      else
      {
    	  System.out.println("simple.output.File.open(\""+path+"\") : archieved files can be only opened in read only mode");
    	  System.out.println("< File.create("+path+") = FALSE");
      }
   
      return ok;
   }

   public final void close()
   {
      if (rsFile == null)
         return;
      System.out.println("> File.close()");
      if (pDataOutputStream != null)
      {
         try
         {
        	 System.out.println("  pDataOutputStream.flush();");
             // Flushing before toByteArray ensures the saved record holds every written byte.
             pDataOutputStream.flush();
         
            
            System.out.println("  rsFile.getNumRecords() = "+rsFile.getNumRecords());
            // A store with no records gets its first record added, and later saves overwrite
            // record 1 instead.
            if (rsFile.getNumRecords() == 0)
            {
               rsFile.addRecord(bos.toByteArray(), 0,bos.toByteArray().length);
            }
            else
            {
            	rsFile.setRecord(1, bos.toByteArray(), 0,bos.toByteArray().length);
            }
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
         pDataOutputStream = null;
      }

      if (pDataInputStream != null)
      {
         try
         {
            pDataInputStream.close();
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
         pDataInputStream = null;
      }

      // Save failures are only printed, so the store is still closed and the handle reset below.
      try
      {
         rsFile.closeRecordStore();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      rsFile = null;
      content = null;
      System.out.println("< File.close()");
   }

   /**
    * Writes the int value in the next available position of the
    * file
    *
    * @param value the variable to be written
    */
   public final void writeInt(int value)
   {
      // Writes 4 bytes, big-endian, to the buffer; without an attached file nothing is written,
      // and errors are only printed.
      if (pDataOutputStream == null)
         return;
      try
      {
         pDataOutputStream.writeInt(value);      
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   /**
    * Writes the boolean value in the next available position of
    * the file
    *
    * @param value the variable to be written
    */
   public final void writeBoolean(boolean value)
   {
      // Writes a single byte to the buffer; without an attached file the call does nothing.
      if (pDataOutputStream == null)
         return;
      try
      {
         pDataOutputStream.writeBoolean(value);
      
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   /**
    * Reads the next int variable from the file
    *
    * @return the next int variable
    */
   public final int readInt()
   {
      // Returns 0 both when no read stream exists and when the data runs out, because the
      // end-of-file exception is caught and value keeps its default.
      if (pDataInputStream == null)
         return 0;
      int     value     = 0;
      try
      {
         value = pDataInputStream.readInt();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }

      return value;
   }

   /**
    * Reads the next boolean variable from the file
    *
    * @return the next boolean variable
    */
   public final boolean readBoolean()
   {
      // Like readInt, this yields false both without a read stream and at the end of the data.
      if (pDataInputStream == null)
         return false;
      boolean value = false;
      try
      {
         value = pDataInputStream.readBoolean();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      return value;
   }
}
