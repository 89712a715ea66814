/*
 * Writes by hand, with plain SQLiteDatabase, a version 1 file: a BtSearcherContacts table keyed on
 * (name, number), one Alice row, a room_master_table row and user version 1. It then opens the
 * same file through BTPhoneDatabase and reads the contacts on a worker thread. The test passes
 * only if opening it migrates from version 1 and keeps the row's values.
 */
package com.sellevo.phone.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sellevo.phone.bean.BtSearcherContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Executors;

import static com.sellevo.phone.TestSupport.withPackage;
import static org.junit.Assert.assertEquals;

/** Job 17: a contacts database left at version 1 is migrated to the composite key and keeps its rows. */
@RunWith(RobolectricTestRunner.class)
public class ContactsMigrationTest {

    @Test
    public void versionOneDatabaseKeepsItsContacts() throws Exception {
        Context phone = withPackage(RuntimeEnvironment.getApplication(), "com.sellevo.phone");
        // The file name must match the one BTPhoneDatabase opens. Otherwise the read below would
        // find an empty database instead of this row.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(phone.getDatabasePath("BTPhoneDatabase.db"), null);
        old.execSQL("CREATE TABLE BtSearcherContacts (deviceMac TEXT, name TEXT NOT NULL, numbers TEXT, firstNumber TEXT,"
                + " number TEXT NOT NULL, sort TEXT, enFirstLetter TEXT, fullEnFirstLetter TEXT, fullEnLetter TEXT, nav TEXT,"
                + " fullT9Number TEXT, firstT9Number TEXT, searchContactKey TEXT, PRIMARY KEY(name, number))");
        old.execSQL("INSERT INTO BtSearcherContacts (deviceMac, name, number, sort) VALUES ('AA', 'Alice', '10086', 'a')");
        // room_master_table is where Room stores its identity hash, so the file carries one as a
        // Room-written database does.
        old.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        old.execSQL("INSERT INTO room_master_table VALUES (42, 'version one')");
        // Room reads SQLite's user version as the schema version, so opening the database must run
        // the migration from 1.
        old.setVersion(1);
        old.close();

        BtSearcherContactDao dao = BTPhoneDatabase.getInstance(phone).btSearcherContactDao();
        // Room refuses queries on the main thread, so the read goes to a separate executor, and
        // get() waits for it.
        List<BtSearcherContact> contacts = Executors.newSingleThreadExecutor().submit(dao::getBtSearcherContacts).get();
        assertEquals(1, contacts.size());
        // Only the columns the old row filled are compared. The other fields were never set.
        assertEquals("Alice 10086 a", contacts.get(0).name + " " + contacts.get(0).number + " " + contacts.get(0).sort);
    }
}
