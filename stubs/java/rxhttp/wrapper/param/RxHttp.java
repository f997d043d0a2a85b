package rxhttp.wrapper.param;

/**
 * Stand-in for RxHttp's generated entry class (library not served by the registries):
 * {@code postForm(url)} starts a form POST, {@code get(url)} a GET; here both give an
 * {@link RxHttpFormParam} (the library's get gives an RxHttpNoBodyParam with the same add and
 * asClass). A relative url resolves against the base url set with {@link #setBaseUrl}; an
 * absolute one (http...) is used as it is.
 */
public final class RxHttp {

    private static volatile String baseUrl = "";

    private RxHttp() {
    }

    /**
     * Sets the address that relative urls resolve against (see util/HttpInitializer); the
     * library takes it from a field marked @DefaultDomain.
     */
    public static void setBaseUrl(String url) {
        baseUrl = url == null ? "" : url;
    }

    /** A form-encoded POST request. */
    public static RxHttpFormParam postForm(String url) {
        return new RxHttpFormParam("POST", resolve(url));
    }

    /** A GET request; the params go into the query string. */
    public static RxHttpFormParam get(String url) {
        return new RxHttpFormParam("GET", resolve(url));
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
