/*
 * A settings-screen row built on ConstraintLayout that inflates its own child layout and shows a
 * title, an optional subtitle and a selection text read from XML attributes. The constructor
 * stores the attributes first and then calls initViews, so the stored strings are ready when the
 * child views are filled. Callers can later replace the content through bind or the single
 * setters. applyTheme switches the background, text colours and icon between two resource sets
 * according to SkinManager's deep mode.
 */
package cn.zenrevik.kwmusiccar.ui.view

import android.content.Context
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
 * 设置页面通用选择项组件
 * 提供标题、描述和选择框功能
 */
class SettingsSelectionItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    
    /**
     * initViews fills these references from the inflated layout. Each one stays null if the layout
     * lacks the id, and every use goes through a safe call, so a missing view is skipped silently.
     */
    private var titleView: AppCompatTextView? = null
    private var subtitleView: AppCompatTextView? = null
    private var selectionView: AppCompatTextView? = null
    private var iconView: AppCompatImageView? = null
    private var rootView: View? = null
    private var backgroundView: View? = null
    private var title: String = ""
    private var subtitle: String = ""
    private var selectionText: String = ""
    private var enabled: Boolean = true
    
    init {

        // Attributes are read by index into the styleable array: 3 is the title, 2 the subtitle, 0
        // the selection text and 1 the enabled flag, which defaults to true.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.SettingsSelectionItem)
        // Each text attribute is resolved the same way: a resource reference goes through
        // context.getString, a literal is used as written, and an absent attribute gives an empty
        // string. For example, title="@string/x" becomes that string's value, while title="Volume"
        // stays "Volume".
        title = ta.run {
            val resId = getResourceId(3, -1)
            if (resId != -1) context.getString(resId) else getString(3) ?: ""
        }
        subtitle = ta.run {
            val resId = getResourceId(2, -1)
            if (resId != -1) context.getString(resId) else getString(2) ?: ""
        }
        selectionText = ta.run {
            val resId = getResourceId(0, -1)
            if (resId != -1) context.getString(resId) else getString(0) ?: ""
        }
        enabled = ta.getBoolean(1, true)
        // The TypedArray is recycled only after its last read, because reading from it after
        // recycle is not allowed.
        ta.recycle()

        // initViews runs after the fields are set because it copies title and subtitle into the
        // child views.
        initViews()

    }
    
    /* 初始化视图 */
    private fun initViews() {
        
        // 加载布局
        rootView = LayoutInflater.from(context).inflate(2131427626, this, true)
        
        // 初始化视图引用
        
        rootView?.let {
            // Inflating with attachToRoot true adds the layout to this view and returns this view,
            // so these lookups search the whole item.
            backgroundView = it.findViewById(R.id.background)
            titleView = it.findViewById(R.id.item_title_text)
            subtitleView = it.findViewById(R.id.item_subtitle_text)
            iconView = it.findViewById(R.id.item_selection_icon)
        }
       
        
        // 设置标题
        titleView?.text = title
        
        // 设置描述（如果有的话）
        if (subtitle.isNotBlank()) {
            // The subtitle view is made visible only for a non-blank attribute; otherwise it keeps
            // whatever visibility the layout gives it.
            subtitleView?.apply {
                visibility = VISIBLE
                text = subtitle
            }
        }


        // 设置选择文本
        selectionView?.text = selectionText
        

    }
    
    /* 设置标题、描述、选择文本和点击监听 */
    fun bind(
        title: String,
        subtitle: String = "",
        selectionText: String = "",
        onClickListener: () -> Unit = {}
    ) {
        // bind calls the setters in order. With the defaults, an omitted subtitle hides the
        // subtitle view and an omitted listener replaces any earlier one with a no-op.
        setTitle(title)
        setSubtitle(subtitle)
        setSelectionText(selectionText)
        setOnClick(onClickListener)

    }
    
    /* 设置描述 */
    fun setSubtitle(subtitle: String) {
        // A blank subtitle, including one that is only whitespace, hides the view with GONE so it
        // takes no space; init instead leaves the layout's visibility as it is.
        if (subtitle.isNotBlank()) {
            subtitleView?.apply {
                visibility = VISIBLE
                text = subtitle
            }
        } else {
            subtitleView?.visibility = GONE
        }
    }


    /* 应用主题 */
    fun applyTheme(){
        // The skin mode is read only when this is called, so applyTheme must be called again after
        // the mode changes. Each branch uses its own resources for the background, title, subtitle
        // and icon.
        val isDarkMode =SkinManager.getInstance().isDeepMode()
        if(isDarkMode){
            ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(2131166080),backgroundView )
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034115),titleView )
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034119),subtitleView )
            ViewBatchUtils.setImageTheme(2131165675,iconView)
           
        }else{
            ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(2131166079),backgroundView )
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034114),titleView )
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034118),subtitleView )
            ViewBatchUtils.setImageTheme(2131165674,iconView)

        }
    }

    
    fun getTitleView(): TextView? {
        // Returns null if the inflated layout has no title view.
        return titleView
    }


    
    /* 设置点击监听 */
    fun setOnClick(onClickListener: () -> Unit) {
        // Wraps the lambda in a click listener on the whole row, replacing any listener set
        // before.
        setOnClickListener { onClickListener.invoke() }
    }
    
    /* 设置选择文本 */
    fun setSelectionText(selectionText: String) {
        selectionView?.text = selectionText
    }

    /**
     * Changes only the shown text; the title field read at construction keeps its old value.
     */
    fun setTitle(title: String) {
        titleView?.text = title
    }

    

    
}
