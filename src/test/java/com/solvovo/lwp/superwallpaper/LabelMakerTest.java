/*
 * Runs LabelMaker and NumericSprite against RecordingGL, which records the width and x of each
 * glDrawTexfOES call. The checks are distinct ids, exact measured widths, and one draw per label
 * or digit with its width rounded up.
 */
package com.solvovo.lwp.superwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(GLTestRunner.class)
public class LabelMakerTest {
    private final RecordingGL rec = new RecordingGL();
    private final Paint paint = new Paint();

    @Test
    public void labelsHaveTheirOwnIdsAndMeasuredWidths() {
        paint.setTextSize(30);
        LabelMaker labels = new LabelMaker(true, 256, 128, Typeface.MONOSPACE);
        labels.initialize(rec.gl);
        labels.beginAdding(rec.gl);
        int mhz = labels.add(rec.gl, "Mhz", paint);
        int perc = labels.add(rec.gl, "%", paint);
        // A label long enough that it may not fit on the 256-pixel row beside the first two.
        int longer = labels.add(rec.gl, "Internet Data Meter", paint);
        labels.endAdding(rec.gl);
        assertNotEquals(mhz, perc);
        assertNotEquals(perc, longer);
        // getWidth gives the exact float width from measureText, not the rounded-up pixel width.
        assertEquals(paint.measureText("Mhz"), labels.getWidth(mhz), 0f);
        assertEquals(paint.measureText("Internet Data Meter"), labels.getWidth(longer), 0f);

        labels.beginDrawing(rec.gl, 480, 800);
        labels.draw(rec.gl, 10, 10, perc);
        labels.draw(rec.gl, 10, 10, mhz);
        labels.endDrawing(rec.gl);
        // Draws are recorded in call order, each with the label's width rounded up to whole
        // pixels.
        assertEquals(List.of((float) Math.ceil(labels.getWidth(perc)), (float) Math.ceil(labels.getWidth(mhz))),
                rec.drawnTextWidths);
    }

    @Test
    public void numberWidthIsTheSumOfItsDigits() {
        paint.setTextSize(60);
        NumericSprite sprite = new NumericSprite();
        sprite.initialize(rec.gl, paint, Typeface.MONOSPACE);
        sprite.setValue(100);
        // 100 is one "1" and two "0" labels.
        assertEquals(paint.measureText("1") + 2 * paint.measureText("0"), sprite.width(), 1e-3f);
        sprite.draw(rec.gl, 0, 0, 480, 800);
        // One draw call per digit.
        assertEquals(3, rec.drawnTextWidths.size());
    }
}
