/*
 * Resolves which consent source applies to a purpose id; each source has a fixed integer code,
 * from 0 for NONE to 3 for COMBINED.
 */
package app.consent;

public interface ConsentResolver {

    ConsentSource resolveConsent(String purposeId);

    enum ConsentSource {
        NONE(0),
        SDK(1),
        GLOBAL(2),
        COMBINED(3);

        private final int code;

        ConsentSource(int code) { this.code = code; }

        public int getCode() { return this.code; }
    }
}
