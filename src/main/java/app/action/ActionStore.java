/*
 * Stores user actions in a SQLite-backed database and reads them back by type. saveAction starts
 * an asynchronous insert on the io scheduler. It also appends ArticleAction instances to a static
 * in-memory list. Reads go through readActionsSync: it runs a type query, and readActionFromCursor
 * turns each row's "data" column from JSON into the class the caller asks for. queryActions wraps
 * that synchronous read in an Observable that emits a single list and then completes.
 */
package app.action;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jalnevan.JalneVanApplication;
import com.jalnevan.model.ArticleItem;

import app.util.AppLog;
import app.util.JsonMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ActionStore {

    /**
     * Filled only by saveAction, and only with actions whose runtime class is exactly
     * ArticleAction; it lives for the whole process and is never loaded from the database.
     */
    public static List<ArticleAction> actions = new ArrayList<>();

    public static void saveAction(final UserAction action) {
        // The insert runs on the io scheduler and both callbacks are empty, so the caller never
        // learns whether the row was written.
        saveActionAsync(action)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });

        // Exact class comparison, so a subclass of ArticleAction is not added; the add happens on
        // the calling thread, possibly before the insert has run.
        if (action.getClass() == ArticleAction.class) {
            actions.add((ArticleAction) action);
        }
    }

    /**
     * Nothing is read until subscription, and the read runs on whatever scheduler the subscriber
     * chooses; it emits exactly one list, possibly empty, then completes.
     */
    public static <T> Observable<List<T>> queryActions(final ActionType type, final Class<T> clazz) {
        return Observable.create(new Observable.OnSubscribe<List<T>>() {

            @Override
            public void call(Subscriber<? super List<T>> subscriber) {
                subscriber.onNext(readActionsSync(type, clazz));
                subscriber.onCompleted();
            }
        });
    }

    public static UserActionDatabase getDao() {
        return UserActionDatabase.getInstance(JalneVanApplication.getInstance());
    }

    public static void trackArticleView(ArticleItem article, String status) {
        AppLog.logWithTag("UserActionHelper", "Tracking article view " + article.title);
        saveAction(new ArticleAction(article, status));
    }

    /**
     * Only SQLiteException is routed to onError; onNext(null) is just a completion signal with no
     * payload.
     */
    public static Observable<Object> saveActionAsync(final UserAction action) {
        return Observable.create(new Observable.OnSubscribe<Object>() {

            @Override
            public void call(Subscriber<? super Object> observer) {
                try {
                    getDao()
                            .insertUserAction(action);

                    observer.onNext(null);
                    observer.onCompleted();

                } catch (SQLiteException error) {
                    observer.onError(error);
                }
            }
        });
    }

    /**
     * The cursor must already sit on a row; a row whose JSON fails to map is logged and skipped,
     * so the list can end up shorter than the row count.
     */
    public static <T> void readActionFromCursor(Cursor cursor, List<T> actions, Class<T> clazz) {
        String json = cursor.getString(cursor.getColumnIndex("data"));

        AppLog.log("Action data = " + json);

        try {
            actions.add(JsonMapper.getMapper().readValue(json, clazz));

        } catch (IOException error) {
            AppLog.logErrorWithTag("Mapping error for readActionDataWithType with json " + json, error);
        }
    }

    public static SQLiteDatabase getReadableDb() {
        return getDao().getReadableDatabase();
    }

    /**
     * Returns an empty list when nothing matches or the query throws; if a SQLiteException comes
     * after some rows were read, those rows are still returned.
     */
    public static <T> List<T> readActionsSync(final ActionType type, Class<T> clazz) {
        List<T> actions = new ArrayList<>();

        try {
            Cursor cursor = UserActionDatabase.queryByType(getReadableDb(), type);

            // moveToFirst is false on an empty result, which skips the loop; otherwise the
            // do-while visits each row once.
            if (cursor.moveToFirst()) {
                do {
                    readActionFromCursor(cursor, actions, clazz);
                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (SQLiteException error) {
            AppLog.logErrorWithTag("getUserActionsByType", error);
        }

        return actions;
    }


}
