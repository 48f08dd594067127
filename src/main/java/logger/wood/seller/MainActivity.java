/*
 * Home screen that shows a banner and an interstitial ad and opens the business-info, wood-entry
 * and order screens from its buttons. On each resume it shows any alert text left in
 * Splash.alertMessage. It also sends the user to MyBusinessInfo while no business name or phone is
 * stored.
 */
package logger.wood.seller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.AdActivity;
import app.helpers.CompanyInfo;
import app.db.BusinessInfoStore;

import wood.details.AddWoodDetails;
import wood.orders.ViewAllOrders;
import wood.orders.WoodOrders;

public class MainActivity extends AdActivity {
    private TextView alertText;


    @Override
    public void onBackPressed() {
        // Back closes this screen directly, with no confirmation.
        finish();
    }

    public void onClickBusinessInfo(View view) {
        startActivity(new Intent(this, MyBusinessInfo.class));
    }


    public void onClickLogMain(View view) {

        Intent i = new Intent(this, AddWoodDetails.class);
        startActivity(i);
    }

    public void onClickTakeOrder(View view) {
        startActivity(new Intent(this, WoodOrders.class));

    }

    public void onClickViewAllOrders(View view) {
        startActivity(new Intent(this, ViewAllOrders.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the framework accepts window features only
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        alertText = findViewById(R.id.txtMainAlert);
        alertText.setVisibility(View.GONE);
        loadInterstitialAd();
        // Runs after setContentView because loadBannerAd looks up the adView in this layout.
        loadBannerAd();

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (Splash.alertMessage != null && !Splash.alertMessage.isEmpty()) {
                alertText.setVisibility(View.VISIBLE);
                alertText.setText(Splash.alertMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        BusinessInfoStore db = new BusinessInfoStore(context);
        CompanyInfo companyInfo = db.getBusinessInfo();

        // Checked on every resume, so coming back without saving the form sends the user to it
        // again.
        if (companyInfo == null || companyInfo.getCompanyName() == null || companyInfo.getCompanyName().isEmpty() || companyInfo.getCompanyPhone().isEmpty()) {
            Toast.makeText(context, "Please set your Business info", Toast.LENGTH_LONG).show();
            //set company info
            startActivity(new Intent(this, MyBusinessInfo.class));
        }

    }

}
