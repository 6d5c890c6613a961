// Stand-in helper: reads the time range the library keeps module-internal in an AggregateRequest.
package healthconnect;

import androidx.health.connect.client.request.AggregateRequest;
import androidx.health.connect.client.time.TimeRangeFilter;

final class AggregateRequests {
    static TimeRangeFilter range(AggregateRequest request) {
        return request.getTimeRangeFilter$connect_client_release();
    }
}
