package app.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.adapter2.BaseRecyclerAdapter;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicFormat;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.kwmusiccar.R;

/** The cloud drive's song rows: a taken-down song reads "left" and loses its quality mark; a lossless one shows the mark and "play". */
@RunWith(RobolectricTestRunner.class)
public class MusicAdapterTest {

    @Test
    public void rowsMarkTakenDownAndLosslessSongs() {
        Music removed = new Music();
        removed.name = "gone";
        Music lossless = new Music();
        lossless.name = "flac";
        lossless.rid = 42;
        lossless.addNetResource(new NetResource(MusicQuality.LOSSLESS, 1411, MusicFormat.FLAC, 30_000_000));
        Music plain = new Music();
        plain.name = "plain";
        plain.rid = 43;

        MusicAdapter adapter = new MusicAdapter(new Fragment());
        adapter.setMusics(Arrays.asList(removed, lossless, plain));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        BaseRecyclerAdapter.ItemViewHolder gone = bind(adapter, parent, 0);
        assertEquals(View.GONE, gone.itemView.findViewById(R.id.quality_flag).getVisibility());
        assertEquals(text(R.string.kw_has_left), action(gone));

        BaseRecyclerAdapter.ItemViewHolder flac = bind(adapter, parent, 1);
        assertEquals(View.VISIBLE, flac.itemView.findViewById(R.id.quality_flag).getVisibility());

        BaseRecyclerAdapter.ItemViewHolder other = bind(adapter, parent, 2);
        assertEquals(View.GONE, other.itemView.findViewById(R.id.quality_flag).getVisibility());
    }

    private static BaseRecyclerAdapter.ItemViewHolder bind(MusicAdapter adapter, FrameLayout parent, int position) {
        BaseRecyclerAdapter.ItemViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    private static String action(BaseRecyclerAdapter.ItemViewHolder holder) {
        return ((TextView) holder.itemView.findViewById(2131231198)).getText().toString();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
