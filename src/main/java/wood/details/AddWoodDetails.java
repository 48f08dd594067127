package wood.details;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import app.db.WoodPriceStore;

import logger.wood.seller.AppActivity;
import logger.wood.seller.R;

/**
 * Screen for adding wood prices and for editing or removing the saved ones in the list below the
 * form.
 */
public class AddWoodDetails extends AppActivity {
	private WoodPriceAdapter atomAdapter;
	
	private ListView atomPaysList;
	
	//controls for adding a wood detail
	
	private EditText edWoodName;
	
	private EditText edLogAmount;
	
	private EditText edBlockAmount;
	
	/**
	 * reads and loads wood prices and sets adapter for list
	 */
	private void loadAtomPayDetails ( ) {
		// Builds a fresh adapter from the store each time, so after a save the list shows exactly
		// what the database holds.
		WoodPriceStore paysStore = new WoodPriceStore(this);
		atomAdapter = new WoodPriceAdapter(this, R.layout.custom_wood_price, paysStore.getAllWoodPrices());
		atomPaysList.setAdapter(atomAdapter);
	}

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
	 * validates and saves wood details to db
	 * @param v button save
	 */
	
	public void onClickSaveWoodDetails (View v) {
		// Only the name is trimmed. Double.parseDouble ignores surrounding whitespace, so amounts
		// typed with spaces pass validation and are stored as typed.
		String name = edWoodName.getText().toString().trim();
        String amount = edLogAmount.getText().toString();
        String dc = edBlockAmount.getText().toString();
		if(name.isEmpty() || amount.isEmpty() || dc.isEmpty()) {
			Toast.makeText(getApplicationContext (), "Please fill all the fields", Toast.LENGTH_SHORT).show();
		} else {
            try {
                // Both amounts must parse and be strictly positive: "0" and "-1" are rejected.
                // Amounts are kept as text, so "2.50" is stored as "2.50".
                if(Double.parseDouble(amount) <= 0 || Double.parseDouble(dc) <= 0) {
                    Toast.makeText(getApplicationContext (), "Zero not allowed", Toast.LENGTH_SHORT).show();
                    // Returning leaves the typed values in place so they can be corrected.
                    return;
                }
            }catch (Exception ex) {
                Toast.makeText(getApplicationContext (), "Please enter valid number", Toast.LENGTH_SHORT).show();
                return;
            }

            WoodDetail payDetails = new WoodDetail();
            payDetails.setWoodName(name);
            payDetails.setLogAmount(amount);
            payDetails.setBlockAmount(dc);

            WoodPriceStore paysStore = new WoodPriceStore(getBaseContext());
            // The add path passes true and the row update passes false. The form is cleared and
            // the list reloaded only when the store reports success. On failure the input stays
            // and no message is shown.
            if(paysStore.saveWoodPrice(payDetails, true)) {
                Toast.makeText(getApplicationContext (), "Saved", Toast.LENGTH_SHORT).show();
                edBlockAmount.setText("");
                edLogAmount.setText("");
                edWoodName.setText("");
                loadAtomPayDetails ();
            }
		}
	}

    /**
     * The tag is the row's WoodDetail, and the row watchers have already copied every edit into
     * it. It therefore carries the edited values, and the list needs no reload after saving.
     */
    public void onClickUpdateWoodDetailsCustom(View v) {
        try {
            final WoodDetail payDetail = (WoodDetail) v.getTag();

            if(payDetail.getBlockAmount().trim().isEmpty() || payDetail.getLogAmount().trim().isEmpty()
                    || payDetail.getWoodName().trim().isEmpty()) {
                Toast.makeText(getApplicationContext (), "Please fill all the fields", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    if(Double.parseDouble(payDetail.getBlockAmount()) <= 0 || Double.parseDouble(payDetail.getLogAmount()) <= 0) {
                        Toast.makeText(getApplicationContext (), "Zero not allowed", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }catch (Exception ex) {
                    Toast.makeText(getApplicationContext (), "Please enter valid number", Toast.LENGTH_SHORT).show();
                    return;
                }
                //asks for confirmation before saving to db
                AlertDialog.Builder diagBuilder = new AlertDialog.Builder(this);
                // The store is written only after confirmation. Cancel leaves the edits in the
                // in-memory detail, so the list keeps showing them.
                diagBuilder.setMessage("Do you want save changes?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                WoodPriceStore paysStore = new WoodPriceStore(AddWoodDetails.this);
                                if(paysStore.saveWoodPrice(payDetail, false)) {
                                    Toast.makeText(getApplicationContext (), "Updated", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        }catch (Exception ex) {
            // Also catches a tag that is not a WoodDetail, which fails the cast above.
            Toast.makeText(getApplicationContext(), "Not Saved" + ex.getMessage(), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		setContentView (R.layout.add_wood);
		
		setTitle ("Add Wood Info");
		try {
			// getActionBar returns null when the theme has no action bar; the catch lets the
			// screen open without the up arrow.
			getActionBar ().setDisplayHomeAsUpEnabled (true);
		}catch (Exception ex) {
			ex.printStackTrace ();
		}
		
		//referencing list
		atomPaysList = (ListView) findViewById (R.id.EnterPays_atomPaysList);

		// These views must be found before loadAtomPayDetails, which uses the list view.
		edWoodName = (EditText) findViewById (R.id.edWoodName);
		edLogAmount = (EditText) findViewById (R.id.edLogAmount);
        edBlockAmount = (EditText) findViewById (R.id.edBlockAmount);

		//reading and loading details
		loadAtomPayDetails ();
	}
	
	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		switch (item.getItemId ()) {
			case android.R.id.home:
				// Up and Back both just close this screen.
				finish ();
				return true;
			default:
				return super.onOptionsItemSelected (item);
		}
	}
	
	/**
	 * processes click on remove button in list
	 * @param v button remove
	 * remove wood detail from db and detach from list
	 */
	
	public void removeAtomPayOnClickHandler (View v) {
		try {
			// The adapter tags each remove button with its row's WoodDetail.
			final WoodDetail payDetail = (WoodDetail) v.getTag ();

			//asks for confirmation before deleting from db
            AlertDialog.Builder diagBuilder = new AlertDialog.Builder(this);
			diagBuilder.setMessage("Do you want to delete " + payDetail.getWoodName() + "?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener () {
					@Override
					public void onClick (DialogInterface dialog, int which) {
						WoodPriceStore atomPaysStore = new WoodPriceStore(AddWoodDetails.this);
						// The row leaves the list only after the database delete succeeds.
						// ArrayAdapter.remove also drops it from the backing list and refreshes
						// the view.
						if (atomPaysStore.deleteWoodPrice (payDetail.getRecordId())) {
							atomAdapter.remove (payDetail);
						}
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
					}).show();
		}catch (Exception ex) {
			Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
			ex.printStackTrace ();
		}
	}
}
