/*
 * Shows top-level categories as a column of radio buttons with one highlighted at a time, and
 * loads the chosen category's children into a second list on tap. Selection lives in the states
 * map, keyed by position as a string. The constructor marks position 0 as selected and saves its
 * name under the "class_one" preference, so the list must not be empty. A tap clears all states,
 * marks the tapped position, redraws, saves the name, and posts the category id. On success, the
 * "data" array is parsed into ClassifyTwo items and shown through a ClassifyTwoAdapter on the
 * classify_two view.
 */
package com.synorio.www.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.synorio.www.R;
import com.synorio.www.enty.ClassifyOne;
import com.synorio.www.enty.ClassifyTwo;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.utils.SPUtils;
import com.synorio.www.utils.Sign;

import java.util.HashMap;
import java.util.List;

public class ClassifyOneAdapter extends BaseAdapter implements NetAccess.NetAccessListener{
    /**
     * A position missing from the map counts as unselected, and it is stored as false when it is
     * first drawn.
     */
    HashMap<String, Boolean> states = new HashMap<String, Boolean>();
    List<ClassifyOne> list;
    Activity activity;
    ViewHolder holder;
    MQuery mq;
    private ClassifyTwoAdapter classifyTwoAdapter;
    private List<ClassifyTwo> classifyTwoList;

    public ClassifyOneAdapter(List<ClassifyOne> list, Activity activity) {
        super();
        this.list = list;
        this.activity = activity;
        states.put("0", true);
        SPUtils.setPrefString(activity, "class_one", list.get(0).getCategory_name());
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
    public View getView(final int position, View convertView, ViewGroup group) {
        holder = new ViewHolder();
        mq = new MQuery(activity);
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_classifyone, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The button is looked up again on every call and written into the holder, so recycled
        // rows always refer to their own button.
        final RadioButton radio = (RadioButton) convertView.findViewById(R.id.classify_rb);
        holder.rdBtn = radio;
        holder.rdBtn.setText(list.get(position).getCategory_name());
        holder.rdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every known position is cleared first so that only the tapped one can end up
                // true; after a tap, a RadioButton reports isChecked() as true.
                for (String rdBtns : states.keySet()) {
                    states.put(rdBtns, false);
                }
                states.put(String.valueOf(position), radio.isChecked());

                getData(position);
                // Redraws all rows so the old selection drops back to size 14 and the new one
                // becomes size 16.
                notifyDataSetChanged();
                SPUtils.setPrefString(activity, "class_one", list.get(position).getCategory_name());
            }
        });
        boolean res = false;
        // A checked state is set on every draw, which overrides whatever state a recycled view
        // still carried.
        if (states.get(String.valueOf(position)) == null
                || states.get(String.valueOf(position)) == false) {
            res = false;
            holder.rdBtn.setTextSize(14);
            states.put(String.valueOf(position), false);
        } else {
            res = true;
            holder.rdBtn.setTextSize(16);
        }
        holder.rdBtn.setChecked(res);
        return convertView;
    }

    private void getData(int position) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", list.get(position).getId());
        // Only the id is signed, as the name joined to the value; id 5 passes "id5" to
        // Sign.getSign.
        map.put("sign", Sign.getSign("id"+list.get(position).getId()));
        mq.request().setParams(map).byPost("https://www.mall.example/?act=api&ctrl=getCatesChild", this);
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        try {
            if (NetResult.isSuccess(activity, success, object, error)) {
                // Any parse failure is caught and printed, and the second list keeps its previous
                // adapter.
                JSONArray jsarr = JSONObject.parseObject(object).getJSONArray("data");
                classifyTwoList = JSON.parseArray(jsarr.toJSONString(), ClassifyTwo.class);
                classifyTwoAdapter = new ClassifyTwoAdapter(classifyTwoList, activity);
                // mq comes from the latest getView call, so the classify_two lookup goes through
                // that instance.
                mq.id(R.id.classify_two).adapter(classifyTwoAdapter);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    class ViewHolder {
        RadioButton rdBtn;
    }
}
