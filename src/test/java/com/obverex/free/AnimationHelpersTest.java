/*
 * Tests the sine evaluator, the span that draws its text at an offset, and the listener that
 * redraws a view on each frame. The evaluator's value is fed into the span as a vertical offset,
 * linking the first two checks.
 */
package com.obverex.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** JumpingSpan moved by SinTypeEvaluator, and InvalidateViewOnUpdate redrawing its view. */
@RunWith(RobolectricTestRunner.class)
public class AnimationHelpersTest {

    @Test
    public void sinEvaluatorPeaksAtAQuarterAndRestsFromHalfWithoutAddingStart() {
        SinTypeEvaluator evaluator = new SinTypeEvaluator();
        // At a quarter the value equals end minus start (15 - 5 = 10), so start is not added to
        // the result.
        assertEquals(10f, evaluator.evaluate(0.25f, 5, 15).floatValue(), 1e-4);
        // From halfway onward the value rests at 0.
        assertEquals(0f, evaluator.evaluate(0.5f, 5, 15).floatValue(), 1e-4);
        assertEquals(0f, evaluator.evaluate(0.75f, 5, 15).floatValue(), 1e-4);
    }

    @Test
    public void jumpingSpanDrawsShiftedButKeepsItsWidth() {
        // The overridden drawText records the x and y the span hands to the canvas.
        float[] drawnAt = new float[2];
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                drawnAt[0] = x;
                drawnAt[1] = y;
            }
        };
        Paint paint = new Paint();
        JumpingSpan span = new JumpingSpan();
        int width = span.getSize(paint, "કખ", 0, 2, null);
        span.setTranslationX(3);
        // A quarter of the way from 0 to -8 gives -8, a jump upward.
        span.setTranslationY(new SinTypeEvaluator().evaluate(0.25f, 0, -8).floatValue());
        span.draw(canvas, "કખ", 0, 2, 10, 0, 50, 60, paint);
        // x is 10 plus the 3 px shift, and y is the baseline 50 minus 8, giving 42.
        assertEquals(13f, drawnAt[0], 1e-4);
        assertEquals(42f, drawnAt[1], 1e-4);
        // The shift moves only the drawing; the measured width stays the truncated text width.
        assertEquals(width, span.getSize(paint, "કખ", 0, 2, null));
        assertEquals((int) paint.measureText("કખ"), width);
    }

    @Test
    public void invalidateViewOnUpdateRedrawsTheViewEachFrame() {
        int[] invalidations = {0};
        View view = new View(RuntimeEnvironment.getApplication()) {
            @Override
            public void invalidate() {
                invalidations[0]++;
            }
        };
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(200);
        animator.addUpdateListener(new InvalidateViewOnUpdate(view));
        animator.start();
        // Runs the main looper past the animator's 200 ms length so every frame fires.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(invalidations[0] > 2);
    }
}
