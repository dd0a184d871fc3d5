package com.ralsano.zhuCore.utils;

import android.graphics.Canvas;
import android.graphics.Paint;

public class TextUtil {
    /**
     * 获取字符串宽度
     *
     * @param text  字符串内容
     * @param paint Paint
     * @return 字符串宽度
     */
    public static float getTextWidth(String text, Paint paint) {
        return paint.measureText(text);
    }

    /**
     * 获取字符高度
     *
     * @param paint Paint
     * @return 字符高度
     */
    public static float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so this is the full line height. For example, ascent -30 and descent
        // 8 give 38.
        return fm.descent - fm.ascent;
    }

    /**
     * 根据指定位置，用paint绘制文本，左对齐
     *
     * @param canvas 画布
     * @param text   绘制文本
     * @param left   Text的left
     * @param top    Text的top
     * @param paint  Paint
     */
    public static void drawText(Canvas canvas, String text, float left,
                                float top, Paint paint) {
        // Alignment is forced to LEFT only for this call and restored after drawing, so the
        // caller's Paint keeps its setting.
        Paint.Align oldAlign = paint.getTextAlign();
        boolean changedAlign = false;
        if (oldAlign != Paint.Align.LEFT) {
            changedAlign = true;
            paint.setTextAlign(Paint.Align.LEFT);
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseX = left;
        // drawText takes a baseline. Subtracting the negative ascent puts the glyph tops at top,
        // for example top 100 with ascent -30 gives baseline 130.
        float baseY = top - fm.ascent;
        canvas.drawText(text, baseX, baseY, paint);
        if (changedAlign) {
            paint.setTextAlign(oldAlign);
        }
    }

    /**
     * 根据指定范围，用paint绘制文本，居中
     *
     * @param canvas 画布
     * @param text   绘制文本
     * @param left   限定范围的left
     * @param top    限定范围的top
     * @param right  限定范围的right
     * @param bottom 限定范围的bottom
     * @param paint  Paint
     */
    public static void drawTextCenter(Canvas canvas, String text, float left,
                                      float top, float right, float bottom, Paint paint) {
        Paint.Align oldAlign = paint.getTextAlign();
        boolean changedAlign = false;
        if (oldAlign != Paint.Align.CENTER) {
            changedAlign = true;
            paint.setTextAlign(Paint.Align.CENTER);
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // With CENTER alignment, x is the horizontal midpoint of the bounds.
        float baseX = left + (right - left) / 2;
        // Baseline for text centered vertically in the bounds. For example, top 0, bottom 100,
        // ascent -30 and descent 8 give 30 + (100 - 38) / 2 = 61.
        float baseY = (top - fm.ascent)
                + (bottom - top - (fm.descent - fm.ascent)) / 2;
        canvas.drawText(text, baseX, baseY, paint);
        if (changedAlign) {
            paint.setTextAlign(oldAlign);
        }
    }
}
