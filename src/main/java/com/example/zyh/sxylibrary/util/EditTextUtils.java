package com.example.zyh.sxylibrary.util;

import android.widget.EditText;

/**
 * 输入框工具
 */
public class EditTextUtils {

    /**
     * True for an empty box or one holding only whitespace, because trim strips it before the
     * length check.
     */
    public static boolean isNull(EditText editText) {
        return editText.getText().toString().trim().length() == 0;
    }
}
