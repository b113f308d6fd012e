package app.consent;

public interface TokenProvider {

    /**
     * The token comes back wrapped in a Task, not as a plain string.
     */
    com.google.android.gms.tasks.Task<String> fetchToken();
}
