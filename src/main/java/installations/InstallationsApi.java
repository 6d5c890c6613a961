package installations;

import androidx.annotation.O_2;
import androidx.annotation.Q_2;

import annotations.PublicApi;

import com.google.android.gms.tasks.Task;

import java.io.IOException;

@PublicApi
public interface InstallationsApi {

    @PublicApi
    String getId();

    @Q_2
    @PublicApi
    String getAuthToken();

    /**
     * @param id property name
     * @param value property value
     */
    @PublicApi
    void setProperty(@O_2 String id, @O_2 String value) throws IOException;

    /**
     * The value arrives through the returned Task instead of being returned directly.
     */
    @O_2
    @PublicApi
    Task<String> getTokenAsync();

    /**
     * Registered listeners get each new value through onResult.
     */
    @PublicApi
    void addListener(Listener listener);

    /**
     * Callback that receives a new string value.
     */
    @PublicApi
    interface Listener {
        @PublicApi
        void onResult(String token);
    }
}
