/*
 * Handles File sources. a builds a FileDataFetcher and ignores width, height and options, and b
 * accepts every file.
 */
package app.file2;

import C.g_2;
import C.i_2;

import E.c_2;

import java.io.File;

public class FileLoader implements i_2 {

    @Override
    public c_2 a(Object source, int width, int height, g_2 options) {
        return buildFetcher((File) source, width, height, options);
    }

    @Override
    public boolean b(Object source, g_2 options) {
        // A source that is not a File throws ClassCastException here and in a.
        return isSourceValid(((File) source), options);
    }

    public c_2  buildFetcher(File file, int width, int height,  g_2 options) {
        return new FileDataFetcher(file);
    }

    public boolean isSourceValid(File file, g_2 options) {
        return true;
    }

}
