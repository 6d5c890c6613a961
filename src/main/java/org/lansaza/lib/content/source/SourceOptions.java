/*
 * Holds immutable flags that tell ContentSource.fetch how to load. HttpFileSource downloads only
 * when both downloadIfNotLocal and networkAvailable are true, and otherwise reads its cache.
 */
package org.lansaza.lib.content.source;

public class SourceOptions {

    private final boolean downloadIfNotLocal;
    private final boolean networkAvailable;

    private SourceOptions(SourceOptions.Builder builder) {
        this.downloadIfNotLocal = SourceOptions.Builder.getDownloadIfNotLocal(builder);
        this.networkAvailable = SourceOptions.Builder.getNetworkAvailable(builder);
    }

    public boolean getDownloadIfNotLocal() {
        return downloadIfNotLocal;
    }

    public boolean getNetworkAvailable() {
        return networkAvailable;
    }

    /**
     * Prints the two flags as key=value pairs, for example
     * downloadIfNotLocal=true,networkAvailable=false.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("downloadIfNotLocal=");
        sb.append(downloadIfNotLocal);
        sb.append(",networkAvailable=");
        sb.append(networkAvailable);
        return sb.toString();
    }

    /**
     * Both flags default to false, so an unconfigured build() gives options that never allow a
     * download. build copies the current values, so one Builder can produce several options.
     */
    public static final class Builder {

        private boolean downloadIfNotLocal = false;
        private boolean networkAvailable = false;
        private boolean forceLoad = false;

        public SourceOptions build() {
            return new SourceOptions(this);
        }

        public Builder setDownloadIfNotLocal(boolean downloadIfNotLocal) {
            this.downloadIfNotLocal = downloadIfNotLocal;
            return this;
        }

        public Builder setForceLoad(boolean forceLoad) {
            this.forceLoad = forceLoad;
            return this;
        }

        public Builder setNetworkAvailable(boolean networkAvailable) {
            this.networkAvailable = networkAvailable;
            return this;
        }

        /**
         * Package-level reads that the private constructor uses to copy the builder's values.
         */
        static boolean getDownloadIfNotLocal(Builder builder) {
            return builder.downloadIfNotLocal;
        }

        static boolean getNetworkAvailable(Builder builder) {
            return builder.networkAvailable;
        }
    }
}
