/*
 * A settings-screen row on ConstraintLayout with a title, an optional subtitle and an on/off icon,
 * inflated from its own layout. The constructor reads title, subtitle, checked and enabled from
 * XML, inflates the views, then calls setChecked so the icon matches the starting state. The
 * checked field is the shared state: setChecked writes it and updates the icon, the click handlers
 * report it, and applyTheme picks its icon from it. A click never flips the state by itself; the
 * callback receives the current value and must call setChecked to change it.
 */
package cn.zenrevik.kwmusiccar.ui.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.skin.SkinManager
import cn.zenrevik.base.util.ViewBatchUtils
import cn.zenrevik.kwmusiccar.R

/**
 * 设置页面通用开关选择框组件
 * 提供标题、描述和开关功能
 */
class SettingsSwitchItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    
    private var titleView: AppCompatTextView? = null
    private var subtitleView: AppCompatTextView? = null
    private var iconView: AppCompatImageView? = null
    private var rootView: View? = null
    private var backgroundView: View? = null
    private var title: String = ""
    private var subtitle: String = ""
    /**
     * Written only by setChecked, including the call from init, and read by the click handlers and
     * applyTheme.
     */
    private var checked: Boolean = false
    private var enabled: Boolean = true
    private var layoutRes: Int = 2131427627
    
    // 资源引用
    private var checkedIconRes: Int = 2131165684
    private var uncheckedIconRes: Int = 2131165682
    
    init {
        // The indices differ from SettingsSelectionItem: 3 is the title, 1 the subtitle, 2 checked
        // (default false) and 0 enabled (default true).
        val ta = context.obtainStyledAttributes(attrs, R.styleable.SettingsSwitchItem)
        // A resource reference is resolved through context.getString, a literal is used as
        // written, and a missing attribute becomes an empty string.
        title = ta.run {
            val resId = getResourceId(3, -1)
            if (resId != -1) context.getString(resId) else getString(3) ?: ""
        }
        subtitle = ta.run {
            val resId = getResourceId(1, -1)
            if (resId != -1) context.getString(resId) else getString(1) ?: ""
        }
        checked = ta.getBoolean(2, false)
        enabled = ta.getBoolean(0, true)
        ta.recycle()

        initViews()
        // setChecked must follow initViews; before inflation iconView is null and the icon update
        // would be skipped.
        setChecked(checked)

    }
    
    /* 初始化视图 */
    private fun initViews() {
        
        var layoutRes =  2131427627

        
        // 加载布局
        rootView = LayoutInflater.from(context).inflate(layoutRes, this, true)
        
        // 初始化视图引用
        
        rootView?.let {
            // Because attachToRoot is true, inflate returns this view, so the lookups search the
            // whole row.
            backgroundView = it.findViewById(R.id.background)
            titleView = it.findViewById(R.id.item_title_text)
            subtitleView = it.findViewById(R.id.item_subtitle_text)
            iconView = it.findViewById(R.id.item_switch_icon)
        }
        
        // 设置标题
        titleView?.text = title
        
        // 设置描述（如果有的话）
        if (subtitle.isNotBlank()) {
            subtitleView?.apply {
                visibility = VISIBLE
                text = subtitle
            }
        }


        

    }
    
    /* 设置标题、描述、选中状态和开关点击监听 */
    fun bind(
        title: String,
        subtitle: String,
        checked:Boolean,
        onSwitchClick: (SettingsSwitchItem,Boolean) -> Unit
    ) {
        // setChecked runs before the listeners are set, so the state it stores is what the next
        // click reports. Calling bind again replaces the listeners from an earlier bind.
        setTitle(title)
        setSubtitle(subtitle)
        setChecked(checked)
        setOnSwitchClick(onSwitchClick)
    }
    
    /* 设置点击监听 */
    fun setOnSwitchClick(onSwitchStateChanged: (SettingsSwitchItem,Boolean) -> Unit) {
        

        
        // 添加点击监听
        setOnClickListener { 
            // Reports the state at click time. For example, with checked false the callback gets
            // false, and the icon changes only if the callback calls setChecked(true).
            onSwitchStateChanged(this,checked)
        }
        

        // The icon gets a listener with the same callback, so a tap on the icon itself also
        // reports the state.
        iconView?.setOnClickListener {
            onSwitchStateChanged(this,checked)
        }

    }
    
    /* 设置描述 */
    fun setSubtitle(subtitle: String) {
        // A blank or whitespace-only subtitle hides the view with GONE; a non-blank one shows it
        // and sets its text.
        if (subtitle.isNotBlank()) {
            subtitleView?.apply {
                visibility = VISIBLE
                text = subtitle
            }
        } else {
            subtitleView?.visibility = GONE
        }
    }
    
    /* 设置选中状态 */
    fun setChecked(checked: Boolean) {
        this.checked = checked
        
        // 根据选中状态设置图标
        if (checked) {
            iconView?.setImageResource(checkedIconRes)
            // The content description names the current state, while the tooltip below names the
            // action a tap offers, so the two are opposites: checked gives "已打开" and a tooltip of
            // "关闭".
            iconView?.contentDescription = "已打开"
        } else {
            iconView?.setImageResource(uncheckedIconRes)
            iconView?.contentDescription = "已关闭"
        }
        
        // 设置图标的提示文本
        val actionText = if (this.checked) "关闭" else "打开"
        // tooltipText exists only from API 26 (O), so older devices get no tooltip.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            iconView?.tooltipText = actionText
        }

    }

    /* 应用主题 */
    fun applyTheme(){
        // The icon pair is chosen from the current checked value, so applyTheme must run again
        // after the state changes to keep the themed icon in step.
        val isDarkMode =SkinManager.getInstance().isDeepMode()
        if(isDarkMode){
            ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(2131166080),backgroundView )
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034115),titleView )
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034119),subtitleView )
            val checkedIconRes = if(checked) 2131165685 else 2131165683
            ViewBatchUtils.setImageTheme(checkedIconRes,iconView)
        }else{
            ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(2131166079),backgroundView )
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034114),titleView )
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034118),subtitleView )
            val checkedIconRes = if(checked) 2131165684 else 2131165682
            ViewBatchUtils.setImageTheme(checkedIconRes,iconView)

        }
    }

    
    /**
     * Returns null if the inflated layout has no title view.
     */
    fun getTitleView(): TextView? {
        return titleView
    }


    
    /* 设置标题 */
    fun setTitle(title: String) {
        // Updates only the shown text, not the title field read at construction.
        titleView?.text = title
    }


}
