/*
 * Turns a drawn lock pattern into a string of digits and back, one digit per cell in the order
 * drawn.
 */
package com.baidu.passport.securitycenter.view;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于保存锁的编码转换器
 * 我们通过九个点的阵列手势来实现锁模式
 * 每个点编码为一个数字0～8
 * 数字index对应的坐标是(index / 3, index % 3)
 */
public class PatternCodec {

    /**
     * A null list gives "", and an empty list gives an empty string too; for example cells (0,0),
     * (1,1), (2,2) give 0, 4, 8 and so "048", and row 2, column 1 gives 7.
     */
    public static String encodePattern(List<LockPatternView.PatternCell> cells) {
        if (cells == null) {
            return "";
        }
        int size = cells.size();
        Integer numbers[] = new Integer[size];
        for (int i = 0; i < size; i++) {
            LockPatternView.PatternCell cell = cells.get(i);
            int index = cell.getRow() * 3 + cell.getColumn();
            numbers[i] = index;
        }
        String keyString = TextUtils.join("", numbers);
        keyString = keyString.trim();
        return keyString;
    }

    /**
     * Each character is read as one digit, so "7" gives row 7 / 3 = 2, column 7 % 3 = 1; a
     * non-digit character throws NumberFormatException and a null string throws
     * NullPointerException.
     */
    public static List<LockPatternView.PatternCell> decodePattern(String keyString) {
        List<LockPatternView.PatternCell> cells = new ArrayList<LockPatternView.PatternCell>();
        for (int i = 0; i < keyString.length(); i++) {
            String numberString = keyString.substring(i, i + 1);
            int number = Integer.parseInt(numberString);
            LockPatternView.PatternCell cell = LockPatternView.PatternCell.of(number / 3, number % 3);
            cells.add(cell);
        }
        return cells;
    }

}
