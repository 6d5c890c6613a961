/*
 * Immutable snapshot of the editor's preset I/O status, emitted by PresetEditor through its state
 * stream. A snapshot is built only through the nested Builder, which starts from a State and fills
 * optional fields. Fields left unset keep the Builder defaults: message is empty rather than null,
 * while error, source and savedName stay null and reloadRequired stays false.
 */
package org.lansaza.lib.editor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.KFile;

/**
 * Represent a state of the editor
 */
public class EditorPresetState {

    private final State state;
    private final String message;
    private final Throwable error;
    /**
     * Set only on PRESET_LOADED snapshots, from the load request's restore flag; PresetEditor
     * copies it into its own reload flag.
     */
    private final boolean reloadRequired;
    private final KFile source;
    @Nullable
    private final String savedName;

    private EditorPresetState(Builder builder) {
        this.state = builder.state;
        this.message = builder.message;
        this.error = builder.error;
        this.reloadRequired = builder.reloadRequired;
        this.source = builder.source;
        this.savedName = builder.savedName;
    }

    public Throwable getError() {
        return error;
    }

    public KFile getSource() {
        return source;
    }

    public String getMessage() {
        return message;
    }

    public State getState() {
        return state;
    }

    @Nullable
    public String getSavedName() {
        return savedName;
    }

    public boolean isReloadRequired() {
        return reloadRequired;
    }

    /**
     * LOADING, SAVING and BG_SAVING are emitted by a request's prepare step before its work runs;
     * PRESET_LOADED, PRESET_SAVED, PRESET_AUTO_SAVED and ERROR report the outcome afterwards.
     */
    public enum State {
        READY,
        LOADING,
        SAVING,
        BG_SAVING,
        PRESET_LOADED,
        PRESET_SAVED,
        PRESET_AUTO_SAVED,
        ERROR
    }

    protected final static class Builder {

        private State state;
        private String message = "";
        private Throwable error = null;
        private boolean reloadRequired = false;
        private KFile source = null;
        @Nullable
        private String savedName = null;

        public Builder(State state) {
            this.state = state;
        }

        public EditorPresetState build() {
            return new EditorPresetState(this);
        }

        public Builder setError(Throwable error) {
            this.error = error;
            return this;
        }

        public Builder setSource(KFile source) {
            this.source = source;
            return this;
        }

        public Builder setMessage(@NonNull String message) {
            this.message = message;
            return this;
        }

        public Builder setReload(boolean reloadRequired) {
            this.reloadRequired = reloadRequired;
            return this;
        }

        public Builder setSavedName(@Nullable String savedName) {
            this.savedName = savedName;
            return this;
        }
    }
}
