/*
 * Shows the reply's member count in a sentence and lists each member's nickname and join time. The
 * request itself is made by FxScreen.
 */
package com.synorio.www.distrube;

import android.widget.SimpleAdapter;

import com.alibaba.fastjson.JSONObject;
import com.synorio.www.R;
import com.synorio.www.network.Urls;

import java.util.List;
import java.util.Map;

/** My team: the users who joined by my invitation, and when. */
public class TeamActivity extends FxScreen {

    @Override
    int layout() {
        return R.layout.activity_team;
    }

    @Override
    String title() {
        return "我的团队";
    }

    @Override
    String url() {
        return Urls.dis_team;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    void show(JSONObject data) {
        mq.id(R.id.people_count).text("团队成员 " + data.getString("count") + " 人");
        // The JSON array is cast to a list of maps so that SimpleAdapter can bind each member's
        // "nickname" and "time" keys to the row's name and time views.
        mq.id(R.id.team_list).adapter(new SimpleAdapter(this, (List<Map<String, ?>>) (List) data.getJSONArray("list"),
                R.layout.item_team, new String[] {"nickname", "time"}, new int[] {R.id.name, R.id.time}));
    }
}
