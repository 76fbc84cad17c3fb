/*
 * Lists school search results and marks the first occurrence of the current keyword in each school
 * name in blue. A tap on a row hands that row's item to a registered listener. setItems copies the
 * given results into the adapter's own list, and setKeyword changes the highlighted text. Neither
 * method notifies the adapter, so rows reflect the change once the adapter is notified.
 */
package com.cyvorio.rc.modules.profile.newsearchschool;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvorio.rc.base.bean.OnlineNewSearchSchoolInfo;
import com.cyvorio.rc.commons.xutils.StringUtils;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;
import java.util.List;

public class SearchSchoolByWordsAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty so getItemCount works before the first setItems call.
     */
    private List<OnlineNewSearchSchoolInfo.SearchSchoolItem>items = new ArrayList<>();
    private Context context;
    private OnItemClickListener itemClickListener;
    /**
     * When null or empty, or when it does not appear in a name, the plain name is shown with no
     * highlight.
     */
    private String keyword;

    public SearchSchoolByWordsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the root's layout
        // attributes without adding the view twice.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_search_school_by_words_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    public void bindItem(ViewHolder holder, int position) {
        final OnlineNewSearchSchoolInfo.SearchSchoolItem schoolItem = items.get(position);
        // 用 font 标签高亮首个匹配的关键词
        if (schoolItem != null && !TextUtils.isEmpty(schoolItem.schoolName) && !TextUtils.isEmpty(keyword) && schoolItem.schoolName.contains(keyword)) {
            // Only the first match is wrapped. For example, name "ABCD" with keyword "BC" gives
            // start 1 and builds "A<font color=\"#2488ff\">BC</font>D".
            int start = schoolItem.schoolName.indexOf(keyword);
            String target = schoolItem.schoolName.substring(0, start) + "<font color=\"#2488ff\">" + schoolItem.schoolName.substring(start, start + keyword.length()) + "</font>" + schoolItem.schoolName.substring(start + keyword.length(), schoolItem.schoolName.length());
            StringUtils.setHtmlText(holder.nameText, target);
        } else {
            holder.nameText.setText(schoolItem.schoolName);
        }
        // The click is attached to the row's RelativeLayout, and the item is captured at bind
        // time.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, schoolItem);
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout layout;
        TextView nameText;

        public ViewHolder(View convertView) {
            super(convertView);
            layout = (RelativeLayout) convertView.findViewById(R.id.search_school_layout);
            nameText = (TextView) convertView.findViewById(R.id.school_search_name);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<OnlineNewSearchSchoolInfo.SearchSchoolItem>list) {
        if(items == null) {
            items = new ArrayList<>();
        }
        // The elements are copied, so later changes to the caller's list do not alter the rows.
        // list must not be null, because addAll throws NullPointerException on it.
        items.clear();
        items.addAll(list);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, OnlineNewSearchSchoolInfo.SearchSchoolItem item);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
