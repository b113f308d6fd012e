package session;

/**
 * The data a native crash session is opened with; the native component receives it as given.
 */
public final class SessionData {
}
