/*
 * Shows each WoodDetail as an editable row with save and remove buttons, and writes edits straight
 * back into that row's object. getView inflates a fresh row on every call and tags both buttons
 * with the WoodDetail at that position. It then attaches three text watchers that copy the name,
 * log and block text into the object, and fills the fields. AddWoodDetails reads the tagged object
 * when a button is clicked, so it sees whatever the user has typed.
 */
package wood.details;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.List;

import logger.wood.seller.R;

/**
 * adapter to handle custom wood price layout
 */

class WoodPriceAdapter extends ArrayAdapter<WoodDetail> {
	
	private final Context context;
	/**
	 * The same list given to the superclass, so rows removed through the adapter are gone from it
	 * too.
	 */
	private final List<WoodDetail> values;
	private final int layoutResourceId;
	private static final String TAG = WoodPriceAdapter.class.getSimpleName ();
	
	WoodPriceAdapter (Context context, int resource, List<WoodDetail> objects) {
		super (context, resource, objects);
		this.layoutResourceId = resource;
		this.context = context;
		this.values = objects;
	}
	
	/**
	 * Groups one row's views with the WoodDetail they edit, so each watcher writes only into its
	 * own row's object.
	 */
	private static class ViewHolder {
		WoodDetail detail;
		EditText nameView;
		EditText logView;
		EditText blockView;
		ImageView removeButton;
        ImageView saveButton;
	}
	
	private void addBlockWatcher (final ViewHolder holder) {
		holder.blockView.addTextChangedListener (new TextWatcher () {
			
			@Override
			public void onTextChanged (CharSequence s, int start, int before, int count) {
				try {
					// The setter stores the raw text without parsing. Any text, including empty or
					// non-numeric input, is kept and left for the save handler to reject.
					holder.detail.setBlockAmount(s.toString());
				}catch (NumberFormatException ex) {
					Log.e (TAG, "Error reading block amount: " + s.toString ());
				}
			}
			
			@Override
			public void beforeTextChanged (CharSequence s, int start, int count, int after) {
				//Not used
			}
			
			@Override
			public void afterTextChanged (Editable s) {
				//Not used
			}
		});
	}
	
	private void addNameWatcher (final ViewHolder holder) {
		holder.nameView.addTextChangedListener (new TextWatcher () {
			
			@Override
			public void onTextChanged (CharSequence s, int start, int before, int count) {
				// Each change replaces the whole name, so the object always matches the field's
				// current text.
				holder.detail.setWoodName(s.toString ());
			}
			
			@Override
			public void beforeTextChanged (CharSequence s, int start, int count, int after) {
				//Not used
			}
			
			@Override
			public void afterTextChanged (Editable s) {
				//Not used
			}
		});
	}
	
	private void addLogWatcher (final ViewHolder holder) {
		holder.logView.addTextChangedListener (new TextWatcher () {
			
			@Override
			public void onTextChanged (CharSequence s, int start, int before, int count) {
				try {
					holder.detail.setLogAmount(s.toString ());
				}catch (NumberFormatException ex) {
					Log.e (TAG, "Error reading amount value: " + s.toString ());
				}
			}
			
			@Override
			public void beforeTextChanged (CharSequence s, int start, int count, int after) {
				//Not used
			}
			
			@Override
			public void afterTextChanged (Editable s) {
				//Not used
			}
		});
	}
	
	private void bindValues (ViewHolder holder) {
		// Runs after the watchers are attached, so each setText fires a watcher that writes the
		// same value back into the object, leaving it unchanged.
		holder.nameView.setText (holder.detail.getWoodName());
		holder.logView.setText (String.valueOf (holder.detail.getLogAmount()));
		holder.blockView.setText (String.valueOf (holder.detail.getBlockAmount()));
	}
	
	@Override
	public View getView (int position, View convertView, ViewGroup parent) {
		// The cast needs the context to be an Activity; AddWoodDetails passes itself.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater ();
		// convertView is ignored and a new row is inflated on every call, so each row's watchers
		// are bound to exactly one object. A reused view would still carry its old watchers, which
		// would write into another row's object.
		convertView = inflater.inflate (layoutResourceId, parent, false);
		ViewHolder holder = new ViewHolder ();
		holder.detail = values.get (position);
		holder.removeButton = convertView.findViewById (R.id.atomPay_removePay);
		holder.removeButton.setTag (holder.detail);

        holder.saveButton = convertView.findViewById (R.id.imageBtnSaveCustom);
        holder.saveButton.setTag (holder.detail);

		holder.nameView = convertView.findViewById (R.id.atomPay_name);
		holder.blockView = convertView.findViewById (R.id.edBlockCustom);
		holder.logView = convertView.findViewById (R.id.edLogCustom);
		addNameWatcher (holder);
		addBlockWatcher (holder);
		addLogWatcher (holder);
		convertView.setTag (holder);
		bindValues (holder);
		return convertView;
	}
}
