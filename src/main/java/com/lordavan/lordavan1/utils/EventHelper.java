/*
 * Defers posting an event to the default EventBus until a new RunOnUIThreadTask calls back, so
 * subscribers receive it from that task's onFinish rather than from the caller's own call.
 */
package com.lordavan.lordavan1.utils;

import com.lordavan.lordavan1.asyncTasks.RunOnUIThreadResponse;
import com.lordavan.lordavan1.asyncTasks.RunOnUIThreadTask;

import de.greenrobot.event.EventBus;

public class EventHelper {

    public static void post(final Object event) {
        RunOnUIThreadTask runOnUIThreadTask = new RunOnUIThreadTask(new RunOnUIThreadResponse() {
            @Override
            public void onFinish(Object result) {
                EventBus.getDefault().post(event);
            }
        });

        runOnUIThreadTask.execute();
    }
}
