package k.f.i;

/**
 * Stand-in for RxHttp's generated entry class (library not served by the registries):
 * {@code p(url)} starts a form POST, {@code k(url)} a GET. A relative url resolves against the
 * base url set with {@link #setBaseUrl}; an absolute one (http...) is used as it is.
 */
public final class r {

    private static volatile String baseUrl = "";

    private r() {
    }

    /** Sets the address that relative urls resolve against (see util/HttpInitializer). */
    public static void setBaseUrl(String url) {
        baseUrl = url == null ? "" : url;
    }

    /** A form-encoded POST request. */
    public static t p(String url) {
        return new t("POST", resolve(url));
    }

    /** A GET request; the params go into the query string. */
    public static t k(String url) {
        return new t("GET", resolve(url));
    }

    static String resolve(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String base = baseUrl;
        if (base.endsWith("/") && url.startsWith("/")) {
            return base + url.substring(1);
        }
        if (!base.isEmpty() && !base.endsWith("/") && !url.startsWith("/")) {
            return base + "/" + url;
        }
        return base + url;
    }
}
