/*
 * An EditText that regroups typed characters into blocks of four separated by a space and keeps
 * the cursor where the user expects. The watcher snapshots text, length and selection in
 * beforeTextChanged. afterTextChanged then compares old and new length to tell a selection
 * replace, an insert, a delete or a same-length edit. It reformats through formatText and sets the
 * cursor from the snapshot. Because formatText calls setText, which fires the watcher again,
 * suppressWatcher is raised first so that re-entrant afterTextChanged returns at once and lowers
 * the flag.
 */
package com.example.zyh.sxymiaocai.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class BankIDFormatEditText extends EditText {
    String separator = " ";
    private boolean suppressWatcher = false;
    /**
     * Text, selection and length captured before the latest edit; afterTextChanged compares them
     * with the new text.
     */
    private String previousText;
    private String currentText;
    /**
     * Length of the last text written by formatText; setSelection calls use it as an upper bound
     * so the cursor never goes past the end.
     */
    private int formattedLength;
    private int selectionStart;
    private int selectionEnd;
    private int previousLength;

    public BankIDFormatEditText(Context context) {
        this(context, null);
    }

    public BankIDFormatEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BankIDFormatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setFocusable(true);
        setEnabled(true);
        setFocusableInTouchMode(true);
        this.addTextChangedListener(new FormatWatcher());
    }


    private void formatText(Editable s) {
        // Existing separators are stripped first so regrouping starts from bare characters, e.g. "
        // 1234 56789" becomes "123456789" and then "1234 5678 9".
        String oldText = s.toString().trim().replaceAll(separator, "");//删除空格
        StringBuilder newText=new StringBuilder();
        int length = oldText.length();
        for (int i =0;i<length;i++){
            if(i%4==0&&i!=0){
                newText.append(separator);
                newText.append(oldText.charAt(i));
            }else {
                newText.append(oldText.charAt(i));
            }
        }
        int length1 = newText.length();
        formattedLength = newText.toString().length();
        // setText re-enters the watcher, which is why afterTextChanged sets suppressWatcher before
        // calling this.
        setText(newText.toString());
    }
    private class FormatWatcher implements TextWatcher {
        //beforeTextChanged和afterTextChanged会被循环调用
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Snapshots are skipped while the watcher is suppressed, so the watcher's own setText
            // does not overwrite the user's pre-edit state.
            if (!suppressWatcher) {
                previousText = String.valueOf(s);
                selectionStart = getSelectionStart();//清除空格前获取到光标的得起始位置
                selectionEnd = getSelectionEnd();//清除空格前获取到光标的得结束位置

                previousLength = s.toString().length();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (suppressWatcher) {
                suppressWatcher = false;
                return;
            }
            suppressWatcher = true;

            currentText = String.valueOf(s);
            if (selectionStart != selectionEnd) {
                //说明用户选中了一串字符串替换
                formatText(s);//需要重新格式化编辑框的文字
                setSelection(formattedLength);//光标定位在最后停留
            } else if (previousText.length() < currentText.length()) {//说明用户添加了字符
                formatText(s);//需要重新格式化编辑框的文字
                // In formatted text the separators sit at indices 4, 9, 14 and so on; typing at
                // one of those positions pushes the new character past a fresh space, e.g. "1234"
                // with cursor 4 plus "5" gives "1234 5" and cursor 6.
                if ((selectionStart + 1) % 5 == 0) {
                    if (selectionStart != 0)
                        setSelection(Math.min(selectionStart + 2, formattedLength));//光标跳过空格定位到右边
                } else {
                    setSelection(Math.min(selectionStart + 1, formattedLength));//光标定位在原来位置的右边一格
                }
            } else if (previousText.length() > currentText.length()) {//说明用户删除了字符
                // When the cursor sat just after a separator (5, 10 and so on), backspace removed
                // only the space; the digit before it is turned into a space here so the reformat
                // drops it, e.g. "1234 5678" at 5 becomes "1235 678" with the cursor at 3.
                if (selectionStart % 5 == 0 && selectionStart != 0) {
                    s.replace(selectionStart - 2, selectionStart - 1, " ");//手动删除空格（但是光标停留在原地没有移动）
                }
                formatText(s);//需要重新格式化编辑框的文字
                // Cursor 6, 11 and so on means the character just after a separator was deleted,
                // so the cursor goes two back to land before that space, e.g. "1234 5678" at 6
                // gives "1234 678" and cursor 4.
                if (selectionStart != 1 && ((selectionStart - 1) % 5 == 0)) {
                    setSelection(selectionStart - 2);//光标跳过空格定位到左边
                } else {
                    if (selectionStart != 0)
                        setSelection(selectionStart - 1);//光标定位在原来位置的左边一格
                }
            }else if(previousText.length()==currentText.length()){//此过程说明用户选中了某个空格来进行替换新字符，或者删除了前面一个没有空格的字符
                formatText(s);//需要重新格式化编辑框的文字
                setSelection(selectionStart);//光标停留在原地
            }
        }
    }
}
