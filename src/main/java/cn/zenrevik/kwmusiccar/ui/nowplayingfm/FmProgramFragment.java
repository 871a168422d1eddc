/*
 * Page that lists the schedule of the FM content passed in its arguments under "fmContent".
 * onCreate reads that content, onViewCreated builds the adapter and list, and the first visible
 * call creates the state view, attaches the presenter and starts the load. The presenter answers
 * with showPrograms, which fills the adapter, selects the airing program and scrolls to it, or
 * with a code that onLoadingProgress turns into an error or empty view.
 */
package cn.zenrevik.kwmusiccar.ui.nowplayingfm;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.layout.DecorationFactory;
import app.layout.LayoutManagers;
import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.bean.fm.FmSchedule;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;

import java.util.List;

public class FmProgramFragment extends BaseMvpFragment<FmProgramView, FmProgramPresenter> implements FmProgramView {

    public FmProgramFragment() {
        setGroupLayoutRes(R.layout.frg_common_list);
    }

    /**
     * Null when the argument is absent; then no title is set, no state view is made and nothing is
     * loaded.
     */
    FMContent fmContent;

    private RecyclerView programList;
    private FmProgramAdapter adapter;
    private StateView stateView;

    @Override
    public void onDataChanged() {
        if (stateView != null)
            stateView.showLoading();
    }

    /**
     * Codes: 2 shows the network error, 3 the empty view (the presenter sends 3 for an empty
     * schedule), any other the server error.
     */
    @Override
    public void onLoadingProgress(int progress) {
        if (stateView == null)
            return;
        stateView.hideContent();
        switch (progress) {

            case 2:
                stateView.showNetworkErrorWithIcon();
                break;
            case 3:
                stateView.showEmptyWithIcon();
                break;
            default:
                stateView.showServerErrorWithIcon();
        }

    }

    @Override
    protected FmProgramPresenter createPresenter() {
        return new FmProgramPresenter();
    }

    @Override
    protected RecyclerView findAndSetupRecyclerView(View rootView, int recyclerViewIdInt) {
        RecyclerView list = rootView.findViewById(recyclerViewIdInt);

        // Orientation decides both the layout manager and the divider, so the two always agree.
        final boolean portrait = ScreenUtils.isPortrait(true, KwApp.getInstance());

        list.setLayoutManager(LayoutManagers.createSingleColumnLayoutManager(getActivity(), portrait));

        list.addItemDecoration(DecorationFactory.createVerticalDivider(portrait));

        onRecyclerReady(list);
        return list;
    }

    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);

        View rootView = getRootView();

        if (rootView != null && fmContent != null) {
            // The retry callback reloads; it is only created with a non-null fmContent, which
            // reloadProgram reads without a check.
            this.stateView = new StateView(rootView, () -> reloadProgram());
        }


        // Attached before the load starts so the result has a view to reach.
        this.presenter.attachView(this);

        if (fmContent != null) {
            this.presenter.loadPrograms(fmContent.getContentId());
        }
    }

    @Override
    public void showPrograms(List<FmSchedule.FmProgramItem> programItemList, int index) {
        if (stateView != null)
            stateView.hideContent();
        // Rows are added, then the index is set and the list scrolled to it; index is -1 when no
        // program matched the schedule time.
        adapter.addItems(programItemList);
        adapter.setSelectedIndex(index);
        programList.scrollToPosition(index);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fmContent = (FMContent) PageBundles.getBundleValue(getArguments(), "fmContent");

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView titleText = view.findViewById(R.id.tvTitle);

        TextView backBtn = view.findViewById(2131231941);

        backBtn.setOnClickListener(v -> onNavClick(v));

        if (fmContent != null) {
            // The title is the content name followed by the play_list string.
            titleText.setText(StringUtils.format("%s%s", fmContent.getName(), getString(R.string.play_list)));
        }

        // The adapter and list are set up here, and showPrograms relies on both.
        adapter = new FmProgramAdapter();

        programList = findAndSetupRecyclerView(view, R.id.rv_content);

        programList.setAdapter(adapter);
    }

    /**
     * Repeats the first load for the same content id.
     */
    private void reloadProgram() {
        presenter.loadPrograms(fmContent.getContentId());
    }

    /**
     * Goes back one page on the shared nav controller.
     */
    private static void onNavClick(View v) {

        NavControllerProxy.popBackStack();
    }
}
