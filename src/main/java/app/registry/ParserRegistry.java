/*
 * Synchronized list of ImageHeaderParsers in insertion order; getParsers returns the backing list
 * itself, so later adds show up in it.
 */
package app.registry;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.ArrayList;
import java.util.List;

public final class ParserRegistry {
    private final List imageHeaderParsers = new ArrayList();

    public synchronized void add(ImageHeaderParser parser) {
        imageHeaderParsers.add(parser);
    }

    public synchronized List getParsers() {
        return imageHeaderParsers;
    }
}
