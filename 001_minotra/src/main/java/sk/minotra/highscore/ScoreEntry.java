package sk.minotra.highscore;

public final class ScoreEntry {
    public int serverId = -1;
    public boolean own;
    public int rank;
    public String name;
    public String info;
    public long value;
    public String text;

    public ScoreEntry() {
    }

    public ScoreEntry(ScoreEntry scorEntry) {
        this.serverId = scorEntry.serverId;
        this.own = scorEntry.own;
        this.rank = scorEntry.rank;
        this.name = scorEntry.name;
        this.info = scorEntry.info;
        this.value = scorEntry.value;
    }

    public ScoreEntry(boolean local, int rank, String name, String info, long value) {
        this(-1, local, rank, name, info, value);
    }

    public ScoreEntry(int serverId, boolean local, int rank, String name, String info, long value) {
        this.serverId = serverId;
        this.own = local;
        this.rank = rank;
        this.name = name;
        this.info = info;
        this.value = value;
    }
}
