/*
 * One highscore row, held in public mutable fields that HighscoreTable and HighscoreClient read
 * and set directly; text is only set by HighscoreTable's formatting.
 */
package sk.minotra.highscore;

public final class ScoreEntry {
    /**
     * -1 means the entry has no server id; HighscoreTable checks for this before sending an entry
     * or matching ranks.
     */
    public int serverId = -1;
    public boolean own;
    public int rank;
    public String name;
    public String info;
    public long value;
    public String text;

    public ScoreEntry() {
    }

    /**
     * Copies every field except text, which stays null until the entry is formatted again.
     */
    public ScoreEntry(ScoreEntry other) {
        this.serverId = other.serverId;
        this.own = other.own;
        this.rank = other.rank;
        this.name = other.name;
        this.info = other.info;
        this.value = other.value;
    }

    public ScoreEntry(boolean own, int rank, String name, String info, long value) {
        this(-1, own, rank, name, info, value);
    }

    public ScoreEntry(int serverId, boolean own, int rank, String name, String info, long value) {
        this.serverId = serverId;
        this.own = own;
        this.rank = rank;
        this.name = name;
        this.info = info;
        this.value = value;
    }
}
