/*
 * Lists the programs of an FM channel, each row showing a program's time and name, and highlights
 * one row as selected. Batches from addPrograms are appended to one list that getItem,
 * getItemCount and the row binding all read. The selected index is kept on the adapter and read by
 * every row as it binds. The selection affects only rows bound after setSelectedPosition, so the
 * caller must refresh the list for it to show.
 */
package cn.zenrevik.kwmusiccar.ui.nowplayingfm;

import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.fm.FmProgramBean;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;

import java.util.LinkedList;
import java.util.List;

class FmProgramListAdapter extends BaseKuwoAdapter {

    private static final String TAG = FmProgramListAdapter.class.getSimpleName();

    private LinkedList<FmProgramBean.FmProgram> programs = new LinkedList<>();

    /**
     * Starts at 0, so the first row is drawn as selected until a caller sets another index; an
     * index outside the list matches no row and leaves every row plain.
     */
    private int selectedPosition;

    public FmProgramListAdapter() {
        KwApp.getAppContext();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        BaseQukuViewHolder fmProgramHolder = (BaseQukuViewHolder) holder;
        // getItem does no bounds check, so a position outside the list throws from the LinkedList.
        FmProgramBean.FmProgram fmProgram = getItem(position);
        fmProgramHolder.bind(fmProgram, position);
    }

    @Override
    public FmProgramBean.FmProgram getItem(int position) {
        return programs.get(position);
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseQukuViewHolder(LayoutInflater.from(KwApp.getAppContext())
                .inflate(R.layout.item_fm_program, parent, false));
    }

    public void addPrograms(List<FmProgramBean.FmProgram> programs) {
        // Appends rather than replaces, so passing the same batch twice shows each program twice.
        // The log reports the size of this batch, not the new total.
        this.programs.addAll(programs);
        KwLog.log(TAG, "setBaseQukuItems " + programs.size());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }

    public class BaseQukuViewHolder extends BaseKuwoViewHolder {

        private final TextView nameView;

        private final TextView timeView;

        public BaseQukuViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_item_name);
            timeView = itemView.findViewById(R.id.tv_time);
        }

        public void bind(FmProgramBean.FmProgram program, int position) {
            timeView.setText(program.getProgramTime());
            nameView.setText(program.getProgramName());
            TextPaint tvProgramTimePaint = timeView.getPaint();
            TextPaint tvProgramNamePaint = nameView.getPaint();
            // Both branches set the bold flag and the background because row views are reused;
            // without the else branch a reused row would keep the selected look of the row it
            // showed before.
            if (selectedPosition == position) {
                tvProgramTimePaint.setFakeBoldText(true);
                tvProgramNamePaint.setFakeBoldText(true);
                this.itemView.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.shape_gray_rectangle));
            } else {
                // 取消加粗
                tvProgramTimePaint.setFakeBoldText(false);
                tvProgramNamePaint.setFakeBoldText(false);
                this.itemView.setBackground(null);
            }
        }

    }

    /**
     * Only stores the index; rows already on screen keep their look until they are bound again.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
