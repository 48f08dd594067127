/*
 * Tests the local database through its stores under Robolectric, with each test starting from
 * TestApp.fresh. One test writes to a newly created database. The other builds a version-1 schema
 * by hand and opens it through OrderStore, to see the upgrade add columns and tables to existing
 * rows.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.TestApp;
import wood.orders.WoodOrder;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private Context context;

    @Before
    public void setUp() {
        context = TestApp.fresh();
    }

    /**
     * Inserts the order and reads it back through getLastOrderId, so the returned copy carries the
     * id the database assigned.
     */
    private WoodOrder newOrder(OrderStore store) {
        WoodOrder order = new WoodOrder();
        order.setCustomerName("Ravi");
        order.setPhone("98765");
        order.setOrderType("LOG");
        order.setOrderDate("05-03-2024 10:00:00");
        store.insertOrder(order);
        return store.getOrder(store.getLastOrderId());
    }

    @Test
    public void newDatabaseHoldsEveryTable() {
        OrderStore orders = new OrderStore(context);
        WoodOrder order = newOrder(orders);
        order.setBillNumber("240305001");
        orders.updateOrderTotals(order);
        TestApp.addWood("Teak", "100", "200");
        TestApp.saveBusiness("Mill", "12345");

        // The bill number is set only after the insert, so reading it back shows that
        // updateOrderTotals stores it.
        assertEquals("240305001", orders.getOrder(order.getOrderId()).getBillNumber());
        assertEquals(1, new WoodPriceStore(context).getAllWoodPrices().size());
        assertEquals("Mill", new BusinessInfoStore(context).getBusinessInfo().getCompanyName());
    }

    @Test
    public void versionOneDatabaseIsUpgraded() {
        // The file is created directly at StoragePaths.databaseFile and marked version 1, so
        // OrderStore finds an existing older database instead of an empty location.
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(StoragePaths.databaseFile, null);
        v1.execSQL("CREATE TABLE WOOD_PRICE(COLUMN_ID INTEGER PRIMARY KEY,CREATED_TIME DATETIME ,LOG_PRICE TEXT DEFAULT '0',BLOCK_PRICE TEXT DEFAULT '0' ,WOOD_NAME TEXT)");
        v1.execSQL("CREATE TABLE ORDERS(TABLE_ID INTEGER PRIMARY KEY,ORDER_ID TEXT,ORDER_TYPE TEXT,WOOD_NAME TEXT,LENGTH TEXT DEFAULT '0',WIDTH TEXT DEFAULT '0',THICKNESS TEXT DEFAULT '0',GIRTH TEXT DEFAULT '0',NUMBERS TEXT DEFAULT '0',RATE TEXT DEFAULT '0',TOTAL_CUBIC TEXT DEFAULT '0',TOTAL_AMOUNT TEXT DEFAULT '0')");
        v1.execSQL("CREATE TABLE ORDERS_MASTER(ORDER_ID INTEGER PRIMARY KEY,CREATED_TIME DATETIME ,CUSTOMER_NAME TEXT,PHONE TEXT DEFAULT 'NA',ORDER_TYPE TEXT)");
        // Only CREATED_TIME, CUSTOMER_NAME and ORDER_TYPE are supplied. ORDER_ID becomes 1 as the
        // first INTEGER PRIMARY KEY row, which is why getOrder("1") finds it below.
        v1.execSQL("INSERT INTO ORDERS_MASTER(CREATED_TIME,CUSTOMER_NAME,ORDER_TYPE) VALUES('01-02-2020 09:00:00','Old','BLOCK')");
        v1.setVersion(1);
        v1.close();

        OrderStore orders = new OrderStore(context);
        WoodOrder old = orders.getOrder("1");
        assertEquals("Old", old.getCustomerName());
        // The old row shows defaults for columns it never had: "Tax 1" for the tax 1 name and an
        // empty string for the bill number.
        assertEquals("Tax 1", old.getTax1Name());
        assertEquals("", old.getBillNumber());
        // Business info is saved after the upgrade, which shows its table exists even though the
        // version-1 schema had none.
        TestApp.saveBusiness("Mill", "12345");
        assertEquals("12345", new BusinessInfoStore(context).getBusinessInfo().getCompanyPhone());
    }
}
