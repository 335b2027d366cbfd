/*
 * Fills each row with an order's goods text, labelled order number, member nickname and time,
 * yuan-signed price, labelled commission and state. Rows are recycled through ItemAdapter.row, and
 * no click handler is set here.
 */
package com.synorio.www.distrube;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synorio.www.R;
import com.synorio.www.adapter.ItemAdapter;

import java.util.List;

/** The team's orders of one distribution order tab. */
public class DistrubuteOrderAdapter extends ItemAdapter<DistributeOrder> {

    public DistrubuteOrderAdapter(List<DistributeOrder> list, Activity activity) {
        super(list, activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = row(R.layout.item_distritube_order, convertView, parent);
        DistributeOrder o = list.get(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(o.getGoodsInfo());
        ((TextView) convertView.findViewById(R.id.order_number)).setText("订单号：" + o.getOrderId());
        ((TextView) convertView.findViewById(R.id.name)).setText(o.getNickname() + "  " + o.getTime());
        ((TextView) convertView.findViewById(R.id.price)).setText("¥" + o.getPrice());
        ((TextView) convertView.findViewById(R.id.money)).setText("佣金 " + o.getCommission());
        ((TextView) convertView.findViewById(R.id.state_tv)).setText(o.getStatus());
        return convertView;
    }
}
