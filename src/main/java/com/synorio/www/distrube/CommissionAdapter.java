/*
 * Fills each row with a commission's goods, member nickname, time, amount and state, all as plain
 * text. Rows are recycled through ItemAdapter.row, and no click handler is set here.
 */
package com.synorio.www.distrube;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synorio.www.R;
import com.synorio.www.adapter.ItemAdapter;

import java.util.List;

/** The commission details. */
public class CommissionAdapter extends ItemAdapter<Commission> {

    public CommissionAdapter(List<Commission> list, Activity activity) {
        super(list, activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = row(R.layout.item_my_commisson, convertView, parent);
        Commission c = list.get(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(c.getGoodsInfo());
        ((TextView) convertView.findViewById(R.id.name)).setText(c.getNickname());
        ((TextView) convertView.findViewById(R.id.time)).setText(c.getTime());
        ((TextView) convertView.findViewById(R.id.money)).setText("+" + c.getCommission());
        ((TextView) convertView.findViewById(R.id.state_tv)).setText(c.getStatus());
        return convertView;
    }
}
