package com.sellevo.phone.bean;

import android.content.ContentResolver;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 18 to 20: contact merging and keys, call beans, device order, and the beans' parcels. */
@RunWith(RobolectricTestRunner.class)
public class BeansTest {

    private static BtSearcherContact contact(String name, String numbers) {
        BtSearcherContact contact = new BtSearcherContact();
        contact.deviceMac = "AA";
        contact.name = name;
        contact.numbers = numbers;
        return contact;
    }

    private static <T> List<String> map(List<T> list, Function<T, String> f) {
        return list.stream().map(f).collect(Collectors.toList());
    }

    private static <T extends Parcelable> T roundTrip(T bean, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void contactCopiesSplitsAndMergesNumbers() {
        BtSearcherContact alice = contact("Alice", "2N1N2");
        alice.sort = "alice";
        BtSearcherContact copy = new BtSearcherContact(alice, "1");
        assertEquals(Arrays.asList("Alice", "2N1N2", "1", "1", "alice", null),
                Arrays.asList(copy.name, copy.numbers, copy.number, copy.firstNumber, copy.sort, copy.deviceMac));
        BtSearcherContact noNumber = new BtSearcherContact(contact(null, null), null);
        assertEquals(Arrays.asList("", "", null), Arrays.asList(noNumber.name, noNumber.number, noNumber.firstNumber));

        assertEquals(Arrays.asList("1", "2"), BtSearcherContact.getNumbers("1N2N"));
        List<String> none = BtSearcherContact.getNumbers(null);
        none.add("3");
        assertEquals(Collections.singletonList("3"), none);

        BtSearcherContact other = contact("Alice", "1N3");
        assertEquals(0, alice.compareTo(other));
        assertEquals("1N2N3", alice.numbers);
        assertEquals("1N2N3", other.numbers);
        BtSearcherContact bob = contact("Bob", "4");
        assertTrue(alice.compareTo(bob) < 0);
        assertEquals("4", bob.numbers);
    }

    @Test
    public void deduplicationKeepsOneContactPerNameWithAllNumbers() {
        List<BtSearcherContact> byCompareTo = BtSearcherContact.deduplicateContacts(Arrays.asList(
                contact("Bob", "3"), contact("Alice", "2"), contact("Alice", "1N2")));
        assertEquals(Arrays.asList("Alice 1N2", "Bob 3"), map(byCompareTo, c -> c.name + " " + c.numbers));
        List<BtSearcherContact> byName = BtSearcherContact.deduplicateContactsByName(Arrays.asList(
                contact("Bob", "3"), contact("Bob", "5N3")));
        assertEquals(Collections.singletonList("Bob 3N5"), map(byName, c -> c.name + " " + c.numbers));

        assertEquals(Arrays.asList("1", "2"), BtSearcherContact.deduplicateByStream(Arrays.asList("2", "1", "2"), String::compareTo));
        assertEquals(Arrays.asList("1", "2"), BtSearcherContact.deduplicateByCompareTo(Arrays.asList("2", "1", "2")));
        List<BtSearcherContact> byKey = BtSearcherContact.deduplicateByCompareTo(Arrays.asList(
                contact("Bob", "3"), contact("Bob", "4"), contact("Al", "5")), c -> c.name);
        assertEquals(Arrays.asList("5", "3"), map(byKey, c -> c.numbers));
    }

    @Test
    public void contactOrderKeyHeaderKeywordsAndParcel() {
        BtSearcherContact b = contact("B", "1");
        b.sort = "b";
        BtSearcherContact a = contact("A", "2");
        a.sort = "a";
        List<BtSearcherContact> list = new ArrayList<>(Arrays.asList(b, contact("N", "3"), a));
        list.sort(BtSearcherContact.ORDER_BY_SORT);
        assertEquals(Arrays.asList("N", "A", "B"), map(list, c -> c.name));

        BtSearcherContact li = contact("Li", "1");
        li.fullEnFirstLetter = "a";
        li.fullEnLetter = "b";
        li.enFirstLetter = "c";
        li.fullT9Number = "d";
        li.firstT9Number = "e";
        assertEquals("Li_a_b_c_d_e_", BtSearcherContact.getKeyHeader(li));

        li.setMatchNameKeywords("L");
        li.setMatchNumKeywords(null);
        li.searchContactKey = "key";
        BtSearcherContact copy = roundTrip(li, BtSearcherContact.CREATOR);
        assertEquals(Arrays.asList("Li", "1", "e", "L", "null", null, null), Arrays.asList(copy.name, copy.numbers,
                copy.firstT9Number, copy.getMatchNameKeywords(), copy.getMatchNumKeywords(), copy.deviceMac,
                copy.searchContactKey));
    }

    @Test
    public void callBeansTransactAndKeepTheirPaths() {
        CallContact target = new CallContact(1, CallContact.CALL_STATE_ACTIVE, "A", "1");
        target.setMultiParty(true);
        CallContact.transact(target, 2, CallContact.CALL_STATE_HELD_CALL, "B", "2");
        assertEquals("2 1 B 2 false", target.getId() + " " + target.getState() + " " + target.getName() + " "
                + target.getNumber() + " " + target.isMultiParty());
        CallContact temp = new CallContact(1, CallContact.CALL_STATE_INCOMING, null, "3");
        temp.setOutgoing(true);
        CallContact.transact(target, temp);
        assertEquals("1 4  3 false", target.getId() + " " + target.getState() + " " + target.getName() + " "
                + target.getNumber() + " " + target.isOutgoing());

        OneContact one = new OneContact(target);
        assertEquals(-2000L, one.getCreationTimestamp());
        one.setInComePath(true);
        long created = one.getCreationTimestamp();
        assertTrue(created > 0);
        one.setTerminatedPath(true);
        assertTrue(one.getTerminatedTimestamp() > 0);
        ThirdContact third = new ThirdContact(one);
        assertEquals(Arrays.asList(true, true, -2000L, created), Arrays.asList(third.isInComePath(),
                third.isTerminatedPath(), third.getTerminatedTimestamp(), third.getCreationTimestamp()));
        assertEquals("3", third.getNumber());
        one.resetCallerPath();
        assertEquals(Arrays.asList(false, false, -2000L, -2000L), Arrays.asList(one.isInComePath(),
                one.isTerminatedPath(), one.getTerminatedTimestamp(), one.getCreationTimestamp()));

        CallContact parcelled = roundTrip(temp, CallContact.CREATOR);
        assertEquals("1 4 3 true", parcelled.getId() + " " + parcelled.getState() + " " + parcelled.getNumber()
                + " " + parcelled.isOutgoing());
        BtCallLog log = new BtCallLog();
        log.type = BtCallLog.CALLLOG_TYPE_MISSED;
        log.name = "A";
        log.mergeCount = 3;
        assertEquals(log.toString(), roundTrip(log, BtCallLog.CREATOR).toString());
    }

    @Test
    public void devicesOrderByTopThenConnectionAndBySignal() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.System.putString(resolver, RemoteDevice.FIRST_DEVICE, "B");
        List<RemoteDevice> devices = new ArrayList<>();
        for (String address : Arrays.asList("A", "B", "C", "D")) {
            devices.add(new RemoteDevice(0, address, address, RemoteDevice.CAT_PHONE, address.charAt(0), false));
        }
        List<String> connected = Arrays.asList("A", "D");
        RemoteDevice.orderByTop(devices, resolver, List::contains, connected);
        assertEquals(Arrays.asList("B", "A", "D", "C"), map(devices, RemoteDevice::getAddress));
        RemoteDevice.orderByTop(devices, resolver, (List<String> c, String address) -> true, connected);
        assertEquals(Arrays.asList("B", "A", "D", "C"), map(devices, RemoteDevice::getAddress));
        assertEquals(2000L, devices.get(0).getTop() - devices.get(1).getTop());

        devices.sort(RemoteDevice.ORDER_BY_SIGNAL_STRENGTH);
        assertEquals(Arrays.asList("D", "C", "B", "A"), map(devices, RemoteDevice::getAddress));

        RemoteDevice renamed = new RemoteDevice(1, "A", "other", RemoteDevice.CAT_COMPUTER, 0, true);
        assertEquals(devices.get(3), renamed);
        assertEquals(devices.get(3).hashCode(), renamed.hashCode());
        assertNotEquals(devices.get(0), renamed);
        RemoteDevice parcelled = roundTrip(renamed, RemoteDevice.CREATOR);
        assertEquals(Arrays.asList(1L, "other", RemoteDevice.CAT_COMPUTER + 0, true), Arrays.asList(parcelled.getTop(),
                parcelled.getName(), parcelled.getCategory(), parcelled.isBondingInitiatedLocally()));
    }
}
