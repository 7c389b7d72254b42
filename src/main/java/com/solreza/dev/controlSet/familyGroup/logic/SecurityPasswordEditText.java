/*
 * Builds a four-box code entry widget from a layout with four single-character EditTexts and a
 * clickable RelativeLayout. A shared text watcher moves focus forward as each box gets a
 * character, and a shared key listener moves it back on delete presses. After every forward step
 * the watcher stores the boxes' joined text in inputnumber and reports it through
 * OnEditTextListener. The click handler, watcher and key listener share inputnumber, and the click
 * handler picks which box to focus from its length. init, run from both constructors, creates the
 * listeners before attaching them.
 */
package com.solreza.dev.controlSet.familyGroup.logic;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solreza.dev.R;

/**
 * 密码输入框
 */

public class SecurityPasswordEditText extends LinearLayout{
    private EditText two_pwd, three_pwd, four_pwd;
    private AsteriskPasswordTransformationMethod asteriskPassword;
    private RelativeLayout re;
    private onKeyListeners onkeylistener;
    private TextWatcher tw_pwd;
    /**
     * Counts delete key events across all four boxes; it resets to 0 on reaching 2, so only every
     * second event moves focus back.
     */
    private int count = 0;
    private onFocusListeners onfocuslistener;

    /**
     * Joined box text as last recorded by the watcher: null before any input, an empty string
     * after a counted delete, and read by the click handler to choose a box.
     */
    private String inputnumber;
    public String getInputnumber() {
        return inputnumber;
    }

    public void setInputnumber(String inputnumber) {
        this.inputnumber = inputnumber;
    }

    /**
     * Optional; every call site checks it for null before calling.
     */
    private OnEditTextListener onEditTextListener;
    public OnEditTextListener getOnEditTextListener() {
        return onEditTextListener;
    }

    public void setOnEditTextListener(OnEditTextListener onEditTextListener) {
        this.onEditTextListener = onEditTextListener;
    }



    public SecurityPasswordEditText(Context context) {
        super(context);
        init(context);
    }

    public SecurityPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Called after each forward step with the joined text; every call in this class passes 6 as
     * count, whatever the number of filled boxes.
     */
    public interface OnEditTextListener {
        void inputComplete(int count, String inputnumber);
    }

    private EditText one_pwd;

    /**
     * Inflates the layout with this view as its root, so the four boxes and the RelativeLayout
     * become children found by id.
     */
    private void init(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.familygroup_edittext_verification, this);
        one_pwd = (EditText) findViewById(R.id.edit_one);
        two_pwd = (EditText) findViewById(R.id.edit_two);
        three_pwd = (EditText) findViewById(R.id.edit_three);
        four_pwd = (EditText) findViewById(R.id.edit_four);
        re = (RelativeLayout) findViewById(R.id.aa);

        re.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Before any input the first box gets focus.
                if (inputnumber == null) {
                    one_pwd.requestFocus();
                } else {
                    // The box chosen is the one after the recorded text, so "12" (length 2)
                    // focuses the third box; length 0 or 4 matches no case, focus stays put and
                    // only the keyboard is toggled.
                    switch (inputnumber.length()) {
                        case 1:
                            two_pwd.requestFocus();
                            break;
                        case 2:
                            three_pwd.requestFocus();
                            break;
                        case 3:
                            four_pwd.requestFocus();
                            break;
                    }
                }
                ((InputMethodManager)one_pwd.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        // 内容密码显示样式
        asteriskPassword = new AsteriskPasswordTransformationMethod();

        // 键盘监听
        onkeylistener = new onKeyListeners();

        // 内容监听输入
        editPwdWatcher(context);

        // 增加内容监听
        one_pwd.addTextChangedListener(tw_pwd);
        // tw_pwd is assigned only inside editPwdWatcher, so these registrations must come after
        // that call; one watcher instance serves all four boxes and tells them apart by which box
        // has focus.
        two_pwd.addTextChangedListener(tw_pwd);
        three_pwd.addTextChangedListener(tw_pwd);
        four_pwd.addTextChangedListener(tw_pwd);

        // 设置焦点监听
        one_pwd.setOnFocusChangeListener(onfocuslistener);
        two_pwd.setOnFocusChangeListener(onfocuslistener);
        three_pwd.setOnFocusChangeListener(onfocuslistener);
        four_pwd.setOnFocusChangeListener(onfocuslistener);

        // 键盘监听
        one_pwd.setOnKeyListener(onkeylistener);
        two_pwd.setOnKeyListener(onkeylistener);
        three_pwd.setOnKeyListener(onkeylistener);
        four_pwd.setOnKeyListener(onkeylistener);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(one_pwd.getWindowToken(), 0);
    }

    /**
     * Builds the single watcher shared by all four boxes; only afterTextChanged does any work,
     * branching on whether the changed box now holds one or two characters.
     */
    private void editPwdWatcher(final Context context) {
        tw_pwd = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: with the first box focused and empty, typing "4" moves focus to the
                // second box and, if the others are empty, records and reports "4".
                if (s.toString().length() == 1) {// 输入一个数字后焦点转向下一个编辑框，准备密码输入
                    if (one_pwd.isFocused()) {
                        two_pwd.setFocusable(true);
                        two_pwd.requestFocus();
                        inputnumber = getEditNumber();
                        if(onEditTextListener != null)
                            onEditTextListener.inputComplete(6, inputnumber);

                    } else if (two_pwd.isFocused()) {
                        three_pwd.setFocusable(true);
                        three_pwd.requestFocus();
                        inputnumber = getEditNumber();
                        if(onEditTextListener != null)
                            onEditTextListener.inputComplete(6, inputnumber);

                    } else if (three_pwd.isFocused()) {
                        four_pwd.setFocusable(true);
                        four_pwd.requestFocus();
                        inputnumber = getEditNumber();
                        if(onEditTextListener != null)
                            onEditTextListener.inputComplete(6, inputnumber);

                    } else if (four_pwd.isFocused()) {
                        // The fourth box has no box after it, so it only records and reports the
                        // text; boxes holding 1, 2, 3 and 4 give "1234".
                        inputnumber = getEditNumber();
                        if(onEditTextListener != null)
                            onEditTextListener.inputComplete(6, inputnumber);

                    }

                } else if (s.toString().length() == 2) {// 如果文本框已经有一个字符，再输入一个，则系统默认是12，尝试还原输入
                    // Splits the two-character text on an empty pattern and keeps the first two
                    // entries: the first stays in the focused box and the second moves into the
                    // next box.
                    String[] qq = s.toString().split("");
                    String one = qq[0];
                    String two = qq[1];


                    if (one_pwd.isFocused()) {
                        // Each setText re-enters this watcher with one character, which can move
                        // focus on its own; the requestFocus calls below set where focus ends up.
                        one_pwd.setText(one);
                        two_pwd.setText(two);
                        two_pwd.setSelection(two.length());
                        two_pwd.setFocusable(true);
                        two_pwd.requestFocus();
                        inputnumber = getEditNumber();
                        if(onEditTextListener != null)
                            onEditTextListener.inputComplete(6, inputnumber);

                    } else if (two_pwd.isFocused()) {
                        two_pwd.setText(one);
                        three_pwd.setText(two);
                        three_pwd.setSelection(two.length());
                        three_pwd.setFocusable(true);
                        three_pwd.requestFocus();
                        inputnumber = getEditNumber();
                        if(onEditTextListener != null)
                            onEditTextListener.inputComplete(6, inputnumber);

                    } else if (three_pwd.isFocused()) {
                        three_pwd.setText(one);
                        four_pwd.setText(two);
                        four_pwd.setSelection(two.length());
                        four_pwd.setFocusable(true);
                        four_pwd.requestFocus();
                        inputnumber = getEditNumber();
                        if(onEditTextListener != null)
                            onEditTextListener.inputComplete(6, inputnumber);

                    } else if (four_pwd.isFocused()) {
                        // With two characters in the fourth box nothing is split or moved; the
                        // text is only recorded and reported.
                        inputnumber = getEditNumber();
                        if(onEditTextListener != null)
                            onEditTextListener.inputComplete(6, inputnumber);

                    }
                }
            }
        };
    }

    // 获取输入的密码
    public String getEditNumber() {
        // Joins the boxes in order from first to fourth; empty boxes add nothing, so boxes holding
        // "1", "", "5", "" give "15" and the position of each character is lost.
        String number = "";
        number += one_pwd.getText().toString();
        number += two_pwd.getText().toString();
        number += three_pwd.getText().toString();
        number += four_pwd.getText().toString();
        return number;
    }

    // 设置内容密码显示效果
    class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        private class PasswordCharSequence implements CharSequence {
            private CharSequence mSource;

            public PasswordCharSequence(CharSequence source) {
                mSource = source; // Store char sequence
            }

            @Override
            public int length() {
                return mSource.length(); // Return default
            }

            @Override
            public char charAt(int index) {
                return (char) index;
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(1, end);// 起始位置固定为1
            }
        }
    }

    /**
     * Shared key listener for all four boxes; only the delete key is acted on, and the shared
     * count decides when a step back happens.
     */
    class onKeyListeners implements OnKeyListener {

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyevent) {
            // The action is not checked, so one press usually counts twice: once on down and once
            // on up.
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                count++;// 删除按键两次才算有效
                // Example: in the fourth box, the first delete event only raises count to 1; the
                // second resets it to 0, clears inputnumber and moves focus to the third box with
                // the cursor at its end.
                if (count >= 2) {
                    count = 0;
                    // With inputnumber an empty string, a click matches no case in the click
                    // handler until the watcher records text again.
                    inputnumber = "";

                    if (four_pwd.isFocused()) {
                        four_pwd.clearFocus();
                        three_pwd.requestFocus();
                        three_pwd.setSelection(three_pwd.getText().toString().length());
                    } else if (three_pwd.isFocused()) {
                        three_pwd.clearFocus();
                        two_pwd.requestFocus();
                        two_pwd.setSelection(two_pwd.getText().toString().length());
                    } else if (two_pwd.isFocused()) {
                        two_pwd.clearFocus();
                        one_pwd.requestFocus();
                        one_pwd.setSelection(one_pwd.getText().toString().length());
                    }
                    Log.d("tag", "\ufffd\ufffd\ufffd\ufffd\ufffd");
                }
            }
            // Returning false leaves the key to the EditText's own handling, so the character is
            // still deleted as usual.
            return false;
        }
    }

    /**
     * Sends focus back to the first box whenever the second, third or fourth box gains or loses
     * focus; hasFocus is not checked, so both directions act the same way.
     */
    class onFocusListeners implements OnFocusChangeListener {

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            int id = view.getId();
            if (id == R.id.edit_one) {
                one_pwd.requestFocus();
            } else if (id == R.id.edit_two) {
                two_pwd.clearFocus();
                one_pwd.requestFocus();
            } else if (id == R.id.edit_three) {
                three_pwd.clearFocus();
                one_pwd.requestFocus();
            } else if (id == R.id.edit_four) {
                four_pwd.clearFocus();
                one_pwd.requestFocus();
            }
        }

    }
}
