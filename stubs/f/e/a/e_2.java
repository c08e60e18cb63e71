// Stand-in for a runtime permission library (not served here): the result callback.
package f.e.a;

import java.util.List;

public interface e_2 {
    /** granted: the permissions that are granted; all: whether every asked permission is. */
    void a(List<String> granted, boolean all);
}
