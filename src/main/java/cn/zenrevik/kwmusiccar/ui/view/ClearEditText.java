/*
 * Edit text that shows its right compound drawable as a clear button only while it is focused and
 * not empty, and empties the field when that drawable is tapped. The drawable is captured at
 * construction. Focus and text listeners then toggle it by swapping the right drawable in and out,
 * and a release inside its area clears the text.
 */
package cn.zenrevik.kwmusiccar.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable clearIcon;
    private boolean clearVisible;
    private boolean focused;


    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView()//初始化小叉叉图标
    {
        // Index 2 is the right drawable. If the layout sets none, no listeners are registered and
        // the field stays a plain edit text.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so they must be set
            // first.
            clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());//设置clearIcon的Bounds矩形
            setClearVisible(false);//初始化的时候清除小叉叉图标不可见
            setOnFocusChangeListener(this);//相应焦点监听
            addTextChangedListener(this);//监听文本变化
        }

    }

    protected void setClearVisible(boolean visible) {
        this.clearVisible = visible;
        Drawable dra = visible ? clearIcon : null;
        // Keeps the left, top and bottom drawables and replaces only the right one.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], dra, getCompoundDrawables()[3]);
    }

    public void setClearIcon(Drawable icon) {
        this.clearIcon = icon;
        // Reapplies the current visibility so a new icon appears at once if the old one was
        // showing.
        setClearVisible(this.clearVisible);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.focused = hasFocus;
        if (hasFocus) {
            setClearVisible(getText().length() > 0);
        } else {
            setClearVisible(false);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (focused) {
            // Text changes while unfocused leave the icon hidden, matching onFocusChange, which
            // hides it on blur.
            setClearVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 点击右侧清除图标时清空输入内容
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // The tap area runs horizontally from where the right drawable region starts
                // (width minus the total right padding, which includes the drawable) to the inner
                // edge of the plain right padding. The vertical position is not checked.
                boolean toucNable = event.getX() > (getWidth() - getTotalPaddingRight()) &&
                        event.getX() < (getWidth() - getPaddingRight());
                if (toucNable) {
                    this.setText("");
                }
            }
        }
        // The event still goes to the base class, so normal cursor and focus handling also happen.
        return super.onTouchEvent(event);
    }

}
