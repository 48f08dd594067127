/*
 * Holds one wood volume calculation, either a LOG (length and girth) or a BLOCK (length, width and
 * thickness), with its piece count, cubic result and rate. It also keeps a short history of these
 * as a JSON array under the RECENT_METERS key of the default shared preferences. saveRecent reads
 * that array, appends this record, drops any older entry with the same dimensions and trims the
 * list before writing it back, and loadAll reads the list newest first. equals and hashCode
 * compare dimensions only, which is what makes the duplicate removal work.
 */
package wood.calculator;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CalculationRecord {

    private String woodType;
    private Double length;
    private Double width;
    private Double thickness;
    private Double girth;
    private Double cubic;
    private Double numbers;
    private Double rate;

    /**
     * Leaves every field null; CubicCalculator creates one of these just to call loadAll.
     */
    CalculationRecord(){}

    public CalculationRecord(Double length, Double girth, Double numbers, Double cubic, Double rate) {
        this.length = length;
        this.girth = girth;
        this.numbers = numbers;
        this.cubic = cubic;
        this.rate = rate;
        // Each constructor sets woodType from the fields it takes. Every reader branches on BLOCK
        // versus anything else and treats anything else as a log.
        woodType = "LOG";
    }

    public CalculationRecord(Double length, Double width, Double thickness, Double numbers, Double cubic, Double rate) {
        this.length = length;
        this.width = width;
        this.thickness = thickness;
        this.numbers = numbers;
        this.cubic = cubic;
        this.rate = rate;
        woodType = "BLOCK";
    }

    public static void clearSaved(Context context){
        // Writing an empty array has the same effect as a fresh install, where readSavedJson also
        // falls back to [].
        saveJson("[]",context);
    }

    private String readSavedJson(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getString("RECENT_METERS", "[]");
    }

    private static void saveJson(String json, Context context) {
        System.out.println("SAVED METERS : "+json);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("RECENT_METERS", json);
        // apply updates the in-memory preferences at once and writes to disk later, so a loadAll
        // made right after this call already sees the new list.
        editor.apply();
    }

    void saveRecent(Context context){
        try {
            ArrayList<CalculationRecord> list = new ArrayList<>();

            JSONArray ja = new JSONArray(readSavedJson(context));
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                if (jo.getString("woodType").equals("BLOCK")) {
                    list.add(new CalculationRecord(jo.getDouble("length"),jo.getDouble("width"),jo.getDouble("thickness"),
                            jo.getDouble("numbers"),jo.getDouble("cubic"),jo.getDouble("rate")));
                } else {
                    list.add(new CalculationRecord(jo.getDouble("length"),jo.getDouble("girth"),jo.getDouble("numbers"),
                            jo.getDouble("cubic"),jo.getDouble("rate")));
                }
            }
            if (woodType.equals("BLOCK")) {
                list.add(new CalculationRecord(length, width, thickness, numbers, cubic, rate));
            } else {
                list.add(new CalculationRecord(length, girth, numbers, cubic, rate));
            }
            // Reversing puts the newest record first, so the LinkedHashSet keeps it and discards
            // older duplicates; reversing back restores oldest-first order. Example: stored [A, B,
            // C] plus a new B' with B's dimensions becomes [B', C, B, A], then [B', C, A], then
            // [A, C, B']. B moves to the end and carries B' numbers, cubic and rate.
            Collections.reverse(list);
            LinkedHashSet<CalculationRecord> hashSetRecords = new LinkedHashSet<>(list);
            ArrayList<CalculationRecord> itemsWitOutDuplicates = new ArrayList<>(hashSetRecords);
            list.clear();
            list.addAll(itemsWitOutDuplicates);
            Collections.reverse(list);
            // Drops the oldest entry once the list passes ten; each call adds only one record, so
            // the history stays at ten.
            if (list.size() > 10) {
                list.remove(0);
            }
            JSONArray savedArray = new JSONArray();
            for (CalculationRecord calculationRecord:list) {
                JSONObject jo = new JSONObject();
                jo.put("woodType",calculationRecord.getWoodType());
                jo.put("length",calculationRecord.getLength());
                // A LOG record has null width and thickness, and a BLOCK has null girth. put with
                // a null value stores no key, so each entry carries only the fields its type reads
                // back.
                jo.put("girth",calculationRecord.getGirth());
                jo.put("width",calculationRecord.getWidth());
                jo.put("thickness",calculationRecord.getThickness());
                jo.put("numbers",calculationRecord.getNumbers());
                jo.put("cubic",calculationRecord.getCubic());
                jo.put("rate",calculationRecord.getRate());
                savedArray.put(jo);
            }
            saveJson(savedArray.toString(),context);
        } catch (Exception e) {
            // A parse or write failure is printed and the stored history is left as it was.
            e.printStackTrace();
        }
    }

    public Double getCubic() {
        return cubic;
    }

    public Double getGirth() {
        return girth;
    }

    public Double getLength() {
        return length;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (obj instanceof CalculationRecord) {
            CalculationRecord record = (CalculationRecord) obj;
            // The argument's woodType picks which dimensions to compare. Numbers, cubic and rate
            // are ignored, so two calculations of the same piece size count as one.
            if (record.woodType.equals("BLOCK")) {
                return length.equals(record.length) && width.equals(record.width) && thickness.equals(record.thickness);
            } else  {
                return length.equals(record.length) && girth.equals(record.girth);
            }
        } else {
            return false;
        }
    }

    public Double getNumbers() {
        return numbers;
    }

    public Double getRate() {
        return rate;
    }

    @Override
    public int hashCode() {
        // Sums the hashes of the same dimensions that equals compares, so equal records get equal
        // hashes in the LinkedHashSet.
        if (woodType.equals("BLOCK")) {
            return length.hashCode()+width.hashCode()+thickness.hashCode();
        } else {
            return length.hashCode()+girth.hashCode();
        }
    }

    ArrayList<CalculationRecord> loadAll(Context context) throws JSONException {
        ArrayList<CalculationRecord> records = new ArrayList<>();
        JSONArray ja = new JSONArray(readSavedJson(context));
        for (int i = 0; i < ja.length(); i++) {
            JSONObject jo = ja.getJSONObject(i);
            CalculationRecord calculationRecord;
            if (jo.getString("woodType").equals("BLOCK")) {
                calculationRecord = new CalculationRecord(jo.getDouble("length"),jo.getDouble("width"),jo.getDouble("thickness"),
                        jo.getDouble("numbers"),jo.getDouble("cubic"),jo.getDouble("rate"));
            } else {
                calculationRecord = new CalculationRecord(jo.getDouble("length"),jo.getDouble("girth"),jo.getDouble("numbers"),
                        jo.getDouble("cubic"),jo.getDouble("rate"));
            }
            records.add(calculationRecord);
        }
        // The stored array is oldest first, so reversing puts the newest calculation at index 0
        // for callers.
        Collections.reverse(records);
        return records;
    }

    public Double getThickness() {
        return thickness;
    }

    public Double getWidth() {
        return width;
    }

    public String getWoodType() {
        return woodType;
    }
}
