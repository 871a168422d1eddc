package cn.zenrevik.ui.userinfo.auto;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

/**
 * Account input that offers the common mail domains once an '@' is typed.
 */
public class AutoCompleteEmailEdit extends AutoCompleteTextView {
    private static final String[] MAIL_DOMAINS = {
            "qq.com", "163.com", "126.com", "sina.com", "sohu.com", "yahoo.com", "gmail.com", "hotmail.com"
    };

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    private OnTextChangeListener textChangeListener;

    public AutoCompleteEmailEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        setThreshold(1);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSuggestions(s.toString());
                if (textChangeListener != null) {
                    textChangeListener.onTextChange(s.toString());
                }
            }
        });
    }

    public void addListener(OnTextChangeListener listener) {
        this.textChangeListener = listener;
    }

    private void updateSuggestions(String text) {
        int at = text.indexOf('@');
        if (at <= 0) {
            setAdapter(null);
            return;
        }
        String name = text.substring(0, at);
        String typedDomain = text.substring(at + 1);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_dropdown_item_1line);
        for (String domain : MAIL_DOMAINS) {
            if (domain.startsWith(typedDomain)) {
                adapter.add(name + "@" + domain);
            }
        }
        setAdapter(adapter);
    }
}
