package com.solvovo.lwp.superwallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLES10;
import android.opengl.GLUtils;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * Draws text labels out of one texture. Between beginAdding and endAdding each label is painted
 * into a strikeWidth x strikeHeight bitmap, side by side and row by row; endAdding uploads the
 * bitmap. Labels are drawn in view pixels, origin bottom left, with the draw_texture extension,
 * which leaves the matrices and the vertex arrays of the caller as they were.
 */
class LabelMaker {
    private final boolean mFullColor;
    private final int mStrikeWidth;
    private final int mStrikeHeight;
    private final Typeface mFace;

    private int mTextureID;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private int mU;
    private int mV;
    private int mLineHeight;
    private final ArrayList<Label> mLabels = new ArrayList<Label>();

    private static class Label {
        final float width;
        final int[] crop;

        Label(float width, int[] crop) {
            this.width = width;
            this.crop = crop;
        }
    }

    public LabelMaker(boolean fullColor, int strikeWidth, int strikeHeight, Typeface face) {
        mFullColor = fullColor;
        mStrikeWidth = strikeWidth;
        mStrikeHeight = strikeHeight;
        mFace = face;
    }

    public void initialize(GL10 gl) {
        int[] textures = new int[1];
        gl.glGenTextures(1, textures, 0);
        mTextureID = textures[0];
        gl.glBindTexture(GLES10.GL_TEXTURE_2D, mTextureID);
        gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER, GLES10.GL_NEAREST);
        gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER, GLES10.GL_LINEAR);
        gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_WRAP_S, GLES10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_WRAP_T, GLES10.GL_CLAMP_TO_EDGE);
    }

    public void shutdown(GL10 gl) {
        gl.glDeleteTextures(1, new int[] { mTextureID }, 0);
    }

    public void beginAdding(GL10 gl) {
        mBitmap = Bitmap.createBitmap(mStrikeWidth, mStrikeHeight,
                mFullColor ? Bitmap.Config.ARGB_8888 : Bitmap.Config.ALPHA_8);
        mCanvas = new Canvas(mBitmap);
        mLabels.clear();
        mU = 0;
        mV = 0;
        mLineHeight = 0;
    }

    /**
     * Paints the text with the paint, in this label maker's typeface, and returns the label's id.
     */
    public int add(GL10 gl, String text, Paint paint) {
        paint.setTypeface(mFace);
        float width = paint.measureText(text);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int w = (int) Math.ceil(width);
        int h = (int) Math.ceil(metrics.descent - metrics.ascent);
        if (mU + w > mStrikeWidth) {
            mU = 0;
            mV += mLineHeight;
            mLineHeight = 0;
        }
        mCanvas.drawText(text, mU, mV - metrics.ascent, paint);
        // The bitmap's top row is the texture's first row, so the crop starts at the label's
        // bottom and runs upwards.
        mLabels.add(new Label(width, new int[] { mU, mV + h, w, -h }));
        mU += w;
        mLineHeight = Math.max(mLineHeight, h);
        return mLabels.size() - 1;
    }

    public void endAdding(GL10 gl) {
        gl.glBindTexture(GLES10.GL_TEXTURE_2D, mTextureID);
        GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, 0, mBitmap, 0);
        mBitmap.recycle();
        mBitmap = null;
        mCanvas = null;
    }

    public void beginDrawing(GL10 gl, float viewWidth, float viewHeight) {
        gl.glBindTexture(GLES10.GL_TEXTURE_2D, mTextureID);
    }

    public void draw(GL10 gl, float x, float y, int labelID) {
        Label label = mLabels.get(labelID);
        ((GL11) gl).glTexParameteriv(GLES10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES,
                label.crop, 0);
        ((GL11Ext) gl).glDrawTexfOES(x, y, 0, label.crop[2], -label.crop[3]);
    }

    public void endDrawing(GL10 gl) {
        // draw_texture changed no state beyond the texture bound in beginDrawing, which every
        // other draw binds again
    }

    public float getWidth(int labelID) {
        return mLabels.get(labelID).width;
    }
}
