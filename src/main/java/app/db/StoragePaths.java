/*
 * Builds the app's folder and database file paths under external storage once, when the class
 * loads, and creates the folders on demand. createAppDirectories makes the app folder before its
 * DATABASE and BILLS subfolders, because each call creates only one level.
 */
package app.db;

import android.os.Environment;

import java.io.File;

public class StoragePaths {
    static final String databaseFile;
    private static final File externalDir;
    public static final String appDir;
    private static final String databaseDir;
    public static final String billsDir;

    static {
        externalDir = new File(Environment.getExternalStorageDirectory() + "");
        appDir = externalDir + "/WOOD_SELLER";
        databaseDir = externalDir + "/WOOD_SELLER/DATABASE";
        billsDir = externalDir + "/WOOD_SELLER/BILLS";
        databaseFile = externalDir + "/WOOD_SELLER/DATABASE/WOOD_SELLER.db";
    }

    public static void createAppDirectories() {
        makeDirectory(appDir);
        makeDirectory(databaseDir);
        makeDirectory(billsDir);
    }

    private static void makeDirectory(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            System.out.println("Creating directory: " + dir);
            boolean success = false;
            try {
                // mkdir does not create missing parent folders, so the order of calls in
                // createAppDirectories matters. Only a successful creation is logged.
                success = file.mkdir();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            if (success) {
                System.out.println("DIR created");
            }
        }
    }
}
