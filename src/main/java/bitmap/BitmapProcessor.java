/*
 * Defines a single-method contract that turns a possibly null bitmap into a possibly null result.
 * A shared identity implementation returns its input unchanged, so it suits callers that need a
 * processor but no transformation.
 */
package bitmap;

import android.graphics.Bitmap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BitmapProcessor {

    @Nullable
    Bitmap process(@Nullable Bitmap bitmap);

    /** Returns the given bitmap unchanged. */
    final class IdentityBitmapProcessor implements BitmapProcessor {

        @NotNull
        public static final BitmapProcessor.IdentityBitmapProcessor INSTANCE = new BitmapProcessor.IdentityBitmapProcessor();

        /**
         * Private constructor keeps callers on the shared INSTANCE.
         */
        private IdentityBitmapProcessor() {
        }

        @Nullable
        @Override
        public Bitmap process(@Nullable Bitmap input) {
            return input;
        }
    }
}
