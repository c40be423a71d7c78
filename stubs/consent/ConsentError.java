// Stand-in for the ad-consent SDK's error type.
package consent;

public class ConsentError {
}
