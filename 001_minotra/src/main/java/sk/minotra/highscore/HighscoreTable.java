package sk.minotra.highscore;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import sk.minotra.resource.Tokenizer;
import sk.minotra.store.Persistable;

public final class HighscoreTable implements Persistable {
    private static int keepOwn = 3;
    private boolean higherIsBetter;
    private int capacity;
    private String gameId;
    private int gameType;
    private Vector entries;
    private int format;

    public HighscoreTable(String gameId, int gameType, int capacity, boolean higherIsBetter, int format) {
        this.gameId = gameId;
        this.capacity = capacity;
        this.gameType = gameType;
        this.higherIsBetter = higherIsBetter;
        this.format = format;
        this.entries = new Vector();
    }

    public final String getGameId() {
        return this.gameId;
    }

    public final String getRecordName() {
        return new StringBuffer().append("hs_").append(this.gameId).toString();
    }

    public final void fillEntries(String name, int from, int step) {
        this.entries.removeAllElements();
        for (int i = 0; i < this.capacity; ++i) {
            ScoreEntry scorEntry = new ScoreEntry(false, i + 1, name, null, from);
            this.entries.addElement(scorEntry);
            this.formatScore(scorEntry);
            if (!this.higherIsBetter) {
                from += 5;
            } else {
                from -= 5;
            }
        }
    }

    public final int getCount() {
        return this.entries.size();
    }

    public final void addScore(String s, long n) {
        ScoreEntry entry = new ScoreEntry(true, 0, s, null, n);
        this.insertEntry(entry);
        this.formatScore(entry);
    }

    private void formatScore(ScoreEntry entry) {
        switch (this.format) {
            default: {
                break;
            }
            case 1: {
                // value is in milliseconds: [h:]mm:ss[.mmm]
                String s = "";
                long n;
                if ((n = entry.value / 1000L) > 0L) {
                    long n2 = n % 60L;
                    n /= 60L;
                    long n3 = 0L;
                    if (n > 60L) {
                        n3 = n / 60L;
                        n -= 60L * n3;
                    }
                    if (n3 > 0L) {
                        s = new StringBuffer().append(s).append(String.valueOf(n3)).append(":").toString();
                    }
                    s = new StringBuffer().append(s).append(n < 10L ? "0" : "").append(String.valueOf(n)).append(":").toString();
                    s = new StringBuffer().append(s).append(n2 < 10L ? "0" : "").append(String.valueOf(n2)).toString();
                }
                if ((n = entry.value % 1000L) != 0L) {
                    s = new StringBuffer().append(s).append(".").toString();
                    if (n < 10L) {
                        s = new StringBuffer().append(s).append("0").toString();
                    }
                    if (n < 100L) {
                        s = new StringBuffer().append(s).append("0").toString();
                    }
                    s = new StringBuffer().append(s).append(String.valueOf(entry.value % 1000L)).toString();
                }
                entry.text = s;
                break;
            }
            case 0: {
                entry.text = String.valueOf(entry.value);
                break;
            }
        }
    }

    private void insertEntry(ScoreEntry scorEntry) {
        boolean b = false;
        if (this.entries.size() > 0) {
            if (!this.higherIsBetter) {
                for (int i = 0; i < this.entries.size(); ++i) {
                    ScoreEntry scorEntry2 = (ScoreEntry) this.entries.elementAt(i);
                    if ((scorEntry.serverId == -1 || scorEntry2.serverId != scorEntry.serverId) && scorEntry.value < scorEntry2.value) {
                        this.entries.insertElementAt(scorEntry, i);
                        this.formatScore(scorEntry);
                        b = true;
                        break;
                    }
                }
                if (!b) {
                    this.entries.addElement(scorEntry);
                }
            } else {
                for (int j = this.entries.size() - 1; j >= 0; --j) {
                    ScoreEntry scorEntry3 = (ScoreEntry) this.entries.elementAt(j);
                    if ((scorEntry.serverId == -1 || scorEntry3.serverId != scorEntry.serverId) && scorEntry3.value > scorEntry.value) {
                        this.entries.insertElementAt(scorEntry, j + 1);
                        this.formatScore(scorEntry);
                        b = true;
                        break;
                    }
                }
                if (!b) {
                    if (scorEntry.value > ((ScoreEntry) this.entries.elementAt(0)).value) {
                        this.entries.insertElementAt(scorEntry, 0);
                        this.formatScore(scorEntry);
                    } else if (scorEntry.value == ((ScoreEntry) this.entries.elementAt(0)).value) {
                        this.entries.insertElementAt(scorEntry, 1);
                        this.formatScore(scorEntry);
                    }
                }
            }
        } else {
            this.entries.addElement(scorEntry);
            this.formatScore(scorEntry);
        }
        // Trim to capacity from the bottom, keeping up to keepOwn own entries.
        final HighscoreTable obj = this;
        final int ownCount = obj.countOwn();
        int n = 0;
        for (int k = obj.entries.size() - 1; k >= 0 && obj.entries.size() > obj.capacity; --k) {
            ScoreEntry scorEntry4;
            if ((scorEntry4 = (ScoreEntry) obj.entries.elementAt(k)).own) {
                if (n + HighscoreTable.keepOwn >= ownCount) {
                    continue;
                }
                ++n;
            }
            obj.entries.removeElementAt(k);
        }
        for (int l = 0; l < this.entries.size(); ++l) {
            final ScoreEntry scorEntry5 = (ScoreEntry) this.entries.elementAt(l);
            if (l == 0) {
                scorEntry5.rank = 1;
            } else {
                ScoreEntry scorEntry6;
                if (((scorEntry6 = (ScoreEntry) this.entries.elementAt(l - 1)).rank != l && !scorEntry6.own) || scorEntry6.rank == -1) {
                    scorEntry5.rank = -1;
                } else {
                    scorEntry5.rank = l + 1;
                }
            }
        }
    }

    private void removeNonOwn() {
        for (int i = this.entries.size() - 1; i >= 0; --i) {
            final ScoreEntry scorEntry;
            if (!(scorEntry = (ScoreEntry) this.entries.elementAt(i)).own) {
                this.entries.removeElementAt(i);
            }
        }
    }

    public final ScoreEntry getEntry(final int n) {
        return (ScoreEntry) this.entries.elementAt(n);
    }

    private int countOwn() {
        int n = 0;
        for (int i = 0; i < this.entries.size(); ++i) {
            if (((ScoreEntry) this.entries.elementAt(i)).own) {
                ++n;
            }
        }
        return n;
    }

    public final void submitEntry(final HighscoreClient currentObject, final ScoreEntry scoreEntry) {
        final int submitScore;
        if ((submitScore = currentObject.submitScore(this.gameId, this.gameType, scoreEntry)) != -1) {
            scoreEntry.serverId = submitScore;
        }
    }

    public final boolean isHighEnough(final int n) {
        boolean b = false;
        if (!this.higherIsBetter) {
            if (n < ((ScoreEntry) this.entries.elementAt(this.entries.size() - 1)).value) {
                b = true;
            }
        } else if (n > ((ScoreEntry) this.entries.elementAt(this.entries.size() - 1)).value) {
            b = true;
        }
        if (!b && this.countOwn() >= 3) {
            return false;
        }
        return true;
    }

    public final void syncWithServer(final HighscoreClient highscoreClient) {
        try {
            final Vector<ScoreEntry> vector = new Vector<ScoreEntry>();
            for (int i = 0; i < this.entries.size(); ++i) {
                final ScoreEntry scorEntry;
                if ((scorEntry = (ScoreEntry) this.entries.elementAt(i)).serverId != -1 && scorEntry.own) {
                    vector.addElement(scorEntry);
                }
            }
            String fetchTable = null;
            fetchTable = highscoreClient.fetchTable(this.gameId, this.gameType, this.capacity, vector);
            final Tokenizer tokenizer = new Tokenizer(fetchTable, "|");
            try {
                final int size = vector.size();
                final Vector<ScoreEntry> vector2 = new Vector<ScoreEntry>();
                for (int j = 0; j < size; ++j) {
                    final ScoreEntry scorEntry2;
                    vector2.addElement(scorEntry2 = parseEntry(tokenizer.next()));
                    this.formatScore(scorEntry2);
                }
                final Vector<ScoreEntry> vector3 = new Vector<ScoreEntry>();
                while (tokenizer.hasMore()) {
                    final ScoreEntry scorEntry3;
                    vector3.addElement(scorEntry3 = parseEntry(tokenizer.next()));
                    this.formatScore(scorEntry3);
                }
                this.removeNonOwn();
                for (int k = 0; k < vector3.size(); ++k) {
                    this.insertEntry((ScoreEntry) vector3.elementAt(k));
                }
                for (int l = 0; l < this.entries.size(); ++l) {
                    final ScoreEntry scorEntry4;
                    if ((scorEntry4 = (ScoreEntry) this.entries.elementAt(l)).serverId != -1 && scorEntry4.own) {
                        for (int n = 0; n < vector2.size(); ++n) {
                            final ScoreEntry scorEntry5;
                            if ((scorEntry5 = (ScoreEntry) vector2.elementAt(n)).serverId == scorEntry4.serverId) {
                                scorEntry4.rank = scorEntry5.rank;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                throw new Exception(new StringBuffer().append("PARSE error: ").append(ex.getMessage()).toString());
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static ScoreEntry parseEntry(final String s) {
        final Tokenizer tokenizer = new Tokenizer(s, ",");
        return new ScoreEntry(Integer.parseInt(tokenizer.next()), false, Integer.parseInt(tokenizer.next()), tokenizer.next(), null, Integer.parseInt(tokenizer.next()));
    }

    @Override
    public final void readFrom(final DataInputStream dataInputStream) throws IOException {
        this.entries = new Vector();
        for (int i = 0; i < this.capacity && dataInputStream.available() > 0; ++i) {
            final ScoreEntry obj;
            (obj = new ScoreEntry()).serverId = dataInputStream.readInt();
            obj.rank = dataInputStream.readInt();
            obj.value = dataInputStream.readLong();
            obj.name = dataInputStream.readUTF();
            obj.info = dataInputStream.readUTF();
            obj.info = (obj.info.equals("") ? null : obj.info);
            obj.own = dataInputStream.readBoolean();
            this.entries.addElement(obj);
            this.formatScore(obj);
        }
    }

    @Override
    public final void writeTo(final DataOutputStream dataOutputStream) throws IOException {
        for (int i = 0; i < this.entries.size(); ++i) {
            final ScoreEntry scorEntry;
            dataOutputStream.writeInt((scorEntry = (ScoreEntry) this.entries.elementAt(i)).serverId);
            dataOutputStream.writeInt(scorEntry.rank);
            dataOutputStream.writeLong(scorEntry.value);
            dataOutputStream.writeUTF(scorEntry.name);
            dataOutputStream.writeUTF((scorEntry.info == null) ? "" : scorEntry.info);
            dataOutputStream.writeBoolean(scorEntry.own);
        }
    }

    public final void writeNamed(final DataOutputStream dataOutputStream, final String s) throws IOException {
        this.writeTo(dataOutputStream);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
