package org.lansaza.lib;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;

/**
 * Wrapper class for any resource loaded from input stream
 */
public class StreamResource {
    private final KFile source;
    private final InputStream stream;
    private final String label;
    private final long length;
    private final Uri uri;

    /**
     * Builder class for creating {@link StreamResource}
     */
    public static final class StreamResourceBuilder {
        private final KFile source;
        private final InputStream stream;
        private String label;
        private Uri uri;
        private long length = 0;

        /**
         * @param source The KFile from where the stream was loaded from
         * @param stream The stream resource
         */
        public StreamResourceBuilder(@NonNull KFile source, @NonNull InputStream stream) {
            this.source = source;
            this.stream = stream;
        }

        /**
         * @param label An optional label attached to the stream
         * @return a reference to itself
         */
        public StreamResourceBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        /**
         * @param uri An optional uri to stream
         * @return a reference to itself
         */
        public StreamResourceBuilder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        /**
         * @param length If available, the length of the stream
         * @return a reference to itself
         */
        public StreamResourceBuilder setLength(long length) {
            this.length = length;
            return this;
        }

        public StreamResource build() {
            return new StreamResource(this);
        }
    }

    private StreamResource(StreamResourceBuilder builder) {
        this.source = builder.source;
        this.length = builder.length;
        this.stream = builder.stream;
        this.uri = builder.uri;
        this.label = builder.label;
    }

    /**
     * @return The KFile from where the stream was loaded from
     */
    public KFile getSource() {
        return source;
    }

    /**
     * @return The stream resource
     */
    public InputStream getStream() {
        return stream;
    }

    /**
     * @return An optional label attached to the stream (empty if not set)
     */
    @NonNull
    public String getLabel() {
        return label != null ? label : "";
    }

    /**
     * @return An optional uri to stream (empty if not set)
     */
    @NonNull
    public String getUriString() {
        return uri != null ? uri.toString() : "";
    }

    /**
     * @return If available, the length of the stream
     */
    public long getLength() {
        return length;
    }
}
