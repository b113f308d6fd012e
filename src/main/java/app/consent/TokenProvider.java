package app.consent;

public interface TokenProvider {

    /**
     * The token comes back wrapped in a g5.l_2, not as a plain string.
     */
    g5.l_2<String> fetchToken();
}
