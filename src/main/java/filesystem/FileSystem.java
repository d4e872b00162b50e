/*
 * Routes path-based file operations either to MIDP record stores or to classpath resources, chosen
 * by a case-insensitive "rs:", "rstore:" or "recordstore:" prefix. isRecordStorePath picks the
 * route, and stripPrefix removes the prefix before the name reaches RecordStore. fileExists guards
 * createFile, openFile and openFileReadOnly, which build a RecordFile and pass it the
 * still-prefixed path. Only record stores can be deleted.
 */
package filesystem;

import app.GameManager;

import java.io.InputStream;

import javax.microedition.rms.RecordStore;

import log.Log;
import app.GameApp;

public class FileSystem {

  /**
   * Set only by the GameManager constructor; the no-argument constructor leaves it unchanged, so
   * getInstance returns null until that constructor has run.
   */
  private static FileSystem singleton;

	public FileSystem(GameManager host){
		Log.enter(2,"SIMPLE","FileSystem.FileSystem()");
		singleton = this;
		Log.exit(2,"SIMPLE","FileSystem.FileSystem()");
	}

  /**
   * Matching ignores case, so "RS:save" counts as a record-store path.
   */
  static boolean isRecordStorePath(String path)
  {
    String compare = path.toLowerCase();

    if(compare.startsWith("rs:"))
      return true;

    if(compare.startsWith("rstore:"))
      return true;

    if(compare.startsWith("recordstore:"))
      return true;

    return false;
  }

  /**
   * The checks run one after another on the already shortened string, so "rs:rstore:x" loses both
   * prefixes and becomes "x".
   */
  static String stripPrefix(String path)
  {
    if(path.toLowerCase().startsWith("rs:"))
      path = path.substring(3);
    if(path.toLowerCase().startsWith("rstore:"))
      path = path.substring(7);
    if(path.toLowerCase().startsWith("recordstore:"))
      path = path.substring(12);

    return path;
  }

	public static boolean fileExists(String path){

		RecordStore store=null;
		boolean fileExists = false;

    if(isRecordStorePath(path))
    {
      path = stripPrefix(path);

      try
      {
        // With createIfNecessary false, a missing store throws, and that exception is how absence
        // is detected.
        store = RecordStore.openRecordStore( path , false );
        fileExists = true;
      }
      catch(Exception e)
      {
        fileExists = false;
      }
      if(store!=null)
      {
        try
        {
          store.closeRecordStore();
        }
        catch(Exception e)
        {
        }
      }
      System.gc();
    }
    else
    {
      // a resource counts as present when the lookup finds it
      try
      {
        // A name without a leading "/" resolves relative to the package of GameApp's runtime
        // class.
        InputStream in = GameApp.getInstance().getClass().getResourceAsStream( path );
        fileExists = in != null;
        if(in!=null)
          in.close();
      }
      catch(Exception e)
      {
        fileExists = false;
      }
    }

    Log.raw(2,"FileSystem","fileExistsAtPath("+path+") = "+((fileExists==true)?"TRUE":"FALSE"));

		return fileExists;
	}

	public final RecordFile createFile(String path){
		Log.note(2,"FileSystem","createFileAtPath("+path+")");

		// Anything already at the path, a resource included, makes this return null; create's own
		// boolean result is not passed on.
		if(fileExists(path))
			return null;

		RecordFile pRecordFile = new RecordFile();
		pRecordFile.create(path);
		return pRecordFile;
	}

	public final RecordFile openFile(String path){
		Log.note(2,"FileSystem","openFileAtPath("+path+")");

		// For a resource path the check passes, but open accepts only record stores, so the
		// returned object has no streams.
		if(!fileExists(path))
			return null;

		RecordFile pRecordFile = new RecordFile();
		pRecordFile.open(path);

		return pRecordFile;
	}

	public final RecordFile openFileReadOnly(String path){
		Log.raw(2,"FileSystem","openFileAtPathForReadingOnly("+path+")");

		if(!fileExists(path))
			return null;

		RecordFile pRecordFile = new RecordFile();
		pRecordFile.openForReadingOnly(path);

		return pRecordFile;
	}

	public static boolean deleteFile(String path){
		boolean deleted = false;

    if(isRecordStorePath(path))
    {
      path = stripPrefix(path);
      try
      {
        // A missing store or any other failure is reported as false rather than thrown.
        RecordStore.deleteRecordStore( path );
        deleted = true;
      }
      catch(Exception e)
      {
        deleted = false;
      }
    }
    else
    {
      System.out.println("You can ony delete recordstore files");
    }

    Log.note(2,"FileSystem","deleteFileAtPath("+path+") = "+((deleted==true)?"TRUE":"FALSE"));

    return deleted;
	}
	
	public static FileSystem getInstance(){
		return singleton;
	}

	/**
	 * Unlike the other constructor, this one does not register the singleton.
	 */
	public FileSystem(){
	}

}
