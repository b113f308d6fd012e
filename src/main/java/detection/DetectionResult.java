package detection;

import java.io.Serializable;

/**
 * What the detection service answered for one picture: the service's key for the picture, the
 * category (detection code) of the coin it recognised, and its certainty from 0 to 1. Passed to
 * the edit screen as the extra "detection_result".
 */
public class DetectionResult implements Serializable {
    private final String code;
    private final String category;
    private final double certainty;

    public DetectionResult(String code, String category, double certainty) {
        this.code = code;
        this.category = category;
        this.certainty = certainty;
    }

    public String getCode() {
        return code;
    }

    public String getCategory() {
        return category;
    }

    public double getCertainty() {
        return certainty;
    }
}
