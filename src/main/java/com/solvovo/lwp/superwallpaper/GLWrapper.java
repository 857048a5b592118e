package com.solvovo.lwp.superwallpaper;

import javax.microedition.khronos.opengles.GL;

/**
 * An interface for wrapping a GL interface.
 */
interface GLWrapper {
    /**
     * Wrap a gl interface in another gl interface if desired.
     * @param gl
     * @return either the input argument or another GL object that wraps the input argument.
     */
    GL wrap(GL gl);
}
