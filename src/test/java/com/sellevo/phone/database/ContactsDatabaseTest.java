/*
 * Runs the contacts DAO from BTPhoneDatabase against a database opened with a context whose
 * package is "com.sellevo.phone". Every DAO call goes through off(), which hands it to one worker
 * thread and blocks until it returns. Before each test all tables are cleared and four rows are
 * inserted: three for device "AA" (two Alice numbers and one Bob) and Carl for "BB". The queries
 * then check ordering by the sort column, matching on number, numbers, sort and key patterns, and
 * counting per device. The writes check replace on the key and delete by contact or by device.
 */
package com.sellevo.phone.database;

import com.sellevo.phone.bean.BtSearcherContact;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import static com.sellevo.phone.TestSupport.withPackage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 17: the contacts database, on a worker thread as Room requires. */
@RunWith(RobolectricTestRunner.class)
public class ContactsDatabaseTest {

    /**
     * A single thread runs the DAO calls in the order they are submitted. It is shut down after
     * each test.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private BTPhoneDatabase database;
    private BtSearcherContactDao dao;

    @Before
    public void open() throws Exception {
        // The package given to the database must be the phone's own. ClientProxyTest shows that
        // getInstance throws for the test application's own package.
        database = BTPhoneDatabase.getInstance(withPackage(RuntimeEnvironment.getApplication(), "com.sellevo.phone"));
        dao = database.btSearcherContactDao();
        off(() -> {
            // Clearing first means each test starts from exactly the four rows below, whatever an
            // earlier test left in the database.
            database.clearAllTables();
            // The two Alice rows differ only in number and sort, and both are kept, so number is
            // part of what keeps rows apart.
            dao.insertContacts(Arrays.asList(contact("AA", "Alice", "10086", "a1"), contact("AA", "Alice", "10010", "a2"),
                    contact("AA", "Bob", "12345", "b"), contact("BB", "Carl", "10086", "c")));
            return null;
        });
    }

    @After
    public void stop() {
        worker.shutdown();
    }

    private <T> T off(Callable<T> call) throws Exception {
        // get() blocks the test thread until the worker finishes. A failure inside the call comes
        // back as an ExecutionException.
        return worker.submit(call).get();
    }

    private static BtSearcherContact contact(String mac, String name, String number, String sort) {
        BtSearcherContact contact = new BtSearcherContact();
        contact.deviceMac = mac;
        contact.name = name;
        contact.number = number;
        // Alice's rows carry both numbers joined by "N" ("10086N10010"), which
        // findContactsByNumbers later matches with "N100". Everyone else has only their own
        // number.
        contact.numbers = name.equals("Alice") ? "10086N10010" : number;
        contact.sort = sort;
        // The key is the lower-case name plus "_", for example "bob_", which findContactsByKey
        // matches with "ob_".
        contact.searchContactKey = name.toLowerCase() + "_";
        return contact;
    }

    private List<String> names(Callable<List<BtSearcherContact>> query) throws Exception {
        // Turns each row into "name number" so a whole result can be compared as one list.
        return off(query).stream().map(c -> c.name + " " + c.number).collect(Collectors.toList());
    }

    @Test
    public void queriesMatchTheirDeviceAndPatternInSortOrder() throws Exception {
        // Four rows, because getBtSearcherContacts ignores the device and includes Carl on "BB".
        assertEquals(4, off(dao::getBtSearcherContacts).size());
        // Ascending by sort: "a1", "a2", "b" give Alice 10086, Alice 10010, Bob 12345. Carl is
        // left out because of his device.
        assertEquals(Arrays.asList("Alice 10086", "Alice 10010", "Bob 12345"), names(() -> dao.findContactsByDeviceMacAsc("AA")));
        assertEquals("Bob 12345", names(() -> dao.oderBySortDesc("AA")).get(0));
        // Only two names come back for three rows, so this query returns one row per name. The
        // descending variant below does the same in reverse order.
        assertEquals(Arrays.asList("Alice", "Bob"), off(() -> dao.findContactsOderBySortAsc("AA")).stream()
                .map(c -> c.name).collect(Collectors.toList()));
        assertEquals(Arrays.asList("Bob", "Alice"), off(() -> dao.findContactsByDeviceMacDesc("AA")).stream()
                .map(c -> c.name).collect(Collectors.toList()));
        // "100" matches both Alice numbers but not Bob's 12345. Carl's 10086 also matches but
        // belongs to "BB".
        assertEquals(Arrays.asList("Alice 10086", "Alice 10010"), names(() -> dao.findContactsByNumber("AA", "100")));
        assertEquals(2, off(() -> dao.findContactsByNumbers("AA", "N100")).size());
        // The pattern "b" matches only Bob's sort value, not "a1" or "a2".
        assertEquals(Arrays.asList("Bob 12345"), names(() -> dao.findContactsBySort("AA", "b")));
        assertEquals(Arrays.asList("Bob 12345"), names(() -> dao.findContactsByKey("AA", "ob_")));
        assertEquals(3, (int) off(() -> dao.count("AA")));
        // A device with no rows counts as 0.
        assertEquals(0, (int) off(() -> dao.count("CC")));
    }

    @Test
    public void writesReplaceOnTheKeyAndDeleteByContactOrDevice() throws Exception {
        // Same device, name and number as the stored Bob, but with sort "z".
        BtSearcherContact bob = contact("AA", "Bob", "12345", "z");
        off(() -> {
            dao.insertContact(bob);
            return null;
        });
        // There are still three rows and Bob appears once, so the insert replaced the row with the
        // same key instead of adding one.
        assertEquals(Arrays.asList("Alice 10086", "Alice 10010", "Bob 12345"), names(() -> dao.findContactsByDeviceMacAsc("AA")));

        bob.nav = "B";
        off(() -> {
            dao.updateContactByPattern(Arrays.asList(bob));
            // The object passed here has sort "a", not the stored "a2", yet the row is deleted, so
            // the delete matches on the key fields.
            dao.deleteContact(contact("AA", "Alice", "10010", "a"));
            return null;
        });
        List<BtSearcherContact> aa = off(() -> dao.findContactsByDeviceMacAsc("AA"));
        assertEquals(2, aa.size());
        // Index 1 is Bob, because "a1" sorts before "z". His nav "B" shows the update was written.
        assertEquals("B", aa.get(1).nav);

        off(() -> {
            // Removes every row for "AA", which leaves only Carl.
            dao.deleteContacts("AA");
            return null;
        });
        assertEquals(Arrays.asList("Carl 10086"), names(dao::getBtSearcherContacts));
        off(() -> {
            database.clearAllTables();
            return null;
        });
        assertTrue(off(dao::getBtSearcherContacts).isEmpty());
    }
}
