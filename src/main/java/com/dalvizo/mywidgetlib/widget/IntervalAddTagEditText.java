/*
 * An EditText that regroups its content into blocks of four characters separated by one space
 * whenever an edit makes the text longer or shorter. A TextWatcher added in the constructor
 * records the length before each edit. After the edit it strips every separator, rebuilds the
 * grouped string, writes it back with setText and moves the cursor across any separator it landed
 * on. A flag held around that setText makes the watcher ignore its own rewrite. toString gives the
 * content without separators.
 */
package com.dalvizo.mywidgetlib.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 一个每隔4个字符加一个空格的编辑框
 */
public class IntervalAddTagEditText extends EditText {

    /**
     * 分隔符之间的间隔字符数
     */
    private int interval = 4;
    /**
     * 分隔符
     */
    private String separator = " ";

    public IntervalAddTagEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTagWatcher();
    }

    /**
     * 将文本中的分隔符全部移除，并以String返回
     * @param text
     * @return
     */
    public String removeSeparators(String text){
        // Replaces every occurrence of the separator, so "1234 5678" becomes "12345678"; text
        // without a separator is returned as it came.
        if(text.indexOf(separator) != -1){
            text = text.replace(separator, "");
        }
        return text;
    }

    void addTagWatcher(){
        addTextChangedListener(new TagWatcher());
    }

    public String toString(){
        return removeSeparators(getText().toString());
    }

    /**
     * Holds the lengths before and after each edit, and a cursor position that is read before the
     * text is rewritten.
     */
    class TagWatcher implements TextWatcher{
        int previousLength = 0;
        int currentLength = 0;
        int selectionEnd = 0;

        /**
         * 标识是否是自身操作
         */
        boolean isSelfChange = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousLength = s.length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            currentLength = s.length();
            // 自身修改文本时不处理
            if(isSelfChange){
                return;
            }
            // Typing the fifth digit gives "12345" with the cursor at 5. It is reformatted to
            // "1234 5", and because 5 % 5 == 0 the cursor moves to 6, past the inserted space.
            // Cursor positions that are multiples of interval+1 are the ones that sit next to a
            // separator slot.
            if(previousLength < currentLength) {        // 添加操作
                selectionEnd = getSelectionEnd();
                applyTagFormat(s.toString());
                if(selectionEnd % (interval+1) == 0){
                    setSelection(clampPosition(selectionEnd+1));
                }else{
                    setSelection(clampPosition(selectionEnd));
                }
            }else if(previousLength > currentLength){   // 删除式操作
                selectionEnd = getSelectionEnd();
                applyTagFormat(s.toString());
                // Deleting the last character of "1234 5" gives "1234 " with the cursor at 5. It
                // is reformatted to "1234", and because 5 % 5 == 0 the cursor steps back to 4, so
                // it does not point past the shortened text.
                if(selectionEnd % (interval+1) == 0){
                    setSelection(clampPosition(selectionEnd-1));
                }else{
                    setSelection(clampPosition(selectionEnd));
                }
            }
        }

        /**
         * 保证{@code position}在有效范围内
         * @param position
         * @return
         */
        private int clampPosition(int position){
            // currentLength already holds the reformatted length here: setText runs
            // afterTextChanged again, and the length is stored before the isSelfChange check
            // returns.
            if(position < 0){
                position = 0;
            }else if(position > currentLength){
                position = currentLength;
            }
            return position;
        }

        /**
         * 在原来的字符串上添加分隔符
         * @param str  原始字符串
         */
        private void applyTagFormat(String str){
            // The flag must be raised before setText, because setText triggers the watcher
            // callbacks at once; without it the rewrite would be reformatted again.
            isSelfChange = true;
            setText(insertSeparators(str));
            isSelfChange = false;
        }

        /**
         * 作用：在字符串中插入分隔符并返回
         * @param str
         * @return
         */
        private String insertSeparators(String str){
            // Existing separators are removed first so they do not count toward a group.
            // "123456789" gives "1234 5678 9", "12345678" gives "1234 5678" with no trailing
            // space, and "" gives "".
            str = removeSeparators(str);
            final StringBuilder builder = new StringBuilder();
            int start;
            int count = str.length();
            for(start = 0; start < count;){
                // 设置新的分割起点
                int newStart = start + interval;
                // 如果新的分割起点超过了数组边缘
                if(newStart > count){
                    newStart = count;
                }
                // 将start和newStart之间的字符加入到builder中
                builder.append(str.subSequence(start, newStart));
                // 如果newStart==count，说明这是最后一个分隔符，无需加分隔符
                if(newStart < count){
                    builder.append(separator);
                }
                // 将新起点标记为下次操作的起点
                start = newStart;
            }
            return builder.toString();
        }
    }
}
