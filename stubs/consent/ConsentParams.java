// Stand-in for the ad-consent SDK's request parameters: the stand-in asks nothing, so they carry
// nothing.
package consent;

public class ConsentParams {
    public static class Builder {
        /**
         * The tagged flag is dropped, and build gives an empty object, so no setting reaches
         * requestUpdate.
         */
        public Builder setTagged(boolean tagged) {
            return this;
        }

        public ConsentParams build() {
            return new ConsentParams();
        }
    }
}
