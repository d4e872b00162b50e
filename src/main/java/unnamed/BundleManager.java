package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Resource and record store names used by both games, handed on to MIDP unchanged.
 */
public class BundleManager {

	public static String rewriteResource1(String name) {
		return name;
	}

	public static RecordStore rewriteOpenRecordStore1(String name, boolean create) throws RecordStoreException {
		return RecordStore.openRecordStore(name, create);
	}

	public static String rewriteDeleteRecordStore1(String name) {
		return name;
	}
}
