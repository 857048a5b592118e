package com.solvovo.lwp.superwallpaper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * A GL that hands out texture names from 100 and records which texture each draw call used, and
 * where and how wide each piece of text went.
 */
class RecordingGL {
    final List<Integer> drawnTextures = new ArrayList<>();
    final List<Float> drawnTextWidths = new ArrayList<>();
    final List<Float> drawnTextX = new ArrayList<>();
    private int bound;
    private int nextName = 100;

    final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] { GL10.class, GL11.class, GL11Ext.class }, (proxy, m, args) -> {
                switch (m.getName()) {
                    case "glGenTextures": ((int[]) args[1])[(int) args[2]] = nextName++; break;
                    case "glBindTexture": bound = (int) args[1]; break;
                    case "glDrawArrays": drawnTextures.add(bound); break;
                    case "glDrawTexfOES": drawnTextX.add((float) args[0]); drawnTextWidths.add((float) args[3]); break;
                    default: break;
                }
                return null;
            });

    /** The images the quads were drawn with, by CubeRenderer's image names. */
    List<String> images(CubeRenderer renderer) {
        List<String> names = new ArrayList<>();
        for (int t : drawnTextures) names.add(renderer.Immagini[t]);
        return names;
    }
}
