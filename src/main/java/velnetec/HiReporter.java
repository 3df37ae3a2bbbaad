/*
 * Sends events through HiViewEx after adding a fixed base to each caller's event id, so id 5 is
 * reported as 990080005. report sends a plain event and reportWithJson builds the event from a
 * JSON string. Nothing is sent when MAGIC_SDK_INT is below 25.
 */
package velnetec;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.android.app.HiEventEx;
import com.hihonor.android.app.HiViewEx;
import com.hihonor.android.os.Build;

public final class HiReporter {
    private static final int ADAPTVIEW_REPORT_EVENT = 990080000;

    public static void report(Context context, int eventId) {
        reportEvent(eventId, context, "");
    }

    private static void reportEvent(int eventId, Context context, String resource) {
        if (Build.VERSION.MAGIC_SDK_INT >= 25) {
            HiEventEx event;
            // An empty or null resource selects the plain event constructor, so the empty string
            // passed by report never reaches byJson.
            if(TextUtils.isEmpty(resource)){
                event = new HiEventEx(eventId + ADAPTVIEW_REPORT_EVENT);
            }else {
                event = HiViewEx.byJson(eventId + ADAPTVIEW_REPORT_EVENT, resource);
            }
            HiViewEx.report(event.putAppInfo(context));
        }
    }

    public static void reportWithJson(int eventId, Context context, String resource) {
        reportEvent(eventId, context, resource);
    }
}
