/*
 * Dialog for picking one playlist, with a confirm button. It lists every playlist from ServiceHub
 * except the excluded name and the two default list types. Tapping a row selects it only, and
 * tapping it again clears it. Confirm does nothing until a row is selected; it then passes the
 * playlist name to the listener and dismisses. Leaving the window clears the selection.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.adapter2.BaseRecyclerAdapter;
import app.bitmap.ViewStyler;
import app.player5.ServiceHub;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.ResUtil;
import cn.zenrevik.kwmusiccar.R;

import java.util.ArrayList;
import java.util.List;

public class PlaylistPickerDialog extends ListDialog {
  private List<MusicListSelection> playlists;
  private MusicList selectedList;
  private String excludedName;
  private TextView confirmButton;
  private PlaylistPickerDialog.OnPlaylistSelectedListener selectionListener;
  private PlaylistAdapter playlistAdapter;

  public PlaylistPickerDialog(
      Context context,
      String excludeName,
      PlaylistPickerDialog.OnPlaylistSelectedListener listener) {
    // Title null and width 0, so the width comes from the resource default; computeDialogWidth's
    // result is passed as the height argument.
    super(context, null, 0, computeDialogWidth(context));
    this.excludedName = excludeName;
    selectionListener = listener;
    loadPlaylists();
    setupList();
  }

  private void notifySelection() {
    // Without a selection the listener is not called.
    if (selectedList == null) {
      return;
    }
    if (selectionListener != null) {
      selectionListener.onPlaylistSelected(selectedList.getName());
    }
  }

  private static int computeDialogWidth(Context c) {
    // The resource value is capped at four fifths of the screen's short side when that side is
    // known (greater than 0). For example, a short side of 720 gives a cap of 576, so 600 becomes
    // 576 and 500 stays 500.
    int baseWidth = ResUtil.getDimensionPixelSize(c, 2131102113);
    int shortSide = DeviceUtils2.screenShortSide;
    if (shortSide > 0) {
      int cap = shortSide * 4 / 5;
      if (baseWidth > cap) {
        return cap;
      }
    }
    return baseWidth;
  }

  private void loadPlaylists() {
    playlists = new ArrayList<MusicListSelection>();
    // Read once in the constructor, so lists added while the dialog is open are not shown.
    for (MusicList list : ServiceHub.getSeldaTia().getAllList()) {
      // A null excludedName matches no list, so then only the two default types are skipped.
      if (list.getName().equals(excludedName)) {
        continue;
      }
      if (list.getType() == ListType.LIST_DEFAULT) {
        continue;
      }
      if (list.getType() == ListType.LIST_PC_DEFAULT) {
        continue;
      }
      MusicListSelection entry = new MusicListSelection();
      entry.musicList = list;
      playlists.add(entry);
    }
  }

  private void setupList() {
    playlistAdapter = new PlaylistAdapter(getContext());
    playlistAdapter.setItemClickListener(
        new BaseRecyclerAdapter.OnItemClickListener() {
          @Override
          public void onItemClick(BaseRecyclerAdapter adapter, int position) {
            // Single selection: picking an unselected row clears all others first; picking the
            // selected row deselects it and clears selectedList.
            if (!playlists.get(position).isSelected()) {
              for (MusicListSelection tag : playlists) {
                tag.setSelected(false);
              }
              playlists.get(position).setSelected(true);
              selectedList = playlists.get(position).musicList;
            } else {
              playlists.get(position).setSelected(false);
              selectedList = null;
            }
            playlistAdapter.notifyDataSetChanged();
          }
        });
    // Set before onCreate, so ListDialog only stores it. The items filled in below are present
    // when onCreate attaches the adapter, which keeps the list from being hidden as empty.
    setListAdapter(playlistAdapter);
    if (playlists != null) {
      playlistAdapter.setItems(playlists);
      playlistAdapter.notifyDataSetChanged();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Shows the confirm area, which ListDialog itself does not use.
    ViewStyler.showView(rootView.findViewById(R.id.dialog_confirm_layout));
    confirmButton =
        (TextView) rootView.findViewById(R.id.dialog_confirm_text_id);
    confirmButton.setOnClickListener(
        new android.view.View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Taps without a selection are ignored and the dialog stays open.
            if (selectedList != null) {
              notifySelection();
              dismiss();
            }
          }
        });
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Clears every row flag and the chosen list, so the dialog starts with no selection if it is
    // shown again.
    for (MusicListSelection tag : playlists) {
      tag.setSelected(false);
    }
    selectedList = null;
  }

  public interface OnPlaylistSelectedListener {
    void onPlaylistSelected(java.lang.String playlistName);
  }
}
