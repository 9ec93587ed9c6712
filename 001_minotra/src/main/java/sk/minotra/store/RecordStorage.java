package sk.minotra.store;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Storage class that stores and loads data into and from one reocrd.
 * Note that there might be only one record at the Storage
 
 */
final public class RecordStorage {
	private String storeName;
	private int recordId = -1;
	private Persistable serializer;
	
	public RecordStorage(String name, Persistable serializer){
		this.storeName = name;
		this.serializer = serializer;
	}
	
	/**
	 * Saves data from the serializer
	 *
	 */
	public final void save(){
		RecordStore store = null;
		try {
			// The store is not created here, so ensureRecord must have run first or the save does
			// nothing.
			store = RecordStore.openRecordStore(storeName, false);
			// id of the first record returned by the enumeration
			RecordEnumeration records = store.enumerateRecords(null, null, false);
			recordId = records.nextRecordId();
			
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			DataOutputStream ds = new DataOutputStream(bs);
			
			this.serializer.writeTo(ds); // save serialized object of the serializer
			
			// The write replaces the first enumerated record in place. Any failure is swallowed
			// without notice.
			store.setRecord(recordId, bs.toByteArray(), 0, bs.toByteArray().length);
			
			store.closeRecordStore();
		}catch (Exception e) {
		}finally{
			try {
				// The store may already be closed here, or null if opening failed, and both throw
				// into the catch below.
				store.closeRecordStore();
			} catch (Throwable e) {
				// do nothing...
			}
		}
	}
	
	/**
	 * Loads data from the storage
	 * @return true in loading succedeed, false otherwise
	 */
	public final boolean load(){
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(storeName, false);
			RecordEnumeration records = store.enumerateRecords(null, null, false);
			recordId = records.nextRecordId();
			
			byte[] data = store.getRecord(recordId);
						
			DataInputStream ds = new DataInputStream(new ByteArrayInputStream(data));
			
			serializer.readFrom(ds); // get serialized object to the serializer
			
			store.closeRecordStore();
		}catch (Exception e) {
			// The finally block still runs before this return.
			return false;
		}finally{
			try {
				store.closeRecordStore();
			} catch (Throwable e) {
				// do nothing...
			}
		}
		
		
		return true;
	}
	
	/**
	 * Deletes the store and recreates it with one initial record
	 *
	 */
	public final void ensureRecord(){
		// delete the store, if it exists
		try {
			RecordStore.deleteRecordStore(storeName);
		} catch (Exception e1) {
			// do nothing
		}
		
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(storeName, true);
			if(store.getNumRecords() == 0){ //store is empty add "init" record
				ByteArrayOutputStream bs = new ByteArrayOutputStream();
				DataOutputStream ds = new DataOutputStream(bs);
				
				// The initial record gets its content from writeNamed, not from writeTo.
				this.serializer.writeNamed(ds, storeName); 
				
				recordId = store.addRecord(bs.toByteArray(), 0, bs.toByteArray().length);
				
			}
			store.closeRecordStore();
		}catch (Exception e) {
		}finally {
			try {
				store.closeRecordStore();
			} catch (Throwable e) {
				// do nothing
			}
		}
		
	}
}
