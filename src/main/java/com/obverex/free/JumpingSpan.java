/*
 * Text span that draws its characters shifted by an adjustable x/y offset while reporting their
 * normal measured width, so moving the glyphs never changes the width taken in the line.
 */
package com.obverex.free;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class JumpingSpan extends ReplacementSpan
{

    private float translationY;
    private float translationX;

    public JumpingSpan()
    {
        this.translationX = 0;
        this.translationY = 0;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm)
    {
        return (int) paint.measureText(text, start, end);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint)
    {
        canvas.drawText(text, start, end, x + translationX, y + translationY, paint);
    }

    /**
     * Setters only store the offset; the host view must be redrawn, for example by
     * InvalidateViewOnUpdate on an animator, before the new position shows.
     */
    public void setTranslationX(float translationX)
    {
        this.translationX = translationX;
    }

    public void setTranslationY(float translationY)
    {
        this.translationY = translationY;
    }
}
