/*
 * Lists district names from an Area list, one TextView per row. Tapping a row builds a full
 * address from the hosting activity's "province" and "city" intent extras plus the district, then
 * posts it with the stored token and a signature to an update-user endpoint. The adapter is its
 * own network listener, so a successful response closes the hosting activity. getView must run
 * before any tap, because it creates the MQuery that send uses.
 */
package com.synorio.www.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.synorio.www.R;
import com.synorio.www.enty.Area;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.utils.SPUtils;
import com.synorio.www.utils.Sign;

import java.util.HashMap;
import java.util.List;

public class AreaAdapter extends BaseAdapter implements NetAccess.NetAccessListener{

    ViewHolder holder;
    List<Area> list;
    Activity activity;
    MQuery mq;

    public AreaAdapter(List<Area> list, Activity activity) {
        super();
        this.list = list;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh MQuery is built on every getView call and kept in the field, so send uses
        // whichever instance was built last.
        mq = new MQuery(activity);
        holder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_province, parent, false);
            holder.province_tv = (TextView) convertView.findViewById(R.id.province_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.province_tv.setText(list.get(position).getDistrictName());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parts are joined with no separator; extras "A" and "B" with district "C" give
                // the address "ABC".
                String address = activity.getIntent().getStringExtra("province")+activity.getIntent().getStringExtra("city")+list.get(position).getDistrictName();
                send(address);
            }
        });
        return convertView;
    }

    // 提交地址更新请求
    private void send(String address) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("token", SPUtils.getPrefString(activity, "token", ""));
        map.put("address", address);
        // The signature is built from each parameter name joined to its value, in the order token
        // then address, using the same token value that is sent.
        map.put("sign", Sign.getSign("token" + SPUtils.getPrefString(activity, "token", ""), "address" + address));
        mq.request().setParams(map).byPost("https://www.mall.example/?act=api&ctrl=updateUser", this);
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        // Only a result that NetResult.isSuccess accepts finishes the activity; otherwise the
        // screen stays open.
        if (NetResult.isSuccess(activity, success, object, error)) {
            activity.finish();
        }
    }

    class ViewHolder{
        TextView province_tv;
    }
}
