package com.sellevo.phone.database;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.sellevo.phone.bean.BtSearcherContact;

import java.util.List;

/**
 * Description: 搜索联系人数据库
 */
@Dao
public interface BtSearcherContactDao {

    /**
     * 增加一个联系人
     * @param contact 联系人对象
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertContact(BtSearcherContact contact);

    /**
     * 增加联系人组
     * @param contacts 联系人
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertContacts(List<BtSearcherContact> contacts);

    /**
     * 删除联系人
     * @param contact 需要删除的联系人
     */
    @Delete
    void deleteContact(BtSearcherContact contact);

    /**
     * 更新联系人
     * @param contacts 需要更新的联系人
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateContactByPattern(List<BtSearcherContact> contacts);

    /**
     * 根据mac地址删除所有联系人
     * @param mac 设备地址
     */
    @Query("DELETE FROM BtSearcherContacts WHERE deviceMac=:mac")
    void deleteContacts(String mac);

    /**
     * 获取所有联系人列表
     * @return 联系人列表
     */
    @Query("SELECT * FROM BtSearcherContacts")
    List<BtSearcherContact> getBtSearcherContacts();

    /**
     * 查询联系人
     * @param mac 设备地址
     * @param pattern 过滤关键字
     * @return 结果集
     */
    @Query("SELECT * FROM BtSearcherContacts WHERE deviceMac = :mac AND number LIKE '%'||(:pattern)||'%' ORDER BY sort ASC")
    List<BtSearcherContact> findContactsByNumber(String mac, String pattern);

    /**
     * 查询联系人
     * @param mac   设备地址
     * @param pattern   过滤关键字
     * @return  查询结果记录
     */
    @Query("SELECT * FROM BtSearcherContacts WHERE deviceMac = :mac AND sort LIKE '%'||(:pattern)||'%' ORDER BY sort ASC")
    List<BtSearcherContact> findContactsBySort(String mac, String pattern);

    /**
     * 查询联系人
     * @param mac 设备地址
     * @param pattern 过滤关键字
     * @return 查询记录结果
     */
    @Query("SELECT * FROM BtSearcherContacts WHERE deviceMac = :mac AND searchContactKey LIKE '%'||(:pattern)||'%' ORDER BY sort ASC")
    List<BtSearcherContact> findContactsByKey(String  mac, String pattern);

    /**
     * 查询联系人
     * @param mac 设备地址
     * @param pattern 过滤关键字
     * @return  查询记录结果
     */
    @Query("SELECT * FROM BtSearcherContacts WHERE deviceMac = :mac AND numbers LIKE '%'||(:pattern)||'%' ORDER BY sort ASC")
    List<BtSearcherContact> findContactsByNumbers(String mac, String pattern);

    /**
     * 查询设备的所有联系人，按sort升序
     * @param mac 设备地址
     * @return 查询结果集
     */
    @Query("SELECT * FROM BtSearcherContacts WHERE deviceMac = :mac ORDER BY sort ASC")
    List<BtSearcherContact> findContactsByDeviceMacAsc(String mac);

    /**
     * 查询设备的所有联系人，按sort降序
     * @param mac 设备地址
     * @return 查询结果集
     */
    @Query("SELECT * FROM BtSearcherContacts WHERE deviceMac = :mac ORDER BY sort DESC")
    List<BtSearcherContact> oderBySortDesc(String mac);


    /**
     * GROUP BY name returns one row per distinct name for the device, so a contact stored with
     * several numbers appears once; SQLite picks which of its rows supplies the other columns.
     * Ordering by sort happens after grouping.
     */
    @Query("SELECT * FROM BtSearcherContacts WHERE deviceMac = :mac GROUP BY name ORDER BY sort ASC")
    List<BtSearcherContact> findContactsOderBySortAsc(String mac);

    /**
     * Same grouping as the ascending query, one row per name for this device, then ordered by sort
     * descending. An unknown mac yields an empty list.
     */
    @Query("SELECT * FROM BtSearcherContacts WHERE deviceMac = :mac GROUP BY name ORDER BY sort DESC")
    List<BtSearcherContact> findContactsByDeviceMacDesc(String mac);

    /**
     * 获取现有账户联系人数量
     * @param mac 设备地址
     * @return 查询结果
     */
    @Query("SELECT COUNT(deviceMac) AS nums FROM BtSearcherContacts WHERE deviceMac = :mac")
    int count(String mac);

}
