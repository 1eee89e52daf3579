/*
 * An EditText that regroups its text into blocks of four characters with a space between blocks
 * after every insertion or deletion, and keeps the cursor by the edited text. GroupingTextWatcher
 * records the length before each change and rebuilds the text in afterTextChanged. A flag keeps
 * its own setText from being regrouped again. toString returns the text with separators removed.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class IntervalAddTagEditText extends EditText {

  private int groupSize = 4;
  private String separator = " ";

  public IntervalAddTagEditText(Context context) {
    super(context);
    addTagWatcher();
  }

  public IntervalAddTagEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    addTagWatcher();
  }

  /**
   * Removes every separator, so "1234 5678" gives "12345678".
   */
  public String stripSeparator(String text) {
    return (text.indexOf(separator) != -1) ? text.replace(separator, "") : text;
  }

  void addTagWatcher() {
    this.addTextChangedListener(new GroupingTextWatcher());
  }

  @Override
  public String toString() {
    return stripSeparator(getText().toString());
  }

  class GroupingTextWatcher implements TextWatcher {

    int previousLength = 0;
    int currentLength = 0;
    int cursorPosition = 0;
    boolean selfChanging = false;

    private int clampPosition(int i) {
      if (i < 0) {
        i = 0;
      } else if (i > currentLength) {
        i = currentLength;
      }
      return i;
    }

    private void applyGrouping(String text) {
      // Keeps the afterTextChanged call caused by this setText from regrouping again.
      selfChanging = true;
      String separatedText = buildGroupedText(text);
      IntervalAddTagEditText.this.setText(separatedText);
      selfChanging = false;
    }

    private String buildGroupedText(String charSequence) {
      String currentText = IntervalAddTagEditText.this.stripSeparator(charSequence);
      StringBuilder taggedText = new StringBuilder();

      final int length = currentText.length();
      // "123456789" gives "1234 5678 9"; the end < length check leaves no trailing separator.
      for (int i = 0; i < length; i += groupSize) {
        int end = i + groupSize;
        if (end > length) {
          end = length;
        }
        taggedText.append(currentText.subSequence(i, end));
        if (end < length) {
          taggedText.append(separator);
        }
      }
      return taggedText.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
      currentLength = s.length();
      if (!selfChanging) {
        // A change that keeps the length, such as replacing one character with another, is not
        // regrouped.
        if (previousLength < currentLength) { // we are adding
          cursorPosition = getSelectionEnd();
          applyGrouping(s.toString());
          // cursor at a group boundary: move it past the inserted separator
          if (cursorPosition % (groupSize + 1) == 0) {
            setSelection(clampPosition(cursorPosition + 1));
          } else {
            setSelection(clampPosition(cursorPosition));
          }
        } else if (previousLength > currentLength) { // we are deleting
          cursorPosition = getSelectionEnd();
          applyGrouping(s.toString());
          // Deleting the "5" from "1234 5" leaves "1234 " with the cursor at 5, which regroups to
          // "1234" with the cursor moved back to 4.
          if (cursorPosition % (groupSize + 1) == 0) {
            setSelection(clampPosition(cursorPosition - 1));
          } else {
            setSelection(clampPosition(cursorPosition));
          }
        }
      }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      previousLength = s.length();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
  }
}
