/*
 * Shows each order's goods text, order number, price and goods image. The number gets a label
 * prefix and the price a yuan sign. Rows are recycled, and no click handler is set here.
 */
package com.synorio.www.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.synorio.www.R;
import com.synorio.www.enty.TaobaoOrder;

import java.util.List;

/** Settled orders to pick one from. */
public class TaobaoOrderAdapter extends ItemAdapter<TaobaoOrder> {

	public TaobaoOrderAdapter(List<TaobaoOrder> list, Activity activity) {
		super(list, activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = row(R.layout.item_taobao_order, convertView, parent);
		// Read once so that every field of the row comes from the same order.
		TaobaoOrder o = list.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(o.getGoodsInfo());
		((TextView) convertView.findViewById(R.id.order_number)).setText("订单号：" + o.getOrderId());
		((TextView) convertView.findViewById(R.id.price)).setText("¥" + o.getO_price());
		Glide.with(activity).load(o.getGoods_img()).placeholder(R.drawable.bg_loading_image).dontAnimate()
				.into((ImageView) convertView.findViewById(R.id.img));
		return convertView;
	}
}
