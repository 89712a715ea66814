/*
 * Stores and reads BtSearcherContact rows in the BtSearcherContacts table through a RoomDatabase.
 * Writes go through three statement adapters and one shared delete statement built in the
 * constructor. Each write method wraps its statement in a database transaction. Each read method
 * binds the device address, and sometimes a search pattern, into a pooled RoomSQLiteQuery. It then
 * copies every cursor row field by field into a new BtSearcherContact and always closes the cursor
 * and returns the query to the pool. A row is addressed as a whole by the trio deviceMac, name and
 * number, which the delete and update statements use as their match condition.
 */
package com.sellevo.phone.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.sellevo.phone.bean.BtSearcherContact;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements BtSearcherContactDao by hand-written SQL. Every method that takes a mac filters on
 * the deviceMac column, so contacts of different devices share one table but are read and cleared
 * separately.
 */
public class BtSearcherContactDao_Impl implements BtSearcherContactDao {
  /**
   * The database every statement, query and transaction in this class runs against. The adapters
   * below are built on the same instance, so their writes join the transactions opened here.
   */
  private final RoomDatabase __db;

  /**
   * Reused by both insertContact and insertContacts, so the single and list inserts always use the
   * same column order and conflict rule.
   */
  private final EntityInsertionAdapter __insertionAdapterOfBtSearcherContact;

  /**
   * Deletes one row per object, matched on deviceMac, name and number together rather than on
   * every column.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfBtSearcherContact;

  /**
   * Rewrites all thirteen columns of the row whose deviceMac, name and number equal the object's
   * current values.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfBtSearcherContact;

  /**
   * One reusable statement for deleteContacts. acquire hands out the statement and release hands
   * it back, so the two calls must always be paired.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteContacts;

  /**
   * Pairs each write statement's SQL text with the code that binds an object's fields to its
   * placeholders. The SQL and the bind order must stay in step when a column is added or renamed.
   */
  public BtSearcherContactDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBtSearcherContact = new EntityInsertionAdapter<BtSearcherContact>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes with an existing row on a uniqueness constraint
        // replaces that row instead of making the insert fail. Inserting the same contact twice
        // therefore overwrites it.
        return "INSERT OR REPLACE INTO `BtSearcherContacts`(`deviceMac`,`name`,`numbers`,`firstNumber`,`number`,`sort`,`enFirstLetter`,`fullEnFirstLetter`,`fullEnLetter`,`nav`,`fullT9Number`,`firstT9Number`,`searchContactKey`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BtSearcherContact value) {
        // Every field is null-checked, so a null field is written as SQL NULL through bindNull and
        // bindString is only called with a real string.
        if (value.deviceMac == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.deviceMac);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.numbers == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.numbers);
        }
        if (value.firstNumber == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.firstNumber);
        }
        if (value.number == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.number);
        }
        if (value.sort == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.sort);
        }
        if (value.enFirstLetter == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.enFirstLetter);
        }
        if (value.fullEnFirstLetter == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.fullEnFirstLetter);
        }
        if (value.fullEnLetter == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.fullEnLetter);
        }
        if (value.nav == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.nav);
        }
        if (value.fullT9Number == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.fullT9Number);
        }
        if (value.firstT9Number == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.firstT9Number);
        }
        if (value.searchContactKey == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.searchContactKey);
        }
      }
    };
    this.__deletionAdapterOfBtSearcherContact = new EntityDeletionOrUpdateAdapter<BtSearcherContact>(__db) {
      @Override
      public String createQuery() {
        // The match needs all three columns to be equal. In SQL, "= NULL" is never true, so an
        // object whose deviceMac, name or number is null deletes nothing.
        return "DELETE FROM `BtSearcherContacts` WHERE `deviceMac` = ? AND `name` = ? AND `number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BtSearcherContact value) {
        if (value.deviceMac == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.deviceMac);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.number == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.number);
        }
      }
    };
    this.__updateAdapterOfBtSearcherContact = new EntityDeletionOrUpdateAdapter<BtSearcherContact>(__db) {
      @Override
      public String createQuery() {
        // SET covers all thirteen columns, and WHERE uses the three match columns. OR REPLACE
        // applies the same conflict rule as the insert: if the new values collide on a uniqueness
        // constraint with another row, that other row is removed.
        return "UPDATE OR REPLACE `BtSearcherContacts` SET `deviceMac` = ?,`name` = ?,`numbers` = ?,`firstNumber` = ?,`number` = ?,`sort` = ?,`enFirstLetter` = ?,`fullEnFirstLetter` = ?,`fullEnLetter` = ?,`nav` = ?,`fullT9Number` = ?,`firstT9Number` = ?,`searchContactKey` = ? WHERE `deviceMac` = ? AND `name` = ? AND `number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BtSearcherContact value) {
        if (value.deviceMac == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.deviceMac);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.numbers == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.numbers);
        }
        if (value.firstNumber == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.firstNumber);
        }
        if (value.number == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.number);
        }
        if (value.sort == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.sort);
        }
        if (value.enFirstLetter == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.enFirstLetter);
        }
        if (value.fullEnFirstLetter == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.fullEnFirstLetter);
        }
        if (value.fullEnLetter == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.fullEnLetter);
        }
        if (value.nav == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.nav);
        }
        if (value.fullT9Number == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.fullT9Number);
        }
        if (value.firstT9Number == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.firstT9Number);
        }
        if (value.searchContactKey == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.searchContactKey);
        }
        // The WHERE values come from the same object as the SET values. For example, an object
        // with deviceMac "A", name "N" and number "1" updates only the row keyed A, N, 1. Changing
        // the number on the object to "2" makes the update look for row A, N, 2 instead of moving
        // row A, N, 1.
        if (value.deviceMac == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.deviceMac);
        }
        if (value.name == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.name);
        }
        if (value.number == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.number);
        }
      }
    };
    // The statement is created here, but the database is not touched until deleteContacts acquires
    // and runs it.
    this.__preparedStmtOfDeleteContacts = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every contact of one device in a single statement. Rows of other devices are
        // kept.
        final String _query = "DELETE FROM BtSearcherContacts WHERE deviceMac=?";
        return _query;
      }
    };
  }

  /**
   * The insert runs inside a transaction. If it throws, setTransactionSuccessful is skipped and
   * endTransaction rolls the insert back.
   */
  @Override
  public void insertContact(BtSearcherContact contact) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfBtSearcherContact.insert(contact);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertContacts(List<BtSearcherContact> contacts) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfBtSearcherContact.insert(contacts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * A contact with no matching row leaves the table unchanged. This is not treated as an error.
   */
  @Override
  public void deleteContact(BtSearcherContact contact) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfBtSearcherContact.handle(contact);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handleMultiple runs the update once for each element of the list, all inside one transaction.
   * An element whose deviceMac, name and number match no row changes nothing, and it is not
   * inserted either.
   */
  @Override
  public void updateContactByPattern(List<BtSearcherContact> contacts) {
    __db.beginTransaction();
    try {
      __updateAdapterOfBtSearcherContact.handleMultiple(contacts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Clears all rows for the given device. A null mac binds NULL, which matches no row, so nothing
   * is deleted.
   */
  @Override
  public void deleteContacts(String mac) {
    // The shared statement is acquired before the transaction opens. It is released in the finally
    // block after endTransaction, so it goes back to the owner even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteContacts.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (mac == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, mac);
      }
      // executeUpdateDelete returns the number of rows removed. That count is discarded here, so
      // callers cannot tell whether any row existed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteContacts.release(_stmt);
    }
  }

  /**
   * Returns how many rows are stored for one device. A null mac matches nothing and yields 0.
   */
  @Override
  public int count(String mac) {
    // COUNT skips NULL values, but the WHERE clause already requires deviceMac to equal the bound
    // value. Every counted row therefore has a non-null deviceMac, and the result equals the
    // number of matching rows.
    final String _sql = "SELECT COUNT(deviceMac) AS nums FROM BtSearcherContacts WHERE deviceMac = ?";
    // The second argument is the number of placeholders, one here, and it sizes the pooled query's
    // binding slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (mac == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mac);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // An aggregate without GROUP BY always returns exactly one row, so the else branch is a
      // fallback that also gives 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, because release returns the query
      // object to a shared pool for reuse by later calls.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every stored contact of every device. There is no ORDER BY, so SQL does not fix the
   * row order.
   */
  @Override
  public List<BtSearcherContact> getBtSearcherContacts() {
    final String _sql = "SELECT * FROM BtSearcherContacts";
    // This query has no placeholders, so zero binding slots are requested.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if the table lacks a column. The finally block still closes the
      // cursor in that case.
      final int _cursorIndexOfDeviceMac = _cursor.getColumnIndexOrThrow("deviceMac");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfNumbers = _cursor.getColumnIndexOrThrow("numbers");
      final int _cursorIndexOfFirstNumber = _cursor.getColumnIndexOrThrow("firstNumber");
      final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("number");
      final int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("sort");
      final int _cursorIndexOfEnFirstLetter = _cursor.getColumnIndexOrThrow("enFirstLetter");
      final int _cursorIndexOfFullEnFirstLetter = _cursor.getColumnIndexOrThrow("fullEnFirstLetter");
      final int _cursorIndexOfFullEnLetter = _cursor.getColumnIndexOrThrow("fullEnLetter");
      final int _cursorIndexOfNav = _cursor.getColumnIndexOrThrow("nav");
      final int _cursorIndexOfFullT9Number = _cursor.getColumnIndexOrThrow("fullT9Number");
      final int _cursorIndexOfFirstT9Number = _cursor.getColumnIndexOrThrow("firstT9Number");
      final int _cursorIndexOfSearchContactKey = _cursor.getColumnIndexOrThrow("searchContactKey");
      // getCount presizes the list so it does not grow while rows are copied.
      final List<BtSearcherContact> _result = new ArrayList<BtSearcherContact>(_cursor.getCount());
      // A new cursor sits before its first row, so the first moveToNext lands on row one. An empty
      // result skips the loop and returns an empty list, never null.
      while(_cursor.moveToNext()) {
        final BtSearcherContact _item;
        // A fresh object is built for every row, so the returned items share no state with each
        // other or with the cursor.
        _item = new BtSearcherContact();
        _item.deviceMac = _cursor.getString(_cursorIndexOfDeviceMac);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.numbers = _cursor.getString(_cursorIndexOfNumbers);
        _item.firstNumber = _cursor.getString(_cursorIndexOfFirstNumber);
        _item.number = _cursor.getString(_cursorIndexOfNumber);
        _item.sort = _cursor.getString(_cursorIndexOfSort);
        _item.enFirstLetter = _cursor.getString(_cursorIndexOfEnFirstLetter);
        _item.fullEnFirstLetter = _cursor.getString(_cursorIndexOfFullEnFirstLetter);
        _item.fullEnLetter = _cursor.getString(_cursorIndexOfFullEnLetter);
        _item.nav = _cursor.getString(_cursorIndexOfNav);
        _item.fullT9Number = _cursor.getString(_cursorIndexOfFullT9Number);
        _item.firstT9Number = _cursor.getString(_cursorIndexOfFirstT9Number);
        _item.searchContactKey = _cursor.getString(_cursorIndexOfSearchContactKey);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns all rows of one device ordered by the sort column, smallest first. Rows with equal
   * sort values have no fixed order among themselves.
   */
  @Override
  public List<BtSearcherContact> findContactsByDeviceMacAsc(String mac) {
    // Unlike findContactsOderBySortAsc, there is no GROUP BY here. A name stored with several
    // numbers appears once per row.
    final String _sql = "SELECT * FROM BtSearcherContacts WHERE deviceMac = ? ORDER BY sort ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (mac == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mac);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfDeviceMac = _cursor.getColumnIndexOrThrow("deviceMac");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfNumbers = _cursor.getColumnIndexOrThrow("numbers");
      final int _cursorIndexOfFirstNumber = _cursor.getColumnIndexOrThrow("firstNumber");
      final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("number");
      final int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("sort");
      final int _cursorIndexOfEnFirstLetter = _cursor.getColumnIndexOrThrow("enFirstLetter");
      final int _cursorIndexOfFullEnFirstLetter = _cursor.getColumnIndexOrThrow("fullEnFirstLetter");
      final int _cursorIndexOfFullEnLetter = _cursor.getColumnIndexOrThrow("fullEnLetter");
      final int _cursorIndexOfNav = _cursor.getColumnIndexOrThrow("nav");
      final int _cursorIndexOfFullT9Number = _cursor.getColumnIndexOrThrow("fullT9Number");
      final int _cursorIndexOfFirstT9Number = _cursor.getColumnIndexOrThrow("firstT9Number");
      final int _cursorIndexOfSearchContactKey = _cursor.getColumnIndexOrThrow("searchContactKey");
      final List<BtSearcherContact> _result = new ArrayList<BtSearcherContact>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BtSearcherContact _item;
        _item = new BtSearcherContact();
        _item.deviceMac = _cursor.getString(_cursorIndexOfDeviceMac);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.numbers = _cursor.getString(_cursorIndexOfNumbers);
        _item.firstNumber = _cursor.getString(_cursorIndexOfFirstNumber);
        _item.number = _cursor.getString(_cursorIndexOfNumber);
        _item.sort = _cursor.getString(_cursorIndexOfSort);
        _item.enFirstLetter = _cursor.getString(_cursorIndexOfEnFirstLetter);
        _item.fullEnFirstLetter = _cursor.getString(_cursorIndexOfFullEnFirstLetter);
        _item.fullEnLetter = _cursor.getString(_cursorIndexOfFullEnLetter);
        _item.nav = _cursor.getString(_cursorIndexOfNav);
        _item.fullT9Number = _cursor.getString(_cursorIndexOfFullT9Number);
        _item.firstT9Number = _cursor.getString(_cursorIndexOfFirstT9Number);
        _item.searchContactKey = _cursor.getString(_cursorIndexOfSearchContactKey);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns one row per distinct name for the device, ordered by sort from largest to smallest.
   */
  @Override
  public List<BtSearcherContact> findContactsByDeviceMacDesc(String mac) {
    // GROUP BY name collapses rows that share a name into one. With SELECT *, the other columns of
    // that result come from one row of the group, and SQLite does not say which one. The number
    // returned for such a name is therefore not predictable.
    final String _sql = "SELECT * FROM BtSearcherContacts WHERE deviceMac = ? GROUP BY name ORDER BY sort DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (mac == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mac);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfDeviceMac = _cursor.getColumnIndexOrThrow("deviceMac");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfNumbers = _cursor.getColumnIndexOrThrow("numbers");
      final int _cursorIndexOfFirstNumber = _cursor.getColumnIndexOrThrow("firstNumber");
      final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("number");
      final int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("sort");
      final int _cursorIndexOfEnFirstLetter = _cursor.getColumnIndexOrThrow("enFirstLetter");
      final int _cursorIndexOfFullEnFirstLetter = _cursor.getColumnIndexOrThrow("fullEnFirstLetter");
      final int _cursorIndexOfFullEnLetter = _cursor.getColumnIndexOrThrow("fullEnLetter");
      final int _cursorIndexOfNav = _cursor.getColumnIndexOrThrow("nav");
      final int _cursorIndexOfFullT9Number = _cursor.getColumnIndexOrThrow("fullT9Number");
      final int _cursorIndexOfFirstT9Number = _cursor.getColumnIndexOrThrow("firstT9Number");
      final int _cursorIndexOfSearchContactKey = _cursor.getColumnIndexOrThrow("searchContactKey");
      final List<BtSearcherContact> _result = new ArrayList<BtSearcherContact>(_cursor.getCount());
      // Same row-to-object copy as the other queries. After grouping, the list has at most one
      // item per name.
      while(_cursor.moveToNext()) {
        final BtSearcherContact _item;
        _item = new BtSearcherContact();
        _item.deviceMac = _cursor.getString(_cursorIndexOfDeviceMac);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.numbers = _cursor.getString(_cursorIndexOfNumbers);
        _item.firstNumber = _cursor.getString(_cursorIndexOfFirstNumber);
        _item.number = _cursor.getString(_cursorIndexOfNumber);
        _item.sort = _cursor.getString(_cursorIndexOfSort);
        _item.enFirstLetter = _cursor.getString(_cursorIndexOfEnFirstLetter);
        _item.fullEnFirstLetter = _cursor.getString(_cursorIndexOfFullEnFirstLetter);
        _item.fullEnLetter = _cursor.getString(_cursorIndexOfFullEnLetter);
        _item.nav = _cursor.getString(_cursorIndexOfNav);
        _item.fullT9Number = _cursor.getString(_cursorIndexOfFullT9Number);
        _item.firstT9Number = _cursor.getString(_cursorIndexOfFirstT9Number);
        _item.searchContactKey = _cursor.getString(_cursorIndexOfSearchContactKey);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Searches one device's rows for a bound fragment anywhere inside the number column, with
   * results in ascending sort order.
   */
  @Override
  public List<BtSearcherContact> findContactsByNumber(String mac, String pattern) {
    // The pattern is wrapped as '%' || pattern || '%', so "123" becomes "%123%" and matches
    // "0123456". SQLite LIKE treats % and _ inside the pattern as wildcards: "1_3" also matches
    // "193". An empty pattern becomes "%%", which matches every non-null number.
    final String _sql = "SELECT * FROM BtSearcherContacts WHERE deviceMac = ? AND number LIKE '%'||(?)||'%' ORDER BY sort ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (mac == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mac);
    }
    // The pattern takes the second placeholder. A null pattern makes the concatenation NULL, the
    // LIKE test is never true, and the result is an empty list.
    _argIndex = 2;
    if (pattern == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pattern);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfDeviceMac = _cursor.getColumnIndexOrThrow("deviceMac");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfNumbers = _cursor.getColumnIndexOrThrow("numbers");
      final int _cursorIndexOfFirstNumber = _cursor.getColumnIndexOrThrow("firstNumber");
      final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("number");
      final int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("sort");
      final int _cursorIndexOfEnFirstLetter = _cursor.getColumnIndexOrThrow("enFirstLetter");
      final int _cursorIndexOfFullEnFirstLetter = _cursor.getColumnIndexOrThrow("fullEnFirstLetter");
      final int _cursorIndexOfFullEnLetter = _cursor.getColumnIndexOrThrow("fullEnLetter");
      final int _cursorIndexOfNav = _cursor.getColumnIndexOrThrow("nav");
      final int _cursorIndexOfFullT9Number = _cursor.getColumnIndexOrThrow("fullT9Number");
      final int _cursorIndexOfFirstT9Number = _cursor.getColumnIndexOrThrow("firstT9Number");
      final int _cursorIndexOfSearchContactKey = _cursor.getColumnIndexOrThrow("searchContactKey");
      final List<BtSearcherContact> _result = new ArrayList<BtSearcherContact>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BtSearcherContact _item;
        _item = new BtSearcherContact();
        _item.deviceMac = _cursor.getString(_cursorIndexOfDeviceMac);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.numbers = _cursor.getString(_cursorIndexOfNumbers);
        _item.firstNumber = _cursor.getString(_cursorIndexOfFirstNumber);
        _item.number = _cursor.getString(_cursorIndexOfNumber);
        _item.sort = _cursor.getString(_cursorIndexOfSort);
        _item.enFirstLetter = _cursor.getString(_cursorIndexOfEnFirstLetter);
        _item.fullEnFirstLetter = _cursor.getString(_cursorIndexOfFullEnFirstLetter);
        _item.fullEnLetter = _cursor.getString(_cursorIndexOfFullEnLetter);
        _item.nav = _cursor.getString(_cursorIndexOfNav);
        _item.fullT9Number = _cursor.getString(_cursorIndexOfFullT9Number);
        _item.firstT9Number = _cursor.getString(_cursorIndexOfFirstT9Number);
        _item.searchContactKey = _cursor.getString(_cursorIndexOfSearchContactKey);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same substring search as findContactsByNumber, but against the numbers column rather than
   * number.
   */
  @Override
  public List<BtSearcherContact> findContactsByNumbers(String mac, String pattern) {
    // The fragment is matched anywhere inside numbers. A contact is found if the fragment appears
    // anywhere in that one stored string.
    final String _sql = "SELECT * FROM BtSearcherContacts WHERE deviceMac = ? AND numbers LIKE '%'||(?)||'%' ORDER BY sort ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (mac == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mac);
    }
    _argIndex = 2;
    if (pattern == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pattern);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfDeviceMac = _cursor.getColumnIndexOrThrow("deviceMac");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfNumbers = _cursor.getColumnIndexOrThrow("numbers");
      final int _cursorIndexOfFirstNumber = _cursor.getColumnIndexOrThrow("firstNumber");
      final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("number");
      final int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("sort");
      final int _cursorIndexOfEnFirstLetter = _cursor.getColumnIndexOrThrow("enFirstLetter");
      final int _cursorIndexOfFullEnFirstLetter = _cursor.getColumnIndexOrThrow("fullEnFirstLetter");
      final int _cursorIndexOfFullEnLetter = _cursor.getColumnIndexOrThrow("fullEnLetter");
      final int _cursorIndexOfNav = _cursor.getColumnIndexOrThrow("nav");
      final int _cursorIndexOfFullT9Number = _cursor.getColumnIndexOrThrow("fullT9Number");
      final int _cursorIndexOfFirstT9Number = _cursor.getColumnIndexOrThrow("firstT9Number");
      final int _cursorIndexOfSearchContactKey = _cursor.getColumnIndexOrThrow("searchContactKey");
      final List<BtSearcherContact> _result = new ArrayList<BtSearcherContact>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BtSearcherContact _item;
        _item = new BtSearcherContact();
        _item.deviceMac = _cursor.getString(_cursorIndexOfDeviceMac);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.numbers = _cursor.getString(_cursorIndexOfNumbers);
        _item.firstNumber = _cursor.getString(_cursorIndexOfFirstNumber);
        _item.number = _cursor.getString(_cursorIndexOfNumber);
        _item.sort = _cursor.getString(_cursorIndexOfSort);
        _item.enFirstLetter = _cursor.getString(_cursorIndexOfEnFirstLetter);
        _item.fullEnFirstLetter = _cursor.getString(_cursorIndexOfFullEnFirstLetter);
        _item.fullEnLetter = _cursor.getString(_cursorIndexOfFullEnLetter);
        _item.nav = _cursor.getString(_cursorIndexOfNav);
        _item.fullT9Number = _cursor.getString(_cursorIndexOfFullT9Number);
        _item.firstT9Number = _cursor.getString(_cursorIndexOfFirstT9Number);
        _item.searchContactKey = _cursor.getString(_cursorIndexOfSearchContactKey);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Substring search against the sort column itself. The same column also orders the results,
   * ascending.
   */
  @Override
  public List<BtSearcherContact> findContactsBySort(String mac, String pattern) {
    // By default SQLite LIKE ignores case for ASCII letters, so "ab" also matches a sort value
    // containing "AB".
    final String _sql = "SELECT * FROM BtSearcherContacts WHERE deviceMac = ? AND sort LIKE '%'||(?)||'%' ORDER BY sort ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (mac == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mac);
    }
    _argIndex = 2;
    if (pattern == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pattern);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfDeviceMac = _cursor.getColumnIndexOrThrow("deviceMac");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfNumbers = _cursor.getColumnIndexOrThrow("numbers");
      final int _cursorIndexOfFirstNumber = _cursor.getColumnIndexOrThrow("firstNumber");
      final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("number");
      final int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("sort");
      final int _cursorIndexOfEnFirstLetter = _cursor.getColumnIndexOrThrow("enFirstLetter");
      final int _cursorIndexOfFullEnFirstLetter = _cursor.getColumnIndexOrThrow("fullEnFirstLetter");
      final int _cursorIndexOfFullEnLetter = _cursor.getColumnIndexOrThrow("fullEnLetter");
      final int _cursorIndexOfNav = _cursor.getColumnIndexOrThrow("nav");
      final int _cursorIndexOfFullT9Number = _cursor.getColumnIndexOrThrow("fullT9Number");
      final int _cursorIndexOfFirstT9Number = _cursor.getColumnIndexOrThrow("firstT9Number");
      final int _cursorIndexOfSearchContactKey = _cursor.getColumnIndexOrThrow("searchContactKey");
      final List<BtSearcherContact> _result = new ArrayList<BtSearcherContact>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BtSearcherContact _item;
        _item = new BtSearcherContact();
        _item.deviceMac = _cursor.getString(_cursorIndexOfDeviceMac);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.numbers = _cursor.getString(_cursorIndexOfNumbers);
        _item.firstNumber = _cursor.getString(_cursorIndexOfFirstNumber);
        _item.number = _cursor.getString(_cursorIndexOfNumber);
        _item.sort = _cursor.getString(_cursorIndexOfSort);
        _item.enFirstLetter = _cursor.getString(_cursorIndexOfEnFirstLetter);
        _item.fullEnFirstLetter = _cursor.getString(_cursorIndexOfFullEnFirstLetter);
        _item.fullEnLetter = _cursor.getString(_cursorIndexOfFullEnLetter);
        _item.nav = _cursor.getString(_cursorIndexOfNav);
        _item.fullT9Number = _cursor.getString(_cursorIndexOfFullT9Number);
        _item.firstT9Number = _cursor.getString(_cursorIndexOfFirstT9Number);
        _item.searchContactKey = _cursor.getString(_cursorIndexOfSearchContactKey);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Substring search against searchContactKey, limited to one device and ordered by sort
   * ascending.
   */
  @Override
  public List<BtSearcherContact> findContactsByKey(String mac, String pattern) {
    // The whole search key is one column, so a single LIKE test covers whatever text the caller
    // stored there. Rows with a null searchContactKey are never matched.
    final String _sql = "SELECT * FROM BtSearcherContacts WHERE deviceMac = ? AND searchContactKey LIKE '%'||(?)||'%' ORDER BY sort ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (mac == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mac);
    }
    _argIndex = 2;
    if (pattern == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pattern);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfDeviceMac = _cursor.getColumnIndexOrThrow("deviceMac");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfNumbers = _cursor.getColumnIndexOrThrow("numbers");
      final int _cursorIndexOfFirstNumber = _cursor.getColumnIndexOrThrow("firstNumber");
      final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("number");
      final int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("sort");
      final int _cursorIndexOfEnFirstLetter = _cursor.getColumnIndexOrThrow("enFirstLetter");
      final int _cursorIndexOfFullEnFirstLetter = _cursor.getColumnIndexOrThrow("fullEnFirstLetter");
      final int _cursorIndexOfFullEnLetter = _cursor.getColumnIndexOrThrow("fullEnLetter");
      final int _cursorIndexOfNav = _cursor.getColumnIndexOrThrow("nav");
      final int _cursorIndexOfFullT9Number = _cursor.getColumnIndexOrThrow("fullT9Number");
      final int _cursorIndexOfFirstT9Number = _cursor.getColumnIndexOrThrow("firstT9Number");
      final int _cursorIndexOfSearchContactKey = _cursor.getColumnIndexOrThrow("searchContactKey");
      final List<BtSearcherContact> _result = new ArrayList<BtSearcherContact>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BtSearcherContact _item;
        _item = new BtSearcherContact();
        _item.deviceMac = _cursor.getString(_cursorIndexOfDeviceMac);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.numbers = _cursor.getString(_cursorIndexOfNumbers);
        _item.firstNumber = _cursor.getString(_cursorIndexOfFirstNumber);
        _item.number = _cursor.getString(_cursorIndexOfNumber);
        _item.sort = _cursor.getString(_cursorIndexOfSort);
        _item.enFirstLetter = _cursor.getString(_cursorIndexOfEnFirstLetter);
        _item.fullEnFirstLetter = _cursor.getString(_cursorIndexOfFullEnFirstLetter);
        _item.fullEnLetter = _cursor.getString(_cursorIndexOfFullEnLetter);
        _item.nav = _cursor.getString(_cursorIndexOfNav);
        _item.fullT9Number = _cursor.getString(_cursorIndexOfFullT9Number);
        _item.firstT9Number = _cursor.getString(_cursorIndexOfFirstT9Number);
        _item.searchContactKey = _cursor.getString(_cursorIndexOfSearchContactKey);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns one row per distinct name for the device in ascending sort order. It is the ascending
   * counterpart of findContactsByDeviceMacDesc.
   */
  @Override
  public List<BtSearcherContact> findContactsOderBySortAsc(String mac) {
    // The same GROUP BY rule applies: for a name with several rows, which row supplies number and
    // the other columns is left to SQLite.
    final String _sql = "SELECT * FROM BtSearcherContacts WHERE deviceMac = ? GROUP BY name ORDER BY sort ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (mac == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mac);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfDeviceMac = _cursor.getColumnIndexOrThrow("deviceMac");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfNumbers = _cursor.getColumnIndexOrThrow("numbers");
      final int _cursorIndexOfFirstNumber = _cursor.getColumnIndexOrThrow("firstNumber");
      final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("number");
      final int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("sort");
      final int _cursorIndexOfEnFirstLetter = _cursor.getColumnIndexOrThrow("enFirstLetter");
      final int _cursorIndexOfFullEnFirstLetter = _cursor.getColumnIndexOrThrow("fullEnFirstLetter");
      final int _cursorIndexOfFullEnLetter = _cursor.getColumnIndexOrThrow("fullEnLetter");
      final int _cursorIndexOfNav = _cursor.getColumnIndexOrThrow("nav");
      final int _cursorIndexOfFullT9Number = _cursor.getColumnIndexOrThrow("fullT9Number");
      final int _cursorIndexOfFirstT9Number = _cursor.getColumnIndexOrThrow("firstT9Number");
      final int _cursorIndexOfSearchContactKey = _cursor.getColumnIndexOrThrow("searchContactKey");
      final List<BtSearcherContact> _result = new ArrayList<BtSearcherContact>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BtSearcherContact _item;
        _item = new BtSearcherContact();
        _item.deviceMac = _cursor.getString(_cursorIndexOfDeviceMac);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.numbers = _cursor.getString(_cursorIndexOfNumbers);
        _item.firstNumber = _cursor.getString(_cursorIndexOfFirstNumber);
        _item.number = _cursor.getString(_cursorIndexOfNumber);
        _item.sort = _cursor.getString(_cursorIndexOfSort);
        _item.enFirstLetter = _cursor.getString(_cursorIndexOfEnFirstLetter);
        _item.fullEnFirstLetter = _cursor.getString(_cursorIndexOfFullEnFirstLetter);
        _item.fullEnLetter = _cursor.getString(_cursorIndexOfFullEnLetter);
        _item.nav = _cursor.getString(_cursorIndexOfNav);
        _item.fullT9Number = _cursor.getString(_cursorIndexOfFullT9Number);
        _item.firstT9Number = _cursor.getString(_cursorIndexOfFirstT9Number);
        _item.searchContactKey = _cursor.getString(_cursorIndexOfSearchContactKey);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row of the device in descending sort order, without grouping. It is the
   * descending counterpart of findContactsByDeviceMacAsc.
   */
  @Override
  public List<BtSearcherContact> oderBySortDesc(String mac) {
    // A null mac binds NULL, so this query, like the others, returns an empty list rather than
    // rows with a null deviceMac.
    final String _sql = "SELECT * FROM BtSearcherContacts WHERE deviceMac = ? ORDER BY sort DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (mac == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mac);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfDeviceMac = _cursor.getColumnIndexOrThrow("deviceMac");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfNumbers = _cursor.getColumnIndexOrThrow("numbers");
      final int _cursorIndexOfFirstNumber = _cursor.getColumnIndexOrThrow("firstNumber");
      final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("number");
      final int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("sort");
      final int _cursorIndexOfEnFirstLetter = _cursor.getColumnIndexOrThrow("enFirstLetter");
      final int _cursorIndexOfFullEnFirstLetter = _cursor.getColumnIndexOrThrow("fullEnFirstLetter");
      final int _cursorIndexOfFullEnLetter = _cursor.getColumnIndexOrThrow("fullEnLetter");
      final int _cursorIndexOfNav = _cursor.getColumnIndexOrThrow("nav");
      final int _cursorIndexOfFullT9Number = _cursor.getColumnIndexOrThrow("fullT9Number");
      final int _cursorIndexOfFirstT9Number = _cursor.getColumnIndexOrThrow("firstT9Number");
      final int _cursorIndexOfSearchContactKey = _cursor.getColumnIndexOrThrow("searchContactKey");
      final List<BtSearcherContact> _result = new ArrayList<BtSearcherContact>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BtSearcherContact _item;
        _item = new BtSearcherContact();
        _item.deviceMac = _cursor.getString(_cursorIndexOfDeviceMac);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.numbers = _cursor.getString(_cursorIndexOfNumbers);
        _item.firstNumber = _cursor.getString(_cursorIndexOfFirstNumber);
        _item.number = _cursor.getString(_cursorIndexOfNumber);
        _item.sort = _cursor.getString(_cursorIndexOfSort);
        _item.enFirstLetter = _cursor.getString(_cursorIndexOfEnFirstLetter);
        _item.fullEnFirstLetter = _cursor.getString(_cursorIndexOfFullEnFirstLetter);
        _item.fullEnLetter = _cursor.getString(_cursorIndexOfFullEnLetter);
        _item.nav = _cursor.getString(_cursorIndexOfNav);
        _item.fullT9Number = _cursor.getString(_cursorIndexOfFullT9Number);
        _item.firstT9Number = _cursor.getString(_cursorIndexOfFirstT9Number);
        _item.searchContactKey = _cursor.getString(_cursorIndexOfSearchContactKey);
        _result.add(_item);
      }
      return _result;
    } finally {
      // As in every query method, the cursor and the pooled query are released even when copying a
      // row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
