/*
 * Paints the ten digits once as labels into a 2048 x 512 full-colour LabelMaker texture and keeps
 * each digit's label id. setValue stores the decimal text, and both width and draw walk that text,
 * summing or advancing by each digit's measured width. initialize must run on the GL thread before
 * width or draw; shutdown deletes the texture and a later initialize makes a new one.
 */
package com.solvovo.lwp.superwallpaper;

import android.graphics.Paint;
import android.graphics.Typeface;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a whole number from the labels of the ten digits, left to right.
 */
class NumericSprite {
    private LabelMaker mLabelMaker;
    /**
     * mDigits[d] holds the label id of digit d.
     */
    private final int[] mDigits = new int[10];
    /**
     * Empty until setValue, so width is 0 and draw places nothing.
     */
    private String mText = "";

    /**
     * Paints the digits with the paint; called again, it repaints them into the same texture.
     */
    public void initialize(GL10 gl, Paint paint, Typeface face) {
        if (mLabelMaker == null) {
            mLabelMaker = new LabelMaker(true, 2048, 512, face);
            mLabelMaker.initialize(gl);
        }
        mLabelMaker.beginAdding(gl);
        for (int i = 0; i < 10; i++) {
            mDigits[i] = mLabelMaker.add(gl, String.valueOf(i), paint);
        }
        mLabelMaker.endAdding(gl);
    }

    public void shutdown(GL10 gl) {
        if (mLabelMaker != null) {
            mLabelMaker.shutdown(gl);
            mLabelMaker = null;
        }
    }

    public void setValue(int value) {
        mText = String.valueOf(value);
    }

    public float width() {
        float width = 0;
        for (int i = 0; i < mText.length(); i++) {
            // Characters outside 0 to 9, such as the minus of a negative value, are skipped, so
            // -42 is measured and drawn as 42.
            int digit = mText.charAt(i) - '0';
            if (digit >= 0 && digit <= 9) {
                width += mLabelMaker.getWidth(mDigits[digit]);
            }
        }
        return width;
    }

    public void draw(GL10 gl, float x, float y, float viewWidth, float viewHeight) {
        mLabelMaker.beginDrawing(gl, viewWidth, viewHeight);
        for (int i = 0; i < mText.length(); i++) {
            int digit = mText.charAt(i) - '0';
            if (digit >= 0 && digit <= 9) {
                mLabelMaker.draw(gl, x, y, mDigits[digit]);
                // x advances by the float width from measureText, not by the rounded-up crop width
                // the label was drawn with.
                x += mLabelMaker.getWidth(mDigits[digit]);
            }
        }
        mLabelMaker.endDrawing(gl);
    }
}
