// Stand-in for EasyPermissions 1.x (pub.devrel:easypermissions, support-library line), written over
// the framework permission calls: hasPermissions checks, requestPermissions asks (showing the
// rationale first when the system says so), onRequestPermissionsResult tells the callbacks which
// permissions were granted and which denied.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EasyPermissions {

    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        for (String perm : perms) {
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(final Activity activity, String rationale, final int requestCode, final String... perms) {
        // Unlike the library, this stub does not first check whether every permission is already
        // held: it asks anyway, where the library reports them granted at once.
        request(activity, activity, rationale, requestCode, perms, () -> activity.requestPermissions(perms, requestCode));
    }

    public static void requestPermissions(final Fragment fragment, String rationale, final int requestCode, final String... perms) {
        request(fragment, fragment.getActivity(), rationale, requestCode, perms, () -> fragment.requestPermissions(perms, requestCode));
    }

    private static void request(final Object receiver, Activity activity, String rationale, final int requestCode,
                                final String[] perms, final Runnable ask) {
        boolean explain = false;
        for (String perm : perms) {
            explain |= activity.shouldShowRequestPermissionRationale(perm);
        }
        if (!explain) {
            ask.run();
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> ask.run())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (receiver instanceof PermissionCallbacks) {
                        ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, Arrays.asList(perms));
                    }
                })
                .show();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        // Methods marked @AfterPermissionGranted are never run by this stub, unlike the library,
        // which calls them once all asked permissions are granted.
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }
}
