package sk.minotra.pow.ui;

import sk.minotra.highscore.HighscoreClient;
import sk.minotra.highscore.HighscoreTable;
import sk.minotra.highscore.ScoreEntry;
import sk.minotra.store.RecordStorage;

/*
 * logs in or registers the user on the server, then submits the score entry
 */
final class LoginTask implements Runnable {
    private HighscoreClient client;
    private HighscoreTable  table;
    
    private ScoreEntry      entry;
    
    private String          userName;
    private String          password;

    private final ItemListScreen owner;

    /**
     * Password and name come straight from the detail dialog's two input fields; entry is the
     * local entry that gets the server id on success.
     */
    public LoginTask(ItemListScreen owner, HighscoreClient client, HighscoreTable table, ScoreEntry entry, String userName, String password) {
        this.owner = owner;

        this.entry = entry;
        
        this.client = client;
        this.table = table;
        
        this.userName = userName;
        this.password = password;
    }
    
    public final void run() {
        try {
            // The login result 0 falls through to submit, 1 means register and then re-check, and
            // 2 is a rejected login. Each failure pops the loading dialog via showError with id
            // 16.
            switch (this.client.login(this.userName, this.password)) {
            case 1:
                // unknown user: register and check again
                if (!this.client.signIn(this.userName, this.password)) {
                    ItemListScreen.showError(this.owner, 16, null);
                    return;
                }

                if (this.client.login(this.userName, this.password) != 0) {
                    ItemListScreen.showError(this.owner, 16, null);
                    return;
                }
                break;
            case 2:
                ItemListScreen.showError(this.owner, 16, null);
                return;
            }

            ScoreEntry result;
            
            (result = new ScoreEntry(this.entry)).name = this.userName;
            
            table.submitEntry(this.client, result);
            
            // A serverId of -1 means the submit was not accepted. In that case nothing is saved,
            // but the loading dialog is still removed below.
            if (result.serverId != -1) {
                entry.serverId = result.serverId;
                entry.name     = this.userName;
                entry.info     = this.password;

                new RecordStorage(table.getRecordName(), table).save();
                
                ItemListScreen.showDetail(this.owner, entry);
            }

            // Reached on both the accepted and the unaccepted submit path.
            ItemListScreen.setBusy(this.owner, false);
        } catch (Exception ex) {
            ItemListScreen.showError(this.owner, 19, ex.getMessage());
            return;
        }
    }
}
