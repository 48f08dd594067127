/*
 * Gives tests a known starting point and a user-level way to drive screens. fresh() resets
 * storage, permission and AsyncTask execution. saveBusiness and addWood write records through the
 * app's own stores. press acts on a screen as a user would, and next reads which screen that
 * opened. setUp methods call fresh() before building any activity, so later writes land in the
 * folders it rebuilt.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;

import app.db.StoragePaths;
import app.db.WoodPriceStore;
import app.db.BusinessInfoStore;
import app.helpers.CompanyInfo;
import wood.details.WoodDetail;

/**
 * Shared test set-up: storage granted, empty app folders and database, AsyncTasks run in place.
 */
public final class TestApp {
    private TestApp() {
    }

    public static Application fresh() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Runnable::run makes each AsyncTask's background work run on the calling thread when
        // executed. Work it posts back to the main looper still needs the looper idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File appDir = new File(StoragePaths.appDir);
        // Removes the whole app folder tree, so no database or file from an earlier test survives.
        // It then makes sure the parent path exists before the app folders are recreated.
        delete(appDir);
        appDir.getParentFile().mkdirs();
        StoragePaths.createAppDirectories();
        return app;
    }

    /**
     * Depth-first: children go before their folder, since File.delete fails on a non-empty
     * directory. listFiles returns null for a plain file or missing path, which ends the
     * recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        file.delete();
    }

    public static void saveBusiness(String name, String phone) {
        CompanyInfo info = new CompanyInfo();
        // Only company name and phone come from the caller; the other fields are fixed filler.
        info.setUserName("Owner");
        info.setCompanyName(name);
        info.setCompanyPhone(phone);
        info.setAddress("1 Mill Road");
        info.setEmail("mill@example.com");
        info.setWebsite("mill.example.com");
        info.setLogoPath("");
        new BusinessInfoStore(RuntimeEnvironment.getApplication()).saveBusinessInfo(info);
    }

    public static void addWood(String name, String logPrice, String blockPrice) {
        WoodDetail wood = new WoodDetail();
        wood.setWoodName(name);
        wood.setLogAmount(logPrice);
        wood.setBlockAmount(blockPrice);
        new WoodPriceStore(RuntimeEnvironment.getApplication()).saveWoodPrice(wood, true);
    }

    /** Clicks the view showing exactly this text, as a user presses a layout's button, and runs what it posted. */
    public static void press(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches case-insensitive containment. "Log" could also match "Log
        // Calculator", so the exact equals check below picks the button.
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isClickable() && ((TextView) view).getText().toString().equals(text)) {
                view.performClick();
                // Idling runs work the click posted, such as dialogs or started screens, before
                // the caller asserts.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // No clickable view with exactly this text fails the test.
        throw new AssertionError("no view shows " + text);
    }

    /** The class name of the screen this one started last. */
    public static String next(Activity screen) {
        // getNextStartedActivity removes the intent it returns from the queue, so repeated calls
        // walk through started screens in order. With none queued, this throws a
        // NullPointerException.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }
}
