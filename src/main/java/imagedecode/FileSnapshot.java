/*
 * A closeable handle on one cached file that carries its path, cache key and metadata. It opens a
 * buffered reader on the file the first time one is requested and returns that same reader
 * afterwards. On close it releases the reader and an optional extra resource. Opening and closing
 * are synchronized on the instance, and once the handle is closed, requesting the reader throws.
 */
package imagedecode;

import imageutil.Closeables;

import storage.BufferedInput;
import storage.Buffers;
import storage.FilePath;
import storage.FileStore;

import java.io.Closeable;

public final class FileSnapshot extends ComposeSetter {
    private final FileStore fileSystem;
    private final FilePath path;
    private final String cacheKey;
    private final Closeable closeable;
    private final ComposeSetter.AppDataBaseRepositoryInterface metadata;
    private BufferedInput bufferedSource;
    private boolean closed;

    public FileSnapshot(FileStore fileSystem, FilePath path, String cacheKey, Closeable cloeable, ComposeSetter.AppDataBaseRepositoryInterface metadata) {
        super(null);
        this.fileSystem = fileSystem;
        this.path = path;
        this.cacheKey = cacheKey;
        this.closeable = cloeable;
        this.metadata = metadata;

    }

    /**
     * Guards getBufferedSource so a closed snapshot never reopens the file; the
     * IllegalStateException signals use after close.
     */
    private final void throwIfClosed() {
        if (this.closed)
            throw new IllegalStateException("closed");

    }

    public FilePath getPath() {
        return this.path;
    }

    public final String getCacheKey() {
        return this.cacheKey;
    }

    @Override
    public ComposeSetter.AppDataBaseRepositoryInterface getMetadata() {
        return this.metadata;
    }

    @Override
    public synchronized BufferedInput getBufferedSource() {
        this.throwIfClosed();
        BufferedInput source = this.bufferedSource;
        if (source == null) {
            // opened lazily and cached until close()
            BufferedInput bufferedSource = Buffers.buffer(this.getPath().openSource(this.fileSystem));
            this.bufferedSource = bufferedSource;
            source = bufferedSource;
        }

        return source;
    }

    @Override
    public synchronized void close() {
        // The flag is set before anything is released, so later reader requests fail. The extra
        // resource is closed even if the reader was never opened.
        this.closed = true;
        BufferedInput source = this.bufferedSource;
        if (source != null) {
            Closeables.closeQuietly(source);
        }

        Closeable closeable = this.closeable;
        if (closeable != null) {
            Closeables.closeQuietly(closeable);
        }

    }
}
