/*
 * Feeds the recent calculations list, turning each CalculationRecord into a newly inflated row.
 * The records list is the one CubicCalculator loaded, newest first, and position indexes straight
 * into it. Block rows show length, width and thickness with a block icon. Log rows put girth in
 * the width column and hide the thickness column.
 */
package wood.calculator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import logger.wood.seller.R;

class RecentCalculationAdapter extends BaseAdapter {

    private ArrayList<CalculationRecord> records;
    private CubicCalculator calculator;
    /**
     * Static, so all adapters share one inflater, and each constructor call replaces it with one
     * from the newest calculator.
     */
    private static LayoutInflater inflater = null;

    RecentCalculationAdapter(CubicCalculator calculator, ArrayList<CalculationRecord> records) {
        this.calculator = calculator;
        this.records = records;
        inflater = (LayoutInflater) calculator.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the record; getView reads from records directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Groups one row's views for a single getView call; it is never stored on the view.
     */
    class ViewHolder {
        TextView lengthView;
        TextView widthView;
        TextView thicknessView;
        TextView cubicView;
        TextView numberView;
        ImageView typeImage;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RecentCalculationAdapter.ViewHolder holder = new RecentCalculationAdapter.ViewHolder();
        final CalculationRecord item = records.get(position);
        // A new row is inflated for every position and convertView is ignored, so a setting such
        // as the hidden thickness column never carries over to another record's row. The
        // suppressed lint warnings refer to this.
        View view = inflater.inflate(R.layout.cutom_recent_calculations, null);
        holder.lengthView = view.findViewById(R.id.txtL);
        holder.widthView = view.findViewById(R.id.txtW);
        holder.thicknessView = view.findViewById(R.id.txtT);
        holder.cubicView = view.findViewById(R.id.txtCubic);
        holder.numberView = view.findViewById(R.id.txtN);
        holder.typeImage = view.findViewById(R.id.imgType);
        holder.lengthView.setText(String.valueOf(item.getLength()));
        if(item.getWoodType().equals("BLOCK")){
            holder.typeImage.setImageDrawable(calculator.getResources().getDrawable(R.drawable.blcok));
            holder.widthView.setText(String.valueOf(item.getWidth()));
            holder.thicknessView.setText(String.valueOf(item.getThickness()));
        } else {
            holder.typeImage.setImageDrawable(calculator.getResources().getDrawable(R.drawable.wood_log));
            // Log records have no width, so the width column shows girth instead.
            holder.widthView.setText(String.valueOf(item.getGirth()));
            holder.thicknessView.setVisibility(View.INVISIBLE);
        }
        holder.numberView.setText(String.valueOf(item.getNumbers()));
        holder.cubicView.setText(String.valueOf(item.getCubic()));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return view;
    }
}
