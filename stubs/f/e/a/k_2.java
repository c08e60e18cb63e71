// Stand-in for a runtime permission library (not served here): asks the system for the
// permissions not yet granted, through the activity's result registry, and reports to e_2.
package f.e.a;

import androidx.activity.ComponentActivity;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class k_2 {
    private final ComponentActivity activity;
    private final List<String> permissions = new ArrayList<>();

    private k_2(ComponentActivity activity) {
        this.activity = activity;
    }

    public static k_2 i(ComponentActivity activity) {
        return new k_2(activity);
    }

    /** Adds each group of permissions to the request. */
    public k_2 f(String[][] groups) {
        for (String[] group : groups) {
            for (String permission : group) {
                permissions.add(permission);
            }
        }
        return this;
    }

    public void g(e_2 callback) {
        activity.getActivityResultRegistry()
                .register("permission-request", new ActivityResultContracts.RequestMultiplePermissions(),
                        (Map<String, Boolean> result) -> {
                            List<String> granted = new ArrayList<>();
                            for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                                if (entry.getValue()) {
                                    granted.add(entry.getKey());
                                }
                            }
                            callback.a(granted, !result.isEmpty() && granted.size() == result.size());
                        })
                .launch(permissions.toArray(new String[0]));
    }
}
