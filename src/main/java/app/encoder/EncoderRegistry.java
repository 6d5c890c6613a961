/*
 * Registry interface that accepts an encoder of either of two kinds for a given class.
 */
package app.encoder;

import androidx.annotation.NonNull;

import com.google.firebase.encoders.e_2;
import com.google.firebase.encoders.g_2;

/**
 * T is the registry's own type, so each register call returns it and calls can be chained.
 */
public interface EncoderRegistry<T extends EncoderRegistry<T>> {
    @NonNull
    <U> T registerEncoder(@NonNull Class<U> cls, @NonNull g_2<? super U> encoder);

    @NonNull
    <U> T registerEncoder(@NonNull Class<U> cls, @NonNull e_2<? super U> encoder);
}
