// Stand-in for the FastDialog library (karpuzoglu.enes.com.fastdialog), which no registry serves:
// builds a progress dialog with the given text.
package karpuzoglu.enes.com.fastdialog;

import android.content.Context;

public class FastDialogBuilder {
    private final Context context;
    private String progressText = "";

    public FastDialogBuilder(Context context, Type type) {
        this.context = context;
    }

    public FastDialogBuilder progressText(String text) {
        progressText = text;
        return this;
    }

    public FastDialog create() {
        return new FastDialog(context, progressText);
    }
}
