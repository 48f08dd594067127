/*
 * Walks the start-up path screen by screen. Splash subscribes to a messaging topic and hands off
 * to MainActivityModules when its animation ends. The modules screen asks for storage permission
 * before Billing, opens its other targets and confirms before exit. MainActivity shows an
 * interstitial ad and routes to its screens, or to business info when name or phone is missing.
 * setUp resets the app with storage granted and clears the static Splash.alertMessage, because it
 * survives between tests in the same process. Buttons are pressed by their visible text through
 * TestApp.press, and TestApp.next reads which screen each press opened.
 */
package logger.wood.seller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.db.StoragePaths;
import support.TestApp;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The one permission these tests deny or grant, and the one Billing is expected to request.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Application app;

    @Before
    public void setUp() {
        app = TestApp.fresh();
        // MainActivity's alert view is expected to be hidden later, which holds only while this
        // static is empty.
        Splash.alertMessage = "";
    }


    @Test
    public void splashSubscribesAndOpensModulesWhenAnimationEnds() {
        ActivityController<Splash> c = Robolectric.buildActivity(Splash.class).create();
        Splash splash = c.get();
        // Subscription happens during create alone, before start, and no screen is opened yet at
        // that point.
        assertTrue(FirebaseMessaging.getInstance().topics.contains("woodTimberCalculator"));
        assertNull(shadowOf(splash).getNextStartedActivity());
        c.start().resume().visible();
        // Advancing the main looper three seconds lets the splash animation end, and only then is
        // MainActivityModules started.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(MainActivityModules.class.getName(), TestApp.next(splash));
        assertTrue(splash.isFinishing());
    }

    private MainActivityModules modules() {
        return Robolectric.buildActivity(MainActivityModules.class).setup().get();
    }

    @Test
    public void billingAsksForStoragePermissionThenCreatesFoldersAndOpensMainScreen() {
        // Denying storage forces Billing through the explanation dialog instead of opening
        // MainActivity directly.
        shadowOf(app).denyPermissions(STORAGE);
        File appDir = new File(StoragePaths.appDir);
        // Deletes the entries fresh() made under the app folder, so the folder checks after the
        // grant show what the permission handler recreated.
        for (File f : appDir.listFiles()) f.delete();
        MainActivityModules m = modules();
        TestApp.press(m, "Billing");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(m).getNextStartedActivity());
        // Accepting closes the dialog and triggers the system request, expected with request code
        // 185.
        dialog.findViewById(R.id.btnaccass).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(m).getLastRequestedPermission();
        assertEquals(185, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);

        // 0 is PackageManager.PERMISSION_GRANTED. A grant for code 185 creates the bills and
        // DATABASE folders and opens MainActivity.
        m.onRequestPermissionsResult(185, STORAGE, new int[]{0});
        assertTrue(new File(StoragePaths.billsDir).isDirectory());
        assertTrue(new File(appDir, "DATABASE").isDirectory());
        assertEquals(MainActivity.class.getName(), TestApp.next(m));
    }

    @Test
    public void permissionDialogCancelDenialAndPermissionAlreadyHeld() {
        shadowOf(app).denyPermissions(STORAGE);
        MainActivityModules m = modules();
        TestApp.press(m, "Billing");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel only closes the dialog; no permission request is made.
        dialog.findViewById(R.id.btnCancelAlert).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(m).getLastRequestedPermission());

        // -1 is PERMISSION_DENIED. A denial opens a second dialog rather than reshowing the first,
        // and starts no screen.
        m.onRequestPermissionsResult(185, STORAGE, new int[]{-1});
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(m).getNextStartedActivity());

        shadowOf(app).grantPermissions(STORAGE);
        // Dismissed so the final latest-dialog check can tell that this Billing press opened no
        // new dialog.
        ShadowDialog.getLatestDialog().dismiss();
        TestApp.press(m, "Billing");
        assertEquals(MainActivity.class.getName(), TestApp.next(m));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void modulesOtherButtonsAndBackAsksBeforeExit() {
        MainActivityModules m = modules();
        assertEquals("Ad", ((TextView) m.findViewById(R.id.adView)).getText().toString());
        TestApp.press(m, "How To Use");
        Intent view = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // How To Use opens the howToUse string resource as a URI with ACTION_VIEW.
        assertEquals(Uri.parse(m.getString(R.string.howToUse)), view.getData());
        TestApp.press(m, "Cubic Calculator");
        assertEquals("wood.calculator.CubicCalculator", TestApp.next(m));
        TestApp.press(m, "Coming Soon");
        assertEquals("Coming Soon...", ShadowToast.getTextOfLatestToast());

        // Back alone does not finish. Only the positive button of the exit dialog does, once the
        // looper runs its posted work.
        m.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit application?", shadowOf(exit).getMessage().toString());
        assertFalse(m.isFinishing());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(m.isFinishing());
    }

    @Test
    public void mainScreenButtonsAndAds() {
        TestApp.saveBusiness("Mill", "12345");
        // Cleared so the non-null check proves this MainActivity showed an interstitial.
        InterstitialAd.lastShown = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // With both name and phone saved, MainActivity does not redirect on start.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(View.GONE, main.findViewById(R.id.txtMainAlert).getVisibility());
        assertNotNull(InterstitialAd.lastShown);
        assertEquals("Ad", ((TextView) main.findViewById(R.id.adView)).getText().toString());
        String[][] buttons = {{"Business Info", MyBusinessInfo.class.getName()},
                {"Wood Prices", "wood.details.AddWoodDetails"}, {"Take Order", "wood.orders.WoodOrders"},
                {"View All Orders", "wood.orders.ViewAllOrders"}};
        for (String[] b : buttons) {
            TestApp.press(main, b[0]);
            // The button text is the assertion message, so a failure names the button that went to
            // the wrong screen.
            assertEquals(b[0], b[1], TestApp.next(main));
        }
    }

    @Test
    public void mainScreenSendsToBusinessInfoWhileNameOrPhoneMissing() {
        // null saves nothing, leaving the store empty after setUp. The next two cases leave phone,
        // then name, blank. Each must raise the toast and open MyBusinessInfo.
        String[][] cases = {null, {"Mill", ""}, {"", "12345"}};
        for (String[] c : cases) {
            if (c != null) TestApp.saveBusiness(c[0], c[1]);
            // Reset so the toast checked must come from this case's MainActivity.
            ShadowToast.reset();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals("Please set your Business info", ShadowToast.getTextOfLatestToast());
            assertEquals(MyBusinessInfo.class.getName(), TestApp.next(main));
        }
    }
}
