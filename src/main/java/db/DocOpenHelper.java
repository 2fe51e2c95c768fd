package db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the app's database; DaoMaster creates its tables, and an upgrade rebuilds them.
 */
public class DocOpenHelper extends DaoMaster.OpenHelper {

    public DocOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Any version change drops every table and its rows; true skips tables that do not exist.
        // onCreate then rebuilds them empty.
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
