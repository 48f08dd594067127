/*
 * Stores wood orders in two tables. ORDERS_MASTER holds one header row per order with customer,
 * date, charges, taxes and totals. ORDERS holds its item rows, linked by ORDER_ID and each keyed
 * by TABLE_ID. Every method opens a new DatabaseHelper, does its work and closes it before
 * returning, so calls never share a connection. insertOrder does not supply ORDER_ID, and
 * getLastOrderId reads back the highest one; items, taxes and totals are written by separate
 * calls. Item sums are computed in SQL when orders are read, and tax edits are also copied into
 * BUSINESS_INFO.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.helpers.AppHelper;
import wood.orders.WoodOrder;

public class OrderStore {

    /**
     * Reassigned on every open. A method must finish with its cursors before closeHelper closes
     * this helper.
     */
    private DatabaseHelper helper;
    private SQLiteDatabase db;
    private final Context context;

    public OrderStore(Context mContext) {
        this.context = mContext;
    }

    private void closeHelper() {
        try {
            if (helper != null) {
                helper.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs instead of throwing, so a failed open leaves db at its previous value.
     */
    private void openReadable() {
        try {
            helper = new DatabaseHelper(context);
            db = helper.getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Exceptions from opening reach the caller.
     */
    private void openWritable() {
        helper = new DatabaseHelper(context);
        db = helper.getWritableDatabase();
    }

    /**
     * Deletes the header first and removes the item rows only when a header row was deleted, so an
     * id with no header leaves any matching ORDERS rows in place. Exceptions are logged and
     * reported as false.
     */
    public boolean deleteOrder(String orderID) {
        try {
            openWritable();
            String where = "ORDER_ID=?";
            // String.valueOf turns a null id into the text "null" instead of binding SQL NULL; the
            // same conversion is used for every id argument below.
            String[] whereArgs = {String.valueOf(orderID)};
            int result = db.delete("ORDERS_MASTER", where, whereArgs);
            if (result > 0) {
                db.delete("ORDERS", where, whereArgs);
                closeHelper();
                return true;
            }
            closeHelper();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Removes one item row by its TABLE_ID and returns true only when a row was deleted.
     */
    public boolean deleteOrderItem(String tableID) {
        try {
            openWritable();

            String where = "TABLE_ID=?";
            int result = db.delete("ORDERS", where, new String[]{String.valueOf(tableID)});
            if (result > 0) {
                closeHelper();
                return true;
            }
            closeHelper();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns an empty list when the order has no items. saveOrderItem uses TABLE_ID as the
     * update key.
     */
    public ArrayList<WoodOrder> getOrderItems(String orderID) {
        ArrayList<WoodOrder> mWoodOrders = new ArrayList<>();
        openReadable();
        String where = "ORDER_ID=?";
        Cursor mCursor = db.query("ORDERS", null, where, new String[]{String.valueOf(orderID)}, null, null, "ORDER_ID desc");
        // On an empty result, moveToFirst leaves the cursor after the last row, so the loop body
        // never runs and the list stays empty.
        mCursor.moveToFirst();
        while (!mCursor.isAfterLast()) {
            WoodOrder data = new WoodOrder();
            data.setTableId(mCursor.getString(mCursor.getColumnIndex("TABLE_ID")));
            data.setOrderId(mCursor.getString(mCursor.getColumnIndex("ORDER_ID")));
            data.setOrderType(mCursor.getString(mCursor.getColumnIndex("ORDER_TYPE")));
            data.setWoodType(mCursor.getString(mCursor.getColumnIndex("WOOD_NAME")));
            data.setRate(mCursor.getString(mCursor.getColumnIndex("RATE")));
            data.setLength(mCursor.getString(mCursor.getColumnIndex("LENGTH")));
            data.setGirth(mCursor.getString(mCursor.getColumnIndex("GIRTH")));
            data.setWidth(mCursor.getString(mCursor.getColumnIndex("WIDTH")));
            data.setThickness(mCursor.getString(mCursor.getColumnIndex("THICKNESS")));
            data.setPieces(mCursor.getString(mCursor.getColumnIndex("NUMBERS")));
            data.setTotalCubic(mCursor.getString(mCursor.getColumnIndex("TOTAL_CUBIC")));
            data.setTotalAmount(mCursor.getString(mCursor.getColumnIndex("TOTAL_AMOUNT")));
            mWoodOrders.add(data);
            mCursor.moveToNext();
        }
        mCursor.close();
        closeHelper();
        return mWoodOrders;
    }

    /**
     * Returns headers whose CREATED_TIME date falls between fromDate and toDate, both ends
     * inclusive, newest ORDER_ID first, or every header when type is "View All". Each header gets
     * item totals summed from ORDERS. Any exception is logged and the rows built so far are
     * returned.
     */
    public ArrayList<WoodOrder> searchOrders(String fromDate, String toDate, String type) {
        String query;
        String[] queryArgs;
        ArrayList<WoodOrder> mWoodOrders = new ArrayList<>();
        try {
            openReadable();

            // CREATED_TIME is stored as dd?MM?yyyy and rearranged to yyyy-MM-dd for the range check
            query = "SELECT * FROM ORDERS_MASTER WHERE date(substr(CREATED_TIME, 7, 4) || '-' || substr(CREATED_TIME, 4, 2) || '-' || substr(CREATED_TIME, 1, 2))   BETWEEN ? AND ? ORDER BY ORDER_ID desc";
            // date() yields yyyy-MM-dd text and BETWEEN compares it as text, so fromDate and
            // toDate must be in that same form.
            queryArgs = new String[]{String.valueOf(fromDate), String.valueOf(toDate)};

            // The "View All" query has no placeholders, so its args must be null rather than the
            // two date strings.
            if (type.equals("View All")) {
                query = "SELECT * FROM ORDERS_MASTER ORDER BY ORDER_ID desc";
                queryArgs = null;
            }
            Cursor mCursor = db.rawQuery(query, queryArgs);
            mCursor.moveToFirst();
            // One item cursor is reused for all rows: the previous one is closed before each new
            // query, and the last one is closed after the loop.
            Cursor itemCursor = null;
            while (!mCursor.isAfterLast()) {
                String orderID = mCursor.getString(mCursor.getColumnIndex("ORDER_ID"));
                WoodOrder data = new WoodOrder();
                data.setOrderType(mCursor.getString(mCursor.getColumnIndex("ORDER_TYPE")));
                data.setOrderId(orderID);
                data.setCustomerName(mCursor.getString(mCursor.getColumnIndex("CUSTOMER_NAME")));
                data.setPhone(mCursor.getString(mCursor.getColumnIndex("PHONE")));
                data.setOrderDate(mCursor.getString(mCursor.getColumnIndex("CREATED_TIME")));
                data.setDiscount(mCursor.getString(mCursor.getColumnIndex("DISCOUNT")));
                data.setOtherCharges(mCursor.getString(mCursor.getColumnIndex("OTHER_CHARGES")));
                data.setTax1Name(mCursor.getString(mCursor.getColumnIndex("TAX1_NAME")));
                data.setTax2Name(mCursor.getString(mCursor.getColumnIndex("TAX2_NAME")));
                data.setTax1(mCursor.getString(mCursor.getColumnIndex("TAX1")));
                data.setTax2(mCursor.getString(mCursor.getColumnIndex("TAX2")));
                data.setGrandTotal(mCursor.getString(mCursor.getColumnIndex("GRAND_TOTAL")));
                data.setBillNumber(mCursor.getString(mCursor.getColumnIndex("BILL_NUMBER")));
                data.setTax1Total(mCursor.getString(mCursor.getColumnIndex("TAX1_TOTAL")));
                data.setTax2Total(mCursor.getString(mCursor.getColumnIndex("TAX2_TOTAL")));
                if (itemCursor != null) {
                    itemCursor.close();
                }
                // An aggregate without GROUP BY returns exactly one row, even for an order with no
                // items, where both sums are NULL; so moveToFirst normally succeeds and the else
                // branch is a fallback.
                itemCursor = db.rawQuery("SELECT SUM(TOTAL_CUBIC),SUM(TOTAL_AMOUNT) FROM ORDERS WHERE ORDER_ID=?", new String[]{String.valueOf(orderID)});
                if (itemCursor.moveToFirst()) {
                    double cubic = itemCursor.getDouble(0);
                    double total = itemCursor.getDouble(1);
                    data.setTotalCubic(AppHelper.formatTwoDecimals(String.valueOf(cubic)));
                    data.setTotalAmount(AppHelper.formatTwoDecimals(String.valueOf(total)));
                } else {
                    data.setTotalCubic("0");
                    data.setTotalAmount("0");
                }
                mWoodOrders.add(data);
                mCursor.moveToNext();
            }
            if (itemCursor != null) {
                itemCursor.close();
            }
            mCursor.close();
            closeHelper();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mWoodOrders;
    }

    /**
     * Returns the greatest ORDER_ID in ORDERS_MASTER as a string, or null when the table is empty.
     */
    public String getLastOrderId() {
        openReadable();
        String[] columns = {"ORDER_ID"};
        Cursor cursor = db.query("ORDERS_MASTER", columns, null, null, null, null, "ORDER_ID DESC", "1");

        if (cursor.moveToNext()) {
            String orderID = cursor.getString(cursor.getColumnIndex("ORDER_ID"));
            cursor.close();
            closeHelper();
            return orderID;
        }
        cursor.close();
        closeHelper();
        return null;
    }

    /**
     * Fills the header from ORDERS_MASTER, then adds the item sums from getOrderTotals. When no
     * header matches, the object carries only the totals.
     */
    public WoodOrder getOrder(String orderID) {
        WoodOrder data = new WoodOrder();

        try {
            openReadable();
            String where = "ORDER_ID=?";
            Cursor mCursor = db.query("ORDERS_MASTER", null, where, new String[]{String.valueOf(orderID)}, null, null, null);
            if (mCursor.moveToNext()) {
                data.setOrderDate(mCursor.getString(mCursor.getColumnIndex("CREATED_TIME")));
                data.setOrderId(mCursor.getString(mCursor.getColumnIndex("ORDER_ID")));
                data.setCustomerName(mCursor.getString(mCursor.getColumnIndex("CUSTOMER_NAME")));
                data.setOrderType(mCursor.getString(mCursor.getColumnIndex("ORDER_TYPE")));
                data.setPhone(mCursor.getString(mCursor.getColumnIndex("PHONE")));
                data.setDiscount(mCursor.getString(mCursor.getColumnIndex("DISCOUNT")));
                data.setOtherCharges(mCursor.getString(mCursor.getColumnIndex("OTHER_CHARGES")));
                data.setTax1Name(mCursor.getString(mCursor.getColumnIndex("TAX1_NAME")));
                data.setTax2Name(mCursor.getString(mCursor.getColumnIndex("TAX2_NAME")));
                data.setTax1(mCursor.getString(mCursor.getColumnIndex("TAX1")));
                data.setTax2(mCursor.getString(mCursor.getColumnIndex("TAX2")));
                data.setGrandTotal(mCursor.getString(mCursor.getColumnIndex("GRAND_TOTAL")));
                data.setBillNumber(mCursor.getString(mCursor.getColumnIndex("BILL_NUMBER")));
                data.setTax1Total(mCursor.getString(mCursor.getColumnIndex("TAX1_TOTAL")));
                data.setTax2Total(mCursor.getString(mCursor.getColumnIndex("TAX2_TOTAL")));
            }
            mCursor.close();
            closeHelper();
            // Blocks the calling thread for 230 ms between closing this helper and the totals
            // query opening its own.
            SystemClock.sleep(230);
            JSONObject item = getOrderTotals(orderID);
            // getString throws JSONException when getOrderTotals left these keys out; the catch
            // then returns the header without totals.
            data.setTotalAmount(item.getString("KEY_TOTAL_AMOUNT"));
            data.setTotalCubic(item.getString("KEY_TOTAL_CUBIC"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Sums TOTAL_CUBIC and TOTAL_AMOUNT over the order's items and stores each, formatted by
     * AppHelper.formatTwoDecimals, under KEY_TOTAL_CUBIC and KEY_TOTAL_AMOUNT. It opens and closes
     * its own helper, so it can be called on its own as well as from getOrder.
     */
    public JSONObject getOrderTotals(String orderID) throws JSONException {

        JSONObject totals = new JSONObject();

        openReadable();
        Cursor mCursor = db.rawQuery("SELECT SUM(TOTAL_CUBIC),SUM(TOTAL_AMOUNT) FROM ORDERS WHERE ORDER_ID=?", new String[]{String.valueOf(orderID)});
        if (mCursor.moveToFirst()) {
            double cubic = mCursor.getDouble(0);
            double total = mCursor.getDouble(1);
            totals.put("KEY_TOTAL_CUBIC", AppHelper.formatTwoDecimals(String.valueOf(cubic)));
            totals.put("KEY_TOTAL_AMOUNT", AppHelper.formatTwoDecimals(String.valueOf(total)));
        }

        mCursor.close();
        closeHelper();

        return totals;
    }

    /**
     * isNew inserts a new item row. Otherwise the row whose TABLE_ID equals the trimmed tableId
     * is updated, so tableId must be non-null for updates.
     */
    public boolean saveOrderItem(WoodOrder data, boolean isNew) {
        ContentValues values = new ContentValues();

        values.put("ORDER_ID", data.getOrderId());
        values.put("ORDER_TYPE", data.getOrderType());
        values.put("WOOD_NAME", data.getWoodType());
        values.put("RATE", data.getRate());
        values.put("LENGTH", data.getLength());
        values.put("GIRTH", data.getGirth());
        values.put("WIDTH", data.getWidth());
        values.put("THICKNESS", data.getThickness());
        values.put("NUMBERS", data.getPieces());
        values.put("TOTAL_CUBIC", data.getTotalCubic());
        values.put("TOTAL_AMOUNT", data.getTotalAmount());

        openWritable();

        if (isNew) {
            // insert returns -1 on failure, which the > 0 test reports as false.
            if (db.insert("ORDERS", null, values) > 0) {
                closeHelper();
                return true;
            }
        } else {
            String where = "TABLE_ID=?";
            // The trimmed id must equal the stored TABLE_ID exactly, so surrounding spaces in the
            // passed id do not stop a match.
            if (db.update("ORDERS", values, where, new String[]{data.getTableId().trim()}) > 0) {
                closeHelper();
                return true;
            }
        }
        closeHelper();
        return false;

    }

    /**
     * Creates a header with only customer name, phone, order type and CREATED_TIME; charges, taxes
     * and totals are set by later updates. searchOrders reads CREATED_TIME at fixed substr
     * offsets, so the date must be stored as a two-digit day, a two-digit month and a four-digit
     * year at those positions.
     */
    public boolean insertOrder(WoodOrder data) {
        ContentValues values = new ContentValues();

        values.put("CUSTOMER_NAME", data.getCustomerName());
        values.put("PHONE", data.getPhone());
        values.put("ORDER_TYPE", data.getOrderType());
        values.put("CREATED_TIME", data.getOrderDate());

        openWritable();
        long result = db.insert("ORDERS_MASTER", null, values);
        closeHelper();
        return (result > 0);
    }


    /**
     * Returns the header count as a string, and "0" when the query fails.
     */
    public String countOrders() {
        openReadable();
        int totalCount = 0;
        try {
            String countQuery = "SELECT count(*) as total FROM ORDERS_MASTER";
            Cursor cursor = db.rawQuery(countQuery, null);
            if (cursor.moveToNext()) {
                totalCount = cursor.getInt(0);
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        closeHelper();
        return totalCount + "";
    }

    /**
     * type picks the column that receives value: Phone, Name, Other Charges or Discount. Any
     * other type leaves values empty, and update then throws IllegalArgumentException.
     */
    public boolean updateOrderField(String value, String orderID, String type) {
        ContentValues values = new ContentValues();

        switch (type) {
            case "Phone":
                values.put("PHONE", value);
                break;
            case "Name":
                values.put("CUSTOMER_NAME", value);
                break;
            case "Other Charges":
                values.put("OTHER_CHARGES", value);
                break;
            case "Discount":
                values.put("DISCOUNT", value);
                break;
        }

        openWritable();
        String where = "ORDER_ID=?";
        int result = db.update("ORDERS_MASTER", values, where, new String[]{String.valueOf(orderID)});
        closeHelper();
        return result > 0;
    }

    /**
     * Sets the chosen tax's name and rate on this order's header and also saves them as the
     * business default through saveTax. Failures there are logged and do not stop the order
     * update. An unknown type leaves values empty, so the final update throws
     * IllegalArgumentException, which is not caught here.
     */
    public boolean updateOrderTax(String name, String total, WoodOrder order, String type) {
        ContentValues values = new ContentValues();

        switch (type) {
            case "Tax 1":
                values.put("TAX1_NAME", name);
                values.put("TAX1", total);
                break;
            case "Tax 2":
                values.put("TAX2_NAME", name);
                values.put("TAX2", total);
                break;
        }
        try {
            // Runs and closes its own helper before this store opens one, so the two stores never
            // hold connections at the same time.
            BusinessInfoStore store = new BusinessInfoStore(context);
            store.saveTax(name, total, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        openWritable();
        String where = "ORDER_ID=?";
        int result = db.update("ORDERS_MASTER", values, where, new String[]{String.valueOf(order.getOrderId())});
        closeHelper();
        return result > 0;
    }

    /**
     * Writes tax rates and names, tax totals, grand total and bill number. This matches how
     * searchOrders and getOrder read them.
     */
    public boolean updateOrderTotals(WoodOrder order) {
        ContentValues values = new ContentValues();
        values.put("TAX1", order.getTax1());
        values.put("TAX2", order.getTax2());
        values.put("TAX1_NAME", order.getTax1Name());
        values.put("TAX2_NAME", order.getTax2Name());
        values.put("TAX1_TOTAL", order.getTax1Total());
        values.put("TAX2_TOTAL", order.getTax2Total());
        values.put("GRAND_TOTAL", order.getGrandTotal());
        values.put("BILL_NUMBER", order.getBillNumber());
        openWritable();
        String where = "ORDER_ID=?";
        int result = db.update("ORDERS_MASTER", values, where, new String[]{String.valueOf(order.getOrderId())});
        closeHelper();
        return result > 0;
    }

}
