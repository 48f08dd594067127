/*
 * Lets the user add a wood name with log and block amounts, and edit or delete saved entries shown
 * in a list. onCreate finds the input fields and the list, then loadWoodPrices reads every stored
 * entry into a WoodPriceAdapter. The save button checks the three fields, writes a new record and
 * then reloads the list. Each row's save and remove buttons carry that row's WoodDetail as their
 * view tag, and the adapter keeps the object updated as the row is edited. Updates and deletes
 * each go through a Yes/Cancel dialog before WoodPriceStore is called.
 */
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

public class AddWoodDetails extends AppActivity {
	/**
	 * Replaced on every loadWoodPrices call; the remove handler calls remove on the current one,
	 * so a deleted row disappears without a reload.
	 */
	private WoodPriceAdapter woodPriceAdapter;
	
	private ListView woodPriceList;
	
	//controls for adding a wood detail
	
	private EditText edWoodName;
	
	private EditText edLogAmount;
	
	private EditText edBlockAmount;
	
	/**
	 * reads and loads wood prices and sets adapter for list
	 */
	private void loadWoodPrices ( ) {
		WoodPriceStore woodPriceStore = new WoodPriceStore(this);
		// Builds a new adapter over the store's full list instead of refreshing the old one. When
		// this runs after a save, any unsaved edits typed into rows are dropped, because those
		// rows are rebuilt from stored values.
		woodPriceAdapter = new WoodPriceAdapter(this, R.layout.custom_wood_price, woodPriceStore.getAllWoodPrices());
		woodPriceList.setAdapter(woodPriceAdapter);
	}

    @Override
    public void onBackPressed() {
        // Back and the action-bar Up item both just close the screen with finish.
        finish();
    }

    /**
	 * validates and saves wood details to db
	 * @param v button save
	 */
	
	public void onClickSaveWoodDetails (View v) {
		// Only the name is trimmed. A whitespace-only amount passes the empty check below, then
		// fails parsing and gets the valid-number message.
		String name = edWoodName.getText().toString().trim();
        String logAmount = edLogAmount.getText().toString();
        String blockAmount = edBlockAmount.getText().toString();
		if(name.isEmpty() || logAmount.isEmpty() || blockAmount.isEmpty()) {
			Toast.makeText(getApplicationContext (), "Please fill all the fields", Toast.LENGTH_SHORT).show();
		} else {
            try {
                // Both amounts must parse and be above zero: "abc" throws and is caught below,
                // while "0" or "-2" gets the zero message. The typed text, not the parsed number,
                // is what gets stored, so "1.50" stays "1.50".
                if(Double.parseDouble(logAmount) <= 0 || Double.parseDouble(blockAmount) <= 0) {
                    Toast.makeText(getApplicationContext (), "Zero not allowed", Toast.LENGTH_SHORT).show();
                    return;
                }
            }catch (Exception ex) {
                Toast.makeText(getApplicationContext (), "Please enter valid number", Toast.LENGTH_SHORT).show();
                return;
            }

            WoodDetail woodDetail = new WoodDetail();
            woodDetail.setWoodName(name);
            woodDetail.setLogAmount(logAmount);
            woodDetail.setBlockAmount(blockAmount);

            WoodPriceStore woodPriceStore = new WoodPriceStore(getBaseContext());
            // The flag is true on this add path and false on the edit path. The form is cleared
            // and the list reloaded only when the store reports success, so a failed save leaves
            // the typed values in place.
            if(woodPriceStore.saveWoodPrice(woodDetail, true)) {
                Toast.makeText(getApplicationContext (), "Saved", Toast.LENGTH_SHORT).show();
                edBlockAmount.setText("");
                edLogAmount.setText("");
                edWoodName.setText("");
                loadWoodPrices ();
            }
		}
	}

    /**
     * Saves edits made in a list row. The tag is the row's WoodDetail, which the adapter's text
     * watchers have already filled with the typed values, so no views are read here.
     */
    public void onClickUpdateWoodDetailsCustom(View v) {
        try {
            final WoodDetail woodDetail = (WoodDetail) v.getTag();

            // Same checks as when adding, except that every field here, including the amounts, is
            // trimmed before the empty test.
            if(woodDetail.getBlockAmount().trim().isEmpty() || woodDetail.getLogAmount().trim().isEmpty()
                    || woodDetail.getWoodName().trim().isEmpty()) {
                Toast.makeText(getApplicationContext (), "Please fill all the fields", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    if(Double.parseDouble(woodDetail.getBlockAmount()) <= 0 || Double.parseDouble(woodDetail.getLogAmount()) <= 0) {
                        Toast.makeText(getApplicationContext (), "Zero not allowed", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }catch (Exception ex) {
                    Toast.makeText(getApplicationContext (), "Please enter valid number", Toast.LENGTH_SHORT).show();
                    return;
                }
                //asks for confirmation before saving to db
                AlertDialog.Builder diagBuilder = new AlertDialog.Builder(this);
                diagBuilder.setMessage("Do you want save changes?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                WoodPriceStore woodPriceStore = new WoodPriceStore(AddWoodDetails.this);
                                // Writes the edited object back with the false flag. The list is
                                // not reloaded because the row already shows the edited text.
                                if(woodPriceStore.saveWoodPrice(woodDetail, false)) {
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
            // A missing or wrongly typed tag lands here as a cast or null-pointer failure and is
            // shown with its message.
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
			// getActionBar can return null, for example under a theme with no action bar; the
			// resulting exception is only logged, so the screen still opens.
			getActionBar ().setDisplayHomeAsUpEnabled (true);
		}catch (Exception ex) {
			ex.printStackTrace ();
		}
		
		//referencing list
		woodPriceList = findViewById (R.id.EnterPays_atomPaysList);

		// These views must be found before loadWoodPrices, which uses the list view.
		edWoodName = findViewById (R.id.edWoodName);
		edLogAmount = findViewById (R.id.edLogAmount);
        edBlockAmount = findViewById (R.id.edBlockAmount);

		//reading and loading details
		loadWoodPrices ();
	}
	
	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		// android.R.id.home is the Up arrow enabled in onCreate.
		switch (item.getItemId ()) {
			case android.R.id.home:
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
		// Deletion goes by the record id. The row leaves the adapter only after the store
		// confirms, so a failed delete keeps it on screen.
		try {
			final WoodDetail woodDetail = (WoodDetail) v.getTag ();

			//asks for confirmation before deleting from db
            AlertDialog.Builder diagBuilder = new AlertDialog.Builder(this);
			diagBuilder.setMessage("Do you want to delete " + woodDetail.getWoodName() + "?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener () {
					@Override
					public void onClick (DialogInterface dialog, int which) {
						WoodPriceStore woodPriceStore = new WoodPriceStore(AddWoodDetails.this);
						if (woodPriceStore.deleteWoodPrice (woodDetail.getRecordId())) {
							// ArrayAdapter.remove also notifies the list view, so the row vanishes
							// without reloading from the store.
							woodPriceAdapter.remove (woodDetail);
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
