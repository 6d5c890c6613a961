/*
 * Callback interface whose implementation receives an encoder registry and registers encoders on
 * it.
 */
package app.encoder;

import androidx.annotation.NonNull;

public interface EncoderConfig {
    void configure(@NonNull EncoderRegistry<?> encoderRegistry);
}
