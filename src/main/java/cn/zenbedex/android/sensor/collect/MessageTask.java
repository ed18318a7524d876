/*
 * Wraps a numeric code as a TaskExecutor.Task whose call returns a message string chosen by that
 * code from MessageHelper, so the lookup can be run through the task executor.
 */
package cn.zenbedex.android.sensor.collect;

import android.content.Context;

final class MessageTask implements TaskExecutor.Task {
    private final Context context;
    private int code;

    /**
     * Private so instances come only from create, which holds the context for code 121.
     */
    private MessageTask(Context context, int code) {
        super();
        this.context = context;
        this.code = code;
    }

    static MessageTask create(Context context, int code) {
        return new MessageTask(context, code);
    }

    @Override
    public Object call() throws Throwable {
        return getMessage();
    }

    // Unknown codes yield an empty string
    public String getMessage() {
        String message = "";
        switch (code) {
            case 121:
                // Only code 121 uses the stored context; code 308 reads a message that needs none.
                message = MessageHelper.getMessage(context);
                break;
            case 308:
                message = MessageHelper.getDefaultMessage();
                break;
            default:
                break;
        }
        return message;
    }

}
