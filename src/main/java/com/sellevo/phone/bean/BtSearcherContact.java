/*
 * Room entity for a searchable phone-book contact, keyed by device MAC, name and number, with its
 * numbers joined by the letter N and precomputed sort, letter and T9 search strings. Match
 * keywords are kept only in memory and in a Parcel. compareTo orders contacts by name, and for
 * equal names it merges both number lists into one sorted distinct string. As a result, the
 * TreeSet-based deduplicateContacts and deduplicateContactsByName collapse same-name entries while
 * rewriting numbers on the input objects. The generic helpers sort a list and drop duplicates
 * through a TreeSet.
 */
package com.sellevo.phone.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collector;
import java.util.stream.Collectors;

@Entity(tableName = "BtSearcherContacts", primaryKeys = {"deviceMac", "name", "number"})
public class BtSearcherContact implements Parcelable, Comparable<BtSearcherContact> {

    private static final boolean USE_STREAM = true;
    private static final boolean DEBUG = false;

    private static final String TAG = BtSearcherContact.class.getSimpleName();

    // Separator between entries of numbers: getNumbers splits on it and the merge loops join with
    // it, so "123N456" stands for the two numbers 123 and 456.
    public static final String N = "N";

    // First column of the composite primary key; with name and number it identifies a row, so two
    // rows may share a name only if the device or the number differs.
    @NonNull
    @ColumnInfo(name = "deviceMac")
    public String deviceMac;

    @NonNull
    @ColumnInfo(name = "name")
    public String name;
    // Holds all of a contact's numbers in one N-joined string, while number holds the single
    // number that is part of the key.
    @ColumnInfo(name = "numbers")
    public String numbers;
    @ColumnInfo(name = "firstNumber")
    public String firstNumber;
    @NonNull
    @ColumnInfo(name = "number")
    public String number;
    @ColumnInfo(name = "sort")
    public String sort;
    @ColumnInfo(name = "enFirstLetter")
    public String enFirstLetter;
    @ColumnInfo(name = "fullEnFirstLetter")
    public String fullEnFirstLetter;
    @ColumnInfo(name = "fullEnLetter")
    public String fullEnLetter;
    @ColumnInfo(name = "nav")
    public String nav;
    @ColumnInfo(name = "fullT9Number")
    public String fullT9Number;
    @ColumnInfo(name = "firstT9Number")
    public String firstT9Number;
    @ColumnInfo(name = "searchContactKey")
    public String searchContactKey;

    // Marked @Ignore, so Room does not store it; it travels only through the Parcel.
    @Ignore
    private String mMatchNameKeywords;
    @Ignore
    private String mMatchNumKeywords;

    public BtSearcherContact() {
    }

    // Builds one row per number of a multi-number contact. It copies the name, the numbers string
    // and the search fields, and sets firstNumber and number to the given number. A null name or
    // number becomes "", since both are non-null key columns. deviceMac, searchContactKey and the
    // match keywords are left unset.
    public BtSearcherContact(BtSearcherContact contact, String number) {
        this.name = contact.name != null ? contact.name : "";
        this.numbers = contact.numbers;
        this.firstNumber = number;
        this.number = number != null ? number : "";
        this.sort = contact.sort;
        this.enFirstLetter = contact.enFirstLetter;
        this.fullEnFirstLetter = contact.fullEnFirstLetter;
        this.fullEnLetter = contact.fullEnLetter;
        this.nav = contact.nav;
        this.fullT9Number = contact.fullT9Number;
        this.firstT9Number = contact.firstT9Number;
    }

    // Reads in the same order writeToParcel writes; deviceMac and searchContactKey are not in the
    // parcel, so they come back null.
    protected BtSearcherContact(Parcel in) {
        name = in.readString();
        numbers = in.readString();
        firstNumber = in.readString();
        number = in.readString();
        sort = in.readString();
        enFirstLetter = in.readString();
        fullEnFirstLetter = in.readString();
        fullEnLetter = in.readString();
        nav = in.readString();
        fullT9Number = in.readString();
        firstT9Number = in.readString();
        mMatchNameKeywords = in.readString();
        mMatchNumKeywords = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(numbers);
        dest.writeString(firstNumber);
        dest.writeString(number);
        dest.writeString(sort);
        dest.writeString(enFirstLetter);
        dest.writeString(fullEnFirstLetter);
        dest.writeString(fullEnLetter);
        dest.writeString(nav);
        dest.writeString(fullT9Number);
        dest.writeString(firstT9Number);
        dest.writeString(mMatchNameKeywords);
        dest.writeString(mMatchNumKeywords);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BtSearcherContact> CREATOR = new Creator<BtSearcherContact>() {
        @Override
        public BtSearcherContact createFromParcel(Parcel in) {
            return new BtSearcherContact(in);
        }

        @Override
        public BtSearcherContact[] newArray(int size) {
            return new BtSearcherContact[size];
        }
    };

    public String getMatchNameKeywords() {
        return mMatchNameKeywords;
    }

    public String getMatchNumKeywords() {
        return mMatchNumKeywords;
    }

    // String.valueOf(null) gives the text "null", so a null argument is stored as "null", not
    // null.
    public void setMatchNameKeywords(String nameKeywords) {
        this.mMatchNameKeywords = String.valueOf(nameKeywords);
    }

    public void setMatchNumKeywords(String numberKeywords) {
        this.mMatchNumKeywords = String.valueOf(numberKeywords);
    }

    // Null or empty input gives an empty list. The result is always a new ArrayList, so callers
    // may add to it. String.split drops trailing empty parts but keeps leading ones: "1N2N" gives
    // [1, 2], while "N1" gives ["", 1].
    public static List<String> getNumbers(String numbers) {
        if (!TextUtils.isEmpty(numbers)) {
            return new ArrayList<>(Arrays.asList(numbers.split(N)));
        }
        return new ArrayList<>();
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{ ");
        builder.append("\"name\": \"").append(name).append("\",");
        builder.append(" \"numbers\": \"").append(numbers).append("\",");
        builder.append(" \"firstNumber\": \"").append(firstNumber).append("\",");
        builder.append(" \"number\": \"").append(number).append("\",");
        builder.append(" \"sort\": \"").append(sort).append("\",");
        builder.append(" \"enFirstLetter\": \"").append(enFirstLetter).append("\",");
        builder.append(" \"fullEnFirstLetter\": \"").append(fullEnFirstLetter).append("\",");
        builder.append(" \"fullEnLetter\": \"").append(fullEnLetter).append("\",");
        builder.append(" \"nav\": \"").append(nav).append("\",");
        builder.append(" \"fullT9Number\": \"").append(fullT9Number).append("\",");
        builder.append(" \"firstT9Number\": \"").append(firstT9Number).append("\",");
        builder.append(" \"mMatchNameKeywords\": \"").append(mMatchNameKeywords).append("\",");
        builder.append(" \"mMatchNumKeywords\": \"").append(mMatchNumKeywords).append("\"");
        builder.append("}");
        return builder.toString();
    }

    // Null contacts come first, then contacts with a null sort, as SQLite orders NULL; entries
    // that compare equal keep their relative position under List.sort, which is stable.
    public static final Comparator<BtSearcherContact> ORDER_BY_SORT = (o, p) -> {
        if (o == null) {
            return p == null ? 0 : -1;
        }
        if (p == null) {
            return 1;
        }
        if (o.sort == null) {
            return p.sort == null ? 0 : -1;
        }
        if (p.sort == null) {
            return 1;
        }
        // String.compareTo works on UTF-16 code units, so uppercase sorts before lowercase; for
        // example "B" comes before "a".
        return o.sort.compareTo(p.sort);
    };

    // Appended after each of the six parts in getKeyHeader.
    private static final String KEY_APPEND = "_";

    /** 同名联系人比较时合并双方号码 */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public int compareTo(BtSearcherContact o) {
        // Side effect: when the names match, both contacts' numbers become the sorted,
        // deduplicated union. For example, "2N1" and "1N3" both become "1N2N3". The result is
        // still the plain name comparison, so equal names return 0.
        // o.name must not be null when this.name is set.
        if (Objects.equals(name, o.name)) {
            // deduplicateByStream returns a new ArrayList, so the addAll below leaves this.numbers
            // untouched until the joined string is written back.
            List<String> thisNumbers = deduplicateByStream(getNumbers(this.numbers), String::compareTo);
            List<String> oNumbers = deduplicateByStream(getNumbers(o.numbers), String::compareTo);
            thisNumbers.addAll(oNumbers);
            List<String> merges = deduplicateByStream(thisNumbers, String::compareTo);
            StringBuilder builder = new StringBuilder();
            for (String number : merges) {
                builder.append(number).append(N);
            }
            // Removes the trailing N the loop leaves behind. When both numbers fields are null or
            // empty, the merge is empty and the stored result is "", not null.
            final int length = builder.length();
            if (length > 0) {
                builder.deleteCharAt(length - 1);
            }
            this.numbers = builder.toString();
            o.numbers = builder.toString();
        }
        // A null this.name returns 0, so a null-named contact ties with any other; when names
        // differ, the merge above is skipped.
        return name != null ? name.compareTo(o.name) : 0;
    }

    /** 根据stream及comparable对列表去重 */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static final <T, R extends Comparable<? super R>>
    List<T> deduplicateByCompareTo(List<T> origins, Function<? super T, ? extends R> keyExtractor) {
        // Keeps the first element seen for each key, in key order, because TreeSet.add drops any
        // later element whose key compares equal. For example, elements with keys 3, 1, 3 give two
        // elements ordered by keys 1 and 3. A null key throws NullPointerException from the
        // natural-order comparison.
        Comparator<T> treeSetComparator =
                Comparator.comparing(keyExtractor);
        Supplier<TreeSet<T>> treeSetSupplier = () -> new TreeSet<>(treeSetComparator);
        Collector<T, ?, TreeSet<T>> downstream = Collectors.toCollection(treeSetSupplier);
        Function<TreeSet<T>, ArrayList<T>> finisher = ArrayList::new;
        Collector<T, ?, ArrayList<T>> collector = Collectors.collectingAndThen(downstream, finisher);
        List<T> deduplication = origins.stream().collect(collector);

        return deduplication;
    }

    /** 根据stream及comparable对列表去重 */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static final <T extends Comparable<T>>
    List<T> deduplicateByStream(List<T> origins, Comparator<T> treeSetComparator) {
        // Compares the elements themselves with the given comparator, so ["2","1","2"] with
        // String::compareTo gives ["1","2"]; string order puts "10" before "9".
        Supplier<TreeSet<T>> treeSetSupplier = () -> new TreeSet<>(treeSetComparator);
        Collector<T, ?, TreeSet<T>> downstream = Collectors.toCollection(treeSetSupplier);
        Function<TreeSet<T>, ArrayList<T>> finisher = ArrayList::new;
        Collector<T, ?, ArrayList<T>> collector = Collectors.collectingAndThen(downstream, finisher);
        List<T> deduplication = origins.stream().collect(collector);

        return deduplication;
    }

    /** 根据comparable对列表去重 */
    public static final <T extends Comparable<? super T>>List<T> deduplicateByCompareTo(List<T> origins) {
        // Same result as deduplicateByStream with natural order, but it uses no streams, so it
        // carries no API-level annotation.
        Set<T> set = new TreeSet<>((o1, o2) -> o1.compareTo(o2));
        set.addAll(origins);
        return new ArrayList<T>(set);
    }

    public static final List<BtSearcherContact> deduplicateContacts(List<BtSearcherContact> origins) {
        // Every comparison goes through compareTo, so each time an added contact meets an existing
        // one with the same name, the number merge runs. The first contact added with that name
        // stays in the set, the later one is dropped, and both objects now carry the merged
        // numbers. The returned list is in name order.
        Set<BtSearcherContact> set = new TreeSet<>(BtSearcherContact::compareTo);
        set.addAll(origins);
        return new ArrayList<>(set);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static final List<BtSearcherContact> deduplicateContactsByName(List<BtSearcherContact> origins) {
        // Works like deduplicateContacts, except each side's numbers are not deduplicated before
        // the union, and every comparison prints to standard output. A non-null o.name compared
        // with a null p.name throws, because String.compareTo receives null.
        Set<BtSearcherContact> set = new TreeSet<>((o, p) -> {
            if (Objects.equals(o.name, p.name)) {
                List<String> thisNumbers = getNumbers(o.numbers);
                List<String> oNumbers = getNumbers(p.numbers);
                thisNumbers.addAll(oNumbers);
                List<String> merges = deduplicateByStream(thisNumbers, String::compareTo);
                System.out.println("BtSearcherContact compareTo thisNumbers=" + thisNumbers + "\noNumbers=" + oNumbers + "\nmerges=" + merges);
                StringBuilder sb = new StringBuilder();
                for (String number : merges) {
                    sb.append(number).append(N);
                }
                final int length = sb.length();
                if (length > 0) {
                    sb.deleteCharAt(length - 1);
                }
                o.numbers = sb.toString();
                p.numbers = sb.toString();
                System.out.println("BtSearcherContact compareTo thisNumbers=" + thisNumbers.size() + ", oNumbers=" + oNumbers.size() + " merges=" + merges.size() + ", " + o.name + "=" + p.name + ", this.numbers=" + o.numbers);
            } else {
                System.out.println("BtSearcherContact compareTo not equals name, name=" + o.name);
            }
            return o.name != null ? o.name.compareTo(p.name) : 0;
        });
        set.addAll(origins);
        return new ArrayList<>(set);
    }

    public static final String getKeyHeader(BtSearcherContact contact) {
        // Joins six fields, each followed by an underscore; numbers are not included. A null field
        // prints as the text null, so name "Ann" with all other parts null gives
        // "Ann_null_null_null_null_null_".
        return contact.name + KEY_APPEND // name
                + contact.fullEnFirstLetter + KEY_APPEND // fullEnFirstLetter
                + contact.fullEnLetter + KEY_APPEND // fullEnLetter
                + contact.enFirstLetter + KEY_APPEND // enFirstLetter
                + contact.fullT9Number + KEY_APPEND // fullT9Number
                + contact.firstT9Number + KEY_APPEND;   // firstT9Number
    }
}
