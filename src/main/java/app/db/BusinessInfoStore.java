/*
 * Reads and writes the BUSINESS_INFO table, which holds the company profile and the default tax
 * names and rates. Each public method opens a new DatabaseHelper, runs one query or write, and
 * closes the helper before it returns, so helper and db only point at a live connection during a
 * call. Updates pass no where clause, so they change every row. saveBusinessInfo inserts only when
 * the table is empty, so its own writes never add a second row.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.helpers.CompanyInfo;

public class BusinessInfoStore {


    /**
     * Replaced by each open call; closeHelper closes whichever helper was opened last.
     */
    private DatabaseHelper helper;
    private SQLiteDatabase db;
    private final Context context;

    public BusinessInfoStore(Context mContext) {
        this.context = mContext;
    }

    /**
     * Any exception from close is logged and swallowed, so the caller still returns its result.
     */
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
     * Exceptions are logged and not rethrown, so db keeps its previous value when opening fails.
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
     * Unlike openReadable, exceptions from opening reach the caller.
     */
    private void openWritable() {
        helper = new DatabaseHelper(context);
        db = helper.getWritableDatabase();
    }

    /**
     * Sets LOGO_PATH to an empty string, not null, in every row. Returns true when at least one
     * row changed, so an empty table gives false.
     */
    public boolean clearLogoPath() {
        openWritable();
        ContentValues values = new ContentValues();
        values.put("LOGO_PATH", "");

        int result = db.update("BUSINESS_INFO", values, null, null);
        closeHelper();
        return result > 0;
    }

    /**
     * Uses only the first row. With no row, the result is a freshly constructed CompanyInfo with
     * nothing set, never null.
     */
    public CompanyInfo getBusinessInfo() {
        CompanyInfo business = new CompanyInfo();

        openReadable();
        Cursor mCursor = db.query("BUSINESS_INFO", null, null, null, null, null, null);

        if (mCursor.moveToNext()) {
            business.setCompanyName(mCursor.getString(mCursor.getColumnIndex("COMPANY_NAME")));
            business.setAddress(mCursor.getString(mCursor.getColumnIndex("ADDRESS")));
            business.setLogoPath(mCursor.getString(mCursor.getColumnIndex("LOGO_PATH")));
            business.setCompanyPhone(mCursor.getString(mCursor.getColumnIndex("PHONE")));
            business.setEmail(mCursor.getString(mCursor.getColumnIndex("EMAIL")));
            business.setWebsite(mCursor.getString(mCursor.getColumnIndex("WEBSITE")));
            business.setUserName(mCursor.getString(mCursor.getColumnIndex("OWNER_NAME")));
            business.setTax1Name(mCursor.getString(mCursor.getColumnIndex("TAX1_NAME")));
            business.setTax2Name(mCursor.getString(mCursor.getColumnIndex("TAX2_NAME")));
            business.setTax1(mCursor.getString(mCursor.getColumnIndex("TAX1")));
            business.setTax2(mCursor.getString(mCursor.getColumnIndex("TAX2")));
        }
        mCursor.close();
        closeHelper();
        return business;
    }

    /**
     * Writes the profile columns but not the tax columns, which saveTax owns, so an update leaves
     * stored tax names and rates as they were.
     */
    public boolean saveBusinessInfo(CompanyInfo data) {
        ContentValues values = new ContentValues();
        values.put("OWNER_NAME", data.getUserName());
        values.put("COMPANY_NAME", data.getCompanyName());
        values.put("ADDRESS", data.getAddress());
        values.put("LOGO_PATH",data.getLogoPath());
        values.put("PHONE", data.getCompanyPhone());
        values.put("EMAIL", data.getEmail());
        values.put("WEBSITE", data.getWebsite());

        openWritable();
        Cursor mCursor = db.query("BUSINESS_INFO", null, null, null, null, null, null);
        boolean exists = mCursor.moveToNext();
        mCursor.close();
        // insert returns the new row id or -1, so the > 0 test treats -1 as failure.
        if (exists) {
            if (db.update("BUSINESS_INFO", values, null, null) > 0) {
                closeHelper();
                return true;
            }
        } else {
            if (db.insert("BUSINESS_INFO", null, values) > 0) {
                closeHelper();
                return true;
            }
        }
        closeHelper();
        return false;
    }


    /**
     * Picks the name and rate columns from taxTitle. Any title other than "Tax 1" or "Tax 2"
     * leaves values empty, and the update then throws IllegalArgumentException;
     * OrderStore.updateOrderTax catches it.
     */
    boolean saveTax(String taxName, String taxValue, String taxTitle) {
        ContentValues values = new ContentValues();
        switch (taxTitle) {
            case "Tax 1":
                values.put("TAX1_NAME", taxName);
                values.put("TAX1", taxValue);
                break;
            case "Tax 2":
                values.put("TAX2_NAME", taxName);
                values.put("TAX2", taxValue);
                break;
        }

        openWritable();
        int result = db.update("BUSINESS_INFO", values, null, null);
        closeHelper();
        if (result > 0)
            return true;
        return false;
    }
}
