/*
 * Stores user actions as JSON rows in a small SQLite database reached through one shared helper.
 * Creating the database also fills a lookup table with every ActionType code and name. Each insert
 * serializes the action, bumps a cached row count and then trims the table. Once more than one
 * hundred rows remain, the twenty oldest are deleted, so the log stays bounded. The
 * UserActionQueries helpers build the SQL strings used here.
 */
package app.action;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import app.util.JsonMapper;
import app.util.AppLog;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Locale;

public class UserActionDatabase extends SQLiteOpenHelper {
    public static UserActionDatabase instance;
    /**
     * Cached row count. Any negative value means unknown and makes getRowCount query the table.
     * Starting at -99 keeps it negative even after the increments that inserts make before the
     * first count.
     */
    public static long rowCount = -99;

    public UserActionDatabase(Context context) {
        super(context, "user_actions.db", null, 1);
    }

    public static UserActionDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new UserActionDatabase(context);
        }
        return instance;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table action_types(_id INTEGER primary key, name TEXT);");
        db.execSQL("create table user_actions(" +
                "_id INTEGER primary key autoincrement, " +
                "action_type INTEGER NOT NULL, " +
                "timestamp INTEGER, " +
                "action_id TEXT, " +
                "data TEXT" +
                ");");
        createActionTypes(db);
    }

    public static Cursor queryByType(SQLiteDatabase db, ActionType type) {
        return db.rawQuery(UserActionQueries.selectByType(type.code), null);
    }

    public static long getRowCount(SQLiteDatabase db) {
        if (rowCount < 0) {
            refreshRowCount(db);
        }
        return rowCount;
    }

    public static void refreshRowCount(SQLiteDatabase db) {
        rowCount = DatabaseUtils.longForQuery(db, UserActionQueries.countAllSql(), null);
        AppLog.logWithTag("User actions", "Querying number of rows in user actions = " + rowCount);
    }

    /**
     * Example: with 101 rows the count exceeds 100, the 20 rows with the smallest timestamps are
     * deleted, and a fresh count gives 81. At exactly 100 rows nothing is deleted.
     */
    public static void trimOldRows(SQLiteDatabase db) {
        AppLog.logWithTag("User actions", "current number of user action rows is " + getRowCount(db));
        if (getRowCount(db) > 100L) {
            AppLog.log("Deleting 20 rows");
            db.execSQL(UserActionQueries.deleteOldestRowsSql());
            refreshRowCount(db);
        }
    }

    public final void createActionTypes(SQLiteDatabase db) {
        for (ActionType actionType : ActionType.values()) {
            db.execSQL(UserActionQueries.insertActionTypeSql(actionType));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void insertUserAction(UserAction action) {
        AppLog.logWithTag("User actions", "insertUserAction " + action);
        ContentValues values = new ContentValues();
        ObjectMapper mapper = JsonMapper.getMapper();
        try {
            SQLiteDatabase db = getWritableDatabase();
            values.put("action_type", action.type.code);
            // The stored timestamp is the insertion time, not the action's own timestamp field,
            // and trimming orders rows by it.
            values.put("timestamp", System.currentTimeMillis());
            values.put("data", mapper.writeValueAsString(action));
            db.insert("user_actions", null, values);
            // Incremented without a query; if the cache was still unknown it stays negative, and
            // trimOldRows counts afresh.
            rowCount++;
            trimOldRows(db);
        } catch (IOException | SQLiteException err) {
            AppLog.logErrorWithTag("User actions", err);
        }
    }

    public static class UserActionQueries {
        public static String selectByType(int type) {
            // A fixed locale keeps %d rendered with ASCII digits whatever the device locale is, so
            // the SQL stays valid.
            return String.format(Locale.UK, "select * from user_actions where action_type = %d", type);
        }

        public static String deleteOldestRowsSql() {
            return String.format(Locale.UK, "DELETE FROM user_actions WHERE _id in (SELECT _id FROM user_actions ORDER BY timestamp LIMIT %d)", 20);
        }

        public static String insertActionTypeSql(ActionType type) {
            return String.format(Locale.UK, "insert into action_types(_id, name) values (%d, '%s')", type.code, type.name());
        }

        public static String countAllSql() {
            return "select count(*) from user_actions";
        }
    }
}
