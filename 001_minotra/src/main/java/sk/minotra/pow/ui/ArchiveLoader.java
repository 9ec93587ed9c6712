/*
 * Runnable that a loading dialog on the list screen starts on its own thread: it syncs the table
 * with the server, rebuilds the screen's list from it, saves it to record storage, then pops the
 * dialog via setBusy.
 */
package sk.minotra.pow.ui;

import sk.minotra.highscore.HighscoreClient;
import sk.minotra.highscore.HighscoreTable;
import sk.minotra.store.RecordStorage;

/*
 * synchronizes a highscore table with the server and stores it locally
 */
final class ArchiveLoader implements Runnable {
    private HighscoreClient client;
    private HighscoreTable  table;
    
    private final ItemListScreen owner;

    public ArchiveLoader(ItemListScreen owner, HighscoreClient client, HighscoreTable table) {
        this.owner = owner;

        this.client = client;
        this.table = table;
    }
    
    public final void run() {
        try {

            table.syncWithServer(this.client);
            
            ItemListScreen.selectItem(this.owner, table, 0);
            
            new RecordStorage(table.getRecordName(), table).save();
        } catch (Exception ex) {
            // Any failure, the save included, swaps the loading dialog for error dialog 19 with
            // the exception text.
            ItemListScreen.showError(this.owner, 19, ex.getMessage());
            return;
        }

        ItemListScreen.setBusy(this.owner, false);
    }
}
