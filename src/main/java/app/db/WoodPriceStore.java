/*
 * Reads, inserts, updates and deletes rows of the WOOD_PRICE table. Each public method opens a new
 * helper and database, runs one operation, and closes the helper before it returns, so no
 * connection is held between calls. Rows are keyed by COLUMN_ID, which is read out and passed back
 * as a string.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import wood.details.WoodDetail;

public class WoodPriceStore {
    private final Context context;
    private SQLiteDatabase database;
    private DatabaseHelper helper;

    public WoodPriceStore(Context context) {
        this.context = context;
    }

    private void closeDatabase() {
        if (helper != null) helper.close();
    }

    private void openReadableDatabase() {
        helper = new DatabaseHelper(context);
        database = helper.getReadableDatabase();
    }

    private void openWritableDatabase() {
        helper = new DatabaseHelper(context);
        database = helper.getWritableDatabase();
    }

    public boolean deleteWoodPrice(String rid) {
        openWritableDatabase();
        // delete returns the number of rows it removed, so an id that matches no row gives false.
        boolean deleted = (database.delete("WOOD_PRICE", "COLUMN_ID=?", new String[]{rid}) > 0);
        closeDatabase();
        return deleted;
    }

    public ArrayList<WoodDetail> getAllWoodPrices() {
        ArrayList<WoodDetail> woodDetails = new ArrayList<>();
        openReadableDatabase();
        String[] cols = {"WOOD_NAME", "LOG_PRICE", "BLOCK_PRICE", "COLUMN_ID"};
        // Rows come back sorted by WOOD_NAME. All four columns, including the prices and the id,
        // are read as strings.
        Cursor cursor = database.query("WOOD_PRICE", cols, null, null, null, null, "WOOD_NAME");
        // On an empty table isAfterLast is already true, so the loop is skipped and an empty list
        // is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            WoodDetail woodDetail = new WoodDetail();
            woodDetail.setWoodName(cursor.getString(cursor.getColumnIndex("WOOD_NAME")));
            woodDetail.setLogAmount(cursor.getString(cursor.getColumnIndex("LOG_PRICE")));
            woodDetail.setBlockAmount(cursor.getString(cursor.getColumnIndex("BLOCK_PRICE")));
            woodDetail.setRecordId(cursor.getString(cursor.getColumnIndex("COLUMN_ID")));
            woodDetails.add(woodDetail);
            cursor.moveToNext();
        }
        cursor.close();
        closeDatabase();
        return woodDetails;
    }

    public boolean saveWoodPrice(WoodDetail wd, boolean isNew) {
        ContentValues values = new ContentValues();
        values.put("LOG_PRICE", wd.getLogAmount());
        values.put("BLOCK_PRICE", wd.getBlockAmount());
        // The name is trimmed before it is stored. A null name throws here, before the database is
        // opened.
        values.put("WOOD_NAME", wd.getWoodName().trim());
        openWritableDatabase();
        if (isNew) {
            // Creation time is written only for new rows, as text in the same day-month-year
            // 24-hour pattern that AppHelper's date helpers parse.
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            values.put("CREATED_TIME", dateTimeFormat.format(new Date()));
            if (database.insert("WOOD_PRICE", null, values) > 0L) {
                closeDatabase();
                return true;
            }
        } else {
            String where = "COLUMN_ID=?";
            if (database.update("WOOD_PRICE", values, where, new String[]{wd.getRecordId().trim()}) > 0) {
                closeDatabase();
                return true;
            }
        }
        closeDatabase();
        return false;
    }

}
