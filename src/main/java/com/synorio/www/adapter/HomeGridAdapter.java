/*
 * Fills a home-screen grid with one image and name per HomeGrid entry, and turns a tap into the
 * start of an activity. When the entry has a UI identifier, the string value picks the target
 * screen and its extras. When the identifier is null, the tapped position picks the target
 * instead. HighReturnActivity is told apart only by its type_one, type_two and item extras.
 */
package com.synorio.www.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.synorio.www.R;
import com.synorio.www.enty.HomeGrid;
import com.synorio.www.network.MQuery;
import com.synorio.www.ui.BrandActivity;
import com.synorio.www.ui.HighReturnActivity;
import com.synorio.www.ui.LingQuanGouActivity;
import com.synorio.www.ui.MallReturnActivity;
import com.synorio.www.ui.ShakeActivity;
import com.synorio.www.ui.WebActivity;

import java.util.List;

public class HomeGridAdapter extends BaseAdapter {

    private List<HomeGrid> list;
    Activity activity;
    ViewHolder holder;
    /**
     * holder and mq are replaced on every getView call; they only hold the row that was bound most
     * recently.
     */
    MQuery mq;

    public HomeGridAdapter(List<HomeGrid> list, Activity activity) {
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

        // A new holder is thrown away when a recycled view supplies its stored one from the tag.
        holder = new ViewHolder();
        mq = new MQuery(activity);
        if (convertView == null) {
            // Passing the parent with false resolves the item's layout params against the grid
            // without attaching the view, since the grid attaches it itself.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_home_grid, parent, false);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.text = (TextView) convertView.findViewById(R.id.home_grid_title);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The placeholder stays visible until the new image loads, which hides the previous item's
        // image on recycled cells.
        Glide.with(activity)
                .load(list.get(position).getImg())
                .placeholder(R.drawable.bg_loading_image)
                .dontAnimate()
                .into(holder.img);
        mq.id(holder.text).text(list.get(position).getName());

        // Each bind replaces the listener, so a tap reads the identifier and URL of the entry
        // currently bound to this cell.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The identifier is matched as a string. A value outside "0" to "7", or an empty
                // string, matches no branch, so the tap does nothing.
                String identifier = list.get(position).getUIIdentifier();
                if (identifier != null) {
                    if (identifier.equals("1")) {//领券购
                        Intent intent = new Intent(activity, LingQuanGouActivity.class);
                        intent.putExtra("title", list.get(position).getName());
                        activity.startActivity(intent);
                    } else if (identifier.equals("2")) {//品牌
                        activity.startActivity(new Intent(activity, BrandActivity.class));
                    } else if (identifier.equals("3")) {//9块9

                        // Identifier "3" sends type pair 1/2; "6" sends 3/1 and "7" sends 9/7,
                        // each with item "0" and the entry's own name as title.
                        Intent intent = new Intent(activity, HighReturnActivity.class);
                        intent.putExtra("title", list.get(position).getName());
                        intent.putExtra("type_one", "1");
                        intent.putExtra("type_two", "2");
                        intent.putExtra("item", "0");
                        activity.startActivity(intent);

                    } else if (identifier.equals("4")) {//商城返
                        // The only extra passed here is the title.
                        Intent intent = new Intent(activity, MallReturnActivity.class);
                        intent.putExtra("title", list.get(position).getName());
                        activity.startActivity(intent);
                    } else if (identifier.equals("5")) {//摇一摇
                        Intent intent = new Intent(activity, ShakeActivity.class);
                        activity.startActivity(intent);
                    } else if (identifier.equals("6")) {//超高云返

                        Intent intent = new Intent(activity, HighReturnActivity.class);
                        intent.putExtra("title", list.get(position).getName());
                        intent.putExtra("type_one", "3");
                        intent.putExtra("type_two", "1");
                        intent.putExtra("item", "0");
                        activity.startActivity(intent);

                    } else if (identifier.equals("0")) { //自定义
                        // Identifier "0" opens whatever URL the entry carries; a null URL is still
                        // passed through as the extra.
                        Intent intent = new Intent(activity, WebActivity.class);
                        intent.putExtra("url", list.get(position).getUrl());
                        activity.startActivity(intent);

                    } else if (identifier.equals("7")) {
                        Intent intent = new Intent(activity, HighReturnActivity.class);
                        intent.putExtra("title", list.get(position).getName());
                        intent.putExtra("type_one", "9");
                        intent.putExtra("type_two", "7");
                        intent.putExtra("item", "0");
                        activity.startActivity(intent);
                    }
                } else {
                    // These independent ifs cover separate position ranges, so at most one of them
                    // runs. Titles here are fixed strings instead of the entry's name.
                    if (position == 0) {

                        // Position 0 sends the same type pair, 3/1, as identifier "6".
                        Intent intent = new Intent(activity, HighReturnActivity.class);
                        intent.putExtra("title", "超高云返");
                        intent.putExtra("type_one", "3");
                        intent.putExtra("type_two", "1");
                        intent.putExtra("item", "0");
                        activity.startActivity(intent);

                    }

                    if (position == 1) {//品牌
                        activity.startActivity(new Intent(activity, BrandActivity.class));
                    }
                    if (position == 2) {//9块9
                        // Position 2 sends the same pair, 1/2, as identifier "3".
                        Intent intent = new Intent(activity, HighReturnActivity.class);
                        intent.putExtra("title", "9块9");
                        intent.putExtra("type_one", "1");
                        intent.putExtra("type_two", "2");
                        intent.putExtra("item", "0");
                        activity.startActivity(intent);
                    }
                    if (position == 3) {//商城返
                        // Unlike identifier "4", no title extra is passed here.
                        Intent intent = new Intent(activity, MallReturnActivity.class);
                        activity.startActivity(intent);
                    }
                    if (position == 4) {//摇一摇
                        activity.startActivity(new Intent(activity, ShakeActivity.class));
                    }


                    // Every position from 5 upward opens the entry's URL. For example, the sixth
                    // cell (position 5) opens its own URL in WebActivity.
                    if (position > 4) {
                        Intent intent = new Intent(activity, WebActivity.class);
                        intent.putExtra("url", list.get(position).getUrl());
                        activity.startActivity(intent);
                    }
                }

            }
        });

        return convertView;
    }

    /**
     * Holds the two child views looked up once per inflated cell.
     */
    class ViewHolder {
        TextView text;
        ImageView img;

    }

}
