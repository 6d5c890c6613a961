package healthconnect;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.RequiresOptIn;
import kotlin.annotation.AnnotationRetention;

/**
 * This is an experimental API for mindfulness session records, part of experimental Health Connect
 * APIs and could change in the future.
 */
@Retention(RetentionPolicy.CLASS)
@kotlin.annotation.Retention(AnnotationRetention.BINARY)
@RequiresOptIn(
        message =
                "This is an experimental API for mindfulness session records, part of experimental"
                        + " Health Connect APIs and could change in the future.")
public @interface ExperimentalMindfulnessApi {}
