/*
 * Stores a whole file as record 1 of a record store, or reads it as a stream from a classpath
 * resource. Writes go through a DataOutputStream into an in-memory buffer and reach the store only
 * in close; reads come from a DataInputStream over the record's bytes or the resource stream.
 * create, open and openForReadingOnly each call close first, so one instance holds at most one
 * open file. The package-private constructor leaves creation to FileSystem.
 */
package filesystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.rms.RecordStore;

import log.Log;
import app.GameApp;

public final class RecordFile 
{
	private RecordStore store=null;
	/**
	 * Collects every byte that close will save as record 1.
	 */
	private ByteArrayOutputStream buffer=null;
	private DataOutputStream output=null;
	private DataInputStream input=null;
  /**
   * Bytes of record 1 as read when the file was opened; null when the store has no records.
   */
  private byte[] data=null;

	RecordFile(){
  }

	/**
	 * openRecordStore with true also reuses an existing store, and because the buffer starts
	 * empty, close then replaces record 1 with only the newly written bytes.
	 */
	final boolean create(String path){
    System.out.println("> File.create("+path+")");
		boolean success = true;
	
		close(); // close open files or streams

		if(!FileSystem.isRecordStorePath(path))
		{
			System.out.println("simple.output.File.create(\""+path+"\") : you can only create rstore files");
      System.out.println("< File.create("+path+") = FALSE");
			return false;
		}

		path = FileSystem.stripPrefix(path);

		try{
			store = RecordStore.openRecordStore( path , true );
			buffer = new ByteArrayOutputStream();
			output = new DataOutputStream( buffer );
		}catch(Exception e){
			success = false;
			e.printStackTrace();
		}

    System.out.println("  pDataOutputStream = "+output);
    System.out.println("  pDataInputStream = "+input);

    System.out.println("< File.create("+path+") = "+((success==true)?"TRUE":"FALSE"));
		return success;
	}

final boolean open(String path){
    System.out.println("> File.open("+path+")");
    boolean success = true;
	
		close(); // close open files or streams

		if(!FileSystem.isRecordStorePath(path))
		{
			System.out.println("simple.output.File.open(\""+path+"\") : archieved files can be only opened in read only mode");
      System.out.println("< File.create("+path+") = FALSE");
			return false;
		}

		path = FileSystem.stripPrefix(path);

		try{
			store = RecordStore.openRecordStore( path , false );
			buffer = new ByteArrayOutputStream();
      // For an empty store, input stays null so reads return defaults, and close adds the buffer
      // as the first record.
      if(store.getNumRecords()>0)
      {
			  // A store that has records but none with ID 1 throws here, and open reports false.
			  data = store.getRecord(1);
        input = new DataInputStream( new ByteArrayInputStream( data) );
      }
			output = new DataOutputStream( buffer );
      if(data!=null)
      {
        // Preloading the buffer makes later writes append: a stored 4-byte int followed by one
        // writeInt leaves an 8-byte record after close.
        output.write(data, 0, data.length);
      }
		}catch(Exception e){
			success = false;
			e.printStackTrace();
		}

    System.out.println("  pDataOutputStream = "+output);
    System.out.println("  pDataInputStream = "+input);

    System.out.println("< File.open("+path+") = "+((success==true)?"TRUE":"FALSE"));
		return success;
	}

/**
 * Leaves output null, so writes are ignored and close only releases the store or stream; resource
 * paths are used exactly as given.
 */
final boolean openForReadingOnly(String path){
    System.out.println("> File.openForReadingOnly("+path+")");
    boolean success = true;
	
		InputStream pInputStream = null;

		close(); // close open files or streams

		try{
			if(!FileSystem.isRecordStorePath(path))
			{
				pInputStream = GameApp.getInstance().getClass().getResourceAsStream( path );
				if(pInputStream==null)
					success = false;
				else
					input = new DataInputStream( pInputStream );
			}
			else
			{
				path = FileSystem.stripPrefix(path);
				store = RecordStore.openRecordStore( path , false );
        if(store.getNumRecords()>0)
        {
				  data = store.getRecord(1);
          input = new DataInputStream( new ByteArrayInputStream( data) );
        }
			}
		}catch(Exception e){
			success = false;
			e.printStackTrace();
		}

    System.out.println("  pInputStream = "+pInputStream);
    System.out.println("  pDataInputStream = "+input);
  		
		// Diagnostic only: with an empty store input is null, the resulting exception is caught,
		// and success is unaffected.
		try 
    {
      System.out.println("  pDataInputStream.available() = "+input.available());
    }
    catch (Exception e)
    {
		  System.out.println("Exception : "+e.getMessage());
	  	System.out.println("Exception : "+e.toString());
	  }

    System.out.println("< File.openForReadingOnly("+path+") = "+((success==true)?"TRUE":"FALSE"));
		return success;
	}

	/**
	 * The only place where written data reaches the record store.
	 */
	public final void close(){
    // output is only ever set together with store, so when both store and input are null nothing
    // is open.
    if(store==null && input==null) { return; }

    System.out.println("> File.close()");

		if(output!=null){
			try {
        System.out.println("  pDataOutputStream.flush();");
				output.flush();
        System.out.println("  rsFile.getNumRecords() = "+store.getNumRecords());
        // An empty store gets a new record, while otherwise record 1 is overwritten with the whole
        // buffer.
        if(store.getNumRecords()==0)
        {
          store.addRecord(buffer.toByteArray(), 0, buffer.toByteArray().length);
        }
        else
        {
          store.setRecord(1, buffer.toByteArray(), 0, buffer.toByteArray().length );
        }
        // Exceptions here are only printed, so a failed save is never reported to the caller.
        store.closeRecordStore();
			} 
			catch(Exception e)
			{
				e.printStackTrace();
			}
			output = null;
		}
		else if(store!=null){
			// Read-only or empty-output case: release the store without writing.
			try { store.closeRecordStore(); }
			catch(Exception e) { e.printStackTrace(); }
		}

		if(input!=null){
			try 
			{
				input.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			input = null;
		}
		// Clearing these lets the next open start clean; buffer is replaced on the next create or
		// open.
		store = null;
    data = null;
    System.out.println("< File.close()");
	}

	/**
	 * Writes 4 big-endian bytes to the buffer, or does nothing when no writable file is open.
	 */
	public final void writeInt(int i){
		if(output==null){
			return;
		}

		try{
			output.writeInt(i);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public final void writeBoolean(boolean b){
		if(output==null){
			return;
		}

		try{
			output.writeBoolean(b);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns 0 when nothing is readable or the data runs out, so a stored 0 and a failed read
	 * look the same.
	 */
	public final int readInt(){

		if(input==null){
			Log.raw(100,"File","pDatainputStream = null");
			return 0;
		}
		int ret = 0;

		try{
			ret = input.readInt();
		}
		catch(Exception e){
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Like readInt, returns false on no input or end of data.
	 */
	public final boolean readBoolean(){

		if(input==null){
			return false;
		}
		boolean ret = false;

		try{
			ret = input.readBoolean();
		}
		catch(Exception e){
			e.printStackTrace();
		}

		return ret;
	}

}
