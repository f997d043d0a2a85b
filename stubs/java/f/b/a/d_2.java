package f.b.a;

import java.util.List;

/**
 * Stand-in for XXPermissions' result callback (library not served by the registries).
 */
public interface d_2 {

    /** The permissions that are granted; all is true when every requested one is. */
    void a(List<String> granted, boolean all);

    /** The permissions that are denied; never is true when the system will not ask again. */
    void b(List<String> denied, boolean never);
}
