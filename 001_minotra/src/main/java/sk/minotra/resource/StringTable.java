/*
 * Resolves numeric string IDs to text from a resource file of the MIDlet. Found strings are cached
 * in a Hashtable under the decimal form of the ID.
 */
package sk.minotra.resource;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public final class StringTable {
	
	private Hashtable cache = null;
	private String resourcePath;
	private MIDlet midlet;
	
	public StringTable(MIDlet midlet, String path) {
		this.resourcePath = path;
		this.midlet = midlet;
		cache = new Hashtable();
	}
	
	public final String getString(int stringID) {
		String stringCode = String.valueOf(stringID);
		
		// Only strings that were found are cached, so a missing ID rereads the file on every call.
		if (cache.containsKey(stringCode))
			return (String)cache.get(stringCode);
		
		/* Load from file */
		String string = readStringFromFile(stringCode);
		/* Store in cache */
		if (string != null)
			cache.put(stringCode, string);
		
		return string;
	}
	
	private String readStringFromFile(String stringCode) {
		int i;
		InputStream is = null;
		String resource = null;
		try {
			is = midlet.getClass().getResourceAsStream(resourcePath);
			DataInputStream dis = new DataInputStream(is);
			// The file holds an int count, then that many UTF key and value pairs. The scan stops
			// at the first key equal to the ID and returns that value trimmed.
			i = dis.readInt();
			while (i > 0) {
				String key = dis.readUTF();
				resource = dis.readUTF();
				if (key.equals(stringCode)) {
					return resource.trim();
				}
				i--;
			}
		} catch (Throwable e) {
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		// No key among the pairs matched.
		return null;
	}
}
