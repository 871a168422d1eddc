/*
 * Lists the programs of an FM schedule and marks one row as selected with bold text and a bordered
 * background. Rows are appended by addItems, which rebinds all rows, and setSelectedIndex only
 * stores the index that later binds compare against.
 */
package cn.zenrevik.kwmusiccar.ui.nowplayingfm;

import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.adapter2.BaseRecyclerAdapter;
import app.log.LogManager;

import cn.zenrevik.base.bean.fm.FmSchedule;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;

import java.util.LinkedList;
import java.util.List;

/**
 * FM数据适配器
 *
 */
class FmProgramAdapter extends BaseRecyclerAdapter {

	private static final String TAG = "a";

	/**
	 * A LinkedList, so get(position) walks the list and costs grow with position.
	 */
	private LinkedList<FmSchedule.FmProgramItem> items = new LinkedList<>();

	public FmProgramAdapter() {
	}

	@Override
	public void onBindViewHolder(ItemViewHolder itemViewHolder, int i) {
		super.onBindViewHolder(itemViewHolder, i);
		FmProgramAdapter.FmProgramViewHolder viewHolder = (FmProgramAdapter.FmProgramViewHolder) itemViewHolder;
		FmSchedule.FmProgramItem bean = getItem(i);
		viewHolder.bind(bean, i);
	}

	/**
	 * Does not notify; the new index shows only when rows are next bound. A value of -1 selects no
	 * row.
	 */
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}

	/**
	 * Defaults to 0, so the first row counts as selected until an index is set.
	 */
	private int selectedIndex;

	public class FmProgramViewHolder extends ItemViewHolder {



		private final TextView titleView;
		private final TextView subtitleView;

		public FmProgramViewHolder(View view) {
			super(view);
			// The view from tv_program_subtitle shows the item's URL and the one from
			// tv_program_title shows its title, which the presenter parses as an hour and minute.
			titleView = view.findViewById(R.id.tv_program_subtitle);
			subtitleView = view.findViewById(R.id.tv_program_title);
		}

		/**
		 * 绑定数据
		 *
		 * @param item
		 * @param position
		 */
		public void bind(FmSchedule.FmProgramItem item, int position) {


			titleView.setText(item.getUrl());
			subtitleView.setText(item.getTitle());

			TextPaint titleTextPaint = titleView.getPaint();
			TextPaint subtitleTextPaint = subtitleView.getPaint();

			// Both branches set paint and background because holders are recycled; skipping the
			// else would leave bold text and a border on reused rows.
			if (selectedIndex == position) {
				titleTextPaint.setFakeBoldText(true);
				subtitleTextPaint.setFakeBoldText(true);
				itemView.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.border_shape_h16));
			} else {
				titleTextPaint.setFakeBoldText(false);
				subtitleTextPaint.setFakeBoldText(false);
				itemView.setBackground(null);
			}


		}

	}

	/**
	 * 设置FM数据
	 *
	 * @param items
	 */
	public void addItems(List<FmSchedule.FmProgramItem> items) {
		// Appends to the rows already held rather than replacing them, then rebinds all rows.
		this.items.addAll(items);
		LogManager.info(TAG, "setBaseQukuItems " + items.size());
		notifyDataSetChanged();
	}


	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public FmSchedule.FmProgramItem getItem(int position) {
		return items.get(position);
	}

	@NonNull
	@Override
	public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
		// Inflates with the application context rather than the parent's.
		LayoutInflater inflater = LayoutInflater.from(KwApp.getInstance());
		return new FmProgramViewHolder(inflater.inflate(R.layout.list_item_program_row, viewGroup, false));
	}
}
