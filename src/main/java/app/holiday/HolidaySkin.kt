/*
 * Holds one skin's color strings and image file names, each in a light and a dark variant, all
 * rooted at the directory dir. The color getters return the stored strings unchanged. Every image
 * getter sends its name through resolveExistingFile, which joins it to dir and returns the full
 * path only when that file exists and is non-empty, so callers get null instead of a path to a
 * missing image. Nothing is cached: each call checks the file system again. equals, hashCode and
 * toString cover all sixteen constructor values, using the raw names rather than the resolved
 * paths.
 */
package app.holiday

import java.io.File

class HolidaySkin(
    private var dir: String,             // 所属的节日前缀
    private var screenType : Int,        // 暗黑主题模式或者亮主题
    private var elementColor : String?,  // 亮主题所值颜色
    private var elementDarkColor : String?, //暗黑模式所值颜色
    private var _playCtrlBg : String?,  // 亮主题底部控制条
    private var _playCtrlDarkBg : String?,  // 暗黑主题底部控制条
    private val _playCtrlFg : String?,  // 亮主题底部控制条 前景图
    private val _playCtrlDarkFg : String?,  // 暗黑主题底部控制条 前景图
    private var _playingPageBg : String?, // 亮主题播放背景
    private var _playingPageDarkBg : String?, // 暗黑模式播放背景
    private var _homePageBg : String?, // 亮主题 首页背景
    private var _homePageDarkBg : String?, // 暗黑模式 首页背景
    private val _playBtn : String?, // 亮模式下播放按钮
    private val _playBtnDark : String?, // 暗黑模式下播放按钮
    private val _pauseBtn : String?, // 亮模式下暂停按钮
    private val _pauseBtnDark : String? // 暗黑模式下暂停按钮
) {
    /**
     * The color getters hand back the strings exactly as stored, with no parsing and no file
     * check, so a malformed color reaches the caller unchanged.
     */
    fun getElementColor(): String? {
        return elementColor
    }

    fun getElementDarkColor(): String? {
        return elementDarkColor
    }

    /**
     * Like every image getter here, this resolves the name again on each call. A file deleted or
     * emptied after the skin was built makes it start returning null.
     */
    fun getHomePageBg(): String? {
        return resolveExistingFile(_homePageBg)

    }

    fun getHomePageDarkBg(): String? {
        return resolveExistingFile(_homePageDarkBg)


    }

    fun getPauseBtn(): String? {
        return resolveExistingFile(_pauseBtn)


    }

    fun getPauseBtnDark(): String? {
        return resolveExistingFile(_pauseBtnDark)


    }

    fun getPlayBtn(): String? {
        return resolveExistingFile(_playBtn)
    }

    fun getPlayBtnDark(): String? {
        return resolveExistingFile(_playBtnDark)

    }

    fun getPlayCtrlBg(): String? {
        return resolveExistingFile(_playCtrlBg)
    }

    fun getPlayCtrlDarkBg(): String? {
        return resolveExistingFile(_playCtrlDarkBg)
    }

    fun getPlayCtrlDarkFg(): String? {
        return resolveExistingFile(_playCtrlDarkFg)

    }

    fun getPlayCtrlFg(): String? {
        return resolveExistingFile(_playCtrlFg)
    }

    fun getPlayingPageBg(): String? {
        return resolveExistingFile(_playingPageBg)
    }

    fun getPlayingPageDarkBg(): String? {
        return resolveExistingFile(_playingPageDarkBg)
    }

    private fun resolveExistingFile(name: String?): String? {
        // A null or empty name yields null at once, without touching the disk.
        if (name.isNullOrEmpty())
            return null

        // Example: dir "/sdcard/skin" and name "home.png" give "/sdcard/skin/home.png" where the
        // separator is "/".
        val path = "$dir${File.separator}$name"
        val file = File(path)
        // A zero-length file counts as absent, just as a missing one does, and both give null. On
        // success the joined path string is returned, not a canonical form of it.
        if (file.exists() && file.length() > 0)
            return path
        return null

    }

    /**
     * Equality rests on the raw stored strings, dir included, and not on what resolveExistingFile
     * finds, so the result never depends on the file system.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HolidaySkin) return false

        if (dir != other.dir) return false
        if (screenType != other.screenType) return false
        if (elementColor != other.elementColor) return false
        if (elementDarkColor != other.elementDarkColor) return false
        if (_playCtrlBg != other._playCtrlBg) return false
        if (_playCtrlDarkBg != other._playCtrlDarkBg) return false
        if (_playCtrlFg != other._playCtrlFg) return false
        if (_playCtrlDarkFg != other._playCtrlDarkFg) return false
        if (_playingPageBg != other._playingPageBg) return false
        if (_playingPageDarkBg != other._playingPageDarkBg) return false
        if (_homePageBg != other._homePageBg) return false
        if (_homePageDarkBg != other._homePageDarkBg) return false
        if (_playBtn != other._playBtn) return false
        if (_playBtnDark != other._playBtnDark) return false
        if (_pauseBtn != other._pauseBtn) return false
        if (_pauseBtnDark != other._pauseBtnDark) return false

        return true
    }

    /**
     * Folds the same fields that equals compares with the usual 31 multiplier and 0 for each null,
     * so equal skins always get equal hashes.
     */
    override fun hashCode(): Int {
        var result = dir.hashCode()
        result = 31 * result + screenType
        result = 31 * result + (elementColor?.hashCode() ?: 0)
        result = 31 * result + (elementDarkColor?.hashCode() ?: 0)
        result = 31 * result + (_playCtrlBg?.hashCode() ?: 0)
        result = 31 * result + (_playCtrlDarkBg?.hashCode() ?: 0)
        result = 31 * result + (_playCtrlFg?.hashCode() ?: 0)
        result = 31 * result + (_playCtrlDarkFg?.hashCode() ?: 0)
        result = 31 * result + (_playingPageBg?.hashCode() ?: 0)
        result = 31 * result + (_playingPageDarkBg?.hashCode() ?: 0)
        result = 31 * result + (_homePageBg?.hashCode() ?: 0)
        result = 31 * result + (_homePageDarkBg?.hashCode() ?: 0)
        result = 31 * result + (_playBtn?.hashCode() ?: 0)
        result = 31 * result + (_playBtnDark?.hashCode() ?: 0)
        result = 31 * result + (_pauseBtn?.hashCode() ?: 0)
        result = 31 * result + (_pauseBtnDark?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "HolidaySkin(dir=$dir, screenType=$screenType, elementColor=$elementColor, elementDarkColor=$elementDarkColor, _playCtrlBg=$_playCtrlBg, _playCtrlDarkBg=$_playCtrlDarkBg, _playCtrlFg=$_playCtrlFg, _playCtrlDarkFg=$_playCtrlDarkFg, _playingPageBg=$_playingPageBg, _playingPageDarkBg=$_playingPageDarkBg, _homePageBg=$_homePageBg, _homePageDarkBg=$_homePageDarkBg, _playBtn=$_playBtn, _playBtnDark=$_playBtnDark, _pauseBtn=$_pauseBtn, _pauseBtnDark=$_pauseBtnDark)"
    }


}
