/*
 * Shows the signed-in user's VIP information: a title, a tip text with a contact line, the user's
 * name and avatar, a badge image and one expiry line per qualifying membership. The constructor
 * does this work only when vipInfo is non-null, building the expiry lines first and then the
 * views. When vipInfo is null, no content view is set. The OK button dismisses the dialog.
 */
package cn.zenrevik.kwmusiccar.ui.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.bean.VipUserGroup
import app.image.GlideCacheUtil
import app.userinfo.UserInfoHelper
import cn.zenrevik.base.bean.UserInfo
import cn.zenrevik.base.bean.VipUserInfo
import cn.zenrevik.base.imageloader.glide.KwRequestOptions
import cn.zenrevik.base.util.ScreenUtils
import cn.zenrevik.base.util.ViewBatchUtils
import cn.zenrevik.kwmusiccar.KwApp
import cn.zenrevik.kwmusiccar.R
import cn.zenrevik.kwmusiccar.ui.view.KwViewSwitcher
import java.text.SimpleDateFormat
import java.util.Date

class VipInfoDialog(
    context: Context,
    vipInfo: VipUserGroup?
) : BaseDialog(context) {

    private var vipUserList: List<VipUserInfo> = ArrayList()
    private var title = ""
    private var tips = ""
    private var contact = ""
    /**
     * Filled in init with one formatted line per qualifying membership, then handed to the view
     * switcher in initViews.
     */
    private val expiryDates = ArrayList<String>()
    /**
     * Set only when vipInfo is non-null, which is also the only case in which initViews runs, so
     * the later non-null assertion on it holds.
     */
    private var requestOptions: KwRequestOptions? = null
    private var user: UserInfo? = null

    init {
        if (vipInfo != null) {
            requestOptions = GlideCacheUtil.getDefaultOptions()
                .decodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888)
                .compressFormat(KwRequestOptions.CompressFormat.PNG)
                .build()
            user = UserInfoHelper.getUserInfo()
            title = vipInfo.tile
            tips = vipInfo.tips
            contact = vipInfo.contact

            vipUserList = vipInfo.users
            // Walks the users from last to first, so the lines end up in the reverse of the list's
            // order. An entry adds a line only if its type is "vip", isValid() returns true and
            // its category is one of the two values checked below. Any other category adds
            // nothing.
            for (i in vipUserList.indices.reversed()) {
                val entry = vipUserList[i]
                if (entry.type != "vip" || !entry.isValid()) continue
                if ("CATEGRAY_SUPER_VIP" == entry.category) {
                    expiryDates.add("超级VIP有效期至：${formatDate(entry.vipEndTime)}")
                } else if ("CARPLAY_VIP" == entry.category) {
                    expiryDates.add("车载VIP有效期至：${formatDate(entry.vipEndTime)}")
                }
            }
            initViews()
        }
    }

    /**
     * Uses a built-in headline or contact line when the matching value is null or empty, then
     * joins the two with a newline.
     */
    private fun buildTipText(header: String?, hotline: String?): String {
        val headline = if (header.isNullOrEmpty()) "如有疑问，请登录星河手机App-我的-侧边栏-帮助与反馈中提交，会有客服人员为您核实处理。" else header
        val contactLine = if (hotline.isNullOrEmpty()) "客服电话：4000 000 000 " else hotline
        return "$headline\n$contactLine"
    }

    private fun initViews() {
        val view = View.inflate(context, R.layout.view_dialog_vip_info, null)
        // The window background is made transparent so only the layout's own drawable shows. The
        // content size is fixed at dp_648 by dp_736.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        ScreenUtils.isPortrait(true, KwApp.getInstance())
        val width = context.resources.getDimensionPixelSize(R.dimen.dp_648)
        val height = context.resources.getDimensionPixelSize(R.dimen.dp_736)
        setContentView(view, ViewGroup.LayoutParams(width, height))
        val vipInfoLayout = view.findViewById<KwViewSwitcher>(R.id.ll_info2)
        val name = view.findViewById<TextView>(R.id.tv_name)
        val icon = view.findViewById<ImageView?>(R.id.iv_icon)
        val right = view.findViewById<ImageView?>(R.id.iv_right)

        val titleView = view.findViewById<TextView>(androidx.media.R.id.title)
        val tipView = view.findViewById<TextView>(R.id.tv_tips)

        titleView.text = titleOrDefault(title)
        tipView.text = buildTipText(tips, contact)
        user?.run {
            val username = getNickName()
            // Falls back to getUserName() when the nickname is null or empty.
            name.text = if (username.isNullOrEmpty()) getUserName() else username
            // The avatar loads with the circular default shape as both the placeholder and the
            // error image.
            GlideCacheUtil.getContextManager(context).loadUrl(getAvatarUrl())
                .apply(requestOptions!!.placeholder(R.drawable.shape_circle_default).error(R.drawable.shape_circle_default))
                .into(icon)
        }

        // Badge choice: the super VIP drawable when UserInfoHelper.refreshSession() returns true,
        // otherwise the plain VIP drawable when UserInfoHelper.clearUserData() returns true,
        // otherwise the badge is hidden but keeps its space.
        if (UserInfoHelper.refreshSession()) {
            ViewBatchUtils.setImageTheme(R.drawable.car_super_vip, right)
        } else if (UserInfoHelper.clearUserData()) {
            ViewBatchUtils.setImageTheme(R.drawable.car_vip, right)
        } else {
            ViewBatchUtils.setVisibility(View.INVISIBLE, right)
        }
        vipInfoLayout?.run {
            // With no lines the switcher is left untouched, and with exactly one line it shows
            // that line without switching. Only two or more lines start switching with the
            // switcher's own in and out animations.
            if (expiryDates.size > 0) {
                setTexts(expiryDates)
                if (expiryDates.size > 1) {
                    startSwitching()
                    setInAnimation(vipInfoLayout.getInAnim())
                    setOutAnim(vipInfoLayout.getOutAnim())
                }
            }
        }

        view.findViewById<TextView>(R.id.tv_ok)?.setOnClickListener { this@VipInfoDialog.dismiss() }
    }

    /**
     * Formats epoch milliseconds as year-month-day with the device's default time zone and locale.
     * For example, 0 gives 1970-01-01 under UTC. A new formatter is made on each call.
     */
    fun formatDate(time: Long): String {
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(Date(time))
    }

    // Default title if empty
    private fun titleOrDefault(title: String?): CharSequence {
        return if (title.isNullOrEmpty()) "您开通的车载VIP会员已绑定在下述账号" else title
    }
}
