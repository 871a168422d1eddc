/*
 * Factory methods that build RecyclerView item decorations, with spacing read from dimension
 * resources through the application instance. Each call returns a new decoration. All five methods
 * take isVertical, but each one produces the same decoration for either orientation.
 */
package cn.zenrevik.kwmusiccar.ui;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.ui.itemdecoration.FmSpacingItemDecoration;
import cn.zenrevik.ui.itemdecoration.FmTabSpacingItemDecoration;
import cn.zenrevik.ui.itemdecoration.GridSpacingItemSongListDecoration;
import cn.zenrevik.ui.itemdecoration.RadioAudioItemDecoration;
import cn.zenrevik.ui.itemdecoration.VinylItemDecoration;

public class ItemDecorationHelper {

    public static RecyclerView.ItemDecoration createSongListDecoration(boolean isVertical) {
        if(isVertical) {
            // getDimension returns a float that the cast truncates, so 1.5 px becomes 1.
            return new GridSpacingItemSongListDecoration(1, (int) KwApp.getInstance().getResources().getDimension(R.dimen.x1)); //列表布局
        } else {
            return new GridSpacingItemSongListDecoration(1, (int) KwApp.getInstance().getResources().getDimension(R.dimen.x1)); //列表布局
        }
    }

    public static RecyclerView.ItemDecoration createFmDecoration(boolean isVertical) {
        if(isVertical) {
            // The same x13 value is passed for both constructor arguments.
            return new FmSpacingItemDecoration((int) KwApp.getInstance().getResources().getDimension(R.dimen.x13), (int) KwApp.getInstance().getResources().getDimension(R.dimen.x13));
        } else {
            return new FmSpacingItemDecoration((int) KwApp.getInstance().getResources().getDimension(R.dimen.x13), (int) KwApp.getInstance().getResources().getDimension(R.dimen.x13));
        }
    }

    public static RecyclerView.ItemDecoration createFmTabDecoration(boolean isVertical) {
        if(isVertical) {
            // The first argument is 2 and the spacing is x15, for both orientations.
            return new FmTabSpacingItemDecoration(2, (int) KwApp.getInstance().getResources().getDimension(R.dimen.x15));
        } else {
            return new FmTabSpacingItemDecoration(2, (int) KwApp.getInstance().getResources().getDimension(R.dimen.x15));
        }
    }

    public static RecyclerView.ItemDecoration createRadioAudioDecoration(boolean isVertical){
        // Reads x18 and y16 and passes them as leftDistance and topDistance; isVertical is not
        // used.
        int leftDistance =  (int) KwApp.getInstance().getResources().getDimension(R.dimen.x18);
        int topDistance =  (int) KwApp.getInstance().getResources().getDimension(R.dimen.y16);
       return new RadioAudioItemDecoration(leftDistance,topDistance);
    }

    public static RecyclerView.ItemDecoration createVinylDecoration(boolean isVertical){
        // Built the same way as the radio decoration, but with x15 and y1.
        int leftDistance =  (int) KwApp.getInstance().getResources().getDimension(R.dimen.x15);
        int topDistance =  (int) KwApp.getInstance().getResources().getDimension(R.dimen.y1);
        return new VinylItemDecoration(leftDistance,topDistance);
    }
}
