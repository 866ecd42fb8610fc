package unnamed;

/**
 * Stand-in for the ad service's request: it carries nothing, since the stand-in ad never loads.
 */
public class AdRequest {
    public static class AdRequestBuilder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
