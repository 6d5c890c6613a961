package priority;

import android.util.SparseArray;

import androidx.annotation.O_2;

import com.google.android.datatransport.Priority;

import java.util.HashMap;

/**
 * Handles mapping from the {@link Priority} enum to integer values and back.
 */
public final class PriorityMapping {
    // Reverse lookup from integer value to priority, filled from priorityIndices
    private static SparseArray<Priority> priorityValues = new SparseArray<>();
    /**
     * Source of truth for both directions; each integer must be unique, or the reverse lookup
     * keeps only one priority.
     */
    private static HashMap<Priority, Integer> priorityIndices = new HashMap<>();

    static {
        priorityIndices.put(Priority.DEFAULT, 0);
        priorityIndices.put(Priority.VERY_LOW, 1);
        priorityIndices.put(Priority.HIGHEST, 2);

        for (Priority priority : priorityIndices.keySet()) {
            // HashMap order is unspecified; SparseArray.append still stores out-of-order keys
            // correctly.
            priorityValues.append(priorityIndices.get(priority), priority);
        }
    }

    /**
     * Get the integer value for the given {@code Priority}.
     */
    public static int getPriorityValue(@O_2 Priority labelCode) {
        Integer priorityValue = priorityIndices.get(labelCode);

        if (priorityValue == null) {
            // Reached only if a Priority constant has no entry in the table above.
            throw new IllegalStateException(
                    "PriorityMapping is missing known Priority value " + labelCode);
        }

        return priorityValue;
    }

    /**
     * Get {@link Priority} for the given integer value.
     */
    @O_2
    public static Priority getPriorityFromValue(int priorityValue) {
        Priority priority = priorityValues.get(priorityValue);

        if (priority == null) {
            // Any integer other than 0, 1 or 2 ends up here.
            throw new IllegalArgumentException("Unknown Priority for value " + priorityValue);
        }

        return priority;
    }
}
