/*
 * Provides the app's single Room database for Bluetooth phonebook search contacts, stored in one
 * file at schema version 2. getInstance builds it lazily, once per process, and only for a context
 * whose package name BTPhoneManagerProxy.isInPhone accepts; a null context or any other caller
 * gets a RuntimeException. Opening a version 1 file runs the 1→2 migration, which rebuilds the
 * contacts table in place.
 */
package com.sellevo.phone.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;
import android.support.annotation.NonNull;

import com.sellevo.phone.bean.BtSearcherContact;
import com.sellevo.phone.transact.BTPhoneManagerProxy;

/**
 * Description: 蓝牙通讯录数据库
 */
@Database(entities = BtSearcherContact.class, version = 2)
public abstract class BTPhoneDatabase extends RoomDatabase {

    /**
     * Volatile, so a thread that skips the lock in getInstance sees a fully built instance.
     */
    private static volatile BTPhoneDatabase instance = null;
    private static final String DB_FILE_NAME = "BTPhoneDatabase.db";

    public static final BTPhoneDatabase getInstance(Context context) {
        if(context == null || !BTPhoneManagerProxy.isInPhone(context.getPackageName())) {
            throw new RuntimeException("Can't call this method out of phone.");
        }

        // The outer check skips the lock once the instance exists; the inner check stops two
        // racing threads from both building one.
        if (instance == null) {
            synchronized (BTPhoneDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context, BTPhoneDatabase.class, DB_FILE_NAME)
                            // 添加数据库迁移
                            .addMigrations(BT_SEARCHER_CONTACTS_MIGRATION_1_2)
                            .build();

                }
            }
        }
        return instance;
    }

    public abstract BtSearcherContactDao btSearcherContactDao();

    /**
     * 版本1到版本2的迁移：重建联系人表
     */
    static final Migration BT_SEARCHER_CONTACTS_MIGRATION_1_2 = new Migration(1, 2) {

        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // SQLite's ALTER TABLE cannot change a primary key, so the table is rebuilt with the
            // composite key (deviceMac, name, number). The columns here must match
            // validateMigration in BTPhoneDatabase_Impl, or the open fails after migrating.
            String tmpTable = "CREATE TABLE tmp_table(" +
                    "deviceMac TEXT NOT NULL, " + "name TEXT NOT NULL, " + "numbers TEXT, " + "firstNumber TEXT, " +
                    "number TEXT NOT NULL, " + "sort TEXT, " + "enFirstLetter TEXT, " + "fullEnFirstLetter TEXT, " +
                    "fullEnLetter TEXT, " + "nav TEXT, " + "fullT9Number TEXT, " + "firstT9Number TEXT, " +
                    "searchContactKey TEXT, " + "PRIMARY KEY(deviceMac, name, number))";
            database.execSQL(tmpTable);
            // OR REPLACE merges old rows that share deviceMac, name and number into one row,
            // keeping the last one copied.
            String insertNewTable = "INSERT OR REPLACE INTO tmp_table("
                    + "deviceMac, " + "name, " + "numbers, " + "firstNumber, "
                    + "number, " + "sort, " + "enFirstLetter, " +"fullEnFirstLetter, "
                    + "fullEnLetter, " + "nav, " + "fullT9Number, "
                    + "firstT9Number, " + "searchContactKey) SELECT "
                    + "deviceMac, " + "name, " + "numbers, " + "firstNumber, "
                    + "number, " + "sort, " + "enFirstLetter, " +"fullEnFirstLetter, "
                    + "fullEnLetter, " + "nav, " + "fullT9Number, "
                    + "firstT9Number, " + "searchContactKey FROM BtSearcherContacts";

            database.execSQL(insertNewTable);
            database.execSQL("DROP TABLE BtSearcherContacts");
            // The rename must follow the drop, because the name BtSearcherContacts is taken until
            // then.
            database.execSQL("ALTER TABLE tmp_table RENAME TO BtSearcherContacts");
        }
    };


}
