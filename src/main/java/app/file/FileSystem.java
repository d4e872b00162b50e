package app.file;

import app.core.AppManager;
import app.core.Application;
import app.log.Log;

import java.io.InputStream;

import javax.microedition.rms.RecordStore;

/**
 * Provides access to record store files.
 *
 * The files hold integers and boolean values stored in RecordStores.
 * 
 */
public class FileSystem
{
    /** Singleton instance */
    private static FileSystem instance;

    /**
     * Constructs an instance of the File System
     * @param appman the application manager
     */
    public FileSystem(AppManager appman) 
    { 
        Log.enter(2, "SIMPLE","FileSystem.FileSystem()");
        // The last instance built with an AppManager wins. The no-argument constructor does not
        // set it, so getInstance stays null until this one runs.
        instance = this;
        Log.exit(2, "SIMPLE","FileSystem.FileSystem()");
    }

    /**
     * Checks whether the path names a record store file
     *
     * @param fname the path to be checked
     *
     * @return true if the path starts with "rs:", "rstore:" or "recordstore:"
     * (ignoring case)
     */
   static boolean isRecordStorePath(String fname)
   {
      // The match ignores case, so "RS:save" counts. A null path throws NullPointerException.
      String fileNameLowercase = fname.toLowerCase();
      if (fileNameLowercase.startsWith("rs:"))
         return true;
      else if (fileNameLowercase.startsWith("rstore:"))
         return true;
      else if (fileNameLowercase.startsWith("recordstore:"))
         return true;
      else
         return false;
   }

   /**
    * Each prefix is removed at most once and in this order, with the rest kept as written. For
    * example "RStore:save" gives "save" and "rs:rstore:x" gives "x".
    */
   static String stripPrefix(String path)
   {
      if (path.toLowerCase().startsWith("rs:"))
         path = path.substring(3);
      if (path.toLowerCase().startsWith("rstore:"))
         path = path.substring(7);
      if (path.toLowerCase().startsWith("recordstore:"))
         path = path.substring(12);
      return path;
   }

    /**
     * Checks if a file exists
     * @param fileName full path of the file (i.e. assets bundle resource or record store file)
     * 
     * @return true only if the file exists
     */
    private static boolean fileExists(String fileName)
    {
        boolean result = false;
        if (isRecordStorePath(fileName))
        {
            fileName = stripPrefix(fileName);
            RecordStore rsFile = null;
            try
            {
                // Opening without creating is the existence test. Any exception counts as the
                // store not existing.
                rsFile = RecordStore.openRecordStore(fileName, false);
                result = true;
            }
            catch (Exception e)
            {
                result = false;
            }
            
            if (rsFile != null)
            {
                try
                {
                    rsFile.closeRecordStore();
                }
                catch (Exception e)
                {
                }
            }
            System.gc();
        }
        else
        {
            try
            {
                // Other paths are looked up as class resources through the application class.
                InputStream stream = Application.getInstance().getClass().getResourceAsStream(fileName);
                result = stream != null;
                if (result) stream.close();
            }
            catch (Exception e)
            {
                result = false;
            }
        }
        Log.enter(2, "FileSystem","fileExistsAtPath("+fileName+") = "+((result)?"TRUE":"FALSE"));
        return result;
    }
    
    /**
     * Creates a new record-store file
     *
     * @param path the path of the file to be created
     *
     * @return null if file already exists. The FileHandle object created on
     * success
     */
    public final FileHandle createFile(String path)
    {
        Log.log(2, "FileSystem",""+"createFileAtPath("+path+")");
        // Returns null when the path exists. Otherwise a handle is returned even if create
        // reported failure, and its writes are then ignored.
        if (!fileExists(path))
        {
            FileHandle file = new FileHandle();
            file.create(path);
            return file;
        }
        else
            return null;
    }

    /**
     * Opens a new record-store file
     *
     * @param path the path of the file to be opened
     *
     * @return null if file does not exist. The FileHandle object created on
     * success
     */
    public final FileHandle openFile(String path)
    {
        Log.log(2, "FileSystem",""+"openFileAtPath("+path+")");
        // A resource path that exists passes this test, but open refuses it and the handle holds
        // no store.
        if (fileExists(path))
        {
            FileHandle file = new FileHandle();
            file.open(path);
            return file;
        }
        else
            return null;
    }

    /**
     * Deletes an existing record-store file
     *
     * @param path the path of the file to be deleted
     *
     * @return TRUE on success
     */
    public static boolean deleteFile(String path)
    {
        boolean ok = false;
        if (isRecordStorePath(path))
        {
            path = stripPrefix(path);
            try
            {
                // Any exception gives false, for example a store that does not exist.
                RecordStore.deleteRecordStore(path);
                ok = true;
            }
            catch (Exception e)
            {
                ok = false;
            }
        }
        else
        {
            System.out.println("You can ony delete recordstore files");
        }
        Log.log(2, "FileSystem",""+"deleteFileAtPath("+path+") = "+((ok)?"TRUE":"FALSE"));
        return ok;
    }

    public static FileSystem getInstance() 
    { 
        return instance; 
    }

    public FileSystem()
    {
    }

    /**
     * Computes a / b * c using 8-bit fixed-point fractions for the
     * intermediate quotient.
     */
    public static int scale(int a, int b, int c)
    {
    	// b is shifted as an int, so b == 0 throws ArithmeticException and large b overflows. The
    	// quotient keeps 1/256 steps: a=1, b=3, c=300 gives 256/3=85, 85*300/256=99.
    	return (int)(((long)a<<8<<8)/(b<<8)*((long)c<<8)>>8>>8);
    }

}
