/*
 * Runs the MyBusinessInfo form under Robolectric against a UserDevicesServer on port 8089. The
 * server is started before each test and stopped after it, so saving has somewhere to post. The
 * tests fill in fields, press buttons by their text through TestApp.press, then check field
 * errors, toasts, the stored CompanyInfo and what the server received. The logo test registers a
 * media provider whose single row points at a chosen file, so the gallery pick resolves to that
 * file.
 */
package logger.wood.seller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.db.BusinessInfoStore;
import app.db.StoragePaths;
import support.TestApp;
import woodserver.UserDevicesServer;

@RunWith(RobolectricTestRunner.class)
public class BusinessInfoTest {
    private UserDevicesServer server;

    @Before
    public void setUp() throws Exception {
        TestApp.fresh();
        server = new UserDevicesServer(8089, "1.0", "");
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MyBusinessInfo open() {
        return Robolectric.buildActivity(MyBusinessInfo.class).setup().get();
    }

    private static EditText edit(Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * Builds a new store on every call, so each assertion reads what the database holds at that
     * moment.
     */
    private static app.helpers.CompanyInfo stored() {
        return new BusinessInfoStore(RuntimeEnvironment.getApplication()).getBusinessInfo();
    }

    @Test
    public void formLoadsSavesAndSendsToServer() {
        TestApp.saveBusiness("Mill", "12345");
        MyBusinessInfo form = open();
        assertEquals("Owner", edit(form, R.id.edMyName).getText().toString());
        assertEquals("Mill", edit(form, R.id.edCompanyName).getText().toString());
        assertEquals("1 Mill Road", edit(form, R.id.edAddress).getText().toString());
        // The spaces around the phone show, in the stored and sent values, that the number is
        // trimmed before use.
        edit(form, R.id.edCompanyPhone).setText(" 98765 ");
        TestApp.press(form, "Save");
        // Idling the main looper lets the queued toast and any posted work run before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        assertEquals("98765", stored().getCompanyPhone());
        assertEquals("mill@example.com", stored().getEmail());
        // The server's device map holds what the post sent. With a single device there, its phone
        // must equal the trimmed number.
        assertEquals("98765", server.devices.values().iterator().next().get("phone"));
    }

    @Test
    public void saveRefusesInOrderNameBusinessPhone() {
        MyBusinessInfo form = open();
        EditText name = edit(form, R.id.edMyName), business = edit(form, R.id.edCompanyName),
                phone = edit(form, R.id.edCompanyPhone);
        // Each press shows only the first bad field's error and moves focus to that field, in the
        // order name, business, phone.
        TestApp.press(form, "Save");
        assertEquals("Enter Your Name", name.getError().toString());
        assertTrue(name.hasFocus());
        name.setText("Owner");
        TestApp.press(form, "Save");
        assertEquals("Enter Business Name", business.getError().toString());
        assertTrue(business.hasFocus());
        business.setText("Mill");
        // " 123 " is refused and "1234" is accepted. Nothing is stored until all three fields
        // pass.
        phone.setText(" 123 ");
        TestApp.press(form, "Save");
        assertEquals("Invalid Phone Number", phone.getError().toString());
        assertTrue(phone.hasFocus());
        assertFalse(form.isFinishing());
        // A refused save writes nothing, so the stored company name is still null.
        assertNull(stored().getCompanyName());
        phone.setText("1234");
        TestApp.press(form, "Save");
        assertTrue(form.isFinishing());
        assertEquals("1234", stored().getCompanyPhone());
    }

    public static class Media extends ContentProvider {
        /**
         * Set by the test before each result is delivered; every query answers with this one path
         * in the DATA column.
         */
        static String path;

        public boolean onCreate() { return true; }

        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }

        public String getType(Uri u) { return null; }

        public Uri insert(Uri u, ContentValues v) { return null; }

        public int delete(Uri u, String s, String[] a) { return 0; }

        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void pickedLogoIsScaledSavedWithFormAndCleared() throws Exception {
        TestApp.saveBusiness("Mill", "12345");
        // A 1000x500 PNG is written. The form scales it to 200x100, keeping the 2:1 ratio, as the
        // checks below confirm.
        File picked = new File(StoragePaths.billsDir, "pick.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.setupContentProvider(Media.class, "media");
        MyBusinessInfo form = open();
        ImageView logo = form.findViewById(R.id.imageBusinessLogo);
        logo.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // Request code 5 links the returned result to the logo pick.
        assertEquals(5, pick.requestCode);

        Intent result = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
        // The provider first points at a file that does not exist, and the result leaves no
        // companyLogo.png behind.
        Media.path = picked.getPath() + ".gone";
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, result);
        String saved = StoragePaths.appDir + "/companyLogo.png";
        assertFalse(new File(saved).exists());
        Media.path = picked.getPath();
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, result);
        Bitmap written = BitmapFactory.decodeFile(saved);
        assertEquals(200, written.getWidth());
        assertEquals(100, written.getHeight());
        assertEquals(200, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
        // Picking writes the scaled file and shows it, but the stored logo path stays empty until
        // Save.
        assertEquals("", stored().getLogoPath());
        TestApp.press(form, "Save");
        assertEquals(saved, stored().getLogoPath());

        // Reopening the form loads the saved 200x100 logo from the stored path.
        form = open();
        logo = form.findViewById(R.id.imageBusinessLogo);
        assertEquals(100, ((BitmapDrawable) logo.getDrawable()).getBitmap().getHeight());
        // Clear Logo puts the gallery drawable back and empties the stored path at once. A later
        // Save keeps it empty, not null.
        TestApp.press(form, "Clear Logo");
        assertEquals(R.drawable.gallery, shadowOf(logo.getDrawable()).getCreatedFromResId());
        assertEquals("", stored().getLogoPath());
        TestApp.press(form, "Save");
        assertEquals("", stored().getLogoPath());
    }
}
