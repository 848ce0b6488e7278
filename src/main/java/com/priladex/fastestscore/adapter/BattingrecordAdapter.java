/*
 * Fills one list row per Battingrecordmodel, setting the row's five text views to the model's
 * name, avg, m, o and w strings.
 */
package com.priladex.fastestscore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priladex.fastestscore.R;
import com.priladex.fastestscore.model.Battingrecordmodel;

import java.util.ArrayList;

public class BattingrecordAdapter extends ArrayAdapter<Battingrecordmodel> {
    /**
     * The row layout is stored because this adapter inflates and fills the row itself rather than
     * relying on ArrayAdapter's single-TextView binding.
     */
    private final int layout;

    public BattingrecordAdapter(Context context, int layout, ArrayList<Battingrecordmodel> list) {
        super(context, layout, list);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, since all five fields are overwritten below; a new row
        // is inflated only when there is none to reuse, with attachToRoot false so the ListView
        // attaches it itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        Battingrecordmodel record = getItem(position);
        ((TextView) view.findViewById(R.id.txtname)).setText(record.getName());
        ((TextView) view.findViewById(R.id.txtavg)).setText(record.getAvg());
        ((TextView) view.findViewById(R.id.txtm)).setText(record.getM());
        ((TextView) view.findViewById(R.id.txto)).setText(record.getO());
        ((TextView) view.findViewById(R.id.txtw)).setText(record.getW());
        return view;
    }
}
