/*
 * Form for the user's name, the business details and an optional logo, stored through
 * BusinessInfoStore. onCreate binds the fields and fills them from any stored record. Tapping the
 * logo opens the gallery; the chosen image is read by its file path, scaled, and written to a
 * fixed logo file whose path is kept in logoPath. Saving checks the fields, writes a CompanyInfo
 * with that path, starts UserDataTask to send the details and closes the screen, while clearing
 * the logo drops the stored path.
 */
package logger.wood.seller;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import app.helpers.CompanyInfo;
import app.db.BusinessInfoStore;
import app.db.StoragePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MyBusinessInfo extends AppActivity {
    private EditText companyNameEdit, companyPhoneEdit, myNameEdit;
    private EditText emailEdit, websiteEdit, addressEdit;
    private ImageView logoImage;
    /**
     * Empty means no logo; the value reaches the store only when the user taps save.
     */
    private String logoPath = "";
    private Bitmap logoBitmap;

    /**
     * Returns null only when the app directory is absent and cannot be created; otherwise it gives
     * the same companyLogo.png path each time, so a new logo replaces the last one.
     */
    private File getLogoFile() {
        // make sure the app directory exists
        File mediaStorageDir = new File(StoragePaths.appDir);
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        return new File(mediaStorageDir.getPath() + File.separator + "companyLogo.png");
    }

    private void pickLogoImage(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 5 is matched in onActivityResult.
        startActivityForResult(intent, 5);
    }


    /**
     * When the bounding box is wider than tall, height becomes maxHeight and width follows the
     * image's ratio; otherwise width becomes maxWidth and height follows. With the 512 by 100 box
     * used below, an 800 by 400 image has ratio 2.0 and becomes 200 by 100. A bound of zero or
     * less returns the bitmap unchanged.
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        Bitmap scaledBitmap = bitmap;

        //scale bitmap to the given bounds, keeping its aspect ratio
        if (maxHeight > 0 && maxWidth > 0) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float ratioBitmap = (float) width / (float) height;
            float ratioMax = (float) maxWidth / (float) maxHeight;

            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            if (ratioMax > 1) {
                finalWidth = (int) ((float) maxHeight * ratioBitmap);
            } else {
                finalHeight = (int) ((float) maxWidth / ratioBitmap);
            }
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, true);
        }

        return scaledBitmap;
    }

    private void loadBusinessInfo() {
        BusinessInfoStore db = new BusinessInfoStore(context);
        CompanyInfo companyInfo = db.getBusinessInfo();

        // A record without a company name or phone leaves the form blank; MainActivity uses the
        // same test to send users here.
        if (companyInfo == null || companyInfo.getCompanyName() == null || companyInfo.getCompanyName().isEmpty() || companyInfo.getCompanyPhone().isEmpty()) {
            return;
        }
        myNameEdit.setText(companyInfo.getUserName());
        websiteEdit.setText(companyInfo.getWebsite());
        addressEdit.setText(companyInfo.getAddress());
        companyNameEdit.setText(companyInfo.getCompanyName());
        emailEdit.setText(companyInfo.getEmail());
        companyPhoneEdit.setText(companyInfo.getCompanyPhone());
        logoPath = companyInfo.getLogoPath();
        if (!logoPath.isEmpty()) {
            // Reads the saved logo from disk; decodeFile returns null when it cannot decode the
            // file, which leaves the view empty.
            logoBitmap = BitmapFactory.decodeFile(logoPath);
            logoImage.setImageBitmap(logoBitmap);
        }
    }

    /**
     * Writes the bitmap as a PNG to the logo file and returns its path. An empty string comes back
     * only when the file cannot be placed; write errors are logged and the path is returned
     * anyway.
     */
    private String saveLogo(Bitmap bmp) {
        File mediaFile = getLogoFile();
        if (mediaFile == null) {
            Log.d("Wood", "Error creating media file, check storage permissions: ");
            return "";
        }
        try {
            FileOutputStream out = new FileOutputStream(mediaFile);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (FileNotFoundException e) {
            Log.d("Wood", "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d("Wood", "Error accessing file: " + e.getMessage());
        }
        return mediaFile.getPath();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 5 && resultCode == Activity.RESULT_OK && data != null) {

            try {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                // Looks up the chosen image's file path in the MediaStore data column, because the
                // image is then read with decodeFile; a null cursor throws and is caught below.
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                String picturePath;
                try {
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);
                } finally {
                    cursor.close();
                }

                File imageSelected = new File(picturePath);
                if (imageSelected.exists()) {
                    Bitmap bm = BitmapFactory.decodeFile(imageSelected.getAbsolutePath());
                    //scale image
                    bm = scaleBitmap(bm, 512, 100);
                    logoBitmap = bm;
                    // The scaled copy, not the original, goes to the logo file, and logoPath
                    // points there until the form is saved or the logo is cleared.
                    logoPath = saveLogo(bm);
                    //set imageView
                    logoImage.setImageBitmap(logoBitmap);
                } else {
                    System.out.println("Image Coming==============Image Not Exist" + picturePath);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onClickClearLogo(View view) {
        BusinessInfoStore db = new BusinessInfoStore(context);
        // Only the stored path is removed; the on-screen logo and logoPath reset only when the
        // store reports success.
        boolean deleted = db.clearLogoPath();
        if (deleted) {
            logoImage.setImageResource(R.drawable.gallery);
            logoPath = "";
        }
    }

    public void onClickSaveBusinessInfo(View view) {
        EditText focusEdit = null;
        String companyName = companyNameEdit.getText().toString().trim();
        String companyPhone = companyPhoneEdit.getText().toString().trim();
        String address = addressEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();
        String website = websiteEdit.getText().toString().trim();
        String userName = myNameEdit.getText().toString().trim();
        // Checks run in the order name, business name, phone, and only the first failure gets an
        // error and focus. A phone shorter than four characters fails, so 123 is rejected and 1234
        // passes.
        if (userName.isEmpty()) {
            myNameEdit.setError("Enter Your Name");
            focusEdit = myNameEdit;
        } else if (companyName.isEmpty()) {
            companyNameEdit.setError("Enter Business Name");
            focusEdit = companyNameEdit;
        } else if (companyPhone.isEmpty() || companyPhone.length() < 4) {
            companyPhoneEdit.setError("Invalid Phone Number");
            focusEdit = companyPhoneEdit;
        } else {
            BusinessInfoStore db = new BusinessInfoStore(context);
            CompanyInfo companyInfo = new CompanyInfo();
            companyInfo.setCompanyName(companyName);
            companyInfo.setCompanyPhone(companyPhone);
            companyInfo.setWebsite(website);
            companyInfo.setEmail(email);
            companyInfo.setLogoPath(logoPath);
            companyInfo.setAddress(address);
            companyInfo.setUserName(userName);
            boolean isSaved = db.saveBusinessInfo(companyInfo);
            if (isSaved) {
                Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show();
                UserDataTask t = new UserDataTask(MyBusinessInfo.this);
                // Sends the saved details to the server in the background; the task keeps running
                // after finish closes this screen.
                t.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                finish();
            }
            // Returns whether or not the save worked, so focusEdit, which is null on this branch,
            // is never touched; a failed save leaves the screen open with no message.
            return;
        }

        //focus edit text
        focusEdit.requestFocus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_business_info);

        companyNameEdit = findViewById(R.id.edCompanyName);
        companyPhoneEdit = findViewById(R.id.edCompanyPhone);
        myNameEdit = findViewById(R.id.edMyName);
        emailEdit = findViewById(R.id.edEmail);
        websiteEdit = findViewById(R.id.edWebsite);
        addressEdit = findViewById(R.id.edAddress);
        logoImage = findViewById(R.id.imageBusinessLogo);
        // The tap opens the gallery; loadBusinessInfo runs last because it fills the views bound
        // above.
        logoImage.setOnClickListener(this::pickLogoImage);
        loadBusinessInfo();
    }
}
