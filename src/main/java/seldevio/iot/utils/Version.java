package seldevio.iot.utils;

/** The SDK's version, written to the log at start. */
public enum Version {
    VALUE(1, 2, 0);

    private final int major;
    private final int minor;
    private final int patch;

    Version(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + patch;
    }
}
