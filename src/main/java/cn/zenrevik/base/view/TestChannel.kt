/*
 * Lets a tester set two URL parameter preferences, a channel string and a user mode from 0 to 3,
 * both stored in the "key_url_parameter" group of MultiProcessPrefs. Each button writes one value
 * and shows a toast only when the write reports success. updateParemter reads both values back and
 * shows them in tv_info. onCreate must bind every view before any listener or updateParemter runs,
 * because they all dereference the view fields with !!.
 */
package cn.zenrevik.base.view

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.bridge.NativeBridge
import app.prefs.MultiProcessPrefs
import app.player5.ToastHelper
import cn.zenrevik.base.util.DeviceUtils2
import cn.zenrevik.out.R

class TestChannel : Activity() {
    var btn_no_uid: Button? = null
    var btn_uid: Button? = null
    var btn_uid_sid: Button? = null
    var btn_user_clear: Button? = null
    var btn_back: Button? = null
    var btn_get_info: Button? = null
    var btn_channel: Button? = null
    var editText: EditText? = null
    var tv_info: TextView? = null
    /**
     * Reads the stored channel, falling back to DeviceUtils2.installFileName when none is stored,
     * and the user mode, which defaults to 0. For example, mode 2 shows "只带有uid", while 0 or any
     * value outside 1 to 3 keeps the default text.
     */
    private fun updateParemter() {
        val channel_value = MultiProcessPrefs.getStringValue(
            "key_url_parameter",
            "key_url_parameter_channel",
            DeviceUtils2.installFileName
        )
        val int_value =
            MultiProcessPrefs.getIntValue("key_url_parameter", "key_url_parameter_user", 0)
        var uid_info = "未设置使用当前版本默认的只带uid"
        when (int_value) {
            1 -> uid_info = "没有uid 也没有sid"
            2 -> uid_info = "只带有uid"
            3 -> uid_info = "带有uid 和 sid"
        }
        tv_info!!.setText("chanel:" + channel_value + ",防盗链用户信息：" + uid_info)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // If the NativeBridge check fails, the process exits before super.onCreate, so no layout
        // is ever set.
        if (!NativeBridge.checkEnvironment(this)) {
            System.exit(0)
            finish()
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channle)
        editText = findViewById<EditText>(R.id.edit_channel)
        btn_channel = findViewById(R.id.btn_channel)
        btn_no_uid = findViewById(R.id.btn_user_noid)
        btn_uid = findViewById(R.id.btn_user_with_uid)
        btn_uid_sid = findViewById(R.id.btn_user_wiht_uidandsid)
        btn_user_clear = findViewById(R.id.btn_user_clear)
        btn_back = findViewById(R.id.btn_back)
        btn_get_info = findViewById(R.id.btn_getinfo)
        tv_info = findViewById(R.id.tv_info)
        // Saves the edit text as typed, even when it is empty. An empty value is reported as
        // falling back to the default, and a non-empty one is reported only if the save succeeded.
        btn_channel!!.setOnClickListener(View.OnClickListener {
            val save_value = MultiProcessPrefs.setStringValue(
                "key_url_parameter",
                "key_url_parameter_channel", editText!!.getText().toString(), false
            )
            if (TextUtils.isEmpty(editText!!.getText().toString())) {
                ToastHelper.showToast("channel 设置为空，使用默认")
            } else {
                if (save_value) ToastHelper.showToast("channel 设置为：" + editText!!.getText())
            }
        })

        // user parameter modes: 0 default, 1 no uid/sid, 2 uid only, 3 uid and sid
        btn_no_uid!!.setOnClickListener(View.OnClickListener {
            if (MultiProcessPrefs.setIntValue(
                    "key_url_parameter",
                    "key_url_parameter_user",
                    1,
                    false
                )
            ) ToastHelper.showToast("设置为防盗链请求不带 uid 和 sid")
        })

        // Writing mode 0 restores the default, which updateParemter shows as the default uid-only
        // text.
        btn_user_clear!!.setOnClickListener(View.OnClickListener {
            if (MultiProcessPrefs.setIntValue(
                    "key_url_parameter",
                    "key_url_parameter_user",
                    0,
                    false
                )
            ) ToastHelper.showToast("防盗链用户参数恢复默认")
        })
        btn_uid!!.setOnClickListener(View.OnClickListener {
            if (MultiProcessPrefs.setIntValue(
                    "key_url_parameter",
                    "key_url_parameter_user",
                    2,
                    false
                )
            ) ToastHelper.showToast("设置为防盗链请求带 uid ")
        })
        btn_uid_sid!!.setOnClickListener(View.OnClickListener {
            if (MultiProcessPrefs.setIntValue(
                    "key_url_parameter",
                    "key_url_parameter_user",
                    3,
                    false
                )
            ) ToastHelper.showToast("设置为防盗链请求带 uid 和 sid")
        })
        // The info line is refreshed only here and once at the end of onCreate, not after each
        // setting button.
        btn_get_info!!.setOnClickListener(View.OnClickListener { updateParemter() })
        btn_back!!.setOnClickListener(View.OnClickListener { finish() })
        // Shows the stored values once all views are bound.
        updateParemter()
    }
}
