/*
 * An EditText whose watcher scans the text after every change and deletes any character that
 * counts as an emoji.
 */
package com.yh.cs.sdk.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 不接受表情符号的输入框：输入中的表情（代理对与其它符号类字符）在输入后即被删去
 */
public class FilterEmojiEditText extends EditText {

    public FilterEmojiEditText(Context context) {
        super(context);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Walks from the end so that deleting index i does not shift characters that have
                // not yet been checked.
                for (int i = s.length() - 1; i >= 0; i--) {
                    if (isEmoji(s.charAt(i))) {
                        s.delete(i, i + 1);
                    }
                }
            }
        });
    }

    /**
     * A character outside the Basic Multilingual Plane is stored as two chars that are both
     * SURROGATE, so both halves match and are removed. OTHER_SYMBOL also catches single-char
     * symbols.
     */
    static boolean isEmoji(char c) {
        int type = Character.getType(c);
        return type == Character.SURROGATE || type == Character.OTHER_SYMBOL;
    }
}
