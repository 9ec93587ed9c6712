/*
 * Persistable that writes and reads the single SaveData it holds. A save record is laid out as a
 * presence flag, eight ints in a fixed order, then the ball count followed by that many ints.
 * readFrom must consume the fields in exactly writeTo's order.
 */
package sk.minotra.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sk.minotra.data.SaveData;
import sk.minotra.store.Persistable;

/**
 * Writes one SaveData into the save record and reads it back. A newly created store holds a
 * record without data, which reads back as null.
 */
public final class SaveCallback implements Persistable
{
	private SaveData	data;
	
	public void setData(SaveData data)
	{
		this.data = data;
	}
	
	public SaveData getData()
	{
		return data;
	}
	
	public void writeTo(DataOutputStream ds) throws IOException
	{
		// The true flag marks that data follows. data must have been set before this is called,
		// and every ball must be an Integer, otherwise the casts and field reads throw.
		ds.writeBoolean(true);
		ds.writeInt(data.nextBall);
		ds.writeInt(data.selectedBall);
		ds.writeInt(data.progress);
		ds.writeInt(data.comboCount);
		ds.writeInt(data.comboCountAlt);
		ds.writeInt(data.bonusCount);
		ds.writeInt(data.highScore);
		ds.writeInt(data.missionIndex);
		ds.writeInt(data.balls.size());
		for (int i = 0; i < data.balls.size(); i++)
			ds.writeInt(((Integer) data.balls.elementAt(i)).intValue());
	}
	
	public void readFrom(DataInputStream ds) throws IOException
	{
		// Cleared first, so that a false flag, or an IOException partway through, leaves null
		// instead of the previous state.
		data = null;
		if (!ds.readBoolean())
			return;
		SaveData read = new SaveData();
		read.nextBall = ds.readInt();
		read.selectedBall = ds.readInt();
		read.progress = ds.readInt();
		read.comboCount = ds.readInt();
		read.comboCountAlt = ds.readInt();
		read.bonusCount = ds.readInt();
		read.highScore = ds.readInt();
		read.missionIndex = ds.readInt();
		// A count of zero or less adds no balls.
		for (int i = ds.readInt(); i > 0; i--)
			read.balls.addElement(new Integer(ds.readInt()));
		// Published only once every field has been read.
		data = read;
	}
	
	public void writeNamed(DataOutputStream ds, String storeName) throws IOException
	{
		// A lone false flag, which readFrom reads back as null data.
		ds.writeBoolean(false);
	}
}
