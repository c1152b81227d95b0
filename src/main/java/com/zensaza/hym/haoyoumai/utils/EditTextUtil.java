/*
 * Formats numeric input in an EditText. As a TextWatcher it trims surplus decimal digits while the
 * user types; as a focus listener it rounds and pads the value when focus leaves. The flags set
 * through the setters are read only inside those callbacks, and only autoFillZero registers the
 * focus listener. A tag of 1 selects handling for text that starts with a one-character "¥"
 * prefix. round and openInputMethod are standalone helpers.
 */
package com.zensaza.hym.haoyoumai.utils;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 格式化EditText
 *
 */
public class EditTextUtil implements TextWatcher,
        View.OnFocusChangeListener {

    private EditText editText;
    private boolean bAutoFillZero;
    /**
     * When true, afterTextChanged keeps at most mDigitLength digits after the dot.
     */
    private boolean bControlDight;
    /**
     * Decimal places kept while typing and padded to on focus loss; it stays 0 unless
     * setDecimalLength is called.
     */
    private int mDigitLength;
    /**
     * When true, focus loss first parses the text and rounds it half up to two places before
     * padding.
     */
    private boolean sswr = false;
    private boolean isClear = false;
    /**
     * 1 means the first character is a "¥" prefix, which is stripped before formatting and added
     * back afterwards; any other value formats the raw text.
     */
    private int tag = 0;
    private boolean isForce = false;
    private boolean isInput = false;

    public EditTextUtil(EditText editText) {
        this.editText = editText;
        editText.addTextChangedListener(this);
    }

    public EditTextUtil(EditText editText, int tag) {
        this.editText = editText;
        this.tag = tag;
        editText.addTextChangedListener(this);
    }

    public void setSSWR(Boolean value) {
        sswr = value;
    }

    public void setClear(Boolean value) {
        isClear = value;
    }

    public void setInput(Boolean value) {
        isInput = value;
    }

    public void setForce(Boolean value) {
        isForce = value;
    }

    // 设置最大输入
    public void setMaxLength(int max) {
        // Replaces every existing input filter on the field with this single length limit.
        this.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
    }

    // 设置是否控制小数位数
    public void setControlDecimal(boolean b) {
        bControlDight = b;
    }

    // 设置控制小数位数长度
    public void setDecimalLength(int length) {
        mDigitLength = length;
    }

    // 设置是否自动补0
    public void autoFillZero() {
        bAutoFillZero = true;
        // Padding on focus loss happens only after this call, because nothing else registers the
        // listener.
        this.editText.setOnFocusChangeListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // 控制保留小数位数
        if (bControlDight) {
            String str = s.toString();
            int index = str.indexOf(".");
            // Text without a dot is left untouched.
            if (index < 0) {
                return;
            }
            // 只有小数点时删除；小数位数超过限制，删除多余的
            if (index == 0 && str.length() == 1) {
                // A lone "." is removed. Otherwise one character just past the allowed decimals is
                // deleted; e.g. with mDigitLength 2, "3.141" has its dot at index 1, so position 4
                // goes and "3.14" remains. The deletion re-runs afterTextChanged, which removes
                // any further surplus.
                s.delete(0, 1);
            } else if (str.length() - index - 1 > mDigitLength) {
                s.delete(index + mDigitLength + 1,
                        index + mDigitLength + 2);

            }
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Formatting runs only when autoFillZero was called and focus is leaving the field.
        if (bAutoFillZero && !hasFocus) {
            if (tag == 1) {
                // 文本以"¥"开头，取其后的数字
                String str = editText.getText().toString();
                BigDecimal b = new BigDecimal("0.0");

                String num1 = null;
                // The condition requires something after the prefix; e.g. "¥1.235" with rounding
                // enabled parses "1.235" and becomes "1.24". Dividing by 1 at scale 2 is what
                // applies the rounding, so the rounded value has two places whatever mDigitLength
                // is.
                if (sswr && str.length() - 1 > 0) {
                    if (v == null) {
                        b = new BigDecimal("0.0");
                    } else {
                        // The prefix is cut off before parsing; a lone "." or "-" after it counts as 0.
                        try {
                            b = new BigDecimal(str.substring(1, str.length()).trim());
                        } catch (NumberFormatException e) {
                            b = new BigDecimal("0.0");
                        }
                    }
                    num1 = String.valueOf(b.divide(new BigDecimal("1"), 2, BigDecimal.ROUND_HALF_UP));
                } else {
                    // A field holding only the prefix becomes "0.00". An empty field leaves num1
                    // empty, so the result is a bare "¥".
                    if (editText.getText().toString().length() - 1 == 0) {
                        num1 = "0.00";
                    } else {
                        num1 = editText.getText().toString();
                        if (!"".equals(num1)) {
                            num1 = editText.getText().toString().substring(1, str.length());
                        }
                    }
                }

                StringBuffer buffer = new StringBuffer(num1);

                if (num1.contains(".")) {
                    if (num1.indexOf('.') == (num1.length() - 2)) {
                        // 补mDigitLength个０
                        for (int i = 0; i < mDigitLength; i++) {
                            buffer.append("0");
                        }
                    } else {

                        // Zeros are added until the fraction has mDigitLength digits; e.g. with
                        // mDigitLength 3, "2.50" gains one zero and becomes "2.500". A longer
                        // fraction is left as it is.
                        String strTmp = num1.split("\\.")[1];
                        if (strTmp.length() < mDigitLength) {
                            // 补足小数位数
                            for (int i = strTmp.length(); i < mDigitLength; i++) {
                                buffer.append("0");
                            }
                        }
                    }
                } else {
                    if (num1.length() - 1 > 0) {
                        buffer.append(".");
                        for (int i = 0; i < mDigitLength; i++) {
                            buffer.append("0");
                        }
                    }
                }
                // Setting the text also re-runs afterTextChanged, so the decimal limit applies to
                // the padded result.
                editText.setText("¥" + buffer.toString());

            } else {
                String num = null;
                // Same flow as the prefixed branch, but on the whole text; e.g. "0.005" with
                // rounding becomes "0.01".
                if (sswr && editText.getText().toString().length() > 0) {
                    BigDecimal b = new BigDecimal("0.0");
                    if (v == null) {
                        b = new BigDecimal("0.0");
                    } else {
                        try {
                            // Text that is not a number, such as "-" alone, is treated as zero
                            // instead of throwing.
                            b = new BigDecimal(editText.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            b = new BigDecimal("0.0");
                        }
                    }

                    num = String.valueOf(b.divide(new BigDecimal("1"), 2, BigDecimal.ROUND_HALF_UP));
                } else {
                    // An empty field is filled with "0.00" before padding.
                    if (editText.getText().toString().length() == 0) {
                        num = "0.00";
                    } else {
                        num = editText.getText().toString();
                    }
                }

                StringBuffer buffer = new StringBuffer(num);

                if (num.contains(".")) {
                    // A trailing dot is padded directly; e.g. "12." with mDigitLength 2 becomes
                    // "12.00".
                    if (num.indexOf('.') == (num.length() - 1)) {
                        // 补mDigitLength个０
                        for (int i = 0; i < mDigitLength; i++) {
                            buffer.append("0");
                        }
                    } else {

                        // e.g. "4.5" with mDigitLength 2 has one fractional digit, so one zero is
                        // appended, giving "4.50".
                        String strTmp = num.split("\\.")[1];
                        if (strTmp.length() < mDigitLength) {
                            // 补足小数位数
                            for (int i = strTmp.length(); i < mDigitLength; i++) {
                                buffer.append("0");
                            }
                        }
                    }
                } else {
                    // A whole number such as "8" becomes "8.00" when mDigitLength is 2.
                    if (num.length() > 0) {
                        buffer.append(".");
                        for (int i = 0; i < mDigitLength; i++) {
                            buffer.append("0");
                        }
                    }
                }
                editText.setText(buffer.toString());
            }
        }

        if (hasFocus) {
            if (isForce) {
            }
        }

    }

    /**
     * Goes through Double.toString, so the printed decimal is rounded rather than the binary
     * value; e.g. round(2.675, 2) returns 2.68. A null value gives 0.0, and a negative scale
     * throws.
     */
    public static double round(Double v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b = new BigDecimal("0.0");
        if (v == null) {
            b = new BigDecimal("0.0");
        } else {
            b = new BigDecimal(Double.toString(v));
        }
        return b.divide(new BigDecimal("1"), scale,
                BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    public void openInputMethod(final EditText editText){
        // Each call creates a new Timer whose task runs on that timer's own thread after 200 ms.
        // The task asks for the keyboard and then toggles the soft input state.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager=(InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editText, 0);
                //切换键盘的显示状态
                inputMethodManager.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        },200);
    }
}
