/*
 * Shows student head photos in a RecyclerView, one rounded image per URL. setHeadUrls replaces the
 * held URL list and refreshes everything. onBindViewHolder then loads the URL at each position
 * into that holder's image view.
 */
package com.cyvorio.rc.modules.classgroup.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生头像列表adapter
 */
public class StudentPortraitAdapter extends RecyclerView.Adapter {

	List<String> headUrls = new ArrayList<>();

	@Override
	public int getItemCount() {
		return headUrls.size();
	}

	/**
	 * Clears and refills the adapter's own list rather than keeping the caller's list, so later
	 * changes to the caller's list do not reach this adapter.
	 */
	public void setHeadUrls(List<String> headUrls) {
		this.headUrls.clear();
		this.headUrls.addAll(headUrls);
		notifyDataSetChanged();
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

		// Inflated with a null root, so layout parameters declared on the layout's root element
		// are not applied.
		View view = View.inflate(parent.getContext(), R.layout.item_people_head, null);
		return new PeopleHeadViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

		if (holder instanceof PeopleHeadViewHolder) {
			// Skips positions past the end of the list: with 3 URLs, position 3 fails the check
			// since 3 < 4.
			if(headUrls == null || headUrls.size() < position+1){
				return;
			}
			String headUrl = headUrls.get(position);

			// Loads through the shared ImageFetcher into a RoundDisplayer, with default_student
			// passed as the default image.
			ImageFetcher.getImageFetcher().loadImage(headUrl,
					new RoundDisplayer(((PeopleHeadViewHolder) holder).headImage),
					cn.cyvorio.scanthing.R.drawable.default_student);
		}
	}


	class PeopleHeadViewHolder extends RecyclerView.ViewHolder {

		ImageView headImage;
		PeopleHeadViewHolder(View view) {
			super(view);

			headImage = (ImageView) view.findViewById(R.id.img_head);

		}
	}

}
