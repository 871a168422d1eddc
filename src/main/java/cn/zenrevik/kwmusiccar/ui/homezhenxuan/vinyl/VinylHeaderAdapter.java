/*
 * Adapter for a fixed header with no data: it always reports exactly one item and inflates
 * layout_vinly for it. Binding does nothing beyond what the base adapter does. getItem returns
 * null for every position, so code using the base adapter's items gets no model object from this
 * one.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;

public class VinylHeaderAdapter extends BaseKuwoAdapter {


    public VinylHeaderAdapter() {
        KwApp.getApp();
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HomeVinylHeaderViewHolder(LayoutInflater.from(KwApp.getApp()).inflate(R.layout.layout_vinly, parent, false));
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public int getItemCount() {
        return 1;
    }


    public static class HomeVinylHeaderViewHolder extends BaseKuwoViewHolder {

        public HomeVinylHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
