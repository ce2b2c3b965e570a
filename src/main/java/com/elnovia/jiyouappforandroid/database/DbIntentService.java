/*
 * Callers run init once, get an intent from createIntentByAssetsPath, may add EXTRA_DONE_FLAG to
 * it, and pass it to startIntentService; the work then runs in onHandleIntent on the IntentService
 * worker thread. Both static helpers use appContext, so init must come first.
 */
package com.elnovia.jiyouappforandroid.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;

/**
 * Writes to the database off the main thread. INSERT reads a tab-separated asset whose first line
 * names the columns and inserts every further line into the table, in one transaction; an
 * EXTRA_DONE_FLAG names a ConfigPreferences flag set once that transaction is committed.
 */
public class DbIntentService extends BaseIntentService {
    private static final String EXTRA_CMD = "cmd";
    private static final String EXTRA_ASSETS_PATH = "assetspath";
    private static final String EXTRA_TABLE_NAME = "tablename";
    public static final String EXTRA_DONE_FLAG = "doneflag";
    private static Context appContext;

    public enum IntentCmd {
        INSERT
    }

    public DbIntentService() {
        super("DbIntentService");
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Intent createIntentByAssetsPath(IntentCmd cmd, String assetsPath, String tableName) {
        Intent intent = new Intent(appContext, DbIntentService.class);
        // The enum travels as a Serializable extra and still compares with == in onHandleIntent,
        // since enum constants deserialize to the same instance.
        intent.putExtra(EXTRA_CMD, cmd);
        intent.putExtra(EXTRA_ASSETS_PATH, assetsPath);
        intent.putExtra(EXTRA_TABLE_NAME, tableName);
        return intent;
    }

    public static void startIntentService(Intent intent) {
        appContext.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent.getSerializableExtra(EXTRA_CMD) == IntentCmd.INSERT) {
            insertFromAssets(intent.getStringExtra(EXTRA_ASSETS_PATH), intent.getStringExtra(EXTRA_TABLE_NAME));
            // The flag is written only after insertFromAssets returns normally, so a failed import
            // leaves it unset.
            if (intent.hasExtra(EXTRA_DONE_FLAG)) {
                ConfigPreferences.putBoolean(intent.getStringExtra(EXTRA_DONE_FLAG), true);
            }
        }
    }

    private void insertFromAssets(String assetsPath, String tableName) {
        // Accepts both \n and \r\n line ends, and split drops trailing empty lines.
        String[] lines = CommonTools.getFromAssets(assetsPath).split("\r?\n");
        String[] columns = lines[0].split("\t");
        XuSQLiteOpenHelper helper = new XuSQLiteOpenHelper(this);
        SQLiteDatabase db = helper.getWritableDatabase();
        // If anything throws, endTransaction runs without setTransactionSuccessful and every row
        // rolls back. db.insert signals a failed row by returning -1 instead of throwing, so the
        // other rows still commit.
        db.beginTransaction();
        try {
            for (int i = 1; i < lines.length; i++) {
                String[] values = lines[i].split("\t");
                // Split also drops trailing empty fields: with header a\tb, "1\t2" is inserted,
                // but "1\t" gives one field and is skipped.
                if (values.length != columns.length) {
                    continue;
                }
                ContentValues row = new ContentValues();
                for (int j = 0; j < columns.length; j++) {
                    row.put(columns[j], values[j]);
                }
                db.insert(tableName, null, row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            helper.close();
        }
    }
}
