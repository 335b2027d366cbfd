/*
 * Shows a two-level category browser with a search entry. initData first fills both lists from
 * JSON cached in preferences, so something appears before the network answers, and then getData
 * requests the top-level categories under the flag "title". When that succeeds, the top list is
 * replaced and cached, and getClassifyTwo requests the children of the first category under the
 * flag "two". The second response replaces and caches the child list.
 */
package com.synorio.www.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.synorio.www.R;
import com.synorio.www.adapter.ClassifyOneAdapter;
import com.synorio.www.adapter.ClassifyTwoAdapter;
import com.synorio.www.dao.BaseFragment;
import com.synorio.www.enty.ClassifyOne;
import com.synorio.www.enty.ClassifyTwo;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.ui.SearchActivity;
import com.synorio.www.utils.SPUtils;
import com.synorio.www.utils.Sign;

import java.util.HashMap;
import java.util.List;

public class SearchFragment extends BaseFragment implements View.OnClickListener, NetAccess.NetAccessListener {

    private MQuery mq;
    private View view;
    /**
     * The top-level categories. getClassifyTwo reads index 0, so it depends on this list being
     * non-empty.
     */
    private List<ClassifyOne> list;
    private List<ClassifyTwo> classifyTwoList;
    private ClassifyOneAdapter adapter;
    private ClassifyTwoAdapter classifyTwoAdapter;
    private ListView one_list;
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search, container, false);
        return view;
    }

    @Override
    public void initData() {
        mq = new MQuery(view);
        one_list= (ListView) view.findViewById(R.id.classify_one);
        mq.id(R.id.search).clicked(this);
        // The cache is read only when classify_one is non-empty. Any parse error is swallowed, so
        // if classify_two is invalid, the top list still shows and the child list stays unset.
        if(!SPUtils.getPrefString(getActivity(),"classify_one","").equals("")) {
            try {
                list =  JSON
                        .parseArray(SPUtils.getPrefString(getActivity(),"classify_one",""), ClassifyOne.class);
                adapter =new ClassifyOneAdapter(list,getActivity());
                one_list.setAdapter(adapter);
                classifyTwoList =  JSON
                        .parseArray(SPUtils.getPrefString(getActivity(),"classify_two",""), ClassifyTwo.class);
                classifyTwoAdapter =new ClassifyTwoAdapter(classifyTwoList,getActivity());
                mq.id(R.id.classify_two).adapter(classifyTwoAdapter);
            } catch (Exception ex) {
            }
        }
        // The network fetch runs whether or not cached data was found, and its result overwrites
        // the cached lists.
        getData();
     }

    private void getData(){
        HashMap<String,String> map=new HashMap<>();
        map.put("type","4");
        // The sign input is the parameter name followed by its value, "type" plus "4".
        map.put("sign", Sign.getSign("type4"));
        mq.request().setParams(map).setFlag("title").byPost("https://www.shopapp.example/?act=api&ctrl=getCates",this);
    }

    private void getClassifyTwo(){
        HashMap<String,String> map=new HashMap<>();
        // Children are always fetched for the first top-level category. An empty data array makes
        // get(0) throw, and onAccessComplete catches it, so the child list keeps its cached
        // content.
        map.put("id",list.get(0).getId());
        map.put("sign", Sign.getSign("id"+list.get(0).getId()));
        mq.request().setParams(map).setFlag("two").byPost("https://www.shopapp.example/?act=api&ctrl=getCatesChild",this);
    }


    @Override
    public void initView() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search:
                Intent intent=new Intent(getActivity(),SearchActivity.class);
                // The search screen is opened with fixed extras, with empty title and cid, and
                // does not depend on any selected category.
                intent.putExtra("temp","0");
                intent.putExtra("title","");
                intent.putExtra("type","2");
                intent.putExtra("cid","");
                startActivity(intent);
            break;
               default:
                   break;
        }
    }
    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        try {
            JSONObject json = JSONObject.parseObject(object);

          // Each branch requires both the matching flag and a successful result, so a failed
          // request leaves the cached lists on screen.
          if(flag.equals("title") && NetResult.isSuccess(getActivity(), success, object, error)) {
                JSONArray jsarr=json.getJSONArray("data");
                list =  JSON
                        .parseArray(jsarr.toJSONString(), ClassifyOne.class);
                SPUtils.setPrefString(getActivity(),"classify_one",jsarr.toJSONString());
                adapter =new ClassifyOneAdapter(list,getActivity());
                one_list.setAdapter(adapter);
                // The child request is only made after a successful top-level response, so the two
                // requests always run in this order.
                getClassifyTwo();

            }
            if(flag.equals("two") && NetResult.isSuccess(getActivity(), success, object, error)){
                JSONArray jsarr=json.getJSONArray("data");
                classifyTwoList =  JSON
                        .parseArray(jsarr.toJSONString(), ClassifyTwo.class);
                // The new data replaces the cache, so the next initData shows this list
                // immediately.
                SPUtils.setPrefString(getActivity(),"classify_two",jsarr.toJSONString());
                classifyTwoAdapter =new ClassifyTwoAdapter(classifyTwoList,getActivity());
                mq.id(R.id.classify_two).adapter(classifyTwoAdapter);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
