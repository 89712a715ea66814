/*
 * Room's concrete implementation of BTPhoneDatabase, which wires the contacts schema into SQLite.
 * createOpenHelper hands a RoomOpenHelper delegate to the configured helper factory. The delegate
 * creates the tables in a fresh file, checks the schema after a migration, and on open stores the
 * database and starts the invalidation tracker for the single BtSearcherContacts table.
 * clearAllTables and the lazily created DAO both work through the open helper held by the
 * RoomDatabase base class.
 */
package com.sellevo.phone.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class BTPhoneDatabase_Impl extends BTPhoneDatabase {

    private volatile BtSearcherContactDao _btSearcherContactDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate version 2 must equal the @Database version. The first hash is the schema
        // identity that RoomOpenHelper compares with the value stored in room_master_table, so it
        // must stay identical to the one written in createAllTables.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Runs when the file is created fresh; an existing version 1 file reaches this
                // schema through the migration instead.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `BtSearcherContacts` (`deviceMac` TEXT NOT NULL, `name` TEXT NOT NULL, `numbers` TEXT, `firstNumber` TEXT, `number` TEXT NOT NULL, `sort` TEXT, `enFirstLetter` TEXT, `fullEnFirstLetter` TEXT, `fullEnLetter` TEXT, `nav` TEXT, `fullT9Number` TEXT, `firstT9Number` TEXT, `searchContactKey` TEXT, PRIMARY KEY(`deviceMac`, `name`, `number`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Records the schema identity hash, so later opens can detect a schema that
                // changed without a version bump.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"1462c6f9ad5057352f994b79de05d948\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `BtSearcherContacts`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stores the open database in the base class before the invalidation tracker is
                // set up and the registered callbacks run.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Builds the table shape expected after a migration and compares it with what
                // TableInfo.read finds in the file.
                final HashMap<String, TableInfo.Column> _columnsBtSearcherContacts = new HashMap<String, TableInfo.Column>(13);
                // True marks NOT NULL. The last argument is the column's position in the primary
                // key: deviceMac 1, name 2 and number 3 match PRIMARY KEY(deviceMac, name,
                // number), and 0 marks a column outside the key.
                _columnsBtSearcherContacts.put("deviceMac", new TableInfo.Column("deviceMac", "TEXT", true, 1));
                _columnsBtSearcherContacts.put("name", new TableInfo.Column("name", "TEXT", true, 2));
                _columnsBtSearcherContacts.put("numbers", new TableInfo.Column("numbers", "TEXT", false, 0));
                _columnsBtSearcherContacts.put("firstNumber", new TableInfo.Column("firstNumber", "TEXT", false, 0));
                _columnsBtSearcherContacts.put("number", new TableInfo.Column("number", "TEXT", true, 3));
                _columnsBtSearcherContacts.put("sort", new TableInfo.Column("sort", "TEXT", false, 0));
                _columnsBtSearcherContacts.put("enFirstLetter", new TableInfo.Column("enFirstLetter", "TEXT", false, 0));
                _columnsBtSearcherContacts.put("fullEnFirstLetter", new TableInfo.Column("fullEnFirstLetter", "TEXT", false, 0));
                _columnsBtSearcherContacts.put("fullEnLetter", new TableInfo.Column("fullEnLetter", "TEXT", false, 0));
                _columnsBtSearcherContacts.put("nav", new TableInfo.Column("nav", "TEXT", false, 0));
                _columnsBtSearcherContacts.put("fullT9Number", new TableInfo.Column("fullT9Number", "TEXT", false, 0));
                _columnsBtSearcherContacts.put("firstT9Number", new TableInfo.Column("firstT9Number", "TEXT", false, 0));
                _columnsBtSearcherContacts.put("searchContactKey", new TableInfo.Column("searchContactKey", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBtSearcherContacts = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBtSearcherContacts = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoBtSearcherContacts = new TableInfo("BtSearcherContacts", _columnsBtSearcherContacts, _foreignKeysBtSearcherContacts, _indicesBtSearcherContacts);
                final TableInfo _existingBtSearcherContacts = TableInfo.read(_db, "BtSearcherContacts");
                // Any difference, such as number left nullable or the key in another order, throws
                // here. The migration in BTPhoneDatabase and this table description must therefore
                // change together.
                if (! _infoBtSearcherContacts.equals(_existingBtSearcherContacts)) {
                    throw new IllegalStateException("Migration didn't properly handle BtSearcherContacts(com.sellevo.phone.bean.BtSearcherContact).\n"
                            + " Expected:\n" + _infoBtSearcherContacts + "\n"
                            + " Found:\n" + _existingBtSearcherContacts);
                }
            }
        }, "1462c6f9ad5057352f994b79de05d948", "2d9e8ad12d2f15b2e9b145b41bba08c5");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Writes to BtSearcherContacts notify observers registered for that table name.
        return new InvalidationTracker(this, "BtSearcherContacts");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, since the delete, checkpoint and VACUUM block on
        // disk I/O.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // If the delete fails, the transaction rolls back, and endTransaction in finally still
            // releases it.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `BtSearcherContacts`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Sits in finally, so it runs even after a failed delete. A full checkpoint moves WAL
            // content into the main file before VACUUM rewrites it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while the caller still
            // holds an outer one.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public BtSearcherContactDao btSearcherContactDao() {
        // Lock-free fast path. The volatile field makes a DAO built by another thread visible
        // fully constructed.
        if (_btSearcherContactDao != null) {
            return _btSearcherContactDao;
        } else {
            synchronized(this) {
                // Rechecked under the lock, so racing threads share one BtSearcherContactDao_Impl.
                if(_btSearcherContactDao == null) {
                    _btSearcherContactDao = new BtSearcherContactDao_Impl(this);
                }
                return _btSearcherContactDao;
            }
        }
    }
}
