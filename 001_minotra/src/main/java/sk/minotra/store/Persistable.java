package sk.minotra.store;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * writeTo and readFrom must use the same byte layout, because save writes the data that load later
 * reads back.
 */
public interface Persistable {
	public abstract void writeTo(DataOutputStream ds) throws IOException;

	public abstract void readFrom(DataInputStream ds) throws IOException;

	/**
	 * First init of the storage of the persitanle object
	 * @param ds - stream to be persisted
	 * @param storeName - name of the record store - might be needed 
	 * @throws IOException
	 */
	public abstract void writeNamed(DataOutputStream ds, String storeName) throws IOException;

}
