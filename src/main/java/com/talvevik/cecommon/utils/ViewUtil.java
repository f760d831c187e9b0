/*
 * Resource-id lookups by name, dp-to-pixel conversion and toasts posted to the main thread.
 */
package com.talvevik.cecommon.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ViewUtil {
    public static int $drawable(Context context, String name) {
        // getIdentifier returns 0 when no drawable has that name.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int dpToPx(int dp) {
        // Uses the system display density and rounds, so 8dp at density 2.0 gives 16px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Safe from any thread: the toast is shown on the main thread. */
    public static void showToast(final Context context, final int stringRes) {
        // The context is held until the main thread runs the post.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, stringRes, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
