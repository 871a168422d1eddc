/*
 * Builds a shared map from fragment class names to ConfigData records the first time it is asked
 * for, and returns that same map on every call. getRoutes is the only entry point. When the static
 * map is empty, it runs a series of scoped blocks. Each block creates one ConfigData, sets its
 * code, message, four boolean flags, tag and ids, and stores it under a key equal to its tag. Once
 * the map is filled, later calls skip the blocks and return the stored map, so all callers share
 * the same map and the same ConfigData objects.
 */
package app.model3;

import java.util.HashMap;
import java.util.Map;

/**
 * Route entries for the app's fragments, keyed by fragment class name.
 */
public final class RouteTable {
    /**
     * Starts empty and is filled only inside getRoutes, not at class load. Emptiness is the only
     * signal that the fill has not yet run. As a HashMap it keeps no insertion order, so iterating
     * the returned map does not follow the order of the blocks below. The field is not final, but
     * nothing in this class reassigns it.
     */
    private static Map<String, ConfigData> routes = new HashMap<>();

    /** Fills the table on first use and returns it. */
    public static Map<String, ConfigData> getRoutes() {
        // The fill runs whenever the map is empty at call time, not only on the first call. If a
        // caller clears the returned map, the next call rebuilds all 56 entries with fresh
        // ConfigData objects. If the map holds even one entry, for example one a caller added with
        // put, this check fails and the whole fill is skipped, so a partly populated map comes
        // back as it is.
        if (routes.isEmpty()) {
            {
                // Each entry sits in its own brace block so that each can declare a local named
                // route. Without the braces, the second declaration would clash with the first and
                // the class would not compile. Each block also builds a new ConfigData, so no two
                // keys share a record object.
                ConfigData route = new ConfigData();
                // Every code in the table is a positive int literal below Integer.MAX_VALUE, and
                // no two of the 56 entries use the same value. Nothing here checks for a clash, so
                // a repeated code added later would pass through this class unnoticed.
                route.code = 719168533;
                route.message = "kuwo://cn.zenrevik.kwmusicauto/BatchOperationFragment";
                // Exactly one entry sets enabled to true: the MainFragment entry. All 55 others,
                // this one included, leave it false.
                route.enabled = false;
                // visible is true in every entry, so as written this flag does not set any route
                // apart from another.
                route.visible = true;
                // locked and checked pair up across the table. Every entry with checked true also
                // has locked true, and every entry with locked false also has checked false.
                // SearchFragment is the only split case: locked but not checked. Here both are
                // false, which is the most common combination.
                route.locked = false;
                route.checked = false;
                // The tag holds the same string that is then passed to put as the key, and this
                // holds for all 56 entries. Renaming a fragment means editing both strings
                // together, because a map lookup uses only the key and never reads the tag.
                route.tag = "cn.zenrevik.kwmusiccar.ui.fragment.BatchOperationFragment";
                // ids is an empty array in every entry, but each is a separate zero-length array,
                // so no two ConfigData objects share one array instance. To give a route any ids,
                // a new array must be assigned, since a Java array cannot grow.
                route.ids = new int[]{};
                // HashMap.put replaces any earlier value under the same key. A later block reusing
                // this class name would silently overwrite this record, and the map would end up
                // one entry short.
                routes.put("cn.zenrevik.kwmusiccar.ui.fragment.BatchOperationFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 1110437915;
                route.message = "content://cn.zenrevik.kwmusiccar.ui.fragment.ArtistFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = false;
                route.checked = false;
                route.tag = "cn.zenrevik.kwmusiccar.ui.fragment.ArtistFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.fragment.ArtistFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 447130381;
                // This message drops the ui.fragment package and lowercases the first letter,
                // giving checkUpdateFragment. It therefore cannot be derived from the tag, and
                // message and tag have to be kept as two independent strings.
                route.message = "content://cn.zenrevik.kwmusiccar.checkUpdateFragment";
                route.enabled = false;
                route.visible = true;
                // CheckUpdateFragment is the first entry with locked and checked both true.
                // Sixteen entries in all share that pairing.
                route.locked = true;
                route.checked = true;
                route.tag = "cn.zenrevik.kwmusiccar.ui.fragment.CheckUpdateFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.fragment.CheckUpdateFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 187718330;
                route.message = "content://cn.zenrevik.kwmusiccar.searchFragment";
                route.enabled = false;
                route.visible = true;
                // SearchFragment is the single entry that is locked without being checked. Across
                // the full table, locked therefore does not imply checked, even though checked
                // always implies locked.
                route.locked = true;
                route.checked = false;
                route.tag = "cn.zenrevik.kwmusiccar.ui.fragment.SearchFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.fragment.SearchFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 431653202;
                // The authority keeps the ui.fragment path but lowercases the class name's first
                // letter (billBoardDetailFragment), while the tag and key use
                // BillBoardDetailFragment. A case-sensitive comparison of the two names does not
                // match.
                route.message = "content://cn.zenrevik.kwmusiccar.ui.fragment.billBoardDetailFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = false;
                route.checked = false;
                route.tag = "cn.zenrevik.kwmusiccar.ui.fragment.BillBoardDetailFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.fragment.BillBoardDetailFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 827401889;
                route.message = "content://cn.zenrevik.kwmusiccar.ui.fragment.BillBoardFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = false;
                route.checked = false;
                route.tag = "cn.zenrevik.kwmusiccar.ui.fragment.BillBoardFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.fragment.BillBoardFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 1884650794;
                route.message = "kuwo://cn.zenrevik.kwmusicauto/LocalMusicListFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = false;
                route.checked = false;
                route.tag = "cn.zenrevik.kwmusiccar.ui.fragment.LocalMusicListFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.fragment.LocalMusicListFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 1591766820;
                route.message = "content://cn.zenrevik.kwmusiccar.ui.fragment.ClassifiedSongListFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = false;
                route.checked = false;
                route.tag = "cn.zenrevik.kwmusiccar.ui.fragment.ClassifiedSongListFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.fragment.ClassifiedSongListFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 1390801709;
                route.message = "content://cn.zenrevik.kwmusiccar.clearCacheFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = true;
                route.checked = true;
                route.tag = "cn.zenrevik.kwmusiccar.ui.fragment.ClearCacheFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.fragment.ClearCacheFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 1657653419;
                route.message = "content://cn.zenrevik.kwmusiccar.DownloadManageFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = true;
                route.checked = true;
                route.tag = "cn.zenrevik.kwmusiccar.ui.fragment.DownloadManageFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.fragment.DownloadManageFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 130304888;
                route.message = "content://cn.zenrevik.kwmusiccar.myCollectionFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = false;
                route.checked = false;
                route.tag = "cn.zenrevik.kwmusiccar.ui.fragment.MyCollectionFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.fragment.MyCollectionFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 1237636889;
                route.message = "content://cn.zenrevik.kwmusiccar.myMusicListFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = false;
                route.checked = false;
                route.tag = "cn.zenrevik.kwmusiccar.ui.fragment.MyMusicListFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.fragment.MyMusicListFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 874758857;
                route.message = "content://cn.zenrevik.kwmusiccar.RecentListFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = false;
                route.checked = false;
                route.tag = "cn.zenrevik.kwmusiccar.ui.fragment.RecentListFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.fragment.RecentListFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 1394180244;
                route.message = "content://cn.zenrevik.kwmusiccar.LocalHomeFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = true;
                route.checked = true;
                route.tag = "cn.zenrevik.kwmusiccar.ui.fragment.LocalHomeFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.fragment.LocalHomeFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 1248459970;
                route.message = "content://cn.zenrevik.kwmusiccar.ui.fragment.RecommendFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = false;
                route.checked = false;
                route.tag = "cn.zenrevik.kwmusiccar.ui.fragment.RecommendFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.fragment.RecommendFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 2061595127;
                route.message = "content://cn.zenrevik.kwmusiccar.skinPickerFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = true;
                route.checked = true;
                route.tag = "cn.zenrevik.kwmusiccar.ui.fragment.SkinPickerFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.fragment.SkinPickerFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 245571124;
                route.message = "content://cn.zenrevik.kwmusiccar.ui.fragment.SongSheetFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = false;
                route.checked = false;
                route.tag = "cn.zenrevik.kwmusiccar.ui.fragment.SongSheetFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.fragment.SongSheetFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 1613320319;
                route.message = "kuwo://cn.zenrevik.kwmusicauto/PathListFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = false;
                route.checked = false;
                route.tag = "cn.zenrevik.kwmusiccar.ui.fragment.PathListFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.fragment.PathListFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 1910970146;
                route.message = "content://cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = false;
                route.checked = false;
                route.tag = "cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 538638228;
                // albumMusicFragment in the message differs from AlbumMusicFragment in the tag
                // only in the case of the first letter.
                route.message = "content://cn.zenrevik.kwmusiccar.ui.fragment.albumMusicFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = false;
                route.checked = false;
                route.tag = "cn.zenrevik.kwmusiccar.ui.fragment.AlbumMusicFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.fragment.AlbumMusicFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 619493600;
                route.message = "content://cn.zenrevik.kwmusiccar.ui.fragment.artistMusicFragment";
                route.enabled = false;
                route.visible = true;
                // ArtistMusicFragment is locked and checked, while the related ArtistFragment and
                // AlbumMusicFragment entries are neither. Flags are written out per entry and are
                // not shared between similar routes.
                route.locked = true;
                route.checked = true;
                route.tag = "cn.zenrevik.kwmusiccar.ui.fragment.ArtistMusicFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.fragment.ArtistMusicFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 68166977;
                route.message = "content://cn.zenrevik.kwmusiccar.DailyRecommendFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = false;
                route.checked = false;
                route.tag = "cn.zenrevik.kwmusiccar.ui.fragment.DailyRecommendFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.fragment.DailyRecommendFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 361563023;
                route.message = "kuwo://cn.zenrevik.kwmusicauto/MineFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = false;
                route.checked = false;
                route.tag = "cn.zenrevik.kwmusiccar.ui.fragment.MineFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.fragment.MineFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 352338428;
                route.message = "kuwo://cn.zenrevik.kwmusicauto/RadioAudioFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = false;
                route.checked = false;
                // Keys are not limited to the ui.fragment package: this entry and the next four
                // come from ui.homeradio subpackages. This custom-scheme message holds only the
                // simple name, so the message alone does not show which package the class lives
                // in.
                route.tag = "cn.zenrevik.kwmusiccar.ui.homeradio.radioaudio.RadioAudioFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.homeradio.radioaudio.RadioAudioFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 1492215540;
                route.message = "kuwo://cn.zenrevik.kwmusicauto/RadioFmCategoryFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = false;
                route.checked = false;
                route.tag = "cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmcategory.RadioFmCategoryFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmcategory.RadioFmCategoryFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 1342282548;
                route.message = "kuwo://cn.zenrevik.kwmusicauto/RadioFmListFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = false;
                route.checked = false;
                route.tag = "cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlist.RadioFmListFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlist.RadioFmListFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 1896509342;
                route.message = "kuwo://cn.zenrevik.kwmusicauto/RadioFmLocationFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = false;
                route.checked = false;
                route.tag = "cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlocation.RadioFmLocationFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlocation.RadioFmLocationFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 542610788;
                route.message = "content://cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic.RadioMusicFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = false;
                route.checked = false;
                route.tag = "cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic.RadioMusicFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic.RadioMusicFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 765138557;
                route.message = "content://cn.zenrevik.kwmusiccar.fiveOneAlbumFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = false;
                route.checked = false;
                // The group starting here holds nine entries from several homezhenxuan
                // subpackages. Their messages mix both forms, and none of them includes the
                // subpackage path.
                route.tag = "cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone.FiveOneAlbumFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone.FiveOneAlbumFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 566883443;
                route.message = "kuwo://cn.zenrevik.kwmusicauto/FiveOneMusicsFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = false;
                route.checked = false;
                route.tag = "cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic.FiveOneMusicsFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic.FiveOneMusicsFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 768465809;
                route.message = "content://cn.zenrevik.kwmusiccar.hiResAlbumFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = false;
                route.checked = false;
                route.tag = "cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum.HiResAlbumFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum.HiResAlbumFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 1011167740;
                route.message = "content://cn.zenrevik.kwmusiccar.hiResMusicFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = false;
                route.checked = false;
                route.tag = "cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresmusics.HiResMusicFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresmusics.HiResMusicFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 1649245774;
                // The message name hiResFragment shares nothing with GarviLinFragment, the class
                // named in the tag and key. Searching by class name will not find this message,
                // and searching by message will not find the class.
                route.message = "content://cn.zenrevik.kwmusiccar.hiResFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = false;
                route.checked = false;
                route.tag = "cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.GarviLinFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.GarviLinFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 608784192;
                route.message = "content://cn.zenrevik.kwmusiccar.vinylFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = false;
                route.checked = false;
                route.tag = "cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl.VinylFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl.VinylFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 88968128;
                route.message = "kuwo://cn.zenrevik.kwmusicauto/VinylMusicFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = false;
                route.checked = false;
                route.tag = "cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic.VinylMusicFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic.VinylMusicFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 1907340988;
                route.message = "content://cn.zenrevik.kwmusiccar.vipSongListFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = false;
                route.checked = false;
                route.tag = "cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist.VipSongListFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist.VipSongListFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 754967226;
                route.message = "kuwo://cn.zenrevik.kwmusicauto/VipSongListDetailFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = false;
                route.checked = false;
                route.tag = "cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglistdetail.VipSongListDetailFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglistdetail.VipSongListDetailFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 1514079666;
                route.message = "content://cn.zenrevik.kwmusiccar.ui.mv.MvFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = true;
                route.checked = true;
                route.tag = "cn.zenrevik.kwmusiccar.ui.mv.MvFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.mv.MvFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 1850375730;
                // nowPlayingFrg drops the package and shortens the suffix to Frg, unlike the
                // NowPlayingFragment tag. The FM entry further down follows the same pattern with
                // nowPlayingFmFrg.
                route.message = "content://cn.zenrevik.kwmusiccar.nowPlayingFrg";
                route.enabled = false;
                route.visible = true;
                route.locked = true;
                route.checked = true;
                route.tag = "cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 92540046;
                // FmProgramFragment lives in ui.nowplayingfm, yet its custom-scheme message
                // records only the simple name, like every other message of that form.
                route.message = "kuwo://cn.zenrevik.kwmusicauto/FmProgramFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = false;
                route.checked = false;
                route.tag = "cn.zenrevik.kwmusiccar.ui.nowplayingfm.FmProgramFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.nowplayingfm.FmProgramFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 1542442034;
                route.message = "content://cn.zenrevik.kwmusiccar.nowPlayingFmFrg";
                route.enabled = false;
                route.visible = true;
                // The music now-playing entry above is locked and checked, but this FM now-playing
                // entry has both flags false.
                route.locked = false;
                route.checked = false;
                route.tag = "cn.zenrevik.kwmusiccar.ui.nowplayingfm.NowPlayingFmFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.nowplayingfm.NowPlayingFmFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 1161442382;
                route.message = "content://cn.zenrevik.kwmusiccar.relaxFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = false;
                route.checked = false;
                route.tag = "cn.zenrevik.kwmusiccar.ui.relax.RelaxFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.relax.RelaxFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 1917728754;
                route.message = "kuwo://cn.zenrevik.kwmusicauto/RelaxSubFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = false;
                route.checked = false;
                route.tag = "cn.zenrevik.kwmusiccar.ui.relax.RelaxSubFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.relax.RelaxSubFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 677465238;
                route.message = "kuwo://cn.zenrevik.kwmusicauto/PeldeFenSettingDetailFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = false;
                route.checked = false;
                // This entry's class is in ui.soundeffect. It is neither locked nor checked, while
                // the SoundEffectFragment entry right after it has both flags true.
                route.tag = "cn.zenrevik.kwmusiccar.ui.soundeffect.PeldeFenSettingDetailFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.soundeffect.PeldeFenSettingDetailFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 1131503602;
                route.message = "content://cn.zenrevik.kwmusiccar.soundEffectFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = true;
                route.checked = true;
                route.tag = "cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 220330905;
                route.message = "kuwo://cn.zenrevik.kwmusicauto/MainFragment";
                // This is the only route with enabled set to true. Its locked, checked and visible
                // flags are also true, making it the only entry with all four flags set.
                route.enabled = true;
                route.visible = true;
                route.locked = true;
                route.checked = true;
                route.tag = "cn.zenrevik.kwmusiccar.ui.MainFragment";
                route.ids = new int[]{};
                // The key sits directly under the ui package rather than ui.fragment, so it does
                // not share the ui.fragment prefix that most other keys have.
                routes.put("cn.zenrevik.kwmusiccar.ui.MainFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 767378100;
                route.message = "kuwo://cn.zenrevik.kwmusicauto/TSRankFragment";
                route.enabled = false;
                route.visible = true;
                // Flags in the ixrovik group differ by entry. TSRank, the album detail entry and
                // the now-playing entry are locked and checked, while the classify entry and the
                // download album detail entry have both flags false.
                route.locked = true;
                route.checked = true;
                // The ixrovik entries come from a different package root than the rest,
                // cn.zenrevik.ixrovik instead of cn.zenrevik.kwmusiccar. Even so, their message strings
                // still use the same two address forms.
                route.tag = "cn.zenrevik.ixrovik.fragment.TSRankFragment";
                route.ids = new int[]{};
                // The key repeats the ixrovik tag exactly. The map treats all keys as plain
                // strings, so the different package root affects only the text stored here.
                routes.put("cn.zenrevik.ixrovik.fragment.TSRankFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 1823086679;
                // The message name TsAlbumDetailFrg does not appear in the tag, which names
                // IxroVikAlbumDetailFragment, so the two must be kept in step by hand.
                route.message = "content://cn.zenrevik.kwmusiccar.TsAlbumDetailFrg";
                route.enabled = false;
                route.visible = true;
                route.locked = true;
                route.checked = true;
                route.tag = "cn.zenrevik.ixrovik.fragment.IxroVikAlbumDetailFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.ixrovik.fragment.IxroVikAlbumDetailFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 1942789133;
                route.message = "content://cn.zenrevik.kwmusiccar.IxroVikClassifyFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = false;
                route.checked = false;
                route.tag = "cn.zenrevik.ixrovik.fragment.IxroVikClassifyFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.ixrovik.fragment.IxroVikClassifyFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 86719569;
                route.message = "kuwo://cn.zenrevik.kwmusicauto/IxroVikDownloadAlbumDetailFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = false;
                route.checked = false;
                route.tag = "cn.zenrevik.ixrovik.fragment.IxroVikDownloadAlbumDetailFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.ixrovik.fragment.IxroVikDownloadAlbumDetailFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 973699328;
                // The message writes TsNowPlayingFrg with a lowercase s and a shortened suffix,
                // while the tag spells TSNowPlayingFragment. The two differ both in case and in
                // ending.
                route.message = "content://cn.zenrevik.kwmusiccar.TsNowPlayingFrg";
                route.enabled = false;
                route.visible = true;
                route.locked = true;
                route.checked = true;
                route.tag = "cn.zenrevik.ixrovik.fragment.TSNowPlayingFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.ixrovik.fragment.TSNowPlayingFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 1074744758;
                route.message = "content://cn.zenrevik.kwmusiccar.settingTryQualityFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = true;
                route.checked = true;
                route.tag = "cn.zenrevik.kwmusiccar.ui.fragment.SettingTryQualityFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.fragment.SettingTryQualityFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 1513163090;
                // The three setting entries here are all locked and checked. Their messages use
                // lowercase-initial short names with no package path: settingTryQualityFragment,
                // settingFragment and settingDayNightFragment.
                route.message = "content://cn.zenrevik.kwmusiccar.settingFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = true;
                route.checked = true;
                route.tag = "cn.zenrevik.kwmusiccar.ui.fragment.SettingFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.fragment.SettingFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 1726709426;
                route.message = "content://cn.zenrevik.kwmusiccar.settingDayNightFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = true;
                route.checked = true;
                route.tag = "cn.zenrevik.kwmusiccar.ui.fragment.SettingDayNightFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.fragment.SettingDayNightFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 1901831456;
                route.message = "content://cn.zenrevik.kwmusiccar.ui.fragment.ProvincialTrafficFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = false;
                route.checked = false;
                route.tag = "cn.zenrevik.kwmusiccar.ui.fragment.ProvincialTrafficFragment";
                route.ids = new int[]{};
                routes.put("cn.zenrevik.kwmusiccar.ui.fragment.ProvincialTrafficFragment", route);
            }
            {
                ConfigData route = new ConfigData();
                route.code = 147338305;
                // The message ends in CloudFragment, while the tag and key name
                // CloudDriverFragment. This is another entry whose message does not match its
                // class name.
                route.message = "content://cn.zenrevik.kwmusiccar.ui.fragment.CloudFragment";
                route.enabled = false;
                route.visible = true;
                route.locked = false;
                route.checked = false;
                route.tag = "cn.zenrevik.kwmusiccar.ui.fragment.CloudDriverFragment";
                route.ids = new int[]{};
                // This is the last put. After it the map holds 56 entries, so later calls find it
                // non-empty and skip the fill.
                routes.put("cn.zenrevik.kwmusiccar.ui.fragment.CloudDriverFragment", route);
            }
        }
        // Returns the stored map itself, not a copy or an unmodifiable view. A put, a remove, or a
        // change to a ConfigData field made through it is seen by every later caller, and a clear
        // makes the next call run the fill again.
        return routes;
    }
}
