/*
 * Shows a list of ratings, each with the owner's name, a formatted creation time and a star bar.
 * Every item is cast to Evaluation. createCellView inflates the row, createCellHolder keeps the
 * three views, and bindData copies the fields into them.
 */
package com.dradetor.burro_driver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.widget.StarBar;
import com.dradetor.framework.adapter.AnimDisplayAdapter;
import com.dradetor.framework.bean.Evaluation;
import com.dradetor.framework.utils.TimeUtil;

import java.util.List;

public class EvaluateListAdapter extends AnimDisplayAdapter {

	public EvaluateListAdapter(Context c, List dataList) {
		super(c, dataList);
	}
	
	@Override
	protected BurroCellHolder createCellHolder(View cellView, int itemViewType) {
		 CommentCellHolder holder = new CommentCellHolder();
        holder.titleTV = (TextView) cellView.findViewById(R.id.title);
        holder.timeTV = (TextView) cellView.findViewById(R.id.time);
        holder.starBar = (StarBar) cellView.findViewById(R.id.star);
        return holder;
	}

	@Override
	protected View bindData(int position, View cellView, ViewGroup parent, BurroCellHolder h) {
		// A null item leaves the cell's views as they were, with no text or rating reset.
		Object item = getItem(position);
		 if (item != null) {
	            Evaluation evaluationItem = (Evaluation) item;
	            CommentCellHolder holder = (CommentCellHolder) h;
	            holder.titleTV.setText(evaluationItem.ownerName);
	            // The raw createTime is turned into display text by TimeUtil.parseDate, which also
	            // gets the context.
	            holder.timeTV.setText(TimeUtil.parseDate(mContext, evaluationItem.createTime));
	            // The star value goes to the StarBar unchanged, with no clamping here.
	            holder.starBar.setRating(evaluationItem.star);
	        }
		return cellView;
	}

	@Override
	public View createCellView(int itemViewType, ViewGroup parent) {
		return mInflater.inflate(R.layout.evaluate_item, parent, false);
	}

	public class CommentCellHolder extends BurroCellHolder {
		 public TextView titleTV;
		 public TextView timeTV;
		 public StarBar starBar;
	}
}
