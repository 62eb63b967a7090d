/*
 * Shows a non-negative integer of up to four digits as digit images in up to four ImageViews, one
 * for each decimal place. The string is first checked, then its numeric range decides how many
 * places are visible. Each place gets the drawable for its digit, taken from the numberImage table
 * or from an equivalent switch. units and tens must not be null, while hundreds and thousands may
 * be null and are then left alone.
 */
package com.dalvino.helper;

import android.view.View;
import android.widget.ImageView;

import com.dalvino.R;
import base.utils.CommonUtils;

public class NumberDisplay {

    /**
     * 数字显示辅助类
     *
     * @param num             需要显示的数字
     * @param thousands       千
     * @param hundreds        百
     * @param tens            十
     * @param units           个
     */
    public static void showNumber(String num, ImageView thousands, ImageView hundreds, ImageView tens, ImageView units) {
        // num must not be null, since equals is called on it directly. An empty string is treated
        // as "0", so units then shows num_0 and the higher places are hidden.
        String number;
        if (num.equals("")) {
            number = "0";
        } else {
            number = num;
        }
        // The check comes before any parsing: text that CommonUtils.isDigits rejects returns here
        // and leaves every view as it was.
        if (!CommonUtils.isDigits(number)) {
            return;
        }
        // The index equals the digit, so numberImage[7] is num_7. Each place's digit becomes an
        // index by parsing a one-character substring of number.
        int[] numberImage = new int[]{R.drawable.num_0, R.drawable.num_1, R.drawable.num_2, R.drawable.num_3, R.drawable.num_4, R.drawable.num_5, R.drawable.num_6, R.drawable.num_7, R.drawable.num_8, R.drawable.num_9};
        // The branches test the value against 9, 99, 999 and 9999 and parse the whole string again
        // for each test. A digit string too long for an int makes parseInt throw
        // NumberFormatException out of this method, and a value above 9999 matches no branch and
        // changes nothing.
        if (Integer.parseInt(number) <= 9) {
            // 个位数
            tens.setVisibility(View.INVISIBLE);
            // hundreds and thousands are hidden when present.
            if (hundreds != null) {
                hundreds.setVisibility(View.INVISIBLE);
            }
            if (thousands != null) {
                thousands.setVisibility(View.INVISIBLE);
            }
            // One digit: character 0 is the units digit, so "7" sets units to num_7 while the
            // three higher places are hidden.
            units.setImageResource(numberImage[Integer.valueOf(String.valueOf(number).substring(0, 1))]);
        } else if (Integer.parseInt(number) > 9 && Integer.parseInt(number) <= 99) {
            // 十位
            tens.setVisibility(View.VISIBLE);
            if (hundreds != null) {
                hundreds.setVisibility(View.INVISIBLE);
            }
            if (thousands != null) {
                thousands.setVisibility(View.INVISIBLE);
            }
            // Two digits: characters count from the left, so for "42" units reads index 1 ("2")
            // and tens reads index 0 ("4").
            units.setImageResource(numberImage[Integer.valueOf(String.valueOf(number).substring(1, 2))]);
            tens.setImageResource(numberImage[Integer.valueOf(String.valueOf(number).substring(0, 1))]);

        } else if (Integer.parseInt(number) > 99 && Integer.parseInt(number) <= 999) {
            // 百位
            if (hundreds != null) {
                // hundreds is optional, so every use of it is guarded. thousands is hidden for
                // three-digit values.
                hundreds.setVisibility(View.VISIBLE);
            }
            if (thousands != null) {
                thousands.setVisibility(View.INVISIBLE);
            }
            tens.setVisibility(View.VISIBLE);
            // Three digits: for "347", units takes index 2 (7), tens index 1 (4) and hundreds
            // index 0 (3).
            units.setImageResource(numberImage[Integer.valueOf(String.valueOf(number).substring(2, 3))]);
            tens.setImageResource(numberImage[Integer.valueOf(String.valueOf(number).substring(1, 2))]);
            if (hundreds != null) {
                hundreds.setImageResource(numberImage[Integer.valueOf(String.valueOf(number).substring(0, 1))]);
            }

        } else if (Integer.parseInt(number) > 999 && Integer.parseInt(number) <= 9999) {
            // 千位
            if (hundreds != null) {
                // Four digits: hundreds and thousands are shown when present.
                hundreds.setVisibility(View.VISIBLE);
            }
            if (thousands != null) {
                thousands.setVisibility(View.VISIBLE);
            }
            // Each switch maps one digit to the same drawable that numberImage would give, and
            // default leaves the view unchanged. For "1205", units reads index 3 and gets num_5.
            switch (Integer.valueOf(String.valueOf(number).substring(3, 4))) {
                case 1:
                    units.setImageResource(R.drawable.num_1);
                    break;
                case 0:
                    units.setImageResource(R.drawable.num_0);
                    break;
                case 2:
                    units.setImageResource(R.drawable.num_2);
                    break;
                case 3:
                    units.setImageResource(R.drawable.num_3);
                    break;
                case 4:
                    units.setImageResource(R.drawable.num_4);
                    break;
                case 5:
                    units.setImageResource(R.drawable.num_5);
                    break;
                case 6:
                    units.setImageResource(R.drawable.num_6);
                    break;
                case 7:
                    units.setImageResource(R.drawable.num_7);
                    break;
                case 8:
                    units.setImageResource(R.drawable.num_8);
                    break;
                case 9:
                    units.setImageResource(R.drawable.num_9);
                    break;
                default:
                    break;
            }
            // tens reads index 2, so "1205" gives num_0.
            switch (Integer.valueOf(String.valueOf(number).substring(2, 3))) {
                case 1:
                    tens.setImageResource(R.drawable.num_1);
                    break;
                case 0:
                    tens.setImageResource(R.drawable.num_0);
                    break;
                case 2:
                    tens.setImageResource(R.drawable.num_2);
                    break;
                case 3:
                    tens.setImageResource(R.drawable.num_3);
                    break;
                case 4:
                    tens.setImageResource(R.drawable.num_4);
                    break;
                case 5:
                    tens.setImageResource(R.drawable.num_5);
                    break;
                case 6:
                    tens.setImageResource(R.drawable.num_6);
                    break;
                case 7:
                    tens.setImageResource(R.drawable.num_7);
                    break;
                case 8:
                    tens.setImageResource(R.drawable.num_8);
                    break;
                case 9:
                    tens.setImageResource(R.drawable.num_9);
                    break;
                default:
                    break;
            }
            if (hundreds != null) {
                // hundreds reads index 1, so "1205" gives num_2; the whole switch is skipped when
                // hundreds is null.
                switch (Integer.valueOf(String.valueOf(number).substring(1, 2))) {
                    case 0:
                        hundreds.setImageResource(R.drawable.num_0);
                        break;
                    case 1:
                        hundreds.setImageResource(R.drawable.num_1);
                        break;
                    case 2:
                        hundreds.setImageResource(R.drawable.num_2);
                        break;
                    case 3:
                        hundreds.setImageResource(R.drawable.num_3);
                        break;
                    case 4:
                        hundreds.setImageResource(R.drawable.num_4);
                        break;
                    case 5:
                        hundreds.setImageResource(R.drawable.num_5);
                        break;
                    case 6:
                        hundreds.setImageResource(R.drawable.num_6);
                        break;
                    case 7:
                        hundreds.setImageResource(R.drawable.num_7);
                        break;
                    case 8:
                        hundreds.setImageResource(R.drawable.num_8);
                        break;
                    case 9:
                        hundreds.setImageResource(R.drawable.num_9);
                        break;
                    default:
                        break;
                }
            }
            if (thousands != null) {
                // thousands reads index 0, so "1205" gives num_1; as with hundreds, this runs only
                // when the view exists.
                switch (Integer.valueOf(String.valueOf(number).substring(0, 1))) {
                    case 0:
                        thousands.setImageResource(R.drawable.num_0);
                        break;
                    case 1:
                        thousands.setImageResource(R.drawable.num_1);
                        break;
                    case 2:
                        thousands.setImageResource(R.drawable.num_2);
                        break;
                    case 3:
                        thousands.setImageResource(R.drawable.num_3);
                        break;
                    case 4:
                        thousands.setImageResource(R.drawable.num_4);
                        break;
                    case 5:
                        thousands.setImageResource(R.drawable.num_5);
                        break;
                    case 6:
                        thousands.setImageResource(R.drawable.num_6);
                        break;
                    case 7:
                        thousands.setImageResource(R.drawable.num_7);
                        break;
                    case 8:
                        thousands.setImageResource(R.drawable.num_8);
                        break;
                    case 9:
                        thousands.setImageResource(R.drawable.num_9);
                        break;
                    default:
                        break;
                }
            }

        }
    }

}
