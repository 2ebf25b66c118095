/*
 * Stand-in for the ActiveAndroid library, which no package registry serves: a small replacement
 * on the platform's SQLite with only what this app calls (initialize, Model, Table, Column, Select).
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {

    private static final String DATABASE_NAME = "Application.db";

    private static SQLiteOpenHelper sHelper;
    private static final Set<Class<?>> sCreated = new HashSet<>();

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        if (sHelper != null) {
            sHelper.close();
        }
        sCreated.clear();
        sHelper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * The database with the table of the given model created if it is missing.
     */
    static synchronized SQLiteDatabase getDatabase(Class<? extends Model> type) {
        if (sHelper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize was not called");
        }
        SQLiteDatabase db = sHelper.getWritableDatabase();
        if (sCreated.add(type)) {
            db.execSQL(TableInfo.of(type).createSql());
        }
        return db;
    }
}
