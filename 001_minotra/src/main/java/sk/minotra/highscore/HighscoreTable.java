/*
 * Keeps a bounded list of score entries for one game, ordered best-first by value, where
 * higherIsBetter chooses the direction, and sets each entry's display text according to format.
 * Local scores go through insertEntry, which places the entry, trims to capacity while sparing
 * some own entries, and renumbers ranks. submitEntry and syncWithServer talk to a HighscoreClient:
 * own entries that have server ids are sent, the reply replaces every non-own entry, and those own
 * entries take the ranks the server reports. readFrom and writeTo store the entries as a fixed
 * sequence of fields under a record name built from the game id.
 */
package sk.minotra.highscore;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import sk.minotra.resource.Tokenizer;
import sk.minotra.store.Persistable;

public final class HighscoreTable implements Persistable {
    /**
     * Static, so it is shared by every table: the number of own entries the trimming step in
     * insertEntry keeps.
     */
    private static int keepOwn = 3;
    private boolean higherIsBetter;
    private int capacity;
    private String gameId;
    private int gameType;
    private Vector entries;
    /**
     * 0 shows the plain number, 1 shows milliseconds as a time, and any other value leaves text
     * unset.
     */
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
        return "hs_" + this.gameId;
    }

    /**
     * Builds capacity placeholder entries ranked 1..capacity, each not own, with values moving 5
     * away from best. With from=100 and higherIsBetter they read 100, 95, 90 and so on.
     */
    public final void fillEntries(String name, int from, int step) {
        this.entries.removeAllElements();
        for (int i = 0; i < this.capacity; ++i) {
            ScoreEntry entry = new ScoreEntry(false, i + 1, name, null, from);
            this.entries.addElement(entry);
            this.formatScore(entry);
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

    /**
     * The new entry is own, has rank 0 and serverId -1; insertEntry assigns its real rank.
     */
    public final void addScore(String name, long value) {
        ScoreEntry entry = new ScoreEntry(true, 0, name, null, value);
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
                String text = "";
                long n;
                if ((n = entry.value / 1000L) > 0L) {
                    long seconds = n % 60L;
                    n /= 60L;
                    long hours = 0L;
                    if (n > 60L) {
                        hours = n / 60L;
                        n -= 60L * hours;
                    }
                    if (hours > 0L) {
                        text = text + hours + ":";
                    }
                    text = text + (n < 10L ? "0" : "") + n + ":";
                    text = text + (seconds < 10L ? "0" : "") + seconds;
                }
                if ((n = entry.value % 1000L) != 0L) {
                    text = text + ".";
                    // Pads the milliseconds to three digits: 7 becomes "007" and 45 becomes "045".
                    if (n < 10L) {
                        text = text + "0";
                    }
                    if (n < 100L) {
                        text = text + "0";
                    }
                    text = text + entry.value % 1000L;
                }
                entry.text = text;
                break;
            }
            case 0: {
                entry.text = String.valueOf(entry.value);
                break;
            }
        }
    }

    /**
     * Inserts in sorted order. Existing entries with the same non-(-1) serverId are not used as
     * comparison points. In both directions a tie goes below the existing equal entries. When
     * higher is better and the scan finds nothing greater, the entry goes to the top, or second if
     * it ties the top. Otherwise it is not added, which only happens when every greater value
     * belongs to an entry with the same serverId.
     */
    private void insertEntry(ScoreEntry entry) {
        boolean inserted = false;
        if (this.entries.size() > 0) {
            if (!this.higherIsBetter) {
                for (int i = 0; i < this.entries.size(); ++i) {
                    ScoreEntry other = (ScoreEntry) this.entries.elementAt(i);
                    if ((entry.serverId == -1 || other.serverId != entry.serverId) && entry.value < other.value) {
                        this.entries.insertElementAt(entry, i);
                        this.formatScore(entry);
                        inserted = true;
                        break;
                    }
                }
                if (!inserted) {
                    this.entries.addElement(entry);
                }
            } else {
                for (int j = this.entries.size() - 1; j >= 0; --j) {
                    ScoreEntry other = (ScoreEntry) this.entries.elementAt(j);
                    if ((entry.serverId == -1 || other.serverId != entry.serverId) && other.value > entry.value) {
                        this.entries.insertElementAt(entry, j + 1);
                        this.formatScore(entry);
                        inserted = true;
                        break;
                    }
                }
                if (!inserted) {
                    if (entry.value > ((ScoreEntry) this.entries.elementAt(0)).value) {
                        this.entries.insertElementAt(entry, 0);
                        this.formatScore(entry);
                    } else if (entry.value == ((ScoreEntry) this.entries.elementAt(0)).value) {
                        this.entries.insertElementAt(entry, 1);
                        this.formatScore(entry);
                    }
                }
            }
        } else {
            this.entries.addElement(entry);
            this.formatScore(entry);
        }
        // Trim to capacity from the bottom, keeping up to keepOwn own entries.
        final int ownCount = this.countOwn();
        int removedOwn = 0;
        // Own entries are skipped while removing them would leave keepOwn or fewer. With 4 own
        // entries, the lowest own one can go; with 3, the next non-own entry above it goes
        // instead.
        for (int k = this.entries.size() - 1; k >= 0 && this.entries.size() > this.capacity; --k) {
            ScoreEntry candidate;
            if ((candidate = (ScoreEntry) this.entries.elementAt(k)).own) {
                if (removedOwn + HighscoreTable.keepOwn >= ownCount) {
                    continue;
                }
                ++removedOwn;
            }
            this.entries.removeElementAt(k);
        }
        // The checks read ranks already set in this pass. Traced from rank 1 at the top, each
        // entry ends up with its 1-based position.
        for (int l = 0; l < this.entries.size(); ++l) {
            final ScoreEntry current = (ScoreEntry) this.entries.elementAt(l);
            if (l == 0) {
                current.rank = 1;
            } else {
                ScoreEntry previous;
                if (((previous = (ScoreEntry) this.entries.elementAt(l - 1)).rank != l && !previous.own) || previous.rank == -1) {
                    current.rank = -1;
                } else {
                    current.rank = l + 1;
                }
            }
        }
    }

    private void removeNonOwn() {
        // Walks backwards so that each removal does not shift the indices still to be visited.
        for (int i = this.entries.size() - 1; i >= 0; --i) {
            final ScoreEntry entry;
            if (!(entry = (ScoreEntry) this.entries.elementAt(i)).own) {
                this.entries.removeElementAt(i);
            }
        }
    }

    /**
     * An out-of-range index makes Vector.elementAt throw ArrayIndexOutOfBoundsException.
     */
    public final ScoreEntry getEntry(final int index) {
        return (ScoreEntry) this.entries.elementAt(index);
    }

    private int countOwn() {
        int count = 0;
        for (int i = 0; i < this.entries.size(); ++i) {
            if (((ScoreEntry) this.entries.elementAt(i)).own) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Exceptions from submitScore propagate. A -1 reply leaves the entry's serverId unchanged.
     */
    public final void submitEntry(final HighscoreClient client, final ScoreEntry scoreEntry) {
        final int serverId;
        if ((serverId = client.submitScore(this.gameId, this.gameType, scoreEntry)) != -1) {
            scoreEntry.serverId = serverId;
        }
    }

    /**
     * Requires at least one entry, because the last entry is read directly. A score qualifies if
     * it strictly beats the last entry or if fewer than 3 own entries exist. With lower-is-better,
     * last 50, score 50 and 3 own entries, the result is false.
     */
    public final boolean isHighEnough(final int score) {
        boolean beatsLast = false;
        if (!this.higherIsBetter) {
            if (score < ((ScoreEntry) this.entries.elementAt(this.entries.size() - 1)).value) {
                beatsLast = true;
            }
        } else if (score > ((ScoreEntry) this.entries.elementAt(this.entries.size() - 1)).value) {
            beatsLast = true;
        }
        if (!beatsLast && this.countOwn() >= 3) {
            return false;
        }
        return true;
    }

    public final void syncWithServer(final HighscoreClient highscoreClient) {
        try {
            final Vector<ScoreEntry> sent = new Vector<ScoreEntry>();
            for (int i = 0; i < this.entries.size(); ++i) {
                final ScoreEntry entry;
                if ((entry = (ScoreEntry) this.entries.elementAt(i)).serverId != -1 && entry.own) {
                    sent.addElement(entry);
                }
            }
            // Network errors from fetchTable occur before the inner try, so they propagate without
            // the PARSE prefix.
            final Tokenizer tokenizer = new Tokenizer(highscoreClient.fetchTable(this.gameId, this.gameType, this.capacity, sent), "|");
            try {
                // The reply holds one record per sent entry first, in the order sent, carrying its
                // server rank, followed by the table rows.
                final int size = sent.size();
                final Vector<ScoreEntry> sentRanks = new Vector<ScoreEntry>();
                for (int j = 0; j < size; ++j) {
                    final ScoreEntry entry;
                    sentRanks.addElement(entry = parseEntry(tokenizer.next()));
                    this.formatScore(entry);
                }
                final Vector<ScoreEntry> others = new Vector<ScoreEntry>();
                while (tokenizer.hasMore()) {
                    final ScoreEntry entry;
                    others.addElement(entry = parseEntry(tokenizer.next()));
                    this.formatScore(entry);
                }
                // Own entries stay in the list; the server rows are merged around them through
                // insertEntry, which also trims and renumbers.
                this.removeNonOwn();
                for (int k = 0; k < others.size(); ++k) {
                    this.insertEntry((ScoreEntry) others.elementAt(k));
                }
                // Own entries that were sent replace their positional rank with the server rank
                // matched by serverId; own entries without a match keep their position.
                for (int l = 0; l < this.entries.size(); ++l) {
                    final ScoreEntry entry;
                    if ((entry = (ScoreEntry) this.entries.elementAt(l)).serverId != -1 && entry.own) {
                        for (int n = 0; n < sentRanks.size(); ++n) {
                            final ScoreEntry ranked;
                            if ((ranked = (ScoreEntry) sentRanks.elementAt(n)).serverId == entry.serverId) {
                                entry.rank = ranked.rank;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // Wraps any parse failure, such as a missing field or a non-numeric token, in a
                // message starting with "PARSE error:" before the outer catch rethrows it.
                throw new Exception("PARSE error: " + ex.getMessage());
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static ScoreEntry parseEntry(final String record) {
        final Tokenizer tokenizer = new Tokenizer(record, ",");
        // Record layout is serverId,rank,name,value. Each entry is not own, its info is null, and
        // the value must fit in an int.
        return new ScoreEntry(Integer.parseInt(tokenizer.next()), false, Integer.parseInt(tokenizer.next()), tokenizer.next(), null, Integer.parseInt(tokenizer.next()));
    }

    @Override
    public final void readFrom(final DataInputStream dataInputStream) throws IOException {
        this.entries = new Vector();
        // The stream has no count prefix, so reading stops at capacity or when available() reports
        // no more bytes. The field order must match writeTo.
        for (int i = 0; i < this.capacity && dataInputStream.available() > 0; ++i) {
            final ScoreEntry entry;
            (entry = new ScoreEntry()).serverId = dataInputStream.readInt();
            entry.rank = dataInputStream.readInt();
            entry.value = dataInputStream.readLong();
            entry.name = dataInputStream.readUTF();
            entry.info = dataInputStream.readUTF();
            // writeTo stores null info as an empty string, and this line turns it back into null.
            entry.info = (entry.info.equals("") ? null : entry.info);
            entry.own = dataInputStream.readBoolean();
            this.entries.addElement(entry);
            this.formatScore(entry);
        }
    }

    @Override
    public final void writeTo(final DataOutputStream dataOutputStream) throws IOException {
        // Writes every entry with no count or header. writeUTF throws NullPointerException for a
        // null name.
        for (int i = 0; i < this.entries.size(); ++i) {
            final ScoreEntry entry;
            dataOutputStream.writeInt((entry = (ScoreEntry) this.entries.elementAt(i)).serverId);
            dataOutputStream.writeInt(entry.rank);
            dataOutputStream.writeLong(entry.value);
            dataOutputStream.writeUTF(entry.name);
            dataOutputStream.writeUTF((entry.info == null) ? "" : entry.info);
            dataOutputStream.writeBoolean(entry.own);
        }
    }

    public final void writeNamed(final DataOutputStream dataOutputStream, final String storeName) throws IOException {
        // Writes the same bytes as writeTo.
        this.writeTo(dataOutputStream);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Same erased-cast rethrow as in HighscoreClient: the throwable propagates unchanged.
        throw (T) thrown;
    }
}
