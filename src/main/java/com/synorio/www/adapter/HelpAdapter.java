/*
 * Backs an expandable list in which each HelpTitle is one group showing its title, with exactly
 * one child showing its content. Ids are taken from positions and are declared unstable, so rows
 * are matched by position only.
 */
package com.synorio.www.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.synorio.www.R;
import com.synorio.www.enty.HelpTitle;

import java.util.List;

/** The help questions; each opens to show its answer. */
public class HelpAdapter extends BaseExpandableListAdapter {

	List<HelpTitle> list;
	Activity activity;

	public HelpAdapter(List<HelpTitle> list, Activity activity) {
		super();
		this.list = list;
		this.activity = activity;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Always a single child holding the answer, so childPosition is always 0.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the answer string rather than the HelpTitle, which matches what getChildView
		// shows.
		return list.get(groupPosition).getContent();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, and they change if the list is reordered.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Reuses the recycled title row when one is given; otherwise it inflates one without
		// attaching it, because the list attaches it.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_help_title, parent, false);
		}
		((TextView) convertView.findViewById(R.id.help_title)).setText(list.get(groupPosition).getTitle());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_help_detail, parent, false);
		}
		((TextView) convertView.findViewById(R.id.detail_tv)).setText(list.get(groupPosition).getContent());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Answers cannot be selected; tapping a title still opens or closes its group.
		return false;
	}
}
